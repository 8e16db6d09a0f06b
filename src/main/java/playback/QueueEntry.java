package playback;

import audio.AudioEvent;

public final class QueueEntry implements AudioEvent {
    public final int index;
    public final Object target;

    public QueueEntry(Object obj, int i) {
        this.index = i;
        this.target = obj;
    }
}
