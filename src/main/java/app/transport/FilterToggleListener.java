/*
 * Opens and closes the sub-filter list of a FilterViewFast for one parent tag. When the list is
 * showing, a click presses OK and resets the arrow. Otherwise it collects the tag's child tags
 * keyed by dictionary node id and loads their labelled images from the database. It then takes the
 * ids from AppData's sub-tag map for this tag, or every child id when that map has none. Finally
 * it fills the list adapter and shows the list controls. Every click ends by giving the OK button
 * a new ActionClickListener bound to this listener.
 */
package app.transport;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.cyrotia.mtg.model.mobile.ILabelledImage;

import app.hotel.adapters.ActionClickListener;
import app.hotel.adapters.PlanningListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class FilterToggleListener implements View.OnClickListener {
  public final FilterViewFast filterView;
  public final ImageView arrowView;
  public final PoiTagIndex tagIndex;
  public final RelativeLayout container;
  public final ImageView closeButton;

  public FilterToggleListener(FilterViewFast filterViewFast, ImageView arrowImageView, PoiTagIndex poiTagIndex, RelativeLayout relativeLayout, ImageView closeImageView) {
    filterView = filterViewFast;
    arrowView = arrowImageView;
    tagIndex = poiTagIndex;
    container = relativeLayout;
    closeButton = closeImageView;
  }

  @Override
  public void onClick(View view) {
    FilterViewFast filterViewFast = filterView;
    // While the list is open, this click acts as a press on OK and
    // closes it.
    if (filterViewFast.subFilterRecycler.getVisibility() == View.VISIBLE) {
      // performClick runs whatever OK listener is currently set, which after an earlier click here
      // is the one installed at the end of onClick.
      filterViewFast.okButton.performClick();
      arrowView.setRotation(0.0f);
    } else {
      arrowView.setRotation(180.0f);
      PoiTagIndex poiTagIndex = tagIndex;
      Map childTags = poiTagIndex.getChildTags();
      HashMap childTagsById = new HashMap();
      ArrayList<PoiTagIndex> filters = new ArrayList(childTags.values());
      childTagsById.clear();
      for (PoiTagIndex childTag : filters) {
        // Children that share a dictionary node id collapse to one entry, and the later one in the
        // child map's iteration order wins.
        childTagsById.put(childTag.getDictionaryNodeId(), childTag);
      }
      // The ids are passed in HashMap key order, not in the child map's order.
      ArrayList<ILabelledImage> labelledImages = GlobalSearchHelper.getFromDbsByIds(new ArrayList(childTagsById.keySet()));
      ArrayList subTagIds = new ArrayList();
      Set<PoiTagIndex> set = (Set)AppData.getInstance().getSubTagIndexMap().get(poiTagIndex.getDictionaryNodeId());
      if (set != null && !set.isEmpty()) {
        for (PoiTagIndex subTag : set) {
          subTagIds.add(subTag.getDictionaryNodeId());
        }
      } else {
        // Used when this tag has no sub-tag set or an empty one: every child id goes into the id
        // list given to the adapter.
        subTagIds.addAll(childTagsById.keySet());
      }
      filterViewFast.filterDataSource = new PlanningListAdapter(labelledImages, new FilterListener(this, labelledImages, childTagsById), subTagIds);
      filterViewFast.subFilterRecycler.setAdapter(filterViewFast.filterDataSource);
      filterViewFast.selectAllButton.setOnClickListener(new androidx.appcompat.widget.c_2(16, this, childTagsById));
      filterViewFast.subFilterRecycler.setVisibility(View.VISIBLE);
      filterViewFast.selectAllLayout.setVisibility(View.VISIBLE);
      filterViewFast.okButton.setVisibility(View.VISIBLE);
      filterViewFast.m_processStatusView.setVisibility(View.GONE);
      FilterViewFast.refreshSelectedIndicator(filterViewFast, poiTagIndex);
    }
    // Set in both branches, so the OK button is rebound even on the click that closes the list.
    filterViewFast.okButton.setOnClickListener(new ActionClickListener(this, 1));
  }
}
