/*
 * Keeps a concurrent in-memory map of sessions rebuilt from preferences. Because load clears the
 * map first, entries removed from the preferences also drop out of the map.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sessions kept in the "auth_sessions" preferences, user id to user name; load() reads them.
 */
public final class SessionStore {
    public final Map<Long, AuthSession> sessions = new ConcurrentHashMap<>();
    private final SharedPreferences preferences;

    public SessionStore(Context context) {
        this.preferences = context.getSharedPreferences("auth_sessions", Context.MODE_PRIVATE);
    }

    public void load() {
        sessions.clear();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                // Keys that are not numbers are skipped. A value goes through String.valueOf, so a
                // null value becomes the name "null".
                long id = Long.parseLong(entry.getKey());
                sessions.put(id, new UserSession(id, String.valueOf(entry.getValue())));
            } catch (NumberFormatException ignored) {
            }
        }
    }
}
