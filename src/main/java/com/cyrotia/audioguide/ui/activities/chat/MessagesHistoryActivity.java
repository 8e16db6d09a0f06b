/*
 * Shows a paged, read-only history of the chat messages of one user stored in ChatDB, and plays or
 * opens media attached to them. onCreate checks the "userId" extra against the database and
 * finishes when the id is missing, unknown, or equal to the current user's. It then builds the
 * toolbar title. onStart loads the newest page with loadMessages(0); directions 1 and 2 page
 * toward newer and older messages using the timestamps of the current page's edges. Audio uses one
 * shared MediaPlayer, and playingHolder records which clip URL is playing so that a second tap on
 * the same clip stops it. Media downloads run on their own HandlerThread through
 * MediaDownloadTask. A zoomed image survives recreation through its saved URL and is closed by
 * back.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger2;
import com.bumptech.glide.Glide;
import com.stfalcon.chatkit.sample.common.data.model.User;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class MessagesHistoryActivity extends ChatCommonParentActivity {
    public ChatUser currentUser;
    public String userId;
    public RecyclerView recyclerView;
    /**
     * Assigned in onCreate; the static handlers below read it, so they depend on an instance
     * having been created first.
     */
    public static ChatDB chatDb;
    public MessagesAdapter messagesAdapter;
    public TouchImageView zoomImageView;
    public MediaPlayer mediaPlayer;
    public ImageView playButtonView;
    /**
     * Holds a ChatTextHolder whose text is the URL of the clip playing, or null when idle.
     * onCreate seeds it, so get() is non-null when handleMediaClick reads it.
     */
    public final AtomicReference playingHolder = new AtomicReference();
    /**
     * Static, so it is shared by all instances. It is reset to 0 on the initial load, raised on
     * each older page and lowered on each newer page.
     */
    public static final AtomicInteger pageCounter = new AtomicInteger(0);
    /**
     * Creation times in milliseconds of the first and last real messages of the shown page. While
     * they are zero, paging requests in either direction do nothing.
     */
    public volatile long firstMessageTime;
    public volatile long lastMessageTime;
    public long lastUpdateTime;
    /**
     * Read once in onCreate and passed unchanged to every page query, so all pages share the same
     * bound.
     */
    public long latestMessageDate;
    /**
     * Used as the Context for MediaPlayer.setDataSource.
     */
    public MessagesHistoryActivity hostActivity;
    public String shownImageUrl;
    /** Whether a chat screen is open above the history. */
    public boolean chatActive;
    /** Whether messages arrived while the history was shown. */
    public boolean hasPendingMessages;

    /**
     * Any media type other than "VIDEO" or "AUDIO" only hides the spinner.
     */
    public static void handleMediaClick(final MessagesHistoryActivity activity,
                                         final ProgressBar spinner, final String messageType, final Activity tlgActivity,
                                         final String videoUrl, final View layout, final String messageId) {

        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }

        if (messageType.equals("VIDEO")) {
            Intent intent = new Intent(tlgActivity, SlideShowChatActivity.class);
            intent.putExtra("videoUrl", videoUrl);
            activity.startActivity(intent);
        } else if (messageType.equals("AUDIO")) {

            try {
                // findPlayButton stores its result in playButtonView; the next check returns early
                // when no button has been found.
                activity.findPlayButton((ViewGroup) layout);
                if (activity.playButtonView == null)
                    return;
                final String senderId = chatDb.getSenderIdByMessageId(messageId);

                // A tap on the clip that is already playing stops it and restores the play icon.
                // Any other clip replaces the current playback through playAudio.
                if (((ChatTextHolder)activity.playingHolder.get()).text != null && videoUrl.equals(((ChatTextHolder)activity.playingHolder.get()).text)) {
                    activity.resetPlayButton(activity.playButtonView, senderId);
                    activity.mediaPlayer.stop();
                } else {
                    activity.playAudio(videoUrl, activity.playButtonView, senderId);
                }

            } catch (Exception e) {
                Logger2.logErrorWithCause("MessagesHistoryActivity", "Exception!!!", e);
                AGActionBarActivity.showToast(activity.getString(R.string.something_went_wrong));
            }

        }
    }

    /**
     * Shows the layout's spinner, then posts a MediaDownloadTask onto a new HandlerThread named
     * from a random string plus "_downloadFile". The task receives the thread itself along with
     * the message details.
     */
    public static void startMediaDownload(final MessagesHistoryActivity messagesHistoryActivity,
                                           final View layout, final String messageType, final String sourceTitle,
                                           final String uuid, final String checksum,
                                           final String messageId){
        try {
            Objects.requireNonNull(layout);
            ProgressBar spinner = layout.findViewById(R.id.spinner);
            if (spinner != null) {
                spinner.setVisibility(View.VISIBLE);
            }

            String nameFile = AppData.getInstance().getRandomString();

            HandlerThread mHandlerThread = new HandlerThread(nameFile + "_" + "downloadFile");
            mHandlerThread.start();
            Handler handler = new Handler(mHandlerThread.getLooper());
            Runnable mBackgroundRunnable = new MediaDownloadTask(messagesHistoryActivity, messageType, sourceTitle, uuid, checksum, messagesHistoryActivity,
                    spinner, messageId, layout, mHandlerThread, 1);
            handler.post(mBackgroundRunnable);
        } catch (Exception | Error e) {

            Logger2.logErrorWithCause("MessagesHistoryActivity", "Exception!!!", e);
        }
    }

    // searches the view tree for the audio play button
    public final void findPlayButton(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) view;
            for ( int i = 0 ; i < layout.getChildCount() ; i++ ) {
                View child = layout.getChildAt(i);
                if ( child instanceof ImageView ) {
                    if (child.toString().contains("a_play_button")) {
                        playButtonView = (ImageView) child;
                        return;
                    }
                } else if ( child instanceof ViewGroup ) {
                    findPlayButton((ViewGroup)child);
                }
            }
        }
    }

    /**
     * Direction 0 loads the newest page, 1 loads newer messages and 2 loads older ones. Each query
     * asks for 100 rows, and a result of 101 rows is taken to mean another page exists; the extra
     * row is dropped. hasPrev means newer messages exist beyond this page, and hasNext means older
     * ones exist.
     */
    public final void loadMessages(int direction) {
        ArrayList<ChatMessage> newMessages = null;
        boolean hasNext = false;
        boolean hasPrev = false;
        if (direction == 0) { // start
            pageCounter.set(0);
            newMessages = chatDb.getMessagesBySenderId(userId,100,0,0, latestMessageDate);
            if (newMessages.size() == 101) {
                newMessages.remove(newMessages.size() - 1);
                hasNext = true;
            }
        } else if (direction == 1 && firstMessageTime > 0) { // newer
            // After decrementing, a count above zero means the page is still not the newest, so
            // the "prev" entry is kept.
            if ( pageCounter.decrementAndGet() > 0 )
                hasPrev = true;
            newMessages = chatDb.getMessagesBySenderId(userId,100,firstMessageTime,0, latestMessageDate);
            if (newMessages.size() == 101)
                newMessages.remove(newMessages.size() - 1);
            // Newer-page results are reversed so that they match the order of the other
            // directions. hasNext is always set because this page was reached from an older one.
            Collections.reverse(newMessages);
            hasNext = true;

        } else if (direction == 2 && lastMessageTime > 0) { // older
            pageCounter.incrementAndGet();
            newMessages = chatDb.getMessagesBySenderId(userId,100,0,lastMessageTime, latestMessageDate);
            if (newMessages.size() == 101) {
                newMessages.remove(newMessages.size() - 1);
                hasNext = true;
                hasPrev = true;
            } else {
                hasPrev = true;
            }
        }

        // An empty result leaves the adapter, list and timestamps as they were.
        if (newMessages != null && !newMessages.isEmpty()) {
            // The edge timestamps are taken before the "prev" and "next" entries are inserted, so
            // only real messages are used. Example: an older page returning 101 rows keeps 100,
            // gets both entries and ends up with 102 items.
            lastMessageTime = newMessages.get(newMessages.size() - 1).getCreatedAt().getTime();
            firstMessageTime = newMessages.get(0).getCreatedAt().getTime();
            if (hasPrev) {
                User user = new User("", "", "", true);
                ChatMessage prev = new ChatMessage("prev", user, null);
                newMessages.add(0, prev);
            }
            if (hasNext) {
                User user = new User("", "", "", true);
                ChatMessage next = new ChatMessage("next", user, null);
                newMessages.add(next);
            }
            // Empties the previous adapter's list before a new adapter and layout manager replace
            // it on every load.
            if (messagesAdapter != null && messagesAdapter.messages != null)
                messagesAdapter.messages.clear();
            messagesAdapter = new MessagesAdapter(this, this, newMessages, AGActionBarActivity.screenSize);
            RecyclerView.LayoutManager recyclerViewLayoutManager = new GridLayoutManager(this, 1);
            // disable smooth scroll
            ((GridLayoutManager) recyclerViewLayoutManager).setSmoothScrollbarEnabled(false);
            // disable nested scrolling
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(recyclerViewLayoutManager);
            recyclerView.setAdapter(messagesAdapter);
        }
    }

    /**
     * Marks nothing as playing by storing a holder with null text. The icon is white for the
     * current user's own messages and black for the other user's.
     */
    public final void resetPlayButton(ImageView playButton, final String senderId) {
        if (playButton == null || senderId == null)
            return;
        final ChatTextHolder holder = new ChatTextHolder(null);
        playingHolder.set(holder);
        int imId = senderId.equals(currentUser.id) ? com.stfalcon.chatkit.R.drawable.chat_play_white : com.stfalcon.chatkit.R.drawable.chat_play_black;
        playButton.setImageResource(imId);
    }

    public final void playAudio(final String url, final ImageView playButton, final String senderId) {
        try {
            final Uri uri = Uri.parse(url);
            // reset returns the shared player to its idle state, which setDataSource requires,
            // whatever clip played before.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(hostActivity, uri);
            // prepare is synchronous and blocks the calling thread until the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The URL is recorded as playing only after start succeeds. The completion listener
            // then restores the button when the clip ends.
            final ChatTextHolder holder = new ChatTextHolder(url);
            playingHolder.set(holder);
            int imId = senderId.equals(currentUser.id) ? com.stfalcon.chatkit.R.drawable.chat_stop_white : com.stfalcon.chatkit.R.drawable.chat_stop_black;
            playButton.setImageResource(imId);
            mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this, playButton, senderId, 1));
        } catch (Exception e) {
            // On failure the icon and playingHolder are reset so the next tap tries to play again.
            AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
            Logger2.logErrorWithCause("MessagesHistoryActivity", "Exception!!!", e);
            resetPlayButton(playButton, senderId);
            mediaPlayer.stop();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_history_layout);
        if (AGActionBarActivity.appContext == null)
            AGActionBarActivity.appContext = AGApplication.appContext;
        // Sets the static chatDb field that the static media handlers rely on.
        chatDb = ChatDB.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId", null);
        }
        if (userId == null) {
            finish();
            return;
        }
        ChatUser user = chatDb.getChatUserById(userId);
        if (user == null) {
            finish();
            return;
        }
        // A null id is used to fetch the current user; a history opened for that same id closes at
        // once.
        currentUser = chatDb.getChatUserById(null);
        if (currentUser != null && currentUser.id.equals(userId)) {
            finish();
            return;
        }
        hostActivity = this;
        chatActive = false;
        hasPendingMessages = false;
        latestMessageDate = chatDb.getLatestDateInMessagesBySenderId(userId);
        recyclerView = findViewById(R.id.recyclerView);
        zoomImageView = findViewById(R.id.zoomInfoImage);
        ChatTextHolder holder = new ChatTextHolder(null);
        playingHolder.set(holder);
        mediaPlayer = new MediaPlayer();
        // The local names do not match their sources: lastMessage holds firstName and type holds
        // lastName.
        String name = user.customNickname;
        String title = user.nickname;
        String lastMessage = user.firstName;
        String type = user.lastName;
        // Title fallback order: customNickname, nickname, "lastName, firstName", firstName,
        // lastName. For example, lastName "Meier" with firstName "Anna" gives "Meier, Anna".
        if (name == null || name.trim().isEmpty()) {
            if (title != null && !title.isEmpty() ) {
                name = title;
            } else if (lastMessage != null && !lastMessage.isEmpty() && type != null && !type.isEmpty() ) {
                name = type + ", " + lastMessage;
            } else if (lastMessage != null && !lastMessage.isEmpty()) {
                name = lastMessage;
            } else if (type != null && !type.isEmpty()){
                name = type;
            }
        }
		// A name that is still blank falls back to the "not defined" string inside the same title
		// format.
		if (name == null || name.trim().isEmpty()) {
            setupToolbar(getString(R.string.chat_messages_history_for_user_2, getString(R.string.chat_user_name_not_defined)));
        } else {
            setupToolbar(getString(R.string.chat_messages_history_for_user_2, name));
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Present only when onSaveInstanceState found the zoom view visible. The image is reloaded
        // through GuideServerSetting.url with Glide.
        final String imageUrl = savedInstanceState.getString("shownImageUrl");
        if (imageUrl != null) {
            try {
                shownImageUrl = imageUrl;
                Glide.with(this)
                        .load(com.cyrotia.utils.hotels.GuideServerSetting.url(shownImageUrl))
                        .into(zoomImageView);
                zoomImageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
                Logger2.logErrorWithCause("MessagesHistoryActivity", "Exception!!!", e);
                zoomImageView.setVisibility(View.GONE);
                shownImageUrl = null;
            }
        }

    }

    @Override
    public final void onBackPressed() {
        // While the zoomed image is visible, back only closes it; otherwise the screen is left.
        if (zoomImageView.getVisibility() == View.VISIBLE) {
            zoomImageView.setVisibility(View.GONE);
            zoomImageView.invalidate();
            shownImageUrl = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the player's resources and clears the field.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a zoomed image that is visible is carried across recreation.
        if (shownImageUrl != null && zoomImageView.getVisibility() == View.VISIBLE) {
            outState.putString("shownImageUrl", shownImageUrl);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Every start reloads the newest page and resets the page counter.
        loadMessages(0);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
