// Stand-in for okhttp's RealCall under its renamed name (okhttp3.f0_2): a served Call; a() enqueues it.
package okhttp3;

public final class f0_2 {
    public final Call call;

    private f0_2(Call call) {
        this.call = call;
    }

    /** RealCall.newRealCall: a new call of the client for the request (web sockets are not made here). */
    public static f0_2 e(OkHttpClient client, g0_2 request, boolean forWebSocket) {
        return new f0_2(client.newCall(request.request));
    }

    /** Runs the call in the background and hands the outcome to the callback. */
    public void a(f_2 callback) {
        call.enqueue(callback);
    }
}
