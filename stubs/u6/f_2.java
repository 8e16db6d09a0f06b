// Stand-in for the Twitter SDK's SessionManager (renamed u6.f_2): keeps the active session (none ever, as sign-in is
// not rebuilt).
package u6;

public class f_2 {
    private n_2 activeSession;

    public void setActiveSession(n_2 session) {
        activeSession = session;
    }
}
