package app.coroutine;

/** An operation several threads may try to complete; decide() settles its one outcome. */
public abstract class CallJoinAction {
    public abstract Object decide(Object decisionAnchor);
}
