package com.cyrotia.audioguide.ui.activities.green;

/**
 * UI-thread update of the certificate download's progress text, run as DispatchRunnable kind 0.
 */
final class CertificateProgressUpdater {
    final GreenCertificateActivity activity;

    CertificateProgressUpdater(GreenCertificateActivity activity) {
        this.activity = activity;
    }

    static void updateLoadingProgress(CertificateProgressUpdater target, String progressText) {
        if (target.activity.loadPdfProgress != null) {
            target.activity.loadPdfProgress.setText(progressText + "%");
            target.activity.loadPdfProgress.invalidate();
        }
    }
}
