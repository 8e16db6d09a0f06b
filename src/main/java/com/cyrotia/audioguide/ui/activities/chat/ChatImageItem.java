package com.cyrotia.audioguide.ui.activities.chat;

import android.widget.ImageView;

/**
 * All fields are final and set once in the constructor.
 */
public final class ChatImageItem {
    public final String name;
    public final ImageView icon;
    public final String detail;

    public ChatImageItem(String name, ImageView icon, String detail) {
        this.name = name;
        this.icon = icon;
        this.detail = detail;
    }
}
