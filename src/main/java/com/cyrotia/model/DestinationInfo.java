/*
 * Holds one DestinationDetails per Language in a map.
 */
package com.cyrotia.model;

import com.cyrotia.mtg.model.misc.Language;
import java.util.HashMap;
import java.util.Map;

/**
 * A destination's information per language.
 */
public class DestinationInfo {

    private Map<Language, DestinationDetails> details = new HashMap<>();

    /**
     * Returns the live map, so puts through it change this object; a missing language simply maps
     * to null.
     */
    public Map<Language, DestinationDetails> getDetails() {
        return details;
    }

    public void setDetails(Map<Language, DestinationDetails> details) {
        this.details = details;
    }
}
