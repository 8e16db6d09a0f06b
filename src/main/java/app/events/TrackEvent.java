package app.events;

import events.ConnectionEvent;

/** Route tracking event; the audio cues only log it. */
public final class TrackEvent implements ConnectionEvent {
}
