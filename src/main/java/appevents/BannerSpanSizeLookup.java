package appevents;

/**
 * One analytics event waiting to be sent, known by its name.
 */
public class BannerSpanSizeLookup {
    public final String name;

    public BannerSpanSizeLookup(String name) {
        this.name = name;
    }
}
