package app.text;

/**
 * The text size, in pixels, a label is currently shown with.
 */
public final class TextSizeHolder {
    public float textSize;
}
