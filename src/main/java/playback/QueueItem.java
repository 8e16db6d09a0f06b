/*
 * Wraps a PoiItem with a queue position and records the POI's body in bodies at construction.
 * Identity is the track plus the position.
 */
package playback;

import java.util.ArrayList;

import app.guide.PoiItem;

public final class QueueItem implements Playable {
    public final ArrayList bodies = new ArrayList();
    public final int position;
    public final PoiItem track;

    /**
     * poiItem and its poi must be non-null because the body is read here, so track is never null
     * for an instance built this way.
     */
    public QueueItem(PoiItem poiItem, int i) {
        this.track = poiItem;
        this.position = i;
        this.bodies.add(poiItem.poi.getBody());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        Class cls = obj.getClass();
        Class cls2 = QueueItem.class;
        // An exact class match is required. bodies takes no part in equality or the hash.
        if (cls2 != cls) {
            return false;
        }
        QueueItem queueItem = (QueueItem) obj;
        PoiItem poiItem = this.track;
        if (poiItem == null) {
            if (queueItem.track != null) {
                return false;
            }
        } else if (!poiItem.equals(queueItem.track)) {
            return false;
        }
        return this.position == queueItem.position;
    }

    @Override
    public final int hashCode() {
        PoiItem poiItem = this.track;
        // For example, a track hashing to 1 at position 2 gives (1+31)*31+2 = 994.
        return ((poiItem == null ? 0 : poiItem.hashCode()) + 31) * 31 + this.position;
    }
}
