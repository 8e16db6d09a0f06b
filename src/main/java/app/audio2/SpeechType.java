package app.audio2;

/**
 * What a queued speech request plays: a POI's audio or text, or a spoken text.
 */
public enum SpeechType {
    POI,
    TTS
}
