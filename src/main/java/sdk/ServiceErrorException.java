/*
 * Unchecked exception that carries the service's request error next to the message, so a handler
 * can read the error's details from requestError.
 */
package sdk;

import com.facebook.FacebookRequestError;

/** The social-login service answered with an error. */
public final class ServiceErrorException extends RuntimeException {
    public final FacebookRequestError requestError;

    public ServiceErrorException(FacebookRequestError requestError, String message) {
        super(message);
        this.requestError = requestError;
    }
}
