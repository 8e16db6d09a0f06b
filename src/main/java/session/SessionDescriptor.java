package session;

/** Identifiers app events are recorded under: the social app's attribution id, if any. */
public final class SessionDescriptor {
    public final String attributionId;

    public SessionDescriptor(String attributionId) {
        this.attributionId = attributionId;
    }
}
