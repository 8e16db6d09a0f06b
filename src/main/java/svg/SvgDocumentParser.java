package svg;

/**
 * Helpers for reading the style of an SVG document.
 */
public final class SvgDocumentParser {

    private SvgDocumentParser() {
    }

    /**
     * Stores one declaration; a later value of the same property replaces the earlier one. A
     * declaration without a name is dropped.
     */
    public static void applyStyleProperty(StyleProperties properties, String name, String value) {
        if (name == null || value == null) {
            return;
        }
        properties.values.put(name, value);
    }
}
