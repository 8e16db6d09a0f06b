package app.events;

import com.cyrotia.mtg.model.mobile.DirectionsStep;

import events.ConnectionEvent;

/**
 * Sent when navigation reaches the next step of the route.
 */
public final class InstructionEvent implements ConnectionEvent {
    public final DirectionsStep point;

    public InstructionEvent(DirectionsStep step) {
        this.point = step;
    }
}
