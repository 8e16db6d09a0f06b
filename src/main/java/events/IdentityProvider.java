package events;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The anonymous id of this installation, made once and kept in the app's preferences.
 */
public final class IdentityProvider {
    private static final String PREFS = "app_events_identity";
    private static final String KEY = "anonymous_app_id";

    private IdentityProvider() {
    }

    public static synchronized String getAppId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = "XZ" + UUID.randomUUID();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
