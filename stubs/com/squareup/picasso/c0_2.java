// Stand-in for Picasso's UrlConnection downloader under its renamed name (com.squareup.picasso.c0_2).
package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class c0_2 implements j_2 {
    private final Context context;

    public c0_2(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public InputStream a(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        // Unlike Picasso's UrlConnectionDownloader, this stub installs no HTTP response cache and
        // sends no network-policy Cache-Control header.
        if (connection.getResponseCode() >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
        }
        return connection.getInputStream();
    }
}
