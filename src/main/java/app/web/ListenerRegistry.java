package app.web;

import android.os.Handler;

import app.adapter.TypedHolder;
import app.audio.TtsSentenceSpeaker;
import app.audio2.PoiPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the spoken POI text: its segments, the next segment to speak, the player views
 * that show the progress and the players told when the text is done.
 */
public final class ListenerRegistry {
    public Handler handler;
    // TtsPlayerHolder items whose seek bars show the progress
    public List listeners;
    public List pendingListeners;
    // PoiPlayer items told when the whole text is spoken
    public List poiListeners;
    public TypedHolder typedHolder;
    public String pendingText = "";
    public List segments = new ArrayList();
    // index of the next segment to speak, which is also the count of finished segments
    public int segmentIndex;
    public int mode;

    /**
     * Speaks the pending text from segmentIndex on; progress comes back through typedHolder.
     */
    public final void speakSegments() {
        TtsSentenceSpeaker.getInstance().speak(pendingText, segmentIndex, typedHolder, "#segments");
    }

    /**
     * Called after each finished utterance while no instruction waits. Once every segment is
     * spoken, the text's segments are dropped, the index goes back to the start and each
     * registered player resets.
     */
    public final void notifyAllDone() {
        if (segmentIndex < segments.size()) {
            return;
        }
        segmentIndex = 0;
        segments.clear();
        if (poiListeners != null) {
            for (Object listener : new ArrayList(poiListeners)) {
                ((PoiPlayer) listener).reset();
            }
        }
    }
}
