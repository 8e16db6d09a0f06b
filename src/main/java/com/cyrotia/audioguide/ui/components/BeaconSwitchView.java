/*
 * A switch for the beacon service with a selectable label that can hold links. The constructor
 * inflates the layout, routes link taps through the shared ContextLinkHandler, sets colours, and
 * scales the text by AGActionBarActivity.screenSize. It then shows the service's running state and
 * installs a BeaconSwitchListener for changes. setInfo fills the label.
 */
package com.cyrotia.audioguide.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.transport.BeaconSwitchListener;
import app.transport.ContextLinkHandler;

import app.beacon.BeaconServiceController;

public class BeaconSwitchView extends LinearLayout {

    public Switch beaconSwitch;

    public BeaconSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_beacon_switch_view, this);
        if (isInEditMode()) {
            return;
        }
        beaconSwitch = (Switch) findViewById(R.id.beaconSwitch);
        // Selectable, long-clickable text with clickable links lets the movement method set below
        // handle taps inside the label.
        beaconSwitch.setTextIsSelectable(true);
        beaconSwitch.setFocusable(true);
        beaconSwitch.setLongClickable(true);
        beaconSwitch.setLinksClickable(true);

        beaconSwitch.setMovementMethod(ContextLinkHandler.instance);
        beaconSwitch.setTextColor(getResources().getColor(R.color.color_white_true));
        beaconSwitch.setLinkTextColor(getResources().getColor(R.color.color_blue_true));
        // Sizes are in sp: 16 by default, 18 when screenSize is 1 and 22 when it is 2. Any other
        // value keeps 16.
        beaconSwitch.setTextSize(16.0F);
        int textSize = AGActionBarActivity.screenSize;
        if (textSize == 1) {
            beaconSwitch.setTextSize(18.0F);
        } else if (textSize == 2) {
            beaconSwitch.setTextSize(22.0F);
        }

        // The checked state is set before the listener is attached, so setting it here does not
        // trigger that listener.
        beaconSwitch.setChecked(BeaconServiceController.isServiceRunning());
        beaconSwitch.setOnCheckedChangeListener(new BeaconSwitchListener(this, context));

    }

    public void setInfo(CharSequence text) {
        // Static context for the shared link handler, set only when the label gets text that may
        // hold links, so a view that is only created does not keep its activity.
        ContextLinkHandler.appContext = getContext();
        beaconSwitch.setText(text);
    }

}
