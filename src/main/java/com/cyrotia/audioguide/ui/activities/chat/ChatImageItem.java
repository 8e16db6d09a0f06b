/*
 * Bundles a voice URL, an image view and a sender id into one value whose fields are fixed at
 * construction.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.widget.ImageView;

public final class ChatImageItem {
    public final String voiceUrl;
    public final ImageView iconView;
    public final String senderId;

    public ChatImageItem(String voiceUrl, ImageView iconView, String senderId) {
        this.voiceUrl = voiceUrl;
        this.iconView = iconView;
        this.senderId = senderId;
    }
}
