/*
 * Bus listener whose type picks the action: type 0 sets the owning EventBus status to
 * FINISH_REACHED on any event, and every other type passes the event to StringUtils.handle.
 */
package app.adapter;

import events.ConnectionEvent;
import events.ConnectionEventListener;
import util.StringUtils;

public final class JourneyListener implements ConnectionEventListener {
    public final int type;
    public final EventBus eventBus;

    public JourneyListener(EventBus eventBus, int type) {
        this.type = type;
        this.eventBus = eventBus;
    }

    @Override
    public final void onEvent(ConnectionEvent connectionEvent) {
        switch (type) {
            case 0: {
                eventBus.status = NavigationStatus.FINISH_REACHED;
                return;
            }
            default:
                StringUtils.handle(connectionEvent);
                return;
        }
    }
}
