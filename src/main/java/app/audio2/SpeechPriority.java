package app.audio2;

/**
 * NORMAL requests play only with autoplay on; FORCE requests (the user asked) always play.
 */
public enum SpeechPriority {
    NORMAL,
    FORCE
}
