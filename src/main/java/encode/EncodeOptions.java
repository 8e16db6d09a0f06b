/*
 * get returns the fallback when the name is absent or mapped to null.
 */
package encode;

import java.util.HashMap;

/**
 * Named options of an encoding.
 */
public final class EncodeOptions {
    public final HashMap<String, Object> values = new HashMap<>();

    public Object get(String name, Object fallback) {
        Object value = values.get(name);
        return value != null ? value : fallback;
    }
}
