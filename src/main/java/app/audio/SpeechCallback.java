/*
 * Receives TTS progress: per-utterance start, done and error, plus overall completion.
 */
package app.audio;

public interface SpeechCallback {
    void onDone(String doneUtteranceId);

    void onComplete();

    void onStart(String startedUtteranceId);

    void onError();
}
