// Stand-in for okhttp's RequestBody factory under its renamed name (okhttp3.j0_2): c() makes a body from text.
package okhttp3;

public final class j0_2 {
    private j0_2() {
    }

    public static i0_2 c(MediaType contentType, String content) {
        return new i0_2(RequestBody.create(contentType, content));
    }
}
