/*
 * Runs one of three callbacks on a target chosen by kind. TermsDownloadThread posts it with kind 2
 * to report a failed download on the UI thread.
 */
package com.cyrotia.audioguide.ui.activities.green;

public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Runnable target;

    public IndexedRunnable(Runnable target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind other than 0 or 1 takes the default branch, which needs target to be a
        // TermsDownloadThread.
        switch (this.kind) {
            case 0:
                ExpireDateLoader.applyExpireDateText((ExpireDateLoader) this.target);
                break;
            case 1:
                ResumeExpireDateLoader.applyExpireDateText((ResumeExpireDateLoader) this.target);
                break;
            default:
                ((TermsDownloadThread) this.target).onLoadFailed();
                break;
        }
    }
}
