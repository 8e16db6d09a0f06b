// Stand-in for a renamed runnable class (com.google.android.datatransport...jobscheduling.b_2): with kind 1 it sends a
// recorded chat voice message (stores it, shows it, uploads it, then ends the recorder thread); otherwise it scrolls
// a horizontal strip so the measured picture in it is centred.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.os.HandlerThread;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.cyrotia.audioguide.ui.activities.chat.CustomHolderMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.ParentMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatMessageData;

import java.util.ArrayList;

import app.actions.ActionHandler;
import app.clicks.DispatchRunnable;
import environment.NetworkUtils;

public class b_2 implements Runnable {
    private final Object owner;
    private final Object a;
    private final int value;
    private final Object b;
    private final Object c;
    private final boolean send;

    public b_2(Object owner, String messageId, int durationSeconds, HandlerThread thread, int kind) {
        this.owner = owner;
        this.a = messageId;
        this.value = durationSeconds;
        this.b = thread;
        this.c = null;
        this.send = true;
    }

    public b_2(Object owner, int width, ImageView imageView, HorizontalScrollView scrollView) {
        this.owner = owner;
        this.a = null;
        this.value = width;
        this.b = imageView;
        this.c = scrollView;
        this.send = false;
    }

    @Override
    public void run() {
        if (!send) {
            HorizontalScrollView scrollView = (HorizontalScrollView) c;
            scrollView.scrollTo(Math.max(0, (value - scrollView.getWidth()) / 2), 0);
            return;
        }
        CustomHolderMessagesActivity activity = (CustomHolderMessagesActivity) ((ActionHandler) owner).target;
        try {
            ChatMessageData message = activity.createMessage((String) a, value, "AUDIO", ".mp4");
            if (ParentMessagesActivity.loadCounter.get() == 0) {
                activity.runOnUiThread(new DispatchRunnable(27, activity, message));
            }
            if (NetworkUtils.isNetworkAvailable()) {
                ArrayList<ChatMessageData> messages = new ArrayList<>();
                messages.add(message);
                activity.uploadMessages(messages);
            }
        } finally {
            ((HandlerThread) b).quitSafely();
        }
    }
}
