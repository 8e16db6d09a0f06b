package com.cyrotia.mtg.model.misc;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One tag of the advertisement filter tree: the ad campaigns carrying the tag and its child tags by
 * key.
 */
public class AdsNodeTagIndex extends TagIndex {

    private Map<String, AdsNodeTagIndex> childTags = new LinkedHashMap<>();
    private Set<String> campaignIds = new LinkedHashSet<>();

    @Override
    public Map<String, AdsNodeTagIndex> getChildTags() {
        if (childTags == null) {
            childTags = new LinkedHashMap<>();
        }
        return childTags;
    }

    public Set<String> getCampaignIds() {
        if (campaignIds == null) {
            campaignIds = new LinkedHashSet<>();
        }
        return campaignIds;
    }

    /**
     * Keeps only the given campaigns throughout the tree and drops the tags left without content.
     */
    public void filterByCampaignIds(Set<String> ids) {
        getCampaignIds().retainAll(ids);
        for (Iterator<AdsNodeTagIndex> it = getChildTags().values().iterator(); it.hasNext(); ) {
            AdsNodeTagIndex child = it.next();
            child.filterByCampaignIds(ids);
            if (child.contentEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Collapses levels that offer no choice: while a tag has a single child that has children of
     * its own, the grandchildren take the child's place.
     */
    public void reduceTreeLevels() {
        while (getChildTags().size() == 1) {
            AdsNodeTagIndex only = getChildTags().values().iterator().next();
            if (only.getChildTags().isEmpty()) {
                break;
            }
            childTags = new LinkedHashMap<>(only.getChildTags());
        }
        for (AdsNodeTagIndex child : getChildTags().values()) {
            child.reduceTreeLevels();
        }
    }

    @Override
    public boolean contentEmpty() {
        if (!getCampaignIds().isEmpty()) {
            return false;
        }
        for (AdsNodeTagIndex child : getChildTags().values()) {
            if (!child.contentEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void resortChildTags(Collection<String> values) {
        Map<String, AdsNodeTagIndex> sorted = new LinkedHashMap<>();
        for (String key : values) {
            sorted.put(key, getChildTags().get(key));
        }
        childTags = sorted;
    }

    /**
     * A deep copy, so filtering the copy leaves this tree as it is.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AdsNodeTagIndex other = (AdsNodeTagIndex) super.clone();
        other.campaignIds = new LinkedHashSet<>(getCampaignIds());
        other.childTags = new LinkedHashMap<>();
        for (Map.Entry<String, AdsNodeTagIndex> entry : getChildTags().entrySet()) {
            other.childTags.put(entry.getKey(), (AdsNodeTagIndex) entry.getValue().clone());
        }
        return other;
    }
}
