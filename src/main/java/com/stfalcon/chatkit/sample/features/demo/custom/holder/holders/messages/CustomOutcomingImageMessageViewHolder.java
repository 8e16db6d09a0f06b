/*
 * Binds outgoing image messages and forwards bubble2 clicks to an optional listener taken from the
 * construction-time Payload, flagged as not incoming. It also gives the image loader a fixed pair
 * of values for every message.
 */
package com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.sample.common.data.model.Message;

public class CustomOutcomingImageMessageViewHolder extends MessageHolders.OutcomingImageMessageViewHolder<Message> {

    public CustomOutcomingImageMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        time.setText(time.getText());

        // A null payload passes the cast and leaves clicks inert; any other payload type throws
        // ClassCastException.
        Payload payload = (Payload) this.payload;
        bubble2.setOnClickListener(view -> handleMsgThreeDotsClick(payload, message, view));
    }

    @Override
    public Object getPayloadForImageLoader(Message message) {
        // A new Pair holding (100, 100) is returned for every message; the message argument is not
        // consulted.
        return new Pair<>(100, 100);
    }

    private static void handleMsgThreeDotsClick(Payload payload, Message message, View view) {
        if (payload != null && payload.msgThreeDotsClickListener != null) {
            // false marks the message as outgoing, unlike the incoming holder, which passes true.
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
