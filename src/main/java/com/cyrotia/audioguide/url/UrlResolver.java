/*
 * One call to resolveUrl does its network work on a new background thread. followRedirects walks
 * HTTP redirects by hand until it reaches a link that has a query. idsOf then splits that query
 * into the two ids, and the result is posted back to the main looper. A failure at any step still
 * ends in a listener call, with whatever ids could be read.
 */
package com.cyrotia.audioguide.url;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resolves a short app link without a query: its redirects are followed to the full link, whose
 * query names the ids the same way as a full link ("hotel_<partner>_<destination>" or
 * "destination_<destination>", "_" or "|" separated). The listener is called on the main thread,
 * with nulls when nothing could be resolved.
 */
public final class UrlResolver {
    private static final int MAX_REDIRECTS = 5;

    private UrlResolver() {
    }

    public static void resolveUrl(Context context, String url, UrlResolverListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Network calls may not run on the main thread, so each call starts its own thread and
        // posts the result back through the main looper.
        new Thread(() -> {
            String[] ids = idsOf(followRedirects(url));
            main.post(() -> listener.onUrlResolved(ids[0], ids[1]));
        }, "UrlResolver").start();
    }

    static String followRedirects(String url) {
        String current = url;
        try {
            // This stops after five hops, at a null link, or once the link has a "?", so a link
            // that already has a query is never requested.
            for (int i = 0; i < MAX_REDIRECTS && current != null && !current.contains("?"); i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(current)).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try {
                    int code = connection.getResponseCode();
                    String location = connection.getHeaderField("Location");
                    // Only a 3xx code that carries a Location counts as a redirect; any other
                    // response ends the walk with the current link.
                    if (code < 300 || code >= 400 || location == null) {
                        break;
                    }
                    // A relative Location such as "/x?hotel_1" is resolved against the current
                    // link.
                    current = new URL(new URL(current), location).toString();
                } finally {
                    connection.disconnect();
                }
            }
        } catch (IOException | RuntimeException e) {
            // On a network or URL error, the last link reached is returned, so a query gained
            // before the error can still be read.
            return current;
        }
        return current;
    }

    /**
     * {hotelId, destinationId} named by the link's query.
     */
    static String[] idsOf(String url) {
        String[] ids = new String[2];
        if (url == null) {
            return ids;
        }
        int query = url.indexOf('?');
        if (query < 0) {
            return ids;
        }
        // For example, "?hotel_12_34" becomes "hotel|12|34", which splits into ["hotel","12","34"]
        // and gives {"12","34"]. "%7C" is an encoded "|".
        String[] parts = url.substring(query + 1).replace("_", "|").replace("%7C", "|").split("\\|");
        if (parts[0].equals("hotel")) {
            for (int i = 1; i < parts.length; i++) {
                if (parts[i].isEmpty()) {
                    continue;
                }
                // Empty parts such as "hotel||12" are skipped. The first two non-empty parts fill
                // the slots and any more are ignored.
                if (ids[0] == null) {
                    ids[0] = parts[i];
                } else if (ids[1] == null) {
                    ids[1] = parts[i];
                }
            }
        } else if (parts[0].equals("destination")) {
            // A destination link fills only the second slot; "?destination_7" gives {null,"7"}.
            for (int i = 1; i < parts.length && ids[1] == null; i++) {
                if (!parts[i].isEmpty()) {
                    ids[1] = parts[i];
                }
            }
        }
        return ids;
    }
}
