package app.recorder;

/**
 * Hears of one audio recording: its start (the listener may name the output file then), its end
 * with the file kept, and a stop that keeps nothing.
 */
public interface RecorderListener {
    void startRecording();

    void processRecording();

    void stopPlayback();
}
