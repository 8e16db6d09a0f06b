/*
 * Shows another user's voice message in chatkit's base incoming layout, with a black play icon and
 * a duration label. Each bind resets the icon and label and gives the avatar and bubble new
 * VoiceMessageClickListener objects. The static methods a and b pass a click on to the matching
 * listener in the Payload, if one is set.
 */
package com.stfalcon.chatkit.sample.features.demo.custom.media.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.stfalcon.chatkit.R;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.sample.common.data.model.Message;
import com.stfalcon.chatkit.sample.utils.FormatUtils;

import chat.holders.VoiceMessageClickListener;

/**
 * A voice message of another user: play button and duration in the bubble.
 */
public class CustomIncomingVoiceMessageViewHolder extends MessageHolders.BaseIncomingMessageViewHolder<Message> {
    private final ImageView playButton;
    private final TextView size;

    public CustomIncomingVoiceMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        playButton = itemView.findViewById(R.id.play_button);
        size = itemView.findViewById(R.id.duration);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        playButton.setImageResource(R.drawable.chat_play_black);
        // An empty label when no voice is attached keeps a recycled holder from showing the
        // previous message's duration; otherwise FormatUtils.getDurationString formats the value.
        size.setText(message.getVoice() == null ? "" : FormatUtils.getDurationString(message.getVoice().getDuration()));
        // This cast needs the constructor's payload to be this class's Payload or null; any other
        // type throws ClassCastException.
        Payload payload = (Payload) this.payload;
        // The listeners are recreated on every bind so that clicks refer to the message currently
        // shown.
        userAvatar.setOnClickListener(new VoiceMessageClickListener(payload, message, 1));
        bubble2.setOnClickListener(new VoiceMessageClickListener(payload, message, 0));
    }

    /** Avatar click: reports the sender's id. */
    public static void a(Payload payload, Message message, View view) {
        if (payload != null && payload.avatarClickListener != null) {
            payload.avatarClickListener.onAvatarClick((ImageView) view, message.getUser().getId());
        }
    }

    /** Menu click on the bubble: reports the message as incoming. */
    public static void b(Payload payload, Message message, View view) {
        // Does nothing when the payload or the menu listener is absent.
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
