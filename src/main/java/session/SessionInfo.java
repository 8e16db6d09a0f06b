package session;

import java.util.UUID;

/** One app session: when it started, when it last ended, and its id. */
public final class SessionInfo {
    public final Long sessionStartTime;
    public Long sessionLastEventTime;
    public final String sessionId = UUID.randomUUID().toString();

    public SessionInfo(Long sessionStartTime, Long sessionLastEventTime) {
        this.sessionStartTime = sessionStartTime;
        this.sessionLastEventTime = sessionLastEventTime;
    }
}
