/*
 * Carries a payload, a message and an action code for an incoming text message. On click, it
 * forwards them with the view to CustomIncomingTextMessageViewHolder.b when the action is 0, and
 * to a for any other value.
 */
package chat.message.listeners;

import android.view.View;

import com.stfalcon.chatkit.sample.common.data.model.Message;
import com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages.CustomIncomingTextMessageViewHolder;

public final class IncomingTextClickListener implements View.OnClickListener {
    public final int action;
    public final Message message;
    public final CustomIncomingTextMessageViewHolder.Payload payload;

    public IncomingTextClickListener(CustomIncomingTextMessageViewHolder.Payload payload, Message message, int action) {
        this.action = action;
        this.payload = payload;
        this.message = message;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The action is fixed per instance; both 1 and -1 go to a.
        switch (this.action) {
            case 0:
                CustomIncomingTextMessageViewHolder.b(this.payload, this.message, view);
                return;
            default:
                CustomIncomingTextMessageViewHolder.a(this.payload, this.message, view);
                return;
        }
    }
}
