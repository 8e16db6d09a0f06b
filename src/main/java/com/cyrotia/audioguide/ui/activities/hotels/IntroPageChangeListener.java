/*
 * Keeps an intro pager's controls in step with the selected page; both scroll callbacks are empty.
 * Type 0 and the default type set the back button's fade, the next label and the page dots on the
 * intro and health intro screens. Type 1 shows or hides the previous and next arrows.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;
import android.widget.ImageView;

import com.cyrotia.audioguide.app.pager.PageChangeListener;
import com.vontobelcoaching.guide.R;

public final class IntroPageChangeListener implements PageChangeListener {
    public final int type;
    public final AsyncTaskActivity activity;

    /**
     * The activity is cast to HotelInfoIntroActivity for types 0 and 1 and to
     * HotelInfoIntroHealthActivity for any other type, so it must match.
     */
    public IntroPageChangeListener(AsyncTaskActivity asyncTaskActivity, int i2) {
        this.type = i2;
        this.activity = asyncTaskActivity;
    }

    @Override // com.cyrotia.audioguide.app.pager.PageChangeListener
    public final void onPageScrollStateChanged(int i2) {
    }

    @Override // com.cyrotia.audioguide.app.pager.PageChangeListener
    public final void onPageScrolled(int i2, float f2, int i3) {
    }

    @Override // com.cyrotia.audioguide.app.pager.PageChangeListener
    public final void onPageSelected(int i2) {
        int i3 = this.type;
        AsyncTaskActivity asyncTaskActivity = this.activity;
        switch (i3) {
            case 0:
                HotelInfoIntroActivity hotelInfoIntroActivity = (HotelInfoIntroActivity) asyncTaskActivity;
                // The first page dims the back button to alpha 0.3, and every other page sets it
                // back to 1.
                if (i2 == 0) {
                    hotelInfoIntroActivity.backButton.setAlpha(0.3f);
                } else {
                    hotelInfoIntroActivity.backButton.setAlpha(1.0f);
                }
                HotelInfoIntroActivity hotelInfoIntroActivity2 = (HotelInfoIntroActivity) asyncTaskActivity;
                // The label is reset to the normal next text on every selection before the
                // last-page check, so leaving the last page restores it. With 4 items, page 3
                // shows the start text and page 2 the next text.
                hotelInfoIntroActivity2.nextText.setText(hotelInfoIntroActivity2.getResources().getString(R.string.next2));
                if (i2 == hotelInfoIntroActivity2.pagerAdapter.items.size() - 1) {
                    hotelInfoIntroActivity2.nextText.setText(hotelInfoIntroActivity2.getResources().getString(R.string.start_app));
                }
                hotelInfoIntroActivity2.updateDots(i2);
                return;
            case 1:
                HotelInfoIntroActivity hotelInfoIntroActivity3 = (HotelInfoIntroActivity) asyncTaskActivity;
                ImageView imageView = (ImageView) hotelInfoIntroActivity3.findViewById(R.id.page_prev);
                ImageView imageView2 = (ImageView) hotelInfoIntroActivity3.findViewById(R.id.page_next);
                // Both arrows are shown first, then hidden at the ends; a single page
                // hides both. The null checks cover layouts without the arrows.
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
                if (imageView2 != null) {
                    imageView2.setVisibility(View.VISIBLE);
                }
                if (i2 == 0 && imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                if (i2 == hotelInfoIntroActivity3.pagerAdapter.items.size() - 1 && imageView2 != null) {
                    imageView2.setVisibility(View.GONE);
                }
                return;
            default:
                HotelInfoIntroHealthActivity hotelInfoIntroHealthActivity = (HotelInfoIntroHealthActivity) asyncTaskActivity;
                if (i2 == 0) {
                    hotelInfoIntroHealthActivity.backButton.setAlpha(0.3f);
                } else {
                    hotelInfoIntroHealthActivity.backButton.setAlpha(1.0f);
                }
                HotelInfoIntroHealthActivity hotelInfoIntroHealthActivity2 = (HotelInfoIntroHealthActivity) asyncTaskActivity;
                hotelInfoIntroHealthActivity2.nextText.setText(hotelInfoIntroHealthActivity2.getResources().getString(R.string.next2));
                // The health intro reads its size from introAdapter and shows the my_trace text on
                // its last page instead of start_app.
                if (i2 == hotelInfoIntroHealthActivity2.introAdapter.items.size() - 1) {
                    hotelInfoIntroHealthActivity2.nextText.setText(hotelInfoIntroHealthActivity2.getResources().getString(R.string.my_trace));
                }
                hotelInfoIntroHealthActivity2.updateDots(i2);
                return;
        }
    }
}
