// Stand-in for zbar's Image: a greyscale ("Y800") frame handed to ImageScanner.
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    /**
     * Never read here, unlike zbar, which reads the data in the format this names.
     */
    private final String format;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
