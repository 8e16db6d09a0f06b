package events;

/**
 * Sent when playback switches to the recorded (human) voice.
 */
public final class AudioStateEvent implements ConnectionEvent {
}
