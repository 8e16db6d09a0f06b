/*
 * Turns touch gestures on the two panels of HotelInfoHotelAndCityEnterActivity into panel actions;
 * type 0 serves the first panel and any other type serves the second. Horizontal flings switch the
 * panel content and mark the panel as swiped, and single taps dim the panel and open it. onDown
 * returns true, so the down event counts as handled. Long press, show press and scroll do nothing,
 * and onScroll returns false.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vontobelcoaching.guide.R;

public final class HotelGestureListener implements GestureDetector.OnGestureListener {
    public final int type;
    public final HotelInfoHotelAndCityEnterActivity activity;

    public HotelGestureListener(HotelInfoHotelAndCityEnterActivity hotelInfoHotelAndCityEnterActivity, int type) {
        this.type = type;
        this.activity = hotelInfoHotelAndCityEnterActivity;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        int type = this.type;
        if (type == 0) {
            HotelInfoHotelAndCityEnterActivity hotelInfoHotelAndCityEnterActivity = this.activity;
            try {
                // A fling counts only when the vertical drift between start and end is at most 250
                // pixels; a larger drift returns false, so the event is left unconsumed.
                if (Math.abs(motionEvent.getY() - motionEvent2.getY()) > 250.0f) {
                    return false;
                }
                // A left swipe needs the finger to end more than 120 pixels left of where it
                // started and a horizontal speed above 100 pixels per second. Example: start x
                // 500, end x 350 and velocity -800 give 150 > 120 and 800 > 100, so the first
                // panel swipes left.
                if (motionEvent.getX() - motionEvent2.getX() > 120.0f && Math.abs(velocityX) > 100.0f) {
                    HotelInfoHotelAndCityEnterActivity.onFirstPanelSwipeLeft(hotelInfoHotelAndCityEnterActivity);
                } else if (!(motionEvent2.getX() - motionEvent.getX() > 120.0f) || !(Math.abs(velocityX) > 100.0f)) {
                    return true;
                } else {
                    HotelInfoHotelAndCityEnterActivity.onFirstPanelSwipeRight(hotelInfoHotelAndCityEnterActivity);
                }
                hotelInfoHotelAndCityEnterActivity.firstPanelSwiped = true;
                return true;
            } catch (Exception e) {
                return true;
            }
        } else {
            HotelInfoHotelAndCityEnterActivity hotelInfoHotelAndCityEnterActivity2 = this.activity;
            try {
                if (Math.abs(motionEvent.getY() - motionEvent2.getY()) > 250.0f) {
                    return false;
                }
                // Same thresholds as for the first panel. Here the swiped flag is set inside each
                // branch, and a fling too weak to swipe still returns true.
                if (motionEvent.getX() - motionEvent2.getX() > 120.0f && Math.abs(velocityX) > 100.0f) {
                    hotelInfoHotelAndCityEnterActivity2.onSecondPanelSwipeLeft();
                    hotelInfoHotelAndCityEnterActivity2.secondPanelSwiped = true;
                } else if (motionEvent2.getX() - motionEvent.getX() > 120.0f && Math.abs(velocityX) > 100.0f) {
                    hotelInfoHotelAndCityEnterActivity2.onSecondPanelSwipeRight();
                    hotelInfoHotelAndCityEnterActivity2.secondPanelSwiped = true;
                }
                return true;
            } catch (Exception e) {
                return true;
            }
        }
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // Dims the tapped panel before opening it, and also dims the back picture views when they
        // are found and visible.
        if (this.type == 0) {
            this.activity.firstPanel.setAlpha(0.5f);
            if (this.activity.hasBackPicture) {
                LinearLayout linearLayout = (LinearLayout) this.activity.findViewById(R.id.backPictureShadowLL);
                if (linearLayout != null && linearLayout.getVisibility() == View.VISIBLE) {
                    linearLayout.setAlpha(0.1f);
                }
                ImageView imageView = (ImageView) this.activity.findViewById(R.id.backPictureIV);
                if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                    imageView.setAlpha(0.5f);
                }
            }
            this.activity.openFirstPanel();
            return true;
        }
        // The second panel is only dimmed before opening, with no back picture handling.
        this.activity.secondPanel.setAlpha(0.5f);
        this.activity.openSecondPanel();
        return true;
    }
}
