/*
 * Carries a payload, a message and an action code, and on click forwards all three with the
 * clicked view to one of two static handlers on CustomIncomingImageMessageViewHolder.
 */
package chat.message.listeners;

import android.view.View;

import com.stfalcon.chatkit.sample.common.data.model.Message;
import com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages.CustomIncomingImageMessageViewHolder;

public final class IncomingImageClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so each listener instance always reaches the same handler.
     */
    public final int action;
    public final Message message;
    public final CustomIncomingImageMessageViewHolder.Payload payload;

    public IncomingImageClickListener(CustomIncomingImageMessageViewHolder.Payload payload, Message message, int action) {
        this.action = action;
        this.payload = payload;
        this.message = message;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only action 0 goes to the menu handler; any other value, including negative ones, goes to
        // the avatar handler.
        switch (this.action) {
            case 0:
                CustomIncomingImageMessageViewHolder.handleMsgThreeDotsClick(this.payload, this.message, view);
                return;
            default:
                CustomIncomingImageMessageViewHolder.handleAvatarClick(this.payload, this.message, view);
                return;
        }
    }
}
