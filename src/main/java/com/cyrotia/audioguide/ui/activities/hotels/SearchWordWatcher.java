package com.cyrotia.audioguide.ui.activities.hotels;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.components.FilterViewFast;

/**
 * The word field of the map filter: stores the typed word as the map's search word, shows the
 * clear icon only while there is a word, and runs the filter again.
 */
public final class SearchWordWatcher implements TextWatcher {
    public final FilterViewFast filterView;
    public final AppData appData;

    public SearchWordWatcher(FilterViewFast filterView, AppData appData, int kind) {
        this.filterView = filterView;
        this.appData = appData;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String word = editable.toString().trim();
        appData.setMapSearchWordFilter(word);
        filterView.wordClearIcon.setAlpha(word.isEmpty() ? 0.3f : 1.0f);
        filterView.scheduleFilter();
    }
}
