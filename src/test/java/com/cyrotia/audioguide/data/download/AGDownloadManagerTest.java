/*
 * Drives AGDownloadManager through one system download under Robolectric. The singleton is cleared
 * by reflection, made again and given the context with init, and a listener records finished
 * downloads. A request without a download type is refused with -1. A TYPE_DM_DOWNLOAD request goes
 * to the platform DownloadManager, whose shadow lets the test check the destination and mark the
 * request successful. The completion broadcast then reaches the manager once the main looper runs,
 * and the manager reports the download to the listener.
 */
package com.cyrotia.audioguide.data.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyrotia.audioguide.AGApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AGDownloadManagerTest {
    @Test
    public void finishedDownloadIsReportedToItsListener() throws Exception {
        // one manager a process: drop the one an earlier test's application made
        java.lang.reflect.Field made = AGDownloadManager.class.getDeclaredField("instance");
        made.setAccessible(true);
        made.set(null, null);
        Context context = AGApplication.appContext;
        AGDownloadManager manager = AGDownloadManager.getInstance();
        // init is given the context before the first download.
        manager.init(context);
        final List<IDownload> finished = new ArrayList<>();
        IDownloadListener listener = new IDownloadListener() {
            public void onDownloadProgressChanged(IDownload download, int percentage) {
            }

            public void onDownloadFinished(IDownload download) {
                finished.add(download);
            }
        };
        // A null download type makes download return -1 instead of an id, and the listener records
        // nothing for it.
        assertEquals(-1, manager.download(new DownloadInfoProto(null, "/x", "http://a.example/x"), listener));

        File target = new File(context.getFilesDir(), "city/audio.wav");
        long id = manager.download(new DownloadInfoProto(IDownload.DOWTYPE.TYPE_DM_DOWNLOAD, target.getPath(),
                "https://guide-server.example/pub/audio.wav"), listener);
        DownloadManager system = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is the system DownloadManager's own id, so its shadow finds the request
        // by it.
        DownloadManager.Request request = shadowOf(system).getRequest(id);
        // The destination is the absolute form of the path given in the request.
        assertEquals(target.getAbsolutePath(), shadowOf(request).getDestination().getPath());
        // Only the status is set; the file itself is not written by the test.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper delivers the broadcast, so the checks below see its effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, finished.size());
        assertEquals(id, finished.get(0).getId());
        // A finished download reports 100 percent.
        assertEquals(100, finished.get(0).getPercent());
    }
}
