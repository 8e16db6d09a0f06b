package app.ui.image;

/**
 * A circular shaped image: the circle's centre and radius, in bitmap pixels, as
 * updateBitmapMatrix sets them.
 */
public class ShapeImage extends ShapeImageBase {
    public int radius;
    public float centerX;
    public float centerY;
}
