/*
 * Sends a click on an incoming voice message to one of two static methods of
 * CustomIncomingVoiceMessageViewHolder, passing the payload, the message and the clicked view.
 */
package chat.holders;

import android.view.View;

import com.stfalcon.chatkit.sample.common.data.model.Message;
import com.stfalcon.chatkit.sample.features.demo.custom.media.holders.CustomIncomingVoiceMessageViewHolder;

public final class VoiceMessageClickListener implements View.OnClickListener {
  public final int action;
  public final CustomIncomingVoiceMessageViewHolder.Payload payload;
  public final Message message;

  public VoiceMessageClickListener(CustomIncomingVoiceMessageViewHolder.Payload payload, Message message, int action) {
    this.action = action;
    this.payload = payload;
    this.message = message;
  }

  @Override
  public void onClick(View view) {
    // The mapping runs opposite to the video listener: action 0 calls b, and any other value calls
    // a.
    switch (action) {
      case 0:
        CustomIncomingVoiceMessageViewHolder.b(payload, message, view);
        break;
      default:
        CustomIncomingVoiceMessageViewHolder.a(payload, message, view);
        break;
    }
  }
}
