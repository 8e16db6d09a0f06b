package font;

/** The font files of one family, as declared in a font resource. */
public class FontFamily {
    public final FontResource[] entries;

    public FontFamily(FontResource[] entries) {
        this.entries = entries;
    }
}
