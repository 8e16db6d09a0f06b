/*
 * Keeps the last highlighted page in lastPage, and on each scroll event recolors only when the
 * computed page has changed: the old dot is reset to white and the new one is tinted red. The
 * three modes differ only in where they read the scroll view and the dot container.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.graphics.Color;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Highlights the dot that matches the image page shown in a horizontal scroll view. Mode 0 serves
 * HotelInfoInformationActivity, mode 1 PoiBinding, and any other mode
 * HotelInfoPOIBusinessActivity.
 */
public final class ScrollIndicatorListener implements ViewTreeObserver.OnScrollChangedListener {
    public final int mode;
    public final Object target;
    /**
     * Width of one page in pixels. It must be nonzero, because the page index divides by it.
     */
    public final int pageWidth;
    /**
     * Starts at 0, so the first dot is treated as already highlighted; this listener tints it only
     * after the view scrolls away and back.
     */
    public int lastPage;

    public ScrollIndicatorListener(int pageWidth, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.pageWidth = pageWidth;
        this.lastPage = 0;
    }

    @Override
    public final void onScrollChanged() {
        int mode = this.mode;
        int pageWidth = this.pageWidth;
        Object target = this.target;
        switch (mode) {
            case 0:
                HotelInfoInformationActivity activity = (HotelInfoInformationActivity) target;
                // The 20-pixel offset moves to the next page slightly early. For example,
                // pageWidth 300 and scrollX 285 give (285 + 20) / 300 = 1, so dot 1 lights up 15
                // pixels before the boundary.
                int page = (activity.imagesScrollView.getScrollX() + 20) / pageWidth;
                int lastPage = this.lastPage;
                if (page != lastPage) {
                    // Both indices are checked against the dot count, so a page with no matching
                    // dot changes no color, while lastPage is still updated below.
                    if (lastPage > -1 && lastPage < activity.dotsLayout.getChildCount()) {
                        ((ImageView) activity.dotsLayout.getChildAt(this.lastPage)).setColorFilter(Color.argb(255, 255, 255, 255));
                    }
                    if (page > -1 && page < activity.dotsLayout.getChildCount()) {
                        ((ImageView) activity.dotsLayout.getChildAt(page)).setColorFilter(Color.argb(255, 220, 56, 65));
                    }
                }
                this.lastPage = page;
                return;
            // Same steps as mode 0, reading the scroll view and dots from the binding.
            case 1:
                PoiBinding binder = (PoiBinding) target;
                int page3 = (binder.imagesScrollView.getScrollX() + 20) / pageWidth;
                int lastPage3 = this.lastPage;
                if (page3 != lastPage3) {
                    ViewGroup dotsLayout = binder.dotsLayout;
                    if (lastPage3 > -1 && lastPage3 < dotsLayout.getChildCount()) {
                        ((ImageView) dotsLayout.getChildAt(this.lastPage)).setColorFilter(Color.argb(255, 255, 255, 255));
                    }
                    if (page3 > -1 && page3 < dotsLayout.getChildCount()) {
                        ((ImageView) dotsLayout.getChildAt(page3)).setColorFilter(Color.argb(255, 220, 56, 65));
                    }
                }
                this.lastPage = page3;
                return;
            default:
                HotelInfoPOIBusinessActivity activity2 = (HotelInfoPOIBusinessActivity) target;
                int page2 = (activity2.imagesScrollView.getScrollX() + 20) / pageWidth;
                int lastPage2 = this.lastPage;
                if (page2 != lastPage2) {
                    if (lastPage2 > -1 && lastPage2 < activity2.dotsLayout.getChildCount()) {
                        ((ImageView) activity2.dotsLayout.getChildAt(this.lastPage)).setColorFilter(Color.argb(255, 255, 255, 255));
                    }
                    if (page2 > -1 && page2 < activity2.dotsLayout.getChildCount()) {
                        ((ImageView) activity2.dotsLayout.getChildAt(page2)).setColorFilter(Color.argb(255, 220, 56, 65));
                    }
                }
                this.lastPage = page2;
                return;
        }
    }
}
