package app.audio2;

import app.guide.PoiItem;

/**
 * One entry of SpeechQueue.pendingItems: a POI to play or a text to speak, with its priority.
 */
public final class SpeechRequest {
    public SpeechType type;
    public SpeechPriority priority = SpeechPriority.NORMAL;
    public PoiItem poi;
    public String text;

    public SpeechRequest() {
    }

    public SpeechRequest(PoiItem poi) {
        this.type = SpeechType.POI;
        this.poi = poi;
    }

    /** The text this request speaks: the POI's title, or the text itself. */
    public String getTtsText() {
        return type == SpeechType.POI && poi != null ? poi.poi.getTitle() : text;
    }

    @Override
    public String toString() {
        return type + ": " + getTtsText();
    }
}
