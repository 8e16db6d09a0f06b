/*
 * UI-thread task for the partner terms screen that hides the loading spinner if it has been bound.
 * All three branches of the switch do the same thing, so the mode value does not change the
 * outcome.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.ui.activities.TermsAndConditionsPartnerKotlinActivity;

public final class TermsPartnerRunnable implements Runnable {

    /**
     * Any value is accepted; 0, 1 and every other value reach a branch that hides the spinner.
     */
    public final int mode;
    public final TermsAndConditionsPartnerKotlinActivity activity;

    public TermsPartnerRunnable(TermsAndConditionsPartnerKotlinActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                View spinnerHide = activity.spinner;
                if (spinnerHide != null) {
                    spinnerHide.setVisibility(View.GONE);
                }
                break;
            case 1:
                View spinner = activity.spinner;
                if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                }
                break;
            default:
                View loadingView = activity.spinner;
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                break;
        }

    }
}
