package com.cyrotia.audioguide.data.hotels;

/**
 * The result of a server request: either the parsed response, or the HTTP status code (as text)
 * of a request that failed. The code is null when the response is set.
 */
public class ResponseHolder<T> {

    private T response;
    private String responseCode;

    public ResponseHolder(T response) {
        this.response = response;
    }

    public ResponseHolder(String responseCode) {
        this.responseCode = responseCode;
    }

    public T getResponse() {
        return response;
    }

    public String getResponseCode() {
        return responseCode;
    }
}
