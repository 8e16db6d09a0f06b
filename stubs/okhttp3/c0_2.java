// Stand-in for okhttp's client under its renamed name (okhttp3.c0_2): the served OkHttpClient.
package okhttp3;

public class c0_2 extends OkHttpClient {
    public c0_2() {
        super();
    }
}
