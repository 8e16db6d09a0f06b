package com.cyrotia.mtg.model.hotel;

import java.util.List;
import java.util.Map;

/**
 * What opening a node does: the activity to start (e.g. "HREF", "POI_GRID"), its parameters and
 * the tag filters it applies.
 */
public class Link {

    private String activity;
    private Map<String, Object> params;
    private List<String> filters;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public List<String> getFilters() {
        return filters;
    }

    public void setFilters(List<String> filters) {
        this.filters = filters;
    }
}
