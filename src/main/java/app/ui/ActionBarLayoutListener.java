package app.ui;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoQuestionnaireActivity;
import com.vontobelcoaching.guide.R;

/**
 * Runs on every global layout pass, so sizes are recomputed whenever the view's height changes.
 */
public final class ActionBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

  public final int mode;
  public final AGActionBarActivity activity;
  public final View view;

  public ActionBarLayoutListener(AGActionBarActivity aClass, View existingView, int variant) {
    mode = variant;
    activity = aClass;
    view = existingView;
  }

  @Override
  public final void onGlobalLayout() {
    switch (mode) {
      case 0:
        Resources r = ((WebActivity)activity).getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // toolbarButtonSize is in dp and is scaled to pixels. For example, 50 × density 2.0 gives 100
        // px.
        int footerHeight = (int)(((WebActivity)activity).toolbarButtonSize * metrics.density);
        // getDimension already returns pixels. For example, with a view height of 1800, a 100 px
        // footer and a 120 px bar, the remainder is 1580.
        int remainingHeight = view.getHeight() - footerHeight - (int)r.getDimension(R.dimen.btb_height);
        if (((WebActivity)activity).mWebContainer.getLayoutParams().height == remainingHeight) return;
        FrameLayout.LayoutParams webContainerParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, remainingHeight);
        webContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        ((WebActivity)activity).mWebContainer.setLayoutParams(webContainerParams);
        ((WebActivity)activity).mWebView.setLayoutParams(webContainerParams);
        return;
      default:
        // a large gap between root and view height means the soft keyboard is open
        if (view.getRootView().getHeight() - view.getHeight() > 100) {
          ((HotelInfoQuestionnaireActivity)activity).scrollView.post(new UiTaskRunner(this, 24));
        }
        return;
    }

  }

}
