/*
 * Click listener that passes its stored context and string value to HotelNavigator.open. The
 * constructor takes them as a Context and a String, so onClick can cast the Object fields back to
 * those types.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Context;
import android.view.View;

public final class ContextActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;
    public final Object context;
    public final Object value;

    public ContextActionClickListener(Object owner, int type, Context context, String value) {
        this.type = type;
        this.owner = owner;
        this.context = context;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        // Both branches make the same call, so any type value opens the same screen.
        if (type == 1) {
            HotelNavigator.open((Context) this.context, (String) this.value);
        } else {
            HotelNavigator.open((Context) this.context, (String) this.value);
        }
    }
}
