package events;

/**
 * Sent when playback switches to the synthetic (robot) voice.
 */
public final class AudioPlayEvent implements ConnectionEvent {
}
