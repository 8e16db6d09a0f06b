/*
 * Callback receiving the clicked view with the image's title, description and labelled image.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

import com.cyrotia.mtg.model.mobile.ILabelledImage;

public interface LabelledImageCallback {
    void onImageClicked(View view, String title, String description, ILabelledImage image);
}
