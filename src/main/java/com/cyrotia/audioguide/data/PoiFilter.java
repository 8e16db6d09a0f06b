/*
 * Picks the ids of points of interest whose tag keys start with one of the requested tags, and
 * chooses the screen that shows them. apply must run first, since getFilteredList reads the
 * inputParams that apply stores. The ids go into the output map under "poiList", and the optional
 * "params" map can switch the screen to the map view. Any exception inside apply is logged, and
 * the grid screen becomes the fallback when no activity was set.
 */
package com.cyrotia.audioguide.data;

import app.log.Logger2;

import com.google.gson.internal.LinkedTreeMap;
import com.cyrotia.model.StructureNode;
import com.cyrotia.mtg.model.hotel.FilterParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PoiFilter extends BasicFilter {
    private static final String TAG = "PoiFilter";

    /**
     * Returns true on the first filter tag that prefixes any tag key; for example, tag "food"
     * matches key "food.cafe". An empty tag list matches nothing.
     */
    private boolean filterPoi(PoiTagKeys poi, FilterParameters filter) {
        for (String filterTag : filter.getTags()) {
            for (String poiTagKey : poi.getTagKeys()) {
                if (poiTagKey.startsWith(filterTag))
                    return true;
            }
        }

        return false;
    }

    @Override
    public void apply(Map<String, Object> inputParams) {
        try {
            super.inputParams = inputParams;

            super.params.put("poiList", getFilteredList());

            if (super.inputParams.containsKey("activity"))
                super.activityToStart = getActivityByName((String) super.inputParams.get("activity"));
            else
                super.activityToStart = ".hotels.HotelInfoPOIStaticGridActivity";

            if (super.inputParams.containsKey("params")) {
                // The cast expects Gson's map type. Any other Map type throws ClassCastException,
                // caught below, and the output then keeps poiList but gets no poiGridDisplay.
                LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) super.inputParams.get("params");
                if(map == null) {
                    return;
                }
                super.params.put("poiGridDisplay", map.get("poiGridDisplay"));
                // MAP and MAPONLY replace the chosen activity with the map screen, even one named
                // by the "activity" key.
                if(StructureNode.POIGRID_DISPLAY.MAPONLY.name().equals(map.get("poiGridDisplay")) ||
                        StructureNode.POIGRID_DISPLAY.MAP.name().equals(map.get("poiGridDisplay"))){
                    super.activityToStart = ".FastMapActivity";
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            // The default is filled in only if the failure came before any activity was set. An
            // activity already chosen is kept.
            if (super.activityToStart == null) {
                super.activityToStart = ".hotels.HotelInfoPOIStaticGridActivity";
            }
        }
    }

    public ArrayList<String> getFilteredList() {
        ArrayList<String> tmpFilteredList = new ArrayList<String>();

        AppData data = AppData.getInstance();
        List<PoiTagKeys> lst = data.getPOITagKeys();

        // Without a "filters" key the filter stays null and every POI id is returned. With an
        // empty list, none is returned.
        FilterParameters filter = null;

        if (inputParams.containsKey("filters")) {
            filter = new FilterParameters();
            filter.setTags((List<String>) super.inputParams.get("filters"));
        }

        for (PoiTagKeys poi : lst) {
            if (filter == null || filterPoi(poi, filter)) {
                tmpFilteredList.add(poi.getId());
            }
        }

        return tmpFilteredList;
    }
}
