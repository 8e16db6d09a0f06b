/*
 * A chatkit Message that also carries a ChatItem, built from the same id, user and text.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import com.stfalcon.chatkit.sample.common.data.model.Message;
import com.stfalcon.chatkit.sample.common.data.model.User;

public final class ChatMessage extends Message {
    public ChatItem chatItem;

    public ChatMessage(String id, User user, String text) {
        super(id, user, text);
    }
}
