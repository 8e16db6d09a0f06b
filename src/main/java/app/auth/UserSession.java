package app.auth;

/** A user's session: its id and user name. */
public final class UserSession extends AuthSession {
    public final String userName;

    public UserSession(long id, String userName) {
        super(id);
        this.userName = userName;
    }
}
