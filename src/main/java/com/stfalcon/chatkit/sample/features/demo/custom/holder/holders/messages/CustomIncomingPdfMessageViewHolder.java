/*
 * Binds incoming PDF messages on top of the library's incoming image holder, colouring the
 * sender's online indicator in the same way as the image holder. Only avatar clicks are forwarded,
 * to the listener in this class's own Payload. Because Payload and OnAvatarClickListener are
 * separate nested types, the adapter must supply this class's Payload and not the image holder's.
 */
package com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages;

import android.view.View;
import android.widget.ImageView;

import com.stfalcon.chatkit.R;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.sample.common.data.model.Message;

public class CustomIncomingPdfMessageViewHolder extends MessageHolders.IncomingImageMessageViewHolder<Message> {
    private final View onlineIndicator;

    public CustomIncomingPdfMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        onlineIndicator = itemView.findViewById(R.id.onlineIndicator);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        // Skipped when the layout has no onlineIndicator view.
        if (onlineIndicator != null) {
            boolean isOnline = message.getUser().isOnline();
            onlineIndicator.setBackgroundResource(isOnline ? R.drawable.shape_bubble_online : R.drawable.shape_bubble_offline);
        }

        // Casting null succeeds, and handleAvatarClick then ignores the click.
        Payload payload = (Payload) this.payload;
        // Rebinding replaces the listener so that the click reports the sender of the message now
        // shown.
        userAvatar.setOnClickListener(view -> handleAvatarClick(payload, message, view));
    }

    private static void handleAvatarClick(Payload payload, Message message, View view) {
        if (payload != null && payload.avatarClickListener != null) {
            // The clicked view is cast to ImageView; this holds as long as userAvatar is an
            // ImageView.
            payload.avatarClickListener.onAvatarClick((ImageView) view, message.getUser().getId());
        }
    }

    public static class Payload {
        public CustomIncomingPdfMessageViewHolder.OnAvatarClickListener avatarClickListener;
    }

    public interface OnAvatarClickListener {

        void onAvatarClick(ImageView ivAvatar, String userId);
    }

}
