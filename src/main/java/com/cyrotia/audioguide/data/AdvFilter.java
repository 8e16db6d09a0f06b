/*
 * Picks the ids of ad campaigns that match the request's tag prefixes and type, and names the
 * screen that shows them. apply stores the input map and builds FilterParameters from its
 * "filters" list and "params" map. It then runs each campaign in AdsManager.ads through filterAdv
 * and puts the matching ids under "advList" in the shared output map before choosing the activity.
 */
package com.cyrotia.audioguide.data;

import app.ads.AdCampaign;
import app.ads.AdsManager;

import com.cyrotia.mtg.model.hotel.FilterParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdvFilter extends BasicFilter {
    private static final String TAG = "AdvFilter";

    /**
     * An ad passes only if, when tags are given, one of them prefixes an ad tag, and the "type"
     * param, read as text, contains ad.type. Example: tags ["spa"], ad tags ["spa.pool"], type
     * "promo,event" and ad.type "event" give true. Without a "type" param every ad fails.
     */
    private boolean filterAdv(AdCampaign ad, FilterParameters filter) {
        if (!filter.getTags().isEmpty() && !filterByTag(ad, filter)) {
            return false;
        }

        if (!filter.getParams().containsKey("type") || ad.type == null) {
            return false;
        }

        String type = (String) filter.getParams().get("type");
        return type.contains(ad.type);
    }

    private boolean filterByTag(AdCampaign ad, FilterParameters filter) {
        boolean bFound = false;

        for (String filterTag : filter.getTags()) {
            // A null tag list on the shared campaign object is replaced in place with an empty
            // one, so later reads of that campaign see the empty list.
            if (ad.tagKeys == null)
                ad.tagKeys = new ArrayList<String>();

            for (String adTagItem : (List<String>) ad.tagKeys) {
                if (adTagItem.startsWith(filterTag)) {
                    bFound = true;
                    break;
                }
            }

            if (bFound)
                break;
        }

        return bFound;
    }

    private ArrayList<String> getFilteredList() {
        ArrayList<String> tmpFilteredList = new ArrayList<String>();

        // The returned instance is discarded, and the campaigns are read from the static field on
        // the next line.
        AdsManager.getInstance();
        List<AdCampaign> lst = AdsManager.ads;

        FilterParameters filter = new FilterParameters();

        if (super.inputParams.containsKey("filters"))
            filter.setTags((List<String>) super.inputParams.get("filters"));

        if (super.inputParams.containsKey("params"))
            filter.setParams((Map<String, Object>) super.inputParams.get("params"));

        for (AdCampaign ad : lst) {
            boolean bFound = filterAdv(ad, filter);

            if (bFound)
                tmpFilteredList.add(ad.id);
        }

        return tmpFilteredList;
    }

    @Override
    public void apply(Map<String, Object> inputParams) {
        super.inputParams = inputParams;

        super.params.put("advList", getFilteredList());

        // A named activity is resolved through getActivityByName, which yields an empty string for
        // an unknown name. Otherwise the ad grid screen is the default.
        if (super.inputParams.containsKey("activity"))
            super.activityToStart = getActivityByName((String) super.inputParams.get("activity"));
        else
            super.activityToStart = ".hotels.HotelInfoAdvertisementsGridActivity";
    }
}
