/*
 * Turns connection events into vibration cues on a MultiAdapter, with the action chosen by the
 * type fixed at construction. Types 2 and 3 give a triple short cue and type 4 a long cue. Any
 * unmatched type gives a long cue only when the DataLoadedEvent holds at least one POI. Type 0
 * passes the event to StringUtils.handle and type 1 does nothing.
 */
package app.adapter;

import events.ConnectionEvent;
import events.ConnectionEventListener;
import app.events.DataLoadedEvent;
import app.media.DisplayDuration;
import util.StringUtils;

public final class AudioCueListener implements ConnectionEventListener {
    public final int type;
    public final MultiAdapter playerController;

    public AudioCueListener(MultiAdapter audioCueManager, int type) {
        this.type = type;
        this.playerController = audioCueManager;
    }

    @Override
    public final void onEvent(ConnectionEvent connectionEvent) {
        MultiAdapter audioCueManager = playerController;
        switch (type) {
            case 0:
                StringUtils.handle(connectionEvent);
                return;
            case 1:
                return;
            case 2:
                MultiAdapter.vibrateUnlessSpeechAlways(audioCueManager, DisplayDuration.TripleShort);
                return;
            case 3:
                MultiAdapter.vibrateUnlessSpeechAlways(audioCueManager, DisplayDuration.TripleShort);
                return;
            case 4:
                MultiAdapter.vibrateUnlessSpeechAlways(audioCueManager, DisplayDuration.Long);
                return;
            default:
                // Unmatched types cast the event to DataLoadedEvent, so such a listener must only
                // be registered for that event class; an empty POI list gives no cue.
                if (((DataLoadedEvent) connectionEvent).pois.size() > 0) {
                    MultiAdapter.vibrateUnlessSpeechAlways(audioCueManager, DisplayDuration.Long);
                    return;
                }
                return;
        }
    }
}
