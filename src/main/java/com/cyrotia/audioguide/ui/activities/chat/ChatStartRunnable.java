/*
 * Defers a call to ChatStartActivity.populateHotels for the stored activity until whatever holds
 * this Runnable calls run.
 */
package com.cyrotia.audioguide.ui.activities.chat;

public final class ChatStartRunnable implements Runnable {

    public final int position;
    public final ChatStartActivity activity;

    public ChatStartRunnable(ChatStartActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChatStartActivity.populateHotels(activity);
    }
}
