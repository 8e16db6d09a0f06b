package app.errors;

/** A failure with its message, possibly null. */
public final class ErrorDetails implements ErrorSource {
    public final String message;

    public ErrorDetails(String message) {
        this.message = message;
    }
}
