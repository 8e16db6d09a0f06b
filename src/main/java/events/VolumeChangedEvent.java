package events;

/**
 * Sent when the audio or notification volume setting changes.
 */
public final class VolumeChangedEvent implements ConnectionEvent {
}
