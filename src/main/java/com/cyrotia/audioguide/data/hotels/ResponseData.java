package com.cyrotia.audioguide.data.hotels;

import java.util.Map;

/**
 * A server answer: the HTTP status code and the JSON body read into a map.
 */
public class ResponseData {

    private int code;
    private Map<String, Object> body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, Object> getBody() {
        return body;
    }

    public void setBody(Map<String, Object> body) {
        this.body = body;
    }
}
