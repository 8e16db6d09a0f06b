/*
 * Reacts to the end of an animation on one of two camera screens, with type choosing the action.
 * Type 0 and any type other than 1 only set an animationFinished flag, while type 1 leaves the
 * camera screen for the offers list. The cast in each branch requires that the activity passed in
 * matches the type.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.view.animation.Animation;

import com.cyrotia.audioguide.app.animation.AnimationListenerAdapter;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

public final class HotelAnimationEndListener extends AnimationListenerAdapter {
    public final int type;
    public final AGActionBarActivity activity;

    /**
     * type 0 expects a HotelInfoCameraActivity, 1 a HotelInfoCameraActivity that moves on to
     * offers, and any other value a HotelInfoTakePhotoActivity.
     */
    public HotelAnimationEndListener(AGActionBarActivity aGActionBarActivity, int type) {
        this.type = type;
        this.activity = aGActionBarActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        int type = this.type;
        if (type != 0) {
            if (type != 1) {
                ((HotelInfoTakePhotoActivity) this.activity).animationFinished = true;
            } else {
                HotelInfoCameraActivity hotelInfoCameraActivity = (HotelInfoCameraActivity) this.activity;
                // The camera is released before the offers list starts. With
                // Intent.FLAG_ACTIVITY_CLEAR_TOP, an existing offers screen is reused and the
                // activities above it close.
                hotelInfoCameraActivity.releaseCamera();
                Intent intent = new Intent(hotelInfoCameraActivity, HotelInfoOffersListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                hotelInfoCameraActivity.startActivity(intent);
            }
        } else {
            ((HotelInfoCameraActivity) this.activity).animationFinished = true;
        }
    }
}
