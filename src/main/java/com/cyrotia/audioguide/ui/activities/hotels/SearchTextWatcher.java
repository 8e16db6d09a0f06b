/*
 * Reacts to text edits, and only afterTextChanged does any work. The kind picks the host type.
 * Kinds 0–2 show the clear icon only when the target EditText has text, and kinds 1 and 2 also
 * update activity state. Kind 3 stores the trimmed map search word and schedules a delayed
 * refresh. Any other kind drives an EditTextDialog: it toggles the tick button and, for POI
 * search, rebuilds the result grid from the whole POI set.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.hotel.adapters.LabelledImageAdapter;
import search.PoiSearch;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.cyrotia.audioguide.ui.components.hotels.EditTextDialog;
import com.vontobelcoaching.guide.R;

public final class SearchTextWatcher implements TextWatcher {

    /**
     * The host and target casts depend on kind. A mismatch throws ClassCastException on the first
     * edit.
     */
    public final int kind;

    public final KeyEvent.Callback host;
    public final Object target;

    public SearchTextWatcher(KeyEvent.Callback host, Object target, int kind) {
        this.kind = kind;
        this.host = host;
        this.target = target;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // on input
        switch (kind) {
            case 0:
                ImageView searchClearIcon1 = ((HotelInfoAdvertisementsGridActivity) host).findViewById(R.id.clear_icon);
                // Reads the target EditText, not the Editable passed in, so the target must be the
                // watched field.
                if (((EditText) target).getText().length() == 0) {
                    searchClearIcon1.setVisibility(View.GONE);
                } else {
                    searchClearIcon1.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // When isActive was true on entry, this edit only clears it. Every later edit
                // marks a map search filter. So a change made while isActive is true, such as one
                // made by code, does not count as a filter.
                if (!((HotelInfoPOIStaticGridActivity) host).isActive) {
                    ((HotelInfoPOIStaticGridActivity) host).hasMapSearchFilter = true;
                }
                ((HotelInfoPOIStaticGridActivity) host).isActive = false;
                ImageView searchClearIcon2 = ((HotelInfoPOIStaticGridActivity) host).findViewById(R.id.clear_icon);
                if (((EditText) target).getText().length() == 0) {
                    searchClearIcon2.setVisibility(View.GONE);
                } else {
                    searchClearIcon2.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                ImageView searchClearIcon3 = ((HotelInfoPartnersHistoryActivity) host).findViewById(R.id.clear_icon);
                if (((EditText) target).getText().length() == 0) {
                    searchClearIcon3.setVisibility(View.GONE);
                } else {
                    searchClearIcon3.setVisibility(View.VISIBLE);
                }

                searchClearIcon3.invalidate();

                final HotelInfoPartnersHistoryActivity activity = ((HotelInfoPartnersHistoryActivity) host);

                // Uses uptime rather than wall-clock time, so later comparisons are not thrown off
                // by clock changes.
                activity.lastSearchTime = SystemClock.uptimeMillis();
                break;
            case 3:
                FilterViewFast fv = (FilterViewFast) host;
                // Trimming makes "rome " equal to "rome", so typing a trailing space triggers no
                // refresh.
                String word = fv.searchWordEdit.getText().toString().trim();

                if (word.isEmpty()) {
                    fv.wordClearIcon.setAlpha(0.3f);
                } else {
                    fv.wordClearIcon.setAlpha(1.0f);
                }

                AppData appData = ((AppData) target);

                if (!word.equals(appData.getMapSearchWordFilter())) {
                    appData.setMapSearchWordFilter(word);
                    // run with delay
                    fv.mainHandler.removeCallbacks(fv.refreshTask);
                    // Any pending refresh is cancelled first. Typing "abc" quickly then runs the
                    // refresh once, 1.5 s after the last letter.
                    fv.mainHandler.postDelayed(fv.refreshTask, 1500 /* 1,5 s */);
                }
                break;
            default:
                EditTextDialog editTextDialog = (EditTextDialog) host;
                // The tick button is hidden only when the text is empty.
                editTextDialog.tickButton.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
                // Without POI search, only the tick button is updated.
                if (editTextDialog.poiSearch) {
                    if (!editable.toString().isEmpty()) {
                        // Searches with null instead of the current list, so results widen again
                        // after characters were deleted.
                        editTextDialog.poiList = PoiSearch.filterPois(editable.toString(), null);
                        // No matches, a null result or empty text all fall through to hiding the
                        // grid.
                        if (editTextDialog.poiList != null && !editTextDialog.poiList.isEmpty()) {
                            // For this kind the target must be a Context.
                            editTextDialog.poiAdapter = new LabelledImageAdapter((Context) target, editTextDialog.poiList, R.layout.poi_grid_item_small, editTextDialog);
                            editTextDialog.poiListView.setAdapter(editTextDialog.poiAdapter);
                            editTextDialog.poiListView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    editTextDialog.poiListView.setVisibility(View.GONE);
                }
        }
    }
}
