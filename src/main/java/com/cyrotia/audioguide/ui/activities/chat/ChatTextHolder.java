/*
 * Holds one text string, set once at construction.
 */
package com.cyrotia.audioguide.ui.activities.chat;

public final class ChatTextHolder {
    public final String text;

    public ChatTextHolder(String text) {
        this.text = text;
    }
}
