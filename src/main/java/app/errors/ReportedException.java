package app.errors;

/** A failure reported to the caller. */
public final class ReportedException extends RuntimeException {
    public ReportedException() {
        super();
    }

    public ReportedException(String message) {
        super(message);
    }
}
