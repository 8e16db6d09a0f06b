package app.extras;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra values handed to a view model factory along with the model class.
 */
public abstract class CreationArgs {
    public final Map<Object, Object> map = new LinkedHashMap<>();

    public Object get(Object key) {
        return map.get(key);
    }
}
