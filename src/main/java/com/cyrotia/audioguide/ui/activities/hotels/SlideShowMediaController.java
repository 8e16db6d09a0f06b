/*
 * Widens MediaController's usual 3000 ms show timeout to 2,000,000 ms. Other timeouts pass through
 * unchanged.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Context;
import android.widget.MediaController;

public final class SlideShowMediaController extends MediaController {

    public SlideShowMediaController(Context context) {
        super(context);
    }

    @Override
    public void show(int i) {
        if( i==3000 ){
            i = 2000 * 1000;
        }
        super.show(i);
    }
}
