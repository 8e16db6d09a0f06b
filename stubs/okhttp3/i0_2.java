// Stand-in for okhttp's RequestBody under its renamed name (okhttp3.i0_2): holds the served RequestBody.
package okhttp3;

public final class i0_2 {
    public final RequestBody body;

    public i0_2(RequestBody body) {
        this.body = body;
    }
}
