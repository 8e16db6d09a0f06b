/*
 * Plain data for the node an advertisement shows, keyed by its id.
 */
package com.cyrotia.model.ads;

import com.cyrotia.model.ImageFile;
import com.cyrotia.mtg.model.misc.Language;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content node an advertisement shows: its names per language and its images.
 */
public class AdsNode {

    private String id;
    /**
     * Keyed by Language and starts as an empty map, so callers can put names without a null check;
     * a language with no entry gives null from get.
     */
    private Map<Language, String> name = new HashMap<>();
    /**
     * Starts empty; images keep the order in which they were added.
     */
    private List<ImageFile> images = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<Language, String> getName() {
        return name;
    }

    public void setName(Map<Language, String> name) {
        this.name = name;
    }

    public List<ImageFile> getImages() {
        return images;
    }

    public void setImages(List<ImageFile> images) {
        this.images = images;
    }
}
