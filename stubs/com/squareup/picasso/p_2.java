// Stand-in for Picasso's OkHttp downloader under its renamed name (com.squareup.picasso.p_2): loads through the served
// okhttp with a disk cache of the given size in the given folder.
package com.squareup.picasso;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class p_2 implements j_2 {
    private final OkHttpClient client;

    public p_2(File cacheDir, long maxSize) {
        this.client = new OkHttpClient.Builder().cache(new Cache(cacheDir, maxSize)).build();
    }

    @Override
    public InputStream a(Uri uri) throws IOException {
        Response response = client.newCall(new Request.Builder().url(uri.toString()).build()).execute();
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + uri);
        }
        return response.body().byteStream();
    }
}
