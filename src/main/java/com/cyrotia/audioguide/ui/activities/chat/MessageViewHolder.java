/*
 * Holds the views of one history row and handles taps on it. The adapter sets this holder as the
 * card's click listener and tags the card with the message id. onClick reads that tag to tell the
 * page arrows from media messages, then finds the message in the adapter's id map. An arrow tap
 * asks the history activity to load another page. A media tap opens a local video, starts or stops
 * a local voice file, offers a download dialog, or loads an image into the activity's zoom view.
 * Two 2-second throttles drop rapid repeat taps: one on the adapter, one on the activity.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;
import environment.NetworkUtils;
import app.log.Logger2;

import java.io.File;

/**
 * View Holder Class used by the {@link MessagesAdapter} of the {@link MessagesHistoryActivity}.
 * Every row shows the date, the chat name and the content of a message,
 * or only an arrow to the next or previous page of the history.
 */

public final class MessageViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    public final LinearLayout cellLayout;
    public final CardView cell;
    public final TextView dateText;
    public final TextView audioDurationText;
    public final TextView videoDurationText;
    public final TextView typeText;
    public final TextView chatNameText;
    public final View divider;
    public final TextView messageText;
    public final LinearLayout wrapper;
    public final LinearLayout audioLayout;
    public final LinearLayout videoLayout;
    public final LinearLayout arrowUpLayout;
    public final LinearLayout arrowDownLayout;
    public final ImageView photoIcon;
    /**
     * A single adapter serves every holder, so taps on different rows share its click timestamp,
     * its id-to-message map and its history activity.
     */
    public final MessagesAdapter adapter;

    //------------------------------------------------------------------------------
    public MessageViewHolder(MessagesAdapter messageAdapter, View itemView) {
        super(itemView);

        this.adapter = messageAdapter;
        this.cell = itemView.findViewById(R.id.cell);
        this.cellLayout = itemView.findViewById(R.id.cell_LL);
        this.dateText = itemView.findViewById(R.id.date_TV);
        this.audioDurationText = itemView.findViewById(R.id.a_duration_TV);
        this.videoDurationText = itemView.findViewById(R.id.v_duration_TV);
        this.typeText = itemView.findViewById(R.id.type_TV);
        this.chatNameText = itemView.findViewById(R.id.chat_name_TV);
        this.divider = itemView.findViewById(R.id.line);
        this.messageText = itemView.findViewById(R.id.text_TV);
        this.wrapper = itemView.findViewById(R.id.wrapper_LL);
        this.audioLayout = itemView.findViewById(R.id.audio_LL);
        this.videoLayout = itemView.findViewById(R.id.video_LL);
        this.photoIcon = itemView.findViewById(R.id.photo_camera_IV);
        this.arrowUpLayout = itemView.findViewById(R.id.arrowUpLL);
        this.arrowDownLayout = itemView.findViewById(R.id.arrowDownLL);
    }

    //------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        // A tagged card carries either next, prev or a message id.
        if (view == null || view.getTag() == null) return;

        final long currentClickTime = System.currentTimeMillis();
        // prevent performing action when clicked frequently
        if (currentClickTime - adapter.lastClickTime < 2000) return;
        // Only accepted taps move the timestamp. Example: a tap at 10500 ms after one accepted at
        // 9000 ms gives 1500 < 2000 and is dropped, leaving 9000 in place.
        adapter.lastClickTime = currentClickTime;

        // next and previous arrows
        if (view.getTag().equals("next")) {
            // loadMessages takes 2 for the next page and 1 for the previous one.
            adapter.historyActivity.loadMessages(2);
        } else if (view.getTag().equals("prev")) {
            adapter.historyActivity.loadMessages(1);
            // video, image or voice message
        } else {
            MessagesHistoryActivity currentActivity = adapter.historyActivity;
            // The tag was set from the message id in onBindViewHolder, so this finds the message
            // bound to this row.
            ChatMessage message = (ChatMessage) adapter.messagesById.get(view.getTag().toString());

            final long currentMediaClickTime = System.currentTimeMillis();
            // A stored value of 0 means no media was opened yet, so the first media tap always
            // passes this check.
            final long lastMediaClickTime = currentActivity.lastUpdateTime;
            // prevent opening the media again when clicked frequently
            if (currentMediaClickTime - lastMediaClickTime < 2000 && lastMediaClickTime != 0) return;
            currentActivity.lastUpdateTime = currentMediaClickTime;

            // The video, voice and image checks below are separate ifs rather than an else chain.
            // A message with several urls reaches each matching branch, unless the voice branch
            // returns early.
            String messageId = message.getId();
            String videoUrl = message.getVideoUrl();
            DialogManager dialogManager = DialogManagerHolder.instance;

            // video: play the local file or offer its download
            if (videoUrl != null) {
                try {
                    String videoPath = message.getVideoUrl();
                    // The video url is treated as a local file path; if the file exists it plays
                    // at once in SlideShowChatActivity under the videoUrl extra.
                    if (new File(videoPath).exists()) {
                        Intent intent = new Intent(currentActivity, SlideShowChatActivity.class);
                        intent.putExtra("videoUrl", videoPath);
                        currentActivity.startActivity(intent);
                    } else if (!NetworkUtils.instance.isNetworkAvailable()) {
                        AGActionBarActivity.showToast(currentActivity.getString(R.string.hotel_info_network_unavaliable));
                    } else if (!new File(videoPath + "_").exists()) {
                        // A message without a chat item gets no dialog, so the tap shows nothing.
                        if (message.chatItem != null) {
                            // The download listener gets mode 0 here and mode 1 in the voice
                            // branch; the cancel button uses an empty listener.
                            Dialog dialog = dialogManager.createDialog(currentActivity,
                                    currentActivity.getString(R.string.chat_video_title),
                                    currentActivity.getString(R.string.chat_video_download),
                                    currentActivity.getString(android.R.string.yes),
                                    currentActivity.getString(android.R.string.cancel),
                                    new MessagesHistoryDownloadListener(currentActivity, message, view, videoPath, messageId, 0),
                                    new EmptyDialogClickListener(),
                                    R.layout.alert_dialog);
                            // Touches outside do not dismiss the dialog, so the user must choose
                            // yes or cancel.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    } else {
                        AGActionBarActivity.showToast(currentActivity.getString(R.string.hotel_info_loading_information));
                    }
                } catch (Exception e) {
                    // The failure is reported and logged, and the voice and image checks below
                    // still run.
                    AGActionBarActivity.showToast(currentActivity.getResources().getString(R.string.something_went_wrong));
                    Logger2.logErrorWithCause("MessagesHistoryActivity", "Exception!!!", e);
                }
            }

            // voice: play or stop the local file or offer its download
            if (message.getVoiceUrl() != null) {
                try {
                    // The text of playingHolder is read as the path of the voice file now playing.
                    // While it is non-null and differs from this path, the tap is refused with a
                    // toast.
                    String voiceUrl = message.getVoiceUrl();
                    // only one voice message can be played at a time
                    if (((ChatTextHolder) currentActivity.playingHolder.get()).text != null
                            && !voiceUrl.equals(((ChatTextHolder) currentActivity.playingHolder.get()).text)) {
                        AGActionBarActivity.showToast(currentActivity.getString(R.string.chat_stop_previous_voice));
                        return;
                    }
                    if (new File(voiceUrl).exists()) {
                        // findPlayButton searches the tapped card and stores what it finds in
                        // playButtonView; if that stays null, the tap does nothing.
                        currentActivity.findPlayButton((ViewGroup) view);
                        if (currentActivity.playButtonView != null) {
                            String senderId = MessagesHistoryActivity.chatDb.getSenderIdByMessageId(message.getId());
                            if (((ChatTextHolder) currentActivity.playingHolder.get()).text != null
                                    && voiceUrl.equals(((ChatTextHolder) currentActivity.playingHolder.get()).text)) {
                                // Tapping the file that is already playing resets its button and
                                // stops the player instead of restarting it.
                                currentActivity.resetPlayButton(currentActivity.playButtonView, senderId);
                                currentActivity.mediaPlayer.stop();
                                return;
                            }
                            currentActivity.playAudio(voiceUrl, currentActivity.playButtonView, senderId);
                        }
                    } else if (!NetworkUtils.instance.isNetworkAvailable()) {
                        AGActionBarActivity.showToast(currentActivity.getString(R.string.hotel_info_network_unavaliable));
                    } else if (!new File(voiceUrl + "_").exists()) {
                        if (message.chatItem != null) {
                            Dialog dialog = dialogManager.createDialog(currentActivity,
                                    currentActivity.getString(R.string.chat_audio_title),
                                    currentActivity.getString(R.string.chat_audio_download),
                                    currentActivity.getString(android.R.string.yes),
                                    currentActivity.getString(android.R.string.cancel),
                                    new MessagesHistoryDownloadListener(currentActivity, message, view, voiceUrl, messageId, 1),
                                    new EmptyDialogClickListener(),
                                    R.layout.alert_dialog);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    } else {
                        AGActionBarActivity.showToast(currentActivity.getString(R.string.hotel_info_loading_information));
                    }
                } catch (Exception e) {
                    AGActionBarActivity.showToast(currentActivity.getResources().getString(R.string.something_went_wrong));
                    Logger2.logErrorWithCause("MessagesHistoryActivity", "Exception!!!", e);
                }
            }

            // image: show it in the preview
            if (message.getImageUrl() != null) {
                try {
                    String imageUrl = message.getImageUrl();
                    // The stored url goes through GuideServerSetting.url before Glide loads it
                    // into the zoom view.
                    Glide.with(currentActivity).load(com.cyrotia.utils.hotels.GuideServerSetting.url(imageUrl)).into(currentActivity.zoomImageView);
                    currentActivity.zoomImageView.setVisibility(View.VISIBLE);
                    // shownImageUrl records the image on screen; the catch below hides the view
                    // and clears the url so the two stay in step.
                    currentActivity.shownImageUrl = imageUrl;
                } catch (Exception e) {
                    AGActionBarActivity.showToast(currentActivity.getResources().getString(R.string.something_went_wrong));
                    Logger2.logErrorWithCause("MessagesHistoryActivity", "Exception!!!", e);
                    currentActivity.zoomImageView.setVisibility(View.GONE);
                    currentActivity.shownImageUrl = null;
                }
            }
        }
    }
    //------------------------------------------------------------------------------
}
