/*
 * Click listener that smoothly scrolls a HorizontalScrollView sideways by a quarter of the screen
 * width, read from AGActionBarActivity.displayMetrics. Type 0 scrolls left and any other type
 * scrolls right.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

public final class HorizontalScrollClickListener implements View.OnClickListener {
    public final int type;
    public final HorizontalScrollView scrollView;

    public HorizontalScrollClickListener(HorizontalScrollView horizontalScrollView, int type) {
        this.type = type;
        this.scrollView = horizontalScrollView;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        // Scroll by a quarter of the screen width, backwards for type 0
        if (type == 0) {
            // With a width of 1080 pixels this is -1080 / 4 = -270, so the view moves 270 pixels
            // left; integer division drops any remainder.
            this.scrollView.smoothScrollBy((AGActionBarActivity.displayMetrics.widthPixels * -1) / 4, 0);
        } else {
            this.scrollView.smoothScrollBy(AGActionBarActivity.displayMetrics.widthPixels / 4, 0);
        }
    }
}
