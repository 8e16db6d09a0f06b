// Stand-in for okhttp's Callback under its renamed name (okhttp3.f_2): e gets a failure, h the response.
package okhttp3;

import java.io.IOException;

public interface f_2 {
    void e(IOException exception);

    void h(l0_2 response) throws IOException;
}
