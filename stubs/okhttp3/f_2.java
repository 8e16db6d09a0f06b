// Stand-in for okhttp's Callback under its renamed name (okhttp3.f_2): e gets a failure, h the response; as an
// okhttp Callback it hands on what the served okhttp reports.
package okhttp3;

import java.io.IOException;

public interface f_2 extends Callback {
    void e(IOException exception);

    void h(Response response) throws IOException;

    @Override
    default void onFailure(Call call, IOException exception) {
        e(exception);
    }

    @Override
    default void onResponse(Call call, Response response) throws IOException {
        try {
            h(response);
        } finally {
            response.close();
        }
    }
}
