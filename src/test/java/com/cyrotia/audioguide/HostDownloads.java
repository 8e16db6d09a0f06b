package com.cyrotia.audioguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The host's part of the system download manager, which Robolectric's records but does not run: each request
 * still pending is fetched (from the stand-in server its address points at) into its destination, marked done
 * with its size, or failed, and the app is told with ACTION_DOWNLOAD_COMPLETE, as Android does.
 */
public final class HostDownloads {
    private HostDownloads() {
    }

    /** Runs the pending requests; returns how many there were. */
    public static int run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager system = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        int ran = 0;
        try (Cursor c = system.query(new DownloadManager.Query())) {
            while (c.moveToNext()) {
                int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) continue;
                long id = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(system).getRequest(id));
                File target = new File(request.getDestination().getPath());
                HttpURLConnection http = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                if (http.getResponseCode() == 200) {
                    target.getParentFile().mkdirs();
                    try (InputStream in = http.getInputStream()) {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    request.setTotalSize(target.length());
                    request.setBytesSoFar(target.length());
                    request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                } else {
                    request.setStatus(DownloadManager.STATUS_FAILED);
                }
                http.disconnect();
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                ran++;
            }
        }
        return ran;
    }
}
