/*
 * Saves a bitmap that Glide has finished loading and posts a UI update for it. When the bitmap is
 * ready, it posts a ChatTaskRunnable with code 8 to the UI thread of the adapter's activity. It
 * then writes the bitmap as a JPEG into the adapter's image cache directory, using the callback's
 * worker value as the file name. The activity and the directory are both reached through the
 * callback's owner, which must be a PartnerHistoryHolder.
 */
package app.hotel.adapters;

import android.graphics.Bitmap;

import app.log.Logger2;

import com.cyrotia.audioguide.ui.activities.chat.ChatTaskRunnable;
import com.cyrotia.audioguide.ui.activities.chat.ImageLoadCallback2;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapSaveListener implements RequestListener {
    public final ImageLoadCallback2 activity;

    public BitmapSaveListener(ImageLoadCallback2 imageLoadCallback2) {
        this.activity = imageLoadCallback2;
    }

    // Stores the loaded bitmap as a JPEG file; always lets the load go on as usual.
    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource origin, boolean first) {
        // The cast means the request must deliver a Bitmap; any other resource type throws here,
        // and the outer catch logs it.
        Bitmap bitmap = (Bitmap) resource;
        final ImageLoadCallback2 imageLoadCallback2 = this.activity;
        // The UI-thread task is posted before the file is written, so it still runs even if
        // writing fails.
        try {
            ((PartnerHistoryHolder) imageLoadCallback2.owner).adapter.activity.runOnUiThread(new ChatTaskRunnable(8, this, bitmap));
            FileOutputStream fileOutputStream = null;
            // The file name is the callback's worker field cast to String; a non-String value
            // throws and is handled by the outer catch.
            File file = new File(((PartnerHistoryHolder) imageLoadCallback2.owner).adapter.imageCacheDir, (String) imageLoadCallback2.worker);
            try {
                fileOutputStream = new FileOutputStream(file);
                // Quality 100 is the top of the JPEG scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } catch (Exception e) {
                Logger2.logErrorWithCause("BeaconActivity", "Exception!!!", e);
            } finally {
                // The stream is null when opening the file failed, for example if the cache
                // directory does not exist; errors from flush or close are dropped.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return false;
        } catch (Exception e3) {
            Logger2.logErrorWithCause("BeaconActivity", "Exception!!!", e3);
            return false;
        }
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target target, boolean first) {
        // Returning false leaves Glide to handle the failure in its usual way.
        return false;
    }
}
