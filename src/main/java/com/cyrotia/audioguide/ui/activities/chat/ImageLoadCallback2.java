/*
 * A Glide request listener with two modes, chosen by which constructor ran. In kind 0, for a chat
 * image being sent, a ready bitmap is saved and turned into an IMAGE message. That message may be
 * posted for display and is uploaded when online, and a MessageErrorRunnable with a status code is
 * posted before the HandlerThread worker is quit. In kind 1, for a partner history picture, the
 * drawable is posted through ChatTaskRunnable case 7, and a failure triggers a bitmap retry when
 * the user is logged in. Every callback returns false, so Glide still notifies its target.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.HandlerThread;
import android.view.View;

import app.hotel.adapters.BitmapSaveListener;
import app.hotel.adapters.PartnerHistoryHolder;
import app.clicks.DispatchRunnable;
import app.log.Logger2;
import environment.NetworkUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;

public final class ImageLoadCallback2 implements RequestListener {

    /**
     * 0 from the activity constructor, 1 from the holder constructor; any non-zero value takes the
     * holder branches.
     */
    public final int kind;

    public final String fileName;

    public final Object owner;

    /**
     * The HandlerThread quit after a kind 0 load; for kind 1 it holds the uid string.
     */
    public final Object worker;

    public ImageLoadCallback2(CustomHolderMessagesActivity holderMessagesActivity, HandlerThread handlerThread, String name) {
        kind = 0;
        owner = holderMessagesActivity;
        worker = handlerThread;
        fileName = name;
    }

    public ImageLoadCallback2(PartnerHistoryHolder partnerHistoryHolder, String name, String uid) {
        kind = 1;
        owner = partnerHistoryHolder;
        fileName = name;
        worker = uid;
    }

    /**
     * Works only for kind 0 callbacks, whose owner is a CustomHolderMessagesActivity; a null
     * spinnerLayout is skipped.
     */
    public static void hideLoadingView(ImageLoadCallback2 loadCallback) {
        View loadingView = ((CustomHolderMessagesActivity)loadCallback.owner).spinnerLayout;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            ((CustomHolderMessagesActivity)loadCallback.owner).spinnerLayout.invalidate();
        }
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object model, Target target, boolean isFirstResource) {
        switch (kind) {
            case 0:
                // Logs the failure, posts error code 3 to the UI thread and stops the worker
                // thread.
                Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", glideException);
                ((CustomHolderMessagesActivity) owner).runOnUiThread(
                        new MessageErrorRunnable(this, 3));

                ((HandlerThread) worker).quitSafely();
                return false;
            default:
                if (((PartnerHistoryHolder) owner).adapter.loggedIn) {
                    // Retries fileName as a bitmap. The BitmapSaveListener keeps a reference to
                    // this callback, which is what ChatTaskRunnable case 8 reads back as activity.
                    RequestBuilder builder = Glide.with(((PartnerHistoryHolder) owner).adapter.activity).asBitmap().load(fileName);
                    BitmapSaveListener listener = new BitmapSaveListener(this);
                    builder.listener(listener).submit();
                }
                return false;
        }
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap;

        final int index;

        switch (kind) {
            case 0:
                bitmap = (Bitmap) resource;

                Runnable onError;
                boolean failed = false;
                try {
                    try {
                        // Saves a copy of the bitmap with the same config and mutability, rather
                        // than the resource Glide delivered.
                        CustomHolderMessagesActivity.saveScaledBitmap(
                                (CustomHolderMessagesActivity) owner,
                                bitmap.copy(bitmap.getConfig(), bitmap.isMutable()),
                                fileName);

                        ChatMessageData message = ((CustomHolderMessagesActivity) owner)
                                .createMessage(fileName, 0, "IMAGE", ".jpg");
                        // The message is posted through DispatchRunnable 29 only when loadCounter
                        // is 0.
                        index = com.cyrotia.audioguide.ui.activities.chat.ParentMessagesActivity.loadCounter.get();
                        if (index == 0) {
                            onError = new DispatchRunnable(29, this, message);
                            ((CustomHolderMessagesActivity) owner).runOnUiThread(onError);
                        }
                        // Uploading happens only when online, as a one-element list.
                        if (NetworkUtils.isOnline()) {
                            ArrayList arr = new ArrayList<ChatMessageData>();
                            arr.add(message);
                            ((CustomHolderMessagesActivity) owner).uploadMessages(arr);
                        }
                    } catch (Exception e) {
                        ((CustomHolderMessagesActivity) owner).runOnUiThread(
                                new ChatTaskRunnable(0, this, e));

                        // On an exception the error is shown through ChatTaskRunnable case 0 and
                        // logged, and the cached file is deleted. failed is then set so that code
                        // 1 is posted instead of 0.
                        Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", e);

                        CustomHolderMessagesActivity.deleteCachedImage(
                                (CustomHolderMessagesActivity) owner, fileName);

                        failed = true;
                    }
                } catch (Throwable t) {
                    // A Throwable that is not handled above posts code 2, quits the worker and is
                    // rethrown, so the code 0/1 post below is skipped.
                    onError = new MessageErrorRunnable(this, 2);
                    ((CustomHolderMessagesActivity) owner).runOnUiThread(onError);
                    ((HandlerThread) worker).quitSafely();
                    throw t;
                }
                // Code 0 means saved and sent, code 1 means the save failed; the worker is quit in
                // both cases.
                if (failed) {
                    onError = new MessageErrorRunnable(this, 1);
                } else {
                    onError = new MessageErrorRunnable(this, 0);
                }
                ((CustomHolderMessagesActivity) owner).runOnUiThread(onError);
                ((HandlerThread) worker).quitSafely();
                return false;
            default:
                Drawable drawable = (Drawable) resource;
                // Posts the drawable for ChatTaskRunnable case 7; an exception while posting is
                // logged under the "BeaconActivity" tag.
                try {
                    ((PartnerHistoryHolder) owner).adapter.activity.runOnUiThread(
                            new ChatTaskRunnable(7, this,
                                    drawable));
                } catch (Exception e) {
                    Logger2.logErrorWithCause("BeaconActivity", "Exception!!!", e);
                }
                return false;
        }
    }
}
