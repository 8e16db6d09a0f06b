package sdk;

/** A sign-in web page failed to load: the WebView error code and the failing URL. */
public final class WebDialogException extends RuntimeException {
    public final int errorCode;
    public final String failingUrl;

    public WebDialogException(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }
}
