/*
 * Callback for a clicked list item, given the clicked view and that view's string tag.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, String tag);
}
