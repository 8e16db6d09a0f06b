/*
 * Click handler for one star of a RateView. The index given at construction becomes a 1-based
 * rating, so 0 sets 1 and 3 sets 4, while 4 and every other value, negatives included, set 5.
 */
package app.transport;

import android.view.View;

import com.cyrotia.audioguide.ui.components.RateView;

public final class RateClickListener implements View.OnClickListener {
  public final int rating;
  public final RateView rateView;

  public RateClickListener(final RateView rateView, final int rating) {
    this.rating = rating;
    this.rateView = rateView;
  }

  @Override
  public final void onClick(final View v) {
    switch (rating) {
      case 0:
        rateView.setRating(1);
        break;
      case 1:
        rateView.setRating(2);
        break;
      case 2:
        rateView.setRating(3);
        break;
      case 3:
        rateView.setRating(4);
        break;
      default:
        rateView.setRating(5);
    }
  }
}
