package events;

/**
 * Sent when the mute setting changes.
 */
public final class TrackingEvent implements ConnectionEvent {
    public boolean muted;
}
