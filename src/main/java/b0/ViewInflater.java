package b0;

/**
 * Geometry helper for cutting an overzoomed tile out of its parent.
 */
public final class ViewInflater {
    private ViewInflater() {
    }

    /**
     * The far edge of a child tile at offset {@code offset} in the parent, widened by
     * {@code margin}, in parent coordinates.
     */
    public static float scaledBound(float offset, int extent, float margin, float scale) {
        return (offset + extent + margin) / scale;
    }
}
