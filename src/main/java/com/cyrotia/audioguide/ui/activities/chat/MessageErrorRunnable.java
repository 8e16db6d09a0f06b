package com.cyrotia.audioguide.ui.activities.chat;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

/**
 * Ends a photo job of the chat screen on the UI thread: the loading view goes away, and a failed
 * job tells the user. result 0 is success, 1 an exception already reported, 2 an error and 3 an
 * image that could not be loaded.
 */
public final class MessageErrorRunnable implements Runnable {
    public final ImageLoadCallback2 callback;
    public final int result;

    public MessageErrorRunnable(ImageLoadCallback2 callback, int result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        ImageLoadCallback2.hideLoadingView(callback);
        if (result >= 2) {
            CustomHolderMessagesActivity activity = (CustomHolderMessagesActivity) callback.owner;
            AGActionBarActivity.showToast(activity.getString(R.string.something_went_wrong));
        }
    }
}
