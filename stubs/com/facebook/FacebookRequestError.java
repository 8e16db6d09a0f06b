// Stand-in for the Facebook SDK's FacebookRequestError: the code, type and message of a failed request.
package com.facebook;

public final class FacebookRequestError {
    private final int errorCode;
    private final String errorType;
    private final String errorMessage;

    public FacebookRequestError(int errorCode, String errorType, String errorMessage) {
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "{HttpStatus: -1, errorCode: " + errorCode + ", errorType: " + errorType + ", errorMessage: " + errorMessage + "}";
    }
}
