// Stand-in for Material's CarouselLayoutManager (not in the served material 1.2.1): a horizontal list layout;
// c() re-lays the items out after a size change.
package com.google.android.material.carousel;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CarouselLayoutManager extends LinearLayoutManager {
    public CarouselLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public static void c(CarouselLayoutManager manager) {
        manager.requestLayout();
    }
}
