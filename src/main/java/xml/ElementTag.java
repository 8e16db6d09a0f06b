package xml;

/**
 * The SVG elements a drawing is read from; any other name is UNSUPPORTED.
 */
public enum ElementTag {
    svg, a, circle, clipPath, defs, desc, ellipse, g, image, line, linearGradient, marker, mask,
    path, pattern, polygon, polyline, radialGradient, rect, solidColor, stop, style, symbol, text,
    textPath, title, tref, tspan, use, view, UNSUPPORTED;

    public static ElementTag fromString(String name) {
        for (ElementTag tag : values()) {
            if (tag != UNSUPPORTED && tag.name().equals(name)) {
                return tag;
            }
        }
        return UNSUPPORTED;
    }
}
