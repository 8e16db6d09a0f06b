package com.cyrotia.audioguide.data.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the app's downloads with the system download manager and tells each download's listener
 * when it has finished.
 */
public class AGDownloadManager {

    private static AGDownloadManager instance;
    private final Map<Long, IDownloadListener> listeners = new ConcurrentHashMap<>();
    private boolean receiving;

    public static synchronized AGDownloadManager getInstance() {
        if (instance == null) {
            instance = new AGDownloadManager();
        }
        return instance;
    }

    /**
     * Starts listening for finished downloads.
     */
    public synchronized void init(Context context) {
        if (receiving) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                IDownloadListener listener = listeners.remove(id);
                if (listener == null) {
                    return;
                }
                try (Cursor cursor = DMDownloadManager.getInstance().system().query(new DownloadManager.Query().setFilterById(id))) {
                    if (cursor != null && cursor.moveToFirst()) {
                        IDownload download = DMDownloadManager.read(cursor);
                        listener.onDownloadProgressChanged(download, download.getPercent());
                        listener.onDownloadFinished(download);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
        receiving = true;
    }

    /**
     * Starts the download; the listener, if any, is told when it has finished. Returns the
     * download's id, or -1 when the info is not valid.
     */
    public long download(IDownloadInfoProto info, IDownloadListener listener) {
        if (info == null || !info.isValid() || info.getSourceUri() == null || info.getTargetUri() == null) {
            return -1;
        }
        File target = new File(info.getTargetUri());
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(com.cyrotia.utils.hotels.GuideServerSetting.url(info.getSourceUri())))
                .setDestinationUri(Uri.fromFile(target))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        long id = DMDownloadManager.getInstance().system().enqueue(request);
        if (listener != null) {
            listeners.put(id, listener);
        }
        return id;
    }

    /**
     * Removes every download of the app from the system download manager.
     */
    public void clearAllDownload() {
        listeners.clear();
        java.util.List<IDownload> all = DMDownloadManager.getInstance().getDownloadsFromProvider();
        long[] ids = new long[all.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = all.get(i).getId();
        }
        if (ids.length > 0) {
            DMDownloadManager.getInstance().system().remove(ids);
        }
    }
}
