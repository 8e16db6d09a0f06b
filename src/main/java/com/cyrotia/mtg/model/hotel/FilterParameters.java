/*
 * Holds the tag list and the free-form parameter map a grid is filtered by, both starting empty.
 */
package com.cyrotia.mtg.model.hotel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter a grid is opened with: tags and other parameters.
 */
public class FilterParameters {

    /**
     * The getters return these live collections, so callers can add to them in place; a setter
     * swaps in the caller's collection, null included.
     */
    private List<String> tags = new ArrayList<>();
    private Map<String, Object> params = new HashMap<>();

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
