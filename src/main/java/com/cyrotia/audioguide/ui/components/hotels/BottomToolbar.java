/*
 * Inflates the bottom toolbar layout into this LinearLayout and does nothing else, so its contents
 * and behaviour come entirely from the layout resource.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vontobelcoaching.guide.R;

public class BottomToolbar extends LinearLayout {
    public BottomToolbar(Context context, AttributeSet assetSet) {
        super(context, assetSet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottom_toolbar, this);
    }
}
