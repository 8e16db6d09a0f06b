/*
 * Plain mutable holder for a chat element's text fields, selection and enabled flags, and its
 * on-screen position and size.
 */
package com.cyrotia.audioguide.ui.activities.chat;

public final class ChatState {
    public String value;
    public String tag;
    public int index = 0;
    public String label;
    public boolean selected;
    public boolean enabled;
    public String description;

    public int width;
    public int posX;
    public int posY;
    public int height;
}
