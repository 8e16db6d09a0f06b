package search;

import com.cyrotia.audioguide.data.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.guide.PoiItem;

/** Finds POIs whose name holds a typed word. */
public final class PoiSearch {
    private PoiSearch() {
    }

    /**
     * The POIs of pois (or, when pois is null, of the current destination) whose name contains
     * word, ignoring case. Never null.
     */
    public static List<PoiItem> filterPois(String word, List<PoiItem> pois) {
        List<PoiItem> source = pois != null ? pois : AppData.getInstance().getDestAGPOIs();
        List<PoiItem> result = new ArrayList<>();
        if (source == null) {
            return result;
        }
        String needle = word.toLowerCase(Locale.getDefault());
        for (PoiItem poi : source) {
            String name = poi.getName();
            if (name != null && name.toLowerCase(Locale.getDefault()).contains(needle)) {
                result.add(poi);
            }
        }
        return result;
    }
}
