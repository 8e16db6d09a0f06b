/*
 * Supplies each view a ViewSwitcher asks for: an ImageView that fills its parent and uses
 * CENTER_INSIDE scaling. The views are built with the application context rather than the activity
 * itself.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public final class ImageViewFactory implements ViewSwitcher.ViewFactory {
    public final HotelInfoHotelAndCityEnterActivity activity;
    public ImageViewFactory(HotelInfoHotelAndCityEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(activity.getApplicationContext());
        // With adjustViewBounds the view keeps the drawable's aspect ratio when its bounds adapt.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setAdjustViewBounds(true);
        // Each image fills the switcher. It is scaled down to fit when
        // larger and is never cropped.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
