package font;

/** One font file of a family: its resource, file name, weight and italic flag. */
public class FontResource {
    public final String fileName;
    public final int weight;
    public final boolean italic;
    public final int resourceId;

    public FontResource(String fileName, int weight, boolean italic, int resourceId) {
        this.fileName = fileName;
        this.weight = weight;
        this.italic = italic;
        this.resourceId = resourceId;
    }
}
