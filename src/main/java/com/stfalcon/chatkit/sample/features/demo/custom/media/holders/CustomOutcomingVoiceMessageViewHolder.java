/*
 * Binds an outgoing voice message bubble. The constructor looks up the play button and duration
 * views once. Each onBind then sets the icon, the duration text and a fresh click listener on the
 * bubble. The listener reads the holder's payload, which must be a Payload, and passes the tapped
 * view and the message to its msgThreeDotsClickListener.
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

/**
 * A voice message of the current user: play button and duration in the bubble.
 */
public class CustomOutcomingVoiceMessageViewHolder extends MessageHolders.BaseOutcomingMessageViewHolder<Message> {
    private final ImageView playButton;
    private final TextView size;

    public CustomOutcomingVoiceMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        playButton = itemView.findViewById(R.id.play_button);
        size = itemView.findViewById(R.id.duration);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        playButton.setImageResource(R.drawable.chat_play_white);
        // A message without voice data shows empty text. Otherwise its duration in seconds is
        // formatted, so 75 gives "01:15".
        size.setText(message.getVoice() == null ? "" : FormatUtils.getDurationString(message.getVoice().getDuration()));
        // The cast throws ClassCastException when the holder was given a payload of another type;
        // a null payload passes.
        Payload payload = (Payload) this.payload;
        // Rebound on each bind so the menu reports the message now shown; false marks it outgoing.
        bubble2.setOnClickListener(view -> {
            if (payload != null && payload.msgThreeDotsClickListener != null) {
                payload.msgThreeDotsClickListener.onMsgThreeDotsClick((ViewGroup) view, message, false);
            }
        });
    }

    public static class Payload {
        public OnMsgThreeDotsClickListener msgThreeDotsClickListener;
    }

    public interface OnMsgThreeDotsClickListener {
        void onMsgThreeDotsClick(ViewGroup msgVgThreeDots, Message message, boolean isIncoming);
    }
}
