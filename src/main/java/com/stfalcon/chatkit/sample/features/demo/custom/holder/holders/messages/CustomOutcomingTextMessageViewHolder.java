/*
 * Binds outgoing text messages and forwards bubble2 clicks to an optional listener in the Payload
 * supplied at construction, reporting the message as outgoing. Clicks are dropped when the payload
 * or its listener is null.
 */
package com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages;

import android.view.View;
import android.view.ViewGroup;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.sample.common.data.model.Message;

public class CustomOutcomingTextMessageViewHolder
        extends MessageHolders.OutcomingTextMessageViewHolder<Message> {
    public CustomOutcomingTextMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        time.setText(time.getText());

        // The cast accepts null; a payload of a different class throws ClassCastException when the
        // holder is bound.
        Payload payload = (Payload) this.payload;
        // Reset on each bind so that a recycled holder reports the message it currently displays.
        bubble2.setOnClickListener(view -> handleMsgThreeDotsClick(payload, message, view));
    }

    private static void handleMsgThreeDotsClick(Payload payload, Message message, View view) {
        if (payload != null && payload.msgThreeDotsClickListener != null) {
            // false tells the shared callback signature that this message is outgoing.
            payload.msgThreeDotsClickListener.onMsgThreeDotsClick((ViewGroup) view, message, false);
        }
    }

    public static class Payload {
        public OnMsgThreeDotsClickListener msgThreeDotsClickListener;
    }

    public interface OnMsgThreeDotsClickListener {
        void onMsgThreeDotsClick(ViewGroup msgVgThreeDots, Message message, boolean isIncoming);
    }
}
