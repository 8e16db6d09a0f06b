package app.events;

import events.ConnectionEvent;

/**
 * Sent when the playback of a guide item starts or ends.
 */
public final class PlaybackEvent implements ConnectionEvent {
}
