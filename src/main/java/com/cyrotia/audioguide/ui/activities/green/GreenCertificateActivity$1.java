package com.cyrotia.audioguide.ui.activities.green;

/**
 * UI-thread update of the certificate download's progress text, run as DispatchRunnable kind 0.
 */
final class GreenCertificateActivity$1 {
    final GreenCertificateActivity activity;

    GreenCertificateActivity$1(GreenCertificateActivity activity) {
        this.activity = activity;
    }

    static void updateLoadingProgress(GreenCertificateActivity$1 target, String progressText) {
        if (target.activity.loadPdfProgress != null) {
            target.activity.loadPdfProgress.setText(progressText + "%");
            target.activity.loadPdfProgress.invalidate();
        }
    }
}
