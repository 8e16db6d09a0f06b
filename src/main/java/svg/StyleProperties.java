package svg;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The declarations of one rule block, by property name in source order.
 */
public final class StyleProperties {
    public final Map<String, String> values = new LinkedHashMap<>();
}
