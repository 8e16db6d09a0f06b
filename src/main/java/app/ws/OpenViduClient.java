package app.ws;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.f_2;

/**
 * REST client of the media server: each request goes to the server's base url with its basic
 * authorization, and the answer reaches the callback on OkHttp's thread.
 */
public final class OpenViduClient {
    public final Object httpClient;
    private final String baseUrl;
    private final String authorization;

    public OpenViduClient(String baseUrl, String authorization) {
        this.httpClient = new OkHttpClient();
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        this.authorization = authorization;
    }

    public void sendRequest(String path, String method, RequestBody body, final f_2 callback) {
        Request request = new Request.Builder()
                .url(com.cyrotia.utils.hotels.GuideServerSetting.url(baseUrl + path))
                .header("Authorization", authorization)
                .method(method, body)
                .build();
        ((OkHttpClient) httpClient).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse(response);
            }
        });
    }
}
