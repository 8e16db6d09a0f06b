/*
 * Clears or toggles a filter on the fast map filter view, picked by mode: 0 flips intersect mode,
 * refreshes the latch and schedules filtering again, 1 empties the search word, and any other
 * value resets the address search.
 */
package app.transport;

import android.view.View;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.vontobelcoaching.guide.R;

public final class FilterClearClickListener implements View.OnClickListener {
	public final int mode;
	public final FilterViewFast owner; 
	
	public FilterClearClickListener(FilterViewFast owner, int mode) {
    	this.mode = mode;
    	this.owner = owner;
    }
	
	public final void onClick(View v) {
		switch (mode) {
		case 0: {
			owner.intersectMode=!owner.intersectMode;
			owner.updateLatchState();
			owner.scheduleFilter();
			break;
			}
		case 1: {
			owner.searchWordEdit.setText("");
			// The clear icon is dimmed to 0.3 alpha while the word is empty.
			owner.wordClearIcon.setAlpha(0.3f);
			AppData.getInstance().setMapSearchWordFilter("");
			break;
			}
		default: {
			FastMapActivity mapActivity = owner.mapActivity;
			if (mapActivity!=null){
				mapActivity.lastSearchedAddress = "";
			}
			owner.addressSearchEdit.setText("");
			owner.addressText.setText(owner.getResources().getString(R.string.search_by_address));
			owner.addressText2.setText("");
			owner.hideAddressFilterButton.setAlpha(0.3f);
			owner.addressMagnifyIcon.setAlpha(0.3f);
			owner.addressClearIcon.setAlpha(0.3f);
			// Both the last searched address and the stored address list in preferences are
			// cleared, not only the fields on screen.
			AppPreferences.sInstance.setSearchedAddressOnMap("");
			AppPreferences.sInstance.clearStoredAddresses();
			break;
			}
		}	
	}
}
