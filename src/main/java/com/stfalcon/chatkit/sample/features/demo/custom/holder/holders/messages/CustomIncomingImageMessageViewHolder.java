/*
 * Binds incoming image messages: after the base binding, it colours the sender's online indicator
 * and wires avatar and bubble2 clicks to listeners held in a Payload given at construction. The
 * payload is cast on every bind, and each handler forwards only when both the payload and the
 * matching listener are non-null. When either is missing, the click does nothing.
 */
package com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.stfalcon.chatkit.R;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.sample.common.data.model.Message;

public class CustomIncomingImageMessageViewHolder extends MessageHolders.IncomingImageMessageViewHolder<Message> {
    private final View onlineIndicator;

    public CustomIncomingImageMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        onlineIndicator = itemView.findViewById(R.id.onlineIndicator);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        // The layout may have no onlineIndicator view; findViewById then returned null, and this
        // step is skipped.
        if (onlineIndicator != null) {
            boolean isOnline = message.getUser().isOnline();
            onlineIndicator.setBackgroundResource(isOnline ? R.drawable.shape_bubble_online : R.drawable.shape_bubble_offline);
        }

        // A null payload passes the cast; a payload of any other type throws ClassCastException
        // here.
        Payload payload = (Payload) this.payload;
        // The listeners are replaced on each bind so that the lambdas capture the message this
        // recycled holder currently shows.
        userAvatar.setOnClickListener(view -> handleAvatarClick(payload, message, view));
        bubble2.setOnClickListener(view -> handleMsgThreeDotsClick(payload, message, view));
    }

    public static void handleAvatarClick(Payload payload, Message message, View view) {
        if (payload != null && payload.avatarClickListener != null) {
            payload.avatarClickListener.onAvatarClick((ImageView) view, message.getUser().getId());
        }
    }

    public static void handleMsgThreeDotsClick(Payload payload, Message message, View view) {
        if (payload != null && payload.msgThreeDotsClickListener != null) {
            // true marks the message as incoming; the outgoing holders pass false for the same
            // callback.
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
