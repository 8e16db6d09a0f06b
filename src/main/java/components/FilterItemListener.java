package components;

import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.cyrotia.mtg.model.misc.PoiTagIndex;

/**
 * A tap on a tag of the map filter grid: selects the tag, or unselects it when it was selected,
 * then refreshes the chips and runs the filter again.
 */
public final class FilterItemListener implements ItemClickListener {
    public final FilterViewFast filterView;
    public final AppData appData;

    public FilterItemListener(FilterViewFast filterView, AppData appData) {
        this.filterView = filterView;
        this.appData = appData;
    }

    @Override
    public void onItemClick(View view, String tag) {
        PoiTagIndex tagIndex = (PoiTagIndex) filterView.tagsByNodeId.get(tag);
        if (tagIndex == null) {
            return;
        }
        if (!appData.getSelectedTags().remove(tagIndex)) {
            appData.getSelectedTags().add(tagIndex);
        }
        filterView.refreshSelectedTagChips();
        filterView.scheduleFilter();
    }
}
