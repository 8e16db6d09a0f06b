/*
 * Routes clicks to a TopOffersView. Action 0 calls prevButtonClick, and any other action calls
 * nextButtonClick, each with the clicked view.
 */
package app.filter;

import android.view.View;

import com.cyrotia.audioguide.ui.components.hotels.TopOffersView;

public final class TopOffersNavListener implements View.OnClickListener {

    public final TopOffersView offers;
    public final int action;

    public TopOffersNavListener(TopOffersView offers, int action) {
        this.action = action;
        this.offers = offers;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                offers.prevButtonClick(view);
                break;
            default:
                offers.nextButtonClick(view);
                break;
        }
    }
}
