package ws;

import com.cyrotia.audioguide.ui.activities.chat.ChatSessionActivity;

/**
 * Callback of a call session; errors end the session of its activity.
 */
public final class SessionCallback {
    // value read before an error is shown
    public static final int defaultValue = 0;
    public final ChatSessionActivity activity;

    public SessionCallback(ChatSessionActivity activity) {
        this.activity = activity;
    }
}
