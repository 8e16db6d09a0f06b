/*
 * One Runnable type that does one of nine jobs picked by caseId, casting its four untyped
 * arguments to what that job needs. Case 0 cancels one work spec on every scheduler and then hands
 * eligible work out again through SchedulerHelper. Cases 1 to 5 forward to transport scheduling,
 * TwaLauncher or QuestionsHelper calls. Cases 6, 7 and the default serve the chat screen: each
 * posts a numbered MessagesViewUpdater to the UI thread and then either starts a bitmap load with
 * a callback or converts a video file to mp4 and sends it.
 */
package app.work;

import android.net.Uri;
import android.os.HandlerThread;

import androidx.work.impl.WorkDatabase;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.androidbrowserhelper.trusted.TwaLauncher;
import com.google.androidbrowserhelper.trusted.splashscreens.SplashScreenStrategy;
import com.cyrotia.audioguide.data.questions.QuestionsHelper;
import com.cyrotia.audioguide.ui.activities.chat.ChatMessageDialogRunnable;
import com.cyrotia.audioguide.ui.activities.chat.ChatTask;
import com.cyrotia.audioguide.ui.activities.chat.CustomHolderMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.ImageLoadCallback;
import com.cyrotia.audioguide.ui.activities.chat.ImageLoadCallback2;
import com.cyrotia.audioguide.ui.activities.chat.ParentMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.MessagesViewUpdater;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;
import app.util.ChangeEvent;
import androidx.work.Configuration;
import androidx.work.impl.Scheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DispatchRunnable implements Runnable {
    /**
     * caseId picks the branch of run, and the types expected in arg1 to arg4 change with it; a
     * mismatch throws ClassCastException only when run is called.
     */
    public final int caseId;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    public DispatchRunnable(Object arg1, Object arg2, Object arg3, Object arg4, int caseId) {
        this.caseId = caseId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    @Override
    public final void run() {
        switch(caseId){
            case 0:
                // The changed spec is cancelled on each scheduler before rescheduling. An empty
                // scheduler list makes scheduleEligibleWork return without touching the database.
                for (Scheduler scheduler : (List<Scheduler>) arg1) {
                    scheduler.cancel(((ChangeEvent) arg2).workSpecId);
                }
                SchedulerHelper.scheduleEligibleWork(
                        (Configuration) arg3, (WorkDatabase) arg4, (List<Scheduler>) arg1
                );
                return;
            case 1:
                ((DefaultScheduler) arg1).schedule((TransportContext) arg2, (EventInternal) arg4, (TransportScheduleCallback) arg3);
                return;
            case 2:
                TwaLauncher.c((TwaLauncher) arg1, (androidx.browser.trusted.TrustedWebActivityIntentBuilder) arg2, (SplashScreenStrategy) arg3, (Runnable) arg4);
                return;
            case 3:
                TwaLauncher.d((TwaLauncher) arg1, (TwaLauncher.FallbackStrategy) arg2, (androidx.browser.trusted.TrustedWebActivityIntentBuilder) arg3, (Runnable) arg4);
                return;
            case 4:
                QuestionsHelper.sendPrizedReceivedOnThread((String) arg1, (String) arg2, (String) arg3, (HandlerThread) arg4);
                return;
            case 5:
                QuestionsHelper.sendSkippedNodeFromTable((String) arg1, (String) arg2, (String) arg3, (String) arg4);
                return;
            case 6:
                CustomHolderMessagesActivity customHolderMessagesActivity = (CustomHolderMessagesActivity)arg1;
                String currentVideoCachePathMessageUid = (String)arg2;
                HandlerThread handlerThread = (HandlerThread)arg3;
                String pendingMessageUid = (String)arg4;

                // Case 6 posts update 1, then loads the cached path as a bitmap. ImageLoadCallback
                // receives the handler thread and both uids to handle the result.
                customHolderMessagesActivity.runOnUiThread(new MessagesViewUpdater(customHolderMessagesActivity, 1));
                com.bumptech.glide.k_2 requestBuilder = com.bumptech.glide.b_2.with(customHolderMessagesActivity.hostActivity).asBitmap();
                // The model and its flag are set together, as a normal load call on the builder
                // would do.
                requestBuilder.model = currentVideoCachePathMessageUid;
                requestBuilder.isModelSet = true;
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(handlerThread, customHolderMessagesActivity, pendingMessageUid, currentVideoCachePathMessageUid);
                // requestListeners is replaced with a fresh list holding only this callback, so nothing left from
                // an earlier setup on this builder is kept.
                requestBuilder.requestListeners = null;
                (requestBuilder.requestListeners = new ArrayList<>()).add(imageLoadCallback);
                // submit starts the load asynchronously, so run returns before the bitmap arrives.
                requestBuilder.submit();
                return;
            case 7:
                CustomHolderMessagesActivity customHolderMessagesActivity2 = (CustomHolderMessagesActivity)arg1;
                String currentVideoCachePathMessageUid2 = (String)arg2;
                File file2 = (File)arg3;
                HandlerThread handlerThread2 = (HandlerThread)arg4;

                // Case 7 posts update 2, converts the file into the chat cache as mp4 and sends it
                // only if conversion succeeded.
                customHolderMessagesActivity2.runOnUiThread(new MessagesViewUpdater(customHolderMessagesActivity2, 2));
                try {
                    // For a message uid of "abc" the conversion target is "abc.mp4" in the chat cache.
                    String destFilePath = ParentMessagesActivity.cacheDir + File.separator + currentVideoCachePathMessageUid2 + "." + "mp4";
                    boolean converted = true;

                    // Conversion failures are caught here so they show a dialog and skip sending,
                    // instead of reaching the outer catch.
                    try {
                        new ChatTask(0).convert(file2, destFilePath);
                    } catch (Throwable e11) {
                        String audioTrackInfo = "";
                        // The audio-track notice is prefixed only when the exception text contains
                        // "AudioTrackMissing". Otherwise the message is a single space followed by
                        // the cannot-insert text.
                        if (e11.toString().contains("AudioTrackMissing")) {
                            audioTrackInfo = customHolderMessagesActivity2.getResources().getString(R.string.chat_file_audio_track_not_found);
                        }

                        String message = new StringBuilder().append(audioTrackInfo).append(" ").append(customHolderMessagesActivity2.getResources().getString(R.string.chat_file_cannot_insert)).toString();
                        customHolderMessagesActivity2.runOnUiThread(new ChatMessageDialogRunnable(customHolderMessagesActivity2, message, 1));
                        converted = false;
                    }
                    if (converted) {
                        customHolderMessagesActivity2.sendVideoMessage(currentVideoCachePathMessageUid2);
                    }
                } catch (Throwable e5) {
                    // Reached when anything else in the block throws, including sendVideoMessage
                    // or the dialog setup. It posts update 4 and logs, then posts update 5 and
                    // quits the thread.
                    try {
                        // If posting update 4 or logging throws, update 6 is posted and the thread
                        // quit before the throwable is rethrown.
                        customHolderMessagesActivity2.runOnUiThread(new MessagesViewUpdater(customHolderMessagesActivity2, 4));
                        Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", e5);
                    } catch (Throwable e6) {
                        customHolderMessagesActivity2.runOnUiThread(new MessagesViewUpdater(customHolderMessagesActivity2, 6));
                        handlerThread2.quitSafely();
                        throw e6;
                    }
                    customHolderMessagesActivity2.runOnUiThread(new MessagesViewUpdater(customHolderMessagesActivity2, 5));
                    handlerThread2.quitSafely();
                    return;
                }
                // Reached after a send or a handled conversion failure. quitSafely lets messages
                // already queued on the handler thread finish before it stops.
                customHolderMessagesActivity2.runOnUiThread(new MessagesViewUpdater(customHolderMessagesActivity2, 3));
                handlerThread2.quitSafely();
                return;
            default:
                CustomHolderMessagesActivity customHolderMessagesActivity_11 = (CustomHolderMessagesActivity)arg1;
                Uri pictureUri11 = (Uri)arg2;
                HandlerThread handlerThread11 = (HandlerThread)arg3;
                String destFilePathChat11 = (String)arg4;

                // The default case posts update 0 and loads the picture Uri as a bitmap.
                // ImageLoadCallback2 receives the handler thread and the destination chat path.
                customHolderMessagesActivity_11.runOnUiThread(new MessagesViewUpdater(customHolderMessagesActivity_11, 0));
                com.bumptech.glide.k_2 requestBuilder11 = com.bumptech.glide.b_2.with(customHolderMessagesActivity_11.hostActivity).asBitmap();
                requestBuilder11.model = pictureUri11;
                requestBuilder11.isModelSet = true;
                ImageLoadCallback2 imageLoadCallback11 = new ImageLoadCallback2(customHolderMessagesActivity_11, handlerThread11, destFilePathChat11);
                // The listener list is replaced in the same way as in case 6.
                requestBuilder11.requestListeners = null;
                (requestBuilder11.requestListeners = new ArrayList<>()).add(imageLoadCallback11);
                requestBuilder11.submit();
                return;
        }
    }
}
