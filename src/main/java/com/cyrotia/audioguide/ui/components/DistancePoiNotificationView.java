/*
 * A banner that says which point distances or routes are measured from, and offers a button to
 * switch. updateView reads the distance POI and the base-point flag from AppData. With a POI, it
 * picks the caption, icon and button text, installs a click listener holding the flag, and shows
 * the view; without one, it hides the view.
 */
package com.cyrotia.audioguide.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.vontobelcoaching.guide.R;

import transport.DistancePoiChangeListener;
import app.transport.DistancePoiClickListener;

import app.guide.PoiItem;

public class DistancePoiNotificationView extends LinearLayout {

    public LinearLayout mainLayout;

    public TextView captionText;

    public LinearLayout buttonLayout;

    public ImageView buttonIcon;
    public TextView buttonText;

    public DistancePoiChangeListener distancePoiListener;

    public DistancePoiNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.distance_poi_notification_layout, this);
        if (isInEditMode()) {
            return;
        }
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

        captionText = (TextView) findViewById(R.id.captionTextView);

        buttonLayout = (LinearLayout) findViewById(R.id.button_LL);
        buttonIcon = (ImageView) findViewById(R.id.button_IV);
        buttonText = (TextView) findViewById(R.id.button_TV);

    }

    /**
     * Only stores the listener; updateView does not read it.
     */
    public void setDistancePoiChangeListener(DistancePoiChangeListener distancePoiListener) {
        this.distancePoiListener = distancePoiListener;
    }

    /**
     * Needs the child views, which are not looked up in edit mode.
     */
    public final void updateView() {
        PoiItem item = AppData.getInstance().getDistancePoi();
        boolean usePoiAsPosition = AppData.getInstance().isCalcFromDistancePoi();
        if (item != null) {
            // Four captions: GPS or base point, as distance or, inside FastMapActivity, as route.
            // With the flag set in the map, route_from_base_point is used.
            boolean isMapActivity = getContext() instanceof FastMapActivity;
            String caption = getResources().getString(R.string.distance_from_gps, item.poi.getTitle());
            if (isMapActivity) {
                caption = getResources().getString(R.string.route_from_gps, item.poi.getTitle());
            }
            if (usePoiAsPosition) {
                caption = getResources().getString(R.string.distance_from_base_point, item.poi.getTitle());
                if (isMapActivity) {
                    caption = getResources().getString(R.string.route_from_base_point, item.poi.getTitle());
                }
            }
            captionText.setText(caption);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_base_point_toolbar_wrapper);
            if (usePoiAsPosition) {
                drawable = getResources().getDrawable(R.drawable.ic_base_point_gps_toolbar_wrapper);
            }

            buttonIcon.setImageDrawable(drawable);
            // The button offers the opposite mode: flag false shows from_base_point, flag true
            // shows from_gps.
            int btnText = R.string.from_base_point;
            if (usePoiAsPosition) {
                btnText = R.string.from_gps;
            }
            buttonText.setText(btnText);
            // The listener keeps the flag value from this call, so updateView must run again after
            // the flag changes.
            OnClickListener onClickListener = new DistancePoiClickListener(this, usePoiAsPosition);
            buttonLayout.setOnClickListener(onClickListener);

            setVisibility(View.VISIBLE);
        } else {
            // With no POI the view is hidden, and the old caption and button stay unchanged.
            setVisibility(View.GONE);
        }
    }
}
