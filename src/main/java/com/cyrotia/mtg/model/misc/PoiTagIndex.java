package com.cyrotia.mtg.model.misc;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One tag of the POI filter tree: the POIs carrying the tag, its child tags by key and, for a
 * price-category tag, the POIs of each price category (1 to 5).
 */
public class PoiTagIndex extends TagIndex {

    private Map<String, PoiTagIndex> childTags = new LinkedHashMap<>();
    private Set<String> poiIds = new LinkedHashSet<>();
    private Map<Integer, Set<String>> priceCategoryIndex;
    private boolean priceCategory;

    public PoiTagIndex() {
        super();
    }

    public PoiTagIndex(String dictionaryNodeId) {
        super(dictionaryNodeId);
    }

    @Override
    public Map<String, PoiTagIndex> getChildTags() {
        if (childTags == null) {
            childTags = new LinkedHashMap<>();
        }
        return childTags;
    }

    public Set<String> getPoiIds() {
        if (poiIds == null) {
            poiIds = new LinkedHashSet<>();
        }
        return poiIds;
    }

    public Map<Integer, Set<String>> getPriceCategoryIndex() {
        return priceCategoryIndex;
    }

    public boolean isPriceCategory() {
        return priceCategory;
    }

    public PoiTagIndex getChildTag(String key) {
        return getChildTags().get(key);
    }

    /**
     * The tag with the given key anywhere below this one, searched depth first; null if none.
     */
    public PoiTagIndex getChildTagRecursive(String key) {
        PoiTagIndex found = getChildTags().get(key);
        if (found != null) {
            return found;
        }
        for (PoiTagIndex child : getChildTags().values()) {
            found = child.getChildTagRecursive(key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The POIs of this tag and of all tags below it.
     */
    public Set<String> getAllPoiIds() {
        Set<String> all = new LinkedHashSet<>(getPoiIds());
        for (PoiTagIndex child : getChildTags().values()) {
            all.addAll(child.getAllPoiIds());
        }
        return all;
    }

    /**
     * Keeps only the given POIs throughout the tree and drops the tags left without content.
     */
    public void filterByPoiIds(Set<String> ids) {
        getPoiIds().retainAll(ids);
        if (priceCategoryIndex != null) {
            for (Iterator<Set<String>> it = priceCategoryIndex.values().iterator(); it.hasNext(); ) {
                Set<String> category = it.next();
                if (category != null) {
                    category.retainAll(ids);
                }
                if (category == null || category.isEmpty()) {
                    it.remove();
                }
            }
        }
        for (Iterator<PoiTagIndex> it = getChildTags().values().iterator(); it.hasNext(); ) {
            PoiTagIndex child = it.next();
            child.filterByPoiIds(ids);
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
            PoiTagIndex only = getChildTags().values().iterator().next();
            if (only.getChildTags().isEmpty()) {
                break;
            }
            childTags = new LinkedHashMap<>(only.getChildTags());
        }
        for (PoiTagIndex child : getChildTags().values()) {
            child.reduceTreeLevels();
        }
    }

    @Override
    public boolean contentEmpty() {
        return getAllPoiIds().isEmpty();
    }

    @Override
    public void resortChildTags(Collection<String> values) {
        Map<String, PoiTagIndex> sorted = new LinkedHashMap<>();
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
        PoiTagIndex other = (PoiTagIndex) super.clone();
        other.poiIds = new LinkedHashSet<>(getPoiIds());
        if (priceCategoryIndex != null) {
            other.priceCategoryIndex = new LinkedHashMap<>();
            for (Map.Entry<Integer, Set<String>> entry : priceCategoryIndex.entrySet()) {
                other.priceCategoryIndex.put(entry.getKey(),
                        entry.getValue() == null ? null : new HashSet<>(entry.getValue()));
            }
        }
        other.childTags = new LinkedHashMap<>();
        for (Map.Entry<String, PoiTagIndex> entry : getChildTags().entrySet()) {
            other.childTags.put(entry.getKey(), (PoiTagIndex) entry.getValue().clone());
        }
        return other;
    }
}
