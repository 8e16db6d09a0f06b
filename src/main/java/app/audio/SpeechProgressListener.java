/*
 * Forwards TextToSpeech progress to a SpeechCallback. It reports its stored utteranceId field
 * rather than the id the engine passes. onDone also fires onComplete when the engine's id equals
 * finalUtteranceId, which marks the end of a sequence. Without a callback, every event is dropped.
 */
package app.audio;

import android.speech.tts.UtteranceProgressListener;

public final class SpeechProgressListener extends UtteranceProgressListener {

    public SpeechCallback callback;

    public String finalUtteranceId;
    public String utteranceId;

    @Override
    public final void onStart(String utteranceId) {
        if (callback != null) {
            int index = utteranceId.lastIndexOf("##############");
            if (index >= 0) {
                int childId = Integer.parseInt(utteranceId.substring(index + "##############".length()));
            }
            callback.onStart(this.utteranceId);
        }
    }

    @Override
    public final void onDone(String utteranceId) {
        if (callback != null) {
            int index = utteranceId.lastIndexOf("##############");
            if (index >= 0) {
                int childId = Integer.parseInt(utteranceId.substring(index + "##############".length()));
            }
            callback.onDone(this.utteranceId);
            // Compares the engine-supplied id, not the stored field.
            if (utteranceId.equals(finalUtteranceId)) {
                callback.onComplete();
            }
        }
    }

    @Override
    public final void onError(String utteranceId) {
        if (callback != null) {
            callback.onError();
        }
    }
}
