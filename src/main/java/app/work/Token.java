package app.work;

/**
 * Names one run of a piece of background work.
 */
public final class Token {
    public final String workId;

    public Token(String workId) {
        this.workId = workId;
    }
}
