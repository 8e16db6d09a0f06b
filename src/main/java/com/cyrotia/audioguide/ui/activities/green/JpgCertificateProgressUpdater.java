package com.cyrotia.audioguide.ui.activities.green;

/**
 * UI-thread update of the certificate image download's progress text, run as DispatchRunnable
 * kind 1.
 */
final class JpgCertificateProgressUpdater {
    final GreenCertificateAsJpgActivity activity;

    JpgCertificateProgressUpdater(GreenCertificateAsJpgActivity activity) {
        this.activity = activity;
    }

    static void runProgressUpdate(JpgCertificateProgressUpdater target, String progressText) {
        if (target.activity.loadPdfProgress != null) {
            target.activity.loadPdfProgress.setText(progressText + "%");
            target.activity.loadPdfProgress.invalidate();
        }
    }
}
