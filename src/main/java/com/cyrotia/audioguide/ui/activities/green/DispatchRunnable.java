/*
 * Carries a deferred call whose handler is picked by an integer kind, so that one Runnable type
 * can deliver four different callbacks, each with a target and a value. TermsDownloadThread posts
 * it through runOnUiThread with kind 3 to hand the downloaded text to the UI thread.
 */
package com.cyrotia.audioguide.ui.activities.green;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public DispatchRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object value = this.value;
        Object target = this.target;
        // Kinds 0 to 2 map to fixed handlers. Any other kind, such as the 3 used by
        // TermsDownloadThread, casts target to TermsDownloadThread, so a mismatched pairing throws
        // ClassCastException.
        switch (kind) {
            case 0:
                CertificateProgressUpdater.updateLoadingProgress((CertificateProgressUpdater)target, (String)value);
                break;
            case 1:
                JpgCertificateProgressUpdater.runProgressUpdate((JpgCertificateProgressUpdater)target, (String)value);
                break;
            case 2:
                CertificateImageLoader.setMainImageBitmap((ImageView)target, (Bitmap)value);
                break;
            default:
                ((TermsDownloadThread)target).onDescriptionLoaded((String)value);
                break;
        }
    }
}
