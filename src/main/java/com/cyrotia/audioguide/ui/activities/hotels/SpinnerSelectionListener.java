/*
 * On click, passes the spinner's current selection text to the adapter's loadGraphHopperMap, or
 * null when nothing usable is selected.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;
import android.widget.Spinner;

import java.util.Map;
import java.util.TreeMap;

import app.adapter.MultiAdapter;

public final class SpinnerSelectionListener implements View.OnClickListener {
    public final Spinner spinner;
    public final Map entries;
    public final MultiAdapter callback;

    public SpinnerSelectionListener(Spinner spinner, TreeMap treeMap, MultiAdapter callback) {
        this.spinner = spinner;
        this.entries = treeMap;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        Object selectedItem = spinner.getSelectedItem();
        MultiAdapter callback = this.callback;
        String selected;
        Map entries;
        // Null is passed when there is no selection, its text is empty, or the entries map is
        // empty. For example, a selected "Rome" with an empty map still yields null.
        if (selectedItem == null || selectedItem.toString().length() <= 0 || (entries = this.entries).isEmpty()) {
            selected = null;
        } else {
            selected = selectedItem.toString();
            String value = (String) entries.get(selected);
        }
        callback.loadGraphHopperMap(selected);
    }
}
