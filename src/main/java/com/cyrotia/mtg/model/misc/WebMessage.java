/*
 * Holds one server message as a type string, a text and a string-to-string parameter map, all null
 * unless set.
 */
package com.cyrotia.mtg.model.misc;

import java.util.Map;

/**
 * A message of a server answer: its type ("err", "msg"), text and parameters.
 */
public class WebMessage {

    private String type;
    private String message;
    private Map<String, String> params;

    public WebMessage() {
    }

    /**
     * Sets only the type; the message and params stay null until they are set.
     */
    public WebMessage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
