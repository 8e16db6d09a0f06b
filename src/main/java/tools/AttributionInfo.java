package tools;

/** Attribution id of this device as the social app's provider reports it. */
public final class AttributionInfo {
    private final String attributionId;

    public AttributionInfo(String attributionId) {
        this.attributionId = attributionId;
    }

    public String getAttributionId() {
        return attributionId;
    }
}
