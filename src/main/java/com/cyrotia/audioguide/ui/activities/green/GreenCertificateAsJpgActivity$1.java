package com.cyrotia.audioguide.ui.activities.green;

/**
 * UI-thread update of the certificate image download's progress text, run as DispatchRunnable
 * kind 1.
 */
final class GreenCertificateAsJpgActivity$1 {
    final GreenCertificateAsJpgActivity activity;

    GreenCertificateAsJpgActivity$1(GreenCertificateAsJpgActivity activity) {
        this.activity = activity;
    }

    static void runProgressUpdate(GreenCertificateAsJpgActivity$1 target, String progressText) {
        if (target.activity.loadPdfProgress != null) {
            target.activity.loadPdfProgress.setText(progressText + "%");
            target.activity.loadPdfProgress.invalidate();
        }
    }
}
