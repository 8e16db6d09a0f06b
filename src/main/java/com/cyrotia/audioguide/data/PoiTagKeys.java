/*
 * Pairs a point-of-interest id with its tag keys, which PoiFilter matches by prefix.
 */
package com.cyrotia.audioguide.data;

import java.util.ArrayList;
import java.util.List;

public class PoiTagKeys {
    private String id;
    private List<String> tagKeys;

    public PoiTagKeys() {
    }

    public PoiTagKeys(String id, List<String> tagKeys) {
        this.id = id;
        setTagKeys(tagKeys);
    }

    public String getId() {
        return id;
    }

    /**
     * Never returns null: a missing list is replaced once with an empty one and kept, so callers
     * can loop over the result without a check.
     */
    public List<String> getTagKeys() {
        if (this.tagKeys == null)
            this.tagKeys = new ArrayList<String>();
        return tagKeys;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTagKeys(List<String> tagKeys) {
        this.tagKeys = tagKeys;
    }
}
