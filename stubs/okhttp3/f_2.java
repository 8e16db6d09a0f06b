// Stand-in for okhttp's Callback under its renamed name (okhttp3.f_2): onFailure(exception) gets a failure,
// onResponse(response) the response; as an okhttp Callback it hands on what the served okhttp reports.
package okhttp3;

import java.io.IOException;

public interface f_2 extends Callback {
    void onFailure(IOException exception);

    void onResponse(Response response) throws IOException;

    @Override
    default void onFailure(Call call, IOException exception) {
        onFailure(exception);
    }

    @Override
    default void onResponse(Call call, Response response) throws IOException {
        try {
            onResponse(response);
        } finally {
            response.close();
        }
    }
}
