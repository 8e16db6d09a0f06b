// Stand-in for okhttp's ResponseBody under its renamed name (okhttp3.o0_2): o() is the body's source.
package okhttp3;

import java.io.Closeable;
import java.io.IOException;

import okio.BufferedSource;

public final class o0_2 implements Closeable {
    public final ResponseBody body;

    public o0_2(ResponseBody body) {
        this.body = body;
    }

    public BufferedSource o() {
        return body.source();
    }

    /** The body as text. */
    public String q() throws IOException {
        return body.string();
    }

    public String string() throws IOException {
        return body.string();
    }

    @Override
    public void close() {
        body.close();
    }
}
