package app.session;

/** Whether a session check runs and when the last one ended. */
public final class VerificationState {
    public boolean verifying;
    public long lastVerifiedAt;
}
