// Stand-in for okhttp's Response under its renamed name (okhttp3.l0_2): d is the HTTP code, g the body, d() tells success.
package okhttp3;

public final class l0_2 {
    public final Response response;
    public final String c;
    public final int d;
    public final o0_2 g;

    public l0_2(Response response) {
        this.response = response;
        this.c = response.message();
        this.d = response.code();
        this.g = response.body() == null ? null : new o0_2(response.body());
    }

    public void close() {
        response.close();
    }

    public boolean d() {
        return response.isSuccessful();
    }
}
