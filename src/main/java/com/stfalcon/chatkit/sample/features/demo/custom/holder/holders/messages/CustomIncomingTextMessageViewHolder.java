/*
 * Shows another user's text message with chatkit's incoming-text layout and forwards clicks on two
 * views, the avatar and the bubble, to listeners held in a Payload. onBind sets fresh
 * IncomingTextClickListener objects on both views each time. The static methods a and b do the
 * reporting from a payload, a message and the clicked view.
 */
package com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.sample.common.data.model.Message;

import chat.message.listeners.IncomingTextClickListener;

/**
 * The payload given to the constructor must be this class's Payload or null, because onBind casts
 * it; any other type throws ClassCastException.
 */
public class CustomIncomingTextMessageViewHolder extends MessageHolders.IncomingTextMessageViewHolder<Message> {

    public CustomIncomingTextMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        // Rebound on each bind so the clicks report the message now shown in this holder.
        Payload payload = (Payload) this.payload;
        userAvatar.setOnClickListener(new IncomingTextClickListener(payload, message, 1));
        bubble2.setOnClickListener(new IncomingTextClickListener(payload, message, 0));
    }

    /** Avatar click: reports the sender's id. */
    public static void a(Payload payload, Message message, View view) {
        // Does nothing when no payload or no avatar listener is set.
        if (payload != null && payload.avatarClickListener != null) {
            payload.avatarClickListener.onAvatarClick((ImageView) view, message.getUser().getId());
        }
    }

    /** Menu click on the bubble: reports the message as incoming. */
    public static void b(Payload payload, Message message, View view) {
        // Skips the call when either the payload or its menu listener is missing.
        if (payload != null && payload.msgThreeDotsClickListener != null) {
            payload.msgThreeDotsClickListener.onMsgThreeDotsClick((ViewGroup) view, message, true);
        }
    }

    public static class Payload {
        public OnAvatarClickListener avatarClickListener;
        public OnMsgThreeDotsClickListener msgThreeDotsClickListener;
    }

    public interface OnMsgThreeDotsClickListener {
        void onMsgThreeDotsClick(ViewGroup msgVgThreeDots, Message message, boolean isIncoming);
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(ImageView ivAvatar, String userId);
    }
}
