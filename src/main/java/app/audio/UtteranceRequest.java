/*
 * Mutable holder grouping texts, a progress listener, an index and an utterance id.
 */
package app.audio;

import android.speech.tts.UtteranceProgressListener;

public final class UtteranceRequest {
    public String[] texts;
    public UtteranceProgressListener listener;
    public int index;
    public String utteranceId;

}
