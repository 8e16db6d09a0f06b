// Stand-in for okhttp's MediaType under its renamed name (okhttp3.y_2): a() parses a content type.
package okhttp3;

public final class y_2 {
    private y_2() {
    }

    public static MediaType a(String contentType) {
        return MediaType.get(contentType);
    }
}
