// Stand-in for okhttp's Request under its renamed name (okhttp3.g0_2): holds the served Request.
package okhttp3;

public final class g0_2 {
    public final Request request;

    public g0_2(Request request) {
        this.request = request;
    }
}
