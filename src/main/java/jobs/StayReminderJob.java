package jobs;

import com.cyrotia.audioguide.services.FirebaseService;

/**
 * Started when the user is found at the hotel or city of a stay that still has to be reported:
 * asks the server at once (not periodically) for the stay's notifications.
 */
public final class StayReminderJob {
    public final int kind;

    public StayReminderJob(int kind) {
        this.kind = kind;
        FirebaseService.updateNotifications(kind != 0);
    }
}
