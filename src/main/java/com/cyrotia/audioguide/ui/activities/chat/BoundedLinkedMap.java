package com.cyrotia.audioguide.ui.activities.chat;

import java.util.LinkedHashMap;
import java.util.Map;

// Keeps at most 200 entries, dropping the eldest one first
public final class BoundedLinkedMap extends LinkedHashMap {
    @Override
    public final boolean removeEldestEntry(Map.Entry eldest) {
        boolean shouldRemove;
        // Runs after each insertion, so the map briefly reaches 201 entries, then drops back to
        // 200.
        if (this.size() > 200) {
            shouldRemove = true;
        } else {
            shouldRemove = false;
        }

        return shouldRemove;
    }
}
