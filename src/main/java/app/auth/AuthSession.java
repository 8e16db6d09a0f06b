package app.auth;

/** A signed-in account session of the social sign-in service. */
public class AuthSession {
    public final long id;

    public AuthSession(long id) {
        this.id = id;
    }
}
