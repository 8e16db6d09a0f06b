/*
 * Immutable pair of an index and a target object, compared by value on both fields so contains
 * checks can find an equal entry.
 */
package playback;

import audio.AudioEvent;

public final class QueueEntry implements AudioEvent {
    public final int index;
    public final Object target;

    public QueueEntry(Object obj, int i) {
        this.index = i;
        this.target = obj;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof QueueEntry)) {
            return false;
        }
        QueueEntry queueEntry = (QueueEntry) obj;
        // Two null targets match through Objects.equals, and instanceof rejects null arguments.
        return this.index == queueEntry.index && java.util.Objects.equals(this.target, queueEntry.target);
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: 31 times the index plus the target's hash, with 0 used for a
        // null target.
        return 31 * this.index + (this.target == null ? 0 : this.target.hashCode());
    }
}
