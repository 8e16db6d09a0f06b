package app.clicks;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Buttons of a message-driven dialog: each of up to three views is paired with the message sent
 * when it is clicked, and handler then gets message 1 carrying payload (the dialog to dismiss).
 */
public final class UiTask {
    public View firstView;
    public Message firstMessage;
    public View secondView;
    public Message secondMessage;
    public View thirdView;
    public Message thirdMessage;
    public Handler handler;
    public Object payload;
}
