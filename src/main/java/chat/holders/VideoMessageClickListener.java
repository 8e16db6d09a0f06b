/*
 * Sends a click on an incoming video message to one of two static methods of
 * CustomIncomingVideoMessageViewHolder, passing the payload, the message and the clicked view.
 */
package chat.holders;

import android.view.View;

import com.stfalcon.chatkit.sample.common.data.model.Message;
import com.stfalcon.chatkit.sample.features.demo.custom.media.holders.CustomIncomingVideoMessageViewHolder;

public final class VideoMessageClickListener implements View.OnClickListener {
  public final int action;
  public final CustomIncomingVideoMessageViewHolder.Payload payload;
  public final Message message;

  public VideoMessageClickListener(CustomIncomingVideoMessageViewHolder.Payload payload, Message message, int action) {
    this.action = action;
    this.payload = payload;
    this.message = message;
  }

  @Override
  public void onClick(View view) {
    // Action 0 calls a; any other value, such as 1, calls b.
    switch (action) {
      case 0:
        CustomIncomingVideoMessageViewHolder.a(payload, message, view);
        break;
      default:
        CustomIncomingVideoMessageViewHolder.b(payload, message, view);
        break;
    }
  }
}
