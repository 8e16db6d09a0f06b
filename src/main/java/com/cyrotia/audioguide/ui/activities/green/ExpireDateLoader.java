package com.cyrotia.audioguide.ui.activities.green;

import app.prefs.AppPreferences;

/**
 * Reads the stored certificate expiry date off the UI thread and shows it through
 * IndexedRunnable kind 0.
 */
class ExpireDateLoader implements Runnable {
    final GreenLaunchPageActivity activity;
    final int kind;
    String expireDate;

    ExpireDateLoader(GreenLaunchPageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        expireDate = AppPreferences.sInstance.getMobileGreenCertificateExpireDate();
        activity.runOnUiThread(new IndexedRunnable(this, kind));
    }

    // With no stored date the text is hidden.
    static void applyExpireDateText(ExpireDateLoader target) {
        if (target.activity.expireDateText == null) {
            return;
        }
        if (target.expireDate == null || target.expireDate.isEmpty()) {
            target.activity.expireDateText.setVisibility(android.view.View.GONE);
        } else {
            target.activity.expireDateText.setText(target.activity.getString(com.vontobelcoaching.guide.R.string.green_certificate_valid_until, target.expireDate));
            target.activity.expireDateText.setVisibility(android.view.View.VISIBLE);
        }
    }
}
