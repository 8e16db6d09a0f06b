package com.cyrotia.audioguide.ui.activities.chat;

import android.graphics.Bitmap;
import android.os.HandlerThread;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;

import app.clicks.DispatchRunnable;
import app.log.Logger2;
import environment.NetworkUtils;

/**
 * Glide listener of a photo just taken for the chat: the loaded picture is saved scaled under the
 * message id, becomes an IMAGE message, is shown and, when online, uploaded. The original capture
 * is removed afterwards and the worker thread quit.
 */
public final class ImageLoadCallback implements RequestListener<Bitmap> {
    private static final String TAG = "CustomHolderMessagesActivity";

    public final HandlerThread thread;
    public final CustomHolderMessagesActivity activity;
    public final String messageId;
    public final String originalPath;

    public ImageLoadCallback(HandlerThread thread, CustomHolderMessagesActivity activity, String messageId, String originalPath) {
        this.thread = thread;
        this.activity = activity;
        this.messageId = messageId;
        this.originalPath = originalPath;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        activity.runOnUiThread(new MessagesViewUpdater(activity, 4));
        thread.quitSafely();
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        int result = 3;
        try {
            CustomHolderMessagesActivity.saveScaledBitmap(activity, bitmap.copy(bitmap.getConfig(), bitmap.isMutable()), messageId);
            ChatMessageData message = activity.createMessage(messageId, 0, "IMAGE", ".jpg");
            // Shown at once unless stored messages are being loaded, which then show it.
            if (ParentMessagesActivity.loadCounter.get() == 0) {
                activity.runOnUiThread(new DispatchRunnable(28, this, message));
            }
            if (NetworkUtils.isOnline()) {
                ArrayList<ChatMessageData> upload = new ArrayList<>();
                upload.add(message);
                activity.uploadMessages(upload);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            CustomHolderMessagesActivity.deleteCachedImage(activity, messageId);
            result = 4;
        }
        new File(originalPath).delete();
        activity.runOnUiThread(new MessagesViewUpdater(activity, result));
        thread.quitSafely();
        return false;
    }
}
