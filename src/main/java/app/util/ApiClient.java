package app.util;

import com.squareup.picasso.r_2;

import java.util.concurrent.ConcurrentHashMap;

import app.auth.UserSession;

/** API client of one signed-in session: its services, made once each by serviceFactory. */
public final class ApiClient {
    public final UserSession session;
    public final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();
    public final Object serviceFactory = new r_2();

    public ApiClient(UserSession session) {
        this.session = session;
    }
}
