/*
 * Routes results and clicks from the chat screen back to CustomHolderMessagesActivity, with one
 * class serving several roles chosen by the branch number given at construction. As an
 * activity-result callback, branch 0 handles a recorded video, 1 a taken photo, 2 a picked image,
 * 3 a picked video and any other value a picked document. Media work is handed to a
 * DispatchRunnable posted on a newly started HandlerThread. Paths that end in break clear the
 * activity's needsRefresh flag, while the early returns for a wrong file type or a missing file
 * leave it unchanged. The avatar and three-dot callbacks forward to the activity the same way
 * whatever the branch.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.work.DispatchRunnable;
import views.ViewInflater;

import com.stfalcon.chatkit.sample.common.data.model.Message;
import com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages.CustomIncomingImageMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages.CustomIncomingTextMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages.CustomOutcomingImageMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages.CustomOutcomingTextMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.media.holders.CustomIncomingVideoMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.media.holders.CustomIncomingVoiceMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.media.holders.CustomOutcomingVideoMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.media.holders.CustomOutcomingVoiceMessageViewHolder;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.UUID;

public final class ChatHolderCallbacks implements ActivityResultCallback, CustomIncomingTextMessageViewHolder.OnAvatarClickListener, CustomOutcomingVoiceMessageViewHolder.OnMsgThreeDotsClickListener, CustomOutcomingImageMessageViewHolder.OnMsgThreeDotsClickListener, CustomIncomingTextMessageViewHolder.OnMsgThreeDotsClickListener, CustomIncomingImageMessageViewHolder.OnAvatarClickListener, CustomIncomingImageMessageViewHolder.OnMsgThreeDotsClickListener, CustomIncomingVoiceMessageViewHolder.OnAvatarClickListener, CustomIncomingVoiceMessageViewHolder.OnMsgThreeDotsClickListener, CustomIncomingVideoMessageViewHolder.OnAvatarClickListener, CustomIncomingVideoMessageViewHolder.OnMsgThreeDotsClickListener, CustomOutcomingTextMessageViewHolder.OnMsgThreeDotsClickListener, CustomOutcomingVideoMessageViewHolder.OnMsgThreeDotsClickListener {
    /**
     * Selects the behaviour of onActivityResult; the click callbacks read it too but act the same
     * for every value.
     */
    public final int branch;
    /**
     * Screen whose static pendingMediaId, helper methods and needsRefresh flag every branch works
     * on.
     */
    public final CustomHolderMessagesActivity activity;

    @Override
    public final void onActivityResult(Object activityResult) {
        int mode = this.branch;

        String string;
        CustomHolderMessagesActivity customHolderMessagesActivity = this.activity;
        switch (mode) {
            case 0:
                ActivityResult recordedVideoResult = (ActivityResult) activityResult;
                // The result is discarded, so the call's only effect is a NullPointerException,
                // outside the try, when the activity is null.
                customHolderMessagesActivity.getClass();
                // Any code other than RESULT_OK, including a cancel, only shows the
                // bad_result message.
                if (recordedVideoResult.getResultCode() != Activity.RESULT_OK) {
                    ViewInflater.showToast(customHolderMessagesActivity, R.string.bad_result);
                    break;
                } else if (CustomHolderMessagesActivity.pendingMediaId != null) {
                    try {
                        // Builds the message from the pending id with type "VIDEO" and suffix
                        // ".mp4" and adds it directly on this thread, unlike the other branches,
                        // which post their work to a new thread.
                        customHolderMessagesActivity.addVideoMessage(customHolderMessagesActivity.createMessage(CustomHolderMessagesActivity.pendingMediaId, 0, "VIDEO", ".mp4"));
                        break;
                    } catch (Exception exception) {
                        ViewInflater.showError(customHolderMessagesActivity, R.string.something_went_wrong, "CustomHolderMessagesActivity", "Exception!!!", exception);
                        break;
                    }
                } else {
                    ViewInflater.showToast(customHolderMessagesActivity, R.string.something_went_wrong);
                    break;
                }
            case 1:
                ActivityResult takenPhotoResult = (ActivityResult) activityResult;
                customHolderMessagesActivity.getClass();
                int resultCode = takenPhotoResult.getResultCode();
                if (resultCode != Activity.RESULT_OK) {
                    ViewInflater.showToast(customHolderMessagesActivity, R.string.bad_result);
                    break;
                } else if (CustomHolderMessagesActivity.pendingMediaId != null) {
                    try {
                        String photoId = CustomHolderMessagesActivity.pendingMediaId;
                        // The original photo is looked for under the cache directory and named
                        // after the pending id, e.g. id "abc" gives cacheDir + "/abc-original.jpg"
                        // where the separator is "/".
                        String photoPath = ParentMessagesActivity.cacheDir + File.separator + photoId + "-original.jpg";
                        HandlerThread handlerThread = new HandlerThread(photoId);
                        // The thread must be started before getLooper(), which returns null for a
                        // thread that is not alive.
                        handlerThread.start();
                        // Posts a DispatchRunnable of kind 6 with the path, the thread and the id
                        // to the new thread's looper, so the photo work runs off the calling
                        // thread.
                        new Handler(handlerThread.getLooper()).post(new DispatchRunnable(customHolderMessagesActivity, photoPath, handlerThread, photoId, 6));
                        break;
                    } catch (Exception photoException) {
                        ViewInflater.showError(customHolderMessagesActivity, R.string.something_went_wrong, "CustomHolderMessagesActivity", "Exception!!!", photoException);
                        break;
                    }
                } else {
                    ViewInflater.showToast(customHolderMessagesActivity, R.string.something_went_wrong);
                    break;
                }
            case 2:
                ActivityResult pickedImageResult = (ActivityResult) activityResult;
                customHolderMessagesActivity.getClass();
                if (pickedImageResult.getResultCode() != Activity.RESULT_OK) {
                    ViewInflater.showToast(customHolderMessagesActivity, R.string.bad_result);
                    break;
                } else {
                    try {
                        // A null result Intent fails here inside the try and ends in the generic
                        // error dialog.
                        Uri uri = pickedImageResult.getData().getData();
                        // The test is a substring match on the MIME type, so both "image/png" and
                        // "image/jpeg" pass.
                        if (CustomHolderMessagesActivity.getMimeType(uri).contains("image")) {
                            // The random UUID followed by the current time in milliseconds names
                            // the thread and is also passed to the DispatchRunnable along with the
                            // Uri.
                            String imageThreadName = UUID.randomUUID().toString() + System.currentTimeMillis();
                            HandlerThread imageThread = new HandlerThread(imageThreadName);
                            imageThread.start();
                            new Handler(imageThread.getLooper()).post(new DispatchRunnable(customHolderMessagesActivity, uri, imageThread, imageThreadName, 8));
                        } else {
                            AGActionBarActivity.showToast(customHolderMessagesActivity.getString(R.string.chat_file_not_image));
                            // Returning here rather than breaking leaves needsRefresh unchanged.
                            return;
                        }
                        break;
                    } catch (Exception imageException) {
                        ViewInflater.showError(customHolderMessagesActivity, R.string.something_went_wrong, "CustomHolderMessagesActivity", "Exception!!!", imageException);
                        break;
                    }
                }
            case 3:
                ActivityResult pickedVideoResult = (ActivityResult) activityResult;
                customHolderMessagesActivity.getClass();
                if (pickedVideoResult.getResultCode() != Activity.RESULT_OK) {
                    ViewInflater.showToast(customHolderMessagesActivity, R.string.bad_result);
                    break;
                } else {
                    try {
                        Uri data = pickedVideoResult.getData().getData();
                        if (CustomHolderMessagesActivity.getMimeType(data).contains("video")) {
                            // The Uri is resolved to a file path so that the file's existence and
                            // size can be checked directly.
                            String filePathFromUri = ParentMessagesActivity.getFilePathFromUri(customHolderMessagesActivity, data);
                            File originalFile = new File(filePathFromUri);
                            if (originalFile.exists()) {
                                // Videos larger than 50 MB are rejected
                                if (originalFile.length() > 52428800L) {
                                    // Size in MiB, truncated: a 60,000,000-byte file gives
                                    // 60,000,000 / 1,048,576 = 57.2, shown as 57 against the limit
                                    // of 50; exactly 52,428,800 bytes still passes because the
                                    // test is strict.
                                    int length = (int)(originalFile.length() / 1.048576E06F);
                                    // The over-limit dialog is built by ChatMessageDialogRunnable
                                    // in mode 0 and shown through runOnUiThread; no message is
                                    // created for the file.
                                    customHolderMessagesActivity.runOnUiThread(new ChatMessageDialogRunnable(customHolderMessagesActivity, String.format(customHolderMessagesActivity.getResources().getString(R.string.chat_file_too_large), "" + length, "50"), 0));
                                } else {
                                    String randomUUIDString = UUID.randomUUID().toString() + System.currentTimeMillis();
                                    HandlerThread earliestStartThread = new HandlerThread(randomUUIDString);
                                    earliestStartThread.start();
                                    // Kind 7 receives the name first and a File rather than a Uri,
                                    // unlike the image branch.
                                    new Handler(earliestStartThread.getLooper()).post(new DispatchRunnable(customHolderMessagesActivity, randomUUIDString, originalFile, earliestStartThread, 7));
                                }
                            } else {
                                // A path that points at no existing file shows object_not_found
                                // and returns, leaving needsRefresh unchanged.
                                string = customHolderMessagesActivity.getResources().getString(R.string.object_not_found);
                                AGActionBarActivity.showToast(string);
                                return;
                            }
                            break;
                        } else {
                            string = customHolderMessagesActivity.getString(R.string.chat_file_not_video);
                            AGActionBarActivity.showToast(string);
                        }
                        // Only the non-video path reaches this return; accepted and oversized
                        // files left through the break above, and missing files through the
                        // earlier return.
                        return;
                    } catch (Exception videoException) {
                        ViewInflater.showError(customHolderMessagesActivity, R.string.something_went_wrong, "CustomHolderMessagesActivity", "Exception!!!", videoException);
                        break;
                    }
                }
            default:
                ActivityResult pickedDocumentResult = (ActivityResult) activityResult;
                customHolderMessagesActivity.getClass();
                if (pickedDocumentResult.getResultCode() != Activity.RESULT_OK) {
                    ViewInflater.showToast(customHolderMessagesActivity, R.string.bad_result);
                } else {
                    try {
                        // Only a MIME type containing "pdf" shows its toast and breaks to the
                        // needsRefresh reset; any other type returns after a different fixed
                        // toast.
                        if (CustomHolderMessagesActivity.getMimeType((pickedDocumentResult.getData().getData())).contains("pdf")) {
                            AGActionBarActivity.showToast("iiiiiiiiiiiiiiiii");
                            break;
                        } else {
                            AGActionBarActivity.showToast("uuuuuuuuuuuuuuuuuu");
                            return;
                        }
                    } catch (Exception e) {
                        ViewInflater.showError(customHolderMessagesActivity, R.string.something_went_wrong, "CustomHolderMessagesActivity", "Exception!!!", e);
                    }
                }
                break;
        }
        // Reached after every break, including cancels and caught exceptions, but skipped by the
        // file-type and missing-file returns, so in those cases needsRefresh keeps its earlier
        // value.
        customHolderMessagesActivity.needsRefresh = false;
    }

    /**
     * branch must match the role the instance is registered for: 0 to 3 pick specific result
     * handlers and any other value picks the document handler.
     */
    public ChatHolderCallbacks(CustomHolderMessagesActivity customHolderMessagesActivity, int branch) {
        this.branch = branch;
        this.activity = customHolderMessagesActivity;
    }
    @Override
    public final void onAvatarClick(ImageView view, String senderId) {
        // All cases, default included, call showUserPopupMenu with the same arguments, so branch
        // does not change the outcome here.
        int branch = this.branch;
        CustomHolderMessagesActivity activity = this.activity;
        switch (branch) {
            case 5: {
                activity.showUserPopupMenu(view, senderId);
                break;
            }
            case 9: {
                activity.showUserPopupMenu(view, senderId);
                break;
            }
            case 11: {
                activity.showUserPopupMenu(view, senderId);
                break;
            }
            default: {
                activity.showUserPopupMenu(view, senderId);
                break;
            }
        }
    }

    @Override
    public final void onMsgThreeDotsClick(ViewGroup container, Message msg, boolean isMine) {
        // Every case makes the same showMessageMenu call, so holders of every message type get the
        // same menu for the given message and isMine flag.
        int branch = this.branch;
        CustomHolderMessagesActivity activity = this.activity;
        switch (branch) {
            case 6: {
                activity.showMessageMenu(container, msg, isMine);
                break;
            }
            case 7: {
                activity.showMessageMenu(container, msg, isMine);
                break;
            }
            case 8: {
                activity.showMessageMenu(container, msg, isMine);
                break;
            }
            case 10: {
                activity.showMessageMenu(container, msg, isMine);
                break;
            }
            case 12: {
                activity.showMessageMenu(container, msg, isMine);
                break;
            }
            case 14: {
                activity.showMessageMenu(container, msg, isMine);
                break;
            }
            case 15: {
                activity.showMessageMenu(container, msg, isMine);
                break;
            }
            default: {
                activity.showMessageMenu(container, msg, isMine);
                break;
            }
        }
    }
}
