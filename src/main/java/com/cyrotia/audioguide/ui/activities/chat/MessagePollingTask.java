/*
 * A self-rescheduling poller that runs on a HandlerThread's Handler every 4 seconds while its chat
 * screen is open. A run may POST the language and the stored chat_last_date_get_messages date to
 * the getMessages endpoint. It passes the response to ChatMessagesFetcher and sends UI updates to
 * the activity's activeInstance through runOnUiThread. FirebaseService.lastPartnerChatTime is
 * shared state: a non-zero value allows requests, and this class sets it to zero once a change has
 * been fetched or after repeated empty replies. The loop ends by quitting the thread once the
 * activity is stopped or another chat becomes the last chat.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.stfalcon.chatkit.sample.common.data.model.Message;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.log.Logger2;
import environment.NetworkUtils;
import app.prefs.AppPreferences;

/** Periodically polls the server for new chat messages while the chat is open. */
public final class MessagePollingTask implements Runnable {
   public final CustomHolderMessagesActivity activity;
   /**
    * Reused across polls, with from refreshed before every request so that each request carries
    * the latest stored date.
    */
   public final HashMap requestParams = new HashMap<>();
   /**
    * Zero means no poll has run yet, so the first run skips both the push check and the 10-second
    * check.
    */
   public long lastPollTime = 0L;
   /**
    * Counts consecutive polls that reported no change of any kind. Any change sets it back to
    * zero.
    */
   public int failureCount = 0;
   public final Handler handler;
   public final HandlerThread pollThread;

   public MessagePollingTask(CustomHolderMessagesActivity activity, Handler handler, HandlerThread pollThread) {
      this.activity = activity;
      this.requestParams.put("language", AppPreferences.sInstance.getCurrentLanguage());
      this.requestParams.put("from", ((SharedPreferences) AppPreferences.sInstance.source).getLong("chat_last_date_get_messages", 0L));
      this.handler = handler;
      this.pollThread = pollThread;
   }

   @Override
   public final void run() {
      // The thread name must contain the current last chat name, so once another chat becomes the
      // last chat this poller's thread no longer matches and shuts down.
      if (!this.activity.isStopped && this.pollThread.getName().contains(AppData.getInstance().getLastChatName())) {
         try {
            // Poll when online, either after a push notification or on the first run, at most every 10 seconds
            if (NetworkUtils.isNetworkAvailable()
                  && (FirebaseService.lastPartnerChatTime > 0L || this.lastPollTime == 0L)
                  && (this.lastPollTime == 0L || System.currentTimeMillis() - this.lastPollTime > 10000L)
                  && !this.activity.isStopped) {
               // The push time is captured before the request, and it is cleared below only if it
               // still has this value. A push that arrives during the request is therefore kept.
               long partnerChatTime = FirebaseService.lastPartnerChatTime;
               String token = AppPreferences.sInstance.getTokenForChat();
               // The chat token is used when present, and the hotel token is used when no chat
               // token is stored.
               HttpRequestHelper.setToken(token == null ? HotelInfoPreferences.getToken() : token);
               this.requestParams.put("from", ((SharedPreferences) AppPreferences.sInstance.source).getLong("chat_last_date_get_messages", 0L));
               ResponseData response = HttpRequestHelper.sendPostRequest("https://chat-backend.example/rest/chat/getMessages", this.requestParams);
               if (response != null) {
                  Map<String, Object> body = response.getBody();
                  if (body != null) {
                     ParentMessagesActivity messagesActivity = this.activity;
                     // Read before processChatResponse runs, then passed to
                     // getNotMyMessagesByRoomId as its date bound.
                     long latestDate = messagesActivity.chatDb.getLatestDateInMessagesByRoomId(messagesActivity.roomId);
                     AtomicBoolean newMessages = new AtomicBoolean(false);
                     AtomicBoolean statusChanged = new AtomicBoolean(false);
                     AtomicBoolean removedMessages = new AtomicBoolean(false);
                     // The three flags are out-parameters that the fetcher sets to report new
                     // messages, a status change and removed messages.
                     ChatMessagesFetcher.processChatResponse(body, newMessages, statusChanged, removedMessages);
                     // UI refresh is skipped while loadCounter is non-zero. Removal takes
                     // priority, so when new and removed messages arrive together only the
                     // deletion is applied in this round.
                     if ((newMessages.get() || removedMessages.get()) && ParentMessagesActivity.loadCounter.get() == 0) {
                        if (removedMessages.get()) {
                           this.activity.activeInstance.runOnUiThread(new MessageUpdateRunnable(this, 0));
                        } else {
                           CustomHolderMessagesActivity holderActivity = this.activity;
                           ArrayList<Message> otherMessages = holderActivity.chatDb.getNotMyMessagesByRoomId(holderActivity.roomId, latestDate, holderActivity.currentUser.id);
                           // Nothing is posted to the UI thread when the query returns no
                           // messages.
                           if (!otherMessages.isEmpty()) {
                              this.activity.activeInstance.runOnUiThread(new ChatTaskRunnable(2, this, otherMessages));
                           }
                        }
                     }

                     // Stop the fast polling after a few empty responses or once the notified change has arrived
                     if (!newMessages.get() && !statusChanged.get() && !removedMessages.get()) {
                        // For example, the fourth empty reply in a row, with no new push in
                        // between, clears the push time. Requests then stop, though runs keep
                        // being scheduled, until the push time is non-zero again.
                        if (++this.failureCount > 3 && FirebaseService.lastPartnerChatTime == partnerChatTime) {
                           FirebaseService.lastPartnerChatTime = 0L;
                           this.failureCount = 0;
                        }
                     } else {
                        this.failureCount = 0;
                        // A change was seen, so the push that triggered this poll counts as
                        // handled, unless a newer push has replaced the value in the meantime.
                        if (FirebaseService.lastPartnerChatTime == partnerChatTime) {
                           FirebaseService.lastPartnerChatTime = 0L;
                        }
                     }

                     if (statusChanged.get()) {
                        CustomHolderMessagesActivity holderActivity = this.activity;
                        int status = holderActivity.chatRoom.unreadCount;
                        // Only status values 2 and 4 hide the input.
                        if (status == 2 || status == 4) {
                           holderActivity.activeInstance.runOnUiThread(new MessageUpdateRunnable(this, 1));
                        }
                     }
                  }
               }

               // lastPollTime moves forward only after a request was attempted. For example, with
               // lastPollTime 20000, runs at 28000 and 30000 send nothing and a run at 32000
               // polls.
               this.lastPollTime = System.currentTimeMillis();
            }

            // An exception is logged and rescheduled in the catch block, so polling continues
            // after a thrown error.
            this.handler.postDelayed(this, 4000L);
         } catch (Exception e) {
            Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", e);
            this.handler.postDelayed(this, 4000L);
         }
      } else {
         // Quitting stops the thread's Looper, and this branch schedules no further run.
         this.pollThread.quit();
      }
   }
}
