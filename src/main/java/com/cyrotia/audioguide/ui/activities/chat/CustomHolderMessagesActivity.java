/*
 * Runs the screen for one chat room. onCreate resolves the room and current user from the "roomId"
 * extra and wires ChatKit's list to custom incoming and outgoing holders. onStart reloads
 * messages, starts background polling and uses the room type (totalCount) and member statuses to
 * decide whether input is allowed. Text and captured or picked media are written to chatDb first,
 * added to the list while loadCounter is 0, and queued on a one-thread executor for upload. Grid
 * popup menus for attachments, senders and single messages follow the same room-type and status
 * rules, and every voice clip shares one MediaPlayer tracked by currentPlayback.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import app.clicks.ClickDispatcher;
import app.clicks.DispatchRunnable;
import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;
import environment.NetworkUtils;
import files.FileUtils;
import app.ui.UiCallbackHandler;
import app.util.CallbackHolder;
import app.util.MenuActionListener;
import app.log.Logger2;
import app.filter.GridPopupMenu;
import app.prefs.AppPreferences;
import recorder.ActionHandler;
import views.ViewInflater;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.sample.common.data.model.Message;
import com.stfalcon.chatkit.sample.common.data.model.User;
import com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages.CustomIncomingImageMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages.CustomIncomingTextMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages.CustomOutcomingImageMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.messages.CustomOutcomingTextMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.media.holders.CustomIncomingVideoMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.media.holders.CustomIncomingVoiceMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.media.holders.CustomOutcomingVideoMessageViewHolder;
import com.stfalcon.chatkit.sample.features.demo.custom.media.holders.CustomOutcomingVoiceMessageViewHolder;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView;
import com.cyrotia.audioguide.ui.components.hotels.EditPanelLight;
import com.cyrotia.model.WorkingMode;
import com.cyrotia.model.WorkingPeriod;
import com.cyrotia.model.chat.ChatRoomUser;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Objects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * ChatKit calls back through the implemented interfaces: onMessageViewClick for taps on the
 * registered view ids, onSubmit when send is pressed, onAddAttachments for the attachment button,
 * and hasContentFor when it checks a message against a custom content type.
 */
public class CustomHolderMessagesActivity extends ParentMessagesActivity
        implements
        MessagesListAdapter.OnMessageViewClickListener,
        MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        MessageHolders.ContentChecker
{
    /**
     * Log tag passed to every Logger2 call and error toast in this class.
     */
    public static final String TAG = "CustomHolderMessagesActivity";

    /**
     * Id of the media item being captured. openCameraForImage and openVideoRecorder set it just
     * before launching, and onAddAttachments clears it. Because it is static and volatile, every
     * instance shares it, its value is visible across threads, and it outlives this instance while
     * the capture app is in front.
     */
    public static volatile String pendingMediaId;
    /**
     * Static flag shared by all instances. It is true from onStart to onStop, and
     * updateInputVisibility also clears it once the room or the current user is no longer active.
     */
    public static volatile boolean isActive;

    public static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] mediaPermissions = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    // blocking multiple message item clicks
    public long lastClickTime;

    /**
     * uploadMessages creates this lazily as a one-thread pool, so uploads run one at a time in the
     * order they were submitted. onDestroy shuts it down.
     */
    public ExecutorService fileExecutor;

    /**
     * The ChatKit input bar. onStart hides it in rooms of type 3 when the current user is not
     * admin of the room's hotel.
     */
    public MessageInput inputView;

    // info layout
    public TextView infoText;
    /**
     * Info tile with two uses: updateInputVisibility fills it with the removed or deactivated text
     * plus the lock icon, and checkChatAvailability fills it with the out-of-hours text without
     * the lock icon.
     */
    public LinearLayout infoLayout;

    /**
     * Read from the "ignoreStatusInvited" extra, default false. When true, a partner still at
     * status 2 in a one-to-one room does not block sending in canSendMessage or
     * checkChatAvailability.
     */
    public boolean ignoreStatusInvited;

    // xml components
    public MessagesList messagesList;
    public RelativeLayout spinnerLayout;
    public TextView spinnerText;
    /**
     * Shown while the sound recorder is being opened; showSoundRecorder hides it again if building
     * the recorder fails.
     */
    public RelativeLayout shadowLayout;

    /**
     * Set to this in onCreate. It is the Context used for the FileProvider URI and for
     * MediaPlayer.setDataSource.
     */
    public CustomHolderMessagesActivity hostActivity;

    // sound recorder
    public CardView recorderCard;
    /**
     * recordChronometer and recordIndicator are filled in by showSoundRecorder from the inflated
     * recorder layout; the indicator starts disabled.
     */
    public Chronometer recordChronometer;
    public ImageButton recordIndicator;
    /**
     * Created on each showSoundRecorder build and released with release(true) in onDestroy.
     */
    public ActionHandler soundRecorder;

    /**
     * Room row loaded in onCreate. The code uses its fields as follows: totalCount acts as the
     * room type (1 to 4), imageUrl is the hotel id passed to chatDb and stored in messages, link
     * is compared with the current user id to unlock items, text is compared with "true"/"false",
     * and unreadCount (0 or 1) picks between the lock and unlock items.
     */
    public ChatItem chatRoom;
    /**
     * One player for all voice clips. It is created in onCreate, stopped in onStop, and released
     * and set to null in onDestroy.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Full-screen view for a tapped image. Back hides it first, before anything else.
     */
    public TouchImageView zoomImageView;
    /**
     * URL of the image in the zoom view. It survives recreation through onSaveInstanceState, but
     * only while the zoom view is visible.
     */
    public String shownImageUrl;
    /**
     * Replaced each time one of the three menus opens, so only the latest menu is referenced.
     */
    public GridPopupMenu popupMenu;
    /**
     * The R.id.anchor view; onAddAttachments opens the attachment menu below it.
     */
    public ImageView anchorView;
    public EditPanelLight editPanel;
    /**
     * Resolved in onCreate. Its id becomes the sender id of every message this screen creates. It
     * is also the ChatKit adapter's sender id, which marks messages as outgoing.
     */
    public ChatUser currentUser;

    // status
    public boolean needsRefresh;
    public CustomHolderMessagesActivity activeInstance;
    /**
     * Cleared by loadMessages and onStart. Set by onStop and by updateInputVisibility once the
     * user can no longer take part. Volatile, so writes are seen by other threads.
     */
    public volatile boolean isStopped;

    /**
     * Holds the voice URL, icon and sender of the clip now playing. From onCreate on it is never
     * set to null: "nothing playing" is an item with all fields null, so reads of voiceUrl need no
     * null check.
     */
    public final AtomicReference<ChatImageItem> currentPlayback = new AtomicReference<>();

    //
    // CALLBACKS & LISTENERS
    //

    public final ActivityResultLauncher<Intent> videoCaptureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ChatHolderCallbacks(this, 0));
    /**
     * Together with videoCaptureLauncher above, these five launchers are registered as field
     * initialisers. AndroidX requires registration before the activity is started. Each launcher
     * routes its result to ChatHolderCallbacks with its own code: 0 video capture, 1 image
     * capture, 2 image picker, 3 video picker, 4 PDF picker.
     */
    public final ActivityResultLauncher<Intent> imageCaptureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ChatHolderCallbacks(this, 1));
    public final ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ChatHolderCallbacks(this, 2));
    public final ActivityResultLauncher<Intent> videoPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ChatHolderCallbacks(this, 3));
    public final ActivityResultLauncher<Intent> pdfPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ChatHolderCallbacks(this, 4));

    //
    // STATIC UTILS
    //

    public static void openMessageMedia(CustomHolderMessagesActivity mainActivity, ProgressBar spinner, String mType, Activity mA, String fullMediaPath, View v, String messageUUID) {
        // The spinner is hidden before acting on the file. mType "VIDEO" opens
        // SlideShowChatActivity with the path, and "AUDIO" toggles playback. Any other type only
        // hides the spinner.
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
        if (mType.equals("VIDEO")) {
            Intent intent = new Intent(mA, SlideShowChatActivity.class);
            intent.putExtra("videoUrl", fullMediaPath);
            mainActivity.startActivity(intent);
        } else if (mType.equals("AUDIO")) {
            try {
                ViewGroup viewGroup = (ViewGroup) v;
                // Children are scanned from the last backwards, and the first whose toString
                // contains "play_button" is used. View.toString includes the resource entry name
                // of the view's id, so this matches by id. The break keeps the toggle to one
                // button.
                for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                    View bv = viewGroup.getChildAt(i);
                    if (bv.toString().contains("play_button")) {
                        ImageView iconView = (ImageView) bv;
                        String senderId = mainActivity.chatDb.getSenderIdByMessageId(messageUUID);
                        // If the path equals the active clip's URL, the tap stops it and restores
                        // the play icon. Any other path goes to playAudio, which resets the shared
                        // player before loading the new clip.
                        if (mainActivity.currentPlayback.get().voiceUrl != null && fullMediaPath.equals(mainActivity.currentPlayback.get().voiceUrl)) {
                            // last played back and we clicked the same again
                            mainActivity.resetPlayButton(iconView, senderId);
                            mainActivity.mediaPlayer.stop();
                        } else {
                            // just playback new audio item
                            mainActivity.playAudio(fullMediaPath, iconView, senderId);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // A v that is not a ViewGroup, or a matched child that is not an ImageView, ends
                // here as a ClassCastException, followed by a toast.
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                AGActionBarActivity.showToast(mainActivity.getString(R.string.something_went_wrong));
            }
        }
    }

    public static void saveScaledBitmap(CustomHolderMessagesActivity mact, Bitmap imgBMP, String filenamePrefix) throws IOException {
        // imgBMP is recycled in finally whatever the outcome, so callers must not use the bitmap
        // after this call. An IOException from writing still reaches the caller, after the cleanup
        // has run.
        Bitmap scaledImgBMP = null;
        FileOutputStream out = null;
        try {
            // Makes sure cacheDir exists before the file is opened for writing.
            FileUtils.createDirs(cacheDir);

            // original image dimensions
            int imgWidth = imgBMP.getWidth();
            int imgHeight = imgBMP.getHeight();

            // box sizes for the large and small images
            int largeBoxWidth = 1000;
            int smallBoxWidth = 200;

            // height to width ratio of the original image
            float scaleRatio = imgWidth != 0 ? ((float) imgHeight) / imgWidth : 1f;
            int newWidth, newHeight, smallWidth, smallHeight;
            if (imgHeight > imgWidth) {
                newWidth = largeBoxWidth;
                newHeight = (int) (largeBoxWidth / scaleRatio);
                smallWidth = smallBoxWidth;
                smallHeight = (int) (smallBoxWidth / scaleRatio);
            } else {
                newWidth = (int) (largeBoxWidth * scaleRatio);
                newHeight = largeBoxWidth;
                smallWidth = (int) (smallBoxWidth * scaleRatio);
                smallHeight = smallBoxWidth;
            }

            // Create the large scaled image
            scaledImgBMP = Bitmap.createScaledBitmap(imgBMP, newHeight, newWidth, true);

            // Save the large image
            File imgFile = new File(cacheDir, filenamePrefix + ".jpg");
            out = new FileOutputStream(imgFile);
            scaledImgBMP.compress(Bitmap.CompressFormat.JPEG, 75, out);
            out.flush();
            out.close();

        } finally {
            imgBMP.recycle();
            if (scaledImgBMP != null) {
                scaledImgBMP.recycle();
            }
            // Flushing and closing again here releases the stream when compress or the write
            // throws first. After a normal close, any exception from the repeated calls is
            // swallowed.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    // If stream was closed before, ignore the exception
                }
            }
        }
    }

    /**
     * Removes two cache files for one media id: the file named exactly mediaId, and
     * mediaId-original.jpg, which is the name openCameraForImage gives a camera photo. File.delete
     * returns false for a missing file rather than throwing, and each delete sits in its own try,
     * so one failure does not skip the other.
     */
    public static void deleteCachedImage(CustomHolderMessagesActivity mact, String mediaId) {
        FileUtils.createDirs(cacheDir);
        try {
            File audioFile = new File(cacheDir, mediaId);
            audioFile.delete();
        } catch (Exception ex) {
            // noop
        }
        try {
            File origImageFile = new File(cacheDir, mediaId + "-original.jpg");
            origImageFile.delete();
        } catch (Exception ex) {
            // noop
        }
    }

    public static void addImageMessage(CustomHolderMessagesActivity mact, ChatMessageData mDb) {
        // add image message, preparing it like if were received
        User a = new User(mDb.senderId, "", "currently_not_used", true);
        Message msg = new Message(mDb.id, a, null);
        // The path is cacheDir plus the row's content, which createMessage sets to the media id
        // plus extension. The true argument of addToStart asks ChatKit to scroll to the new item.
        msg.setImage(new Message.Image(cacheDir + File.separator + mDb.content));
        // add to container
        mact.messagesAdapter.addToStart(msg, true);
    }

    public static void downloadFileInBackground(CustomHolderMessagesActivity mainActivity, View v, String accountId, String hostId, String dHash, String mID, String fullMediaPath) {
        // find the bubble layout holding the spinner
        View bubbleLayout = null;
        // Finds the RelativeLayout that holds the spinner by matching id names in toString. A
        // "bubble" view whose parent is "bubble2" yields its grandparent, and a "bubble2" view
        // yields its parent; anything else leaves bubbleLayout null. Exceptions such as a failed
        // cast are swallowed by the inner catch, and only an Error stops the method here.
        try {
            try {
                if (v.toString().contains("bubble") && !v.toString().contains("bubble2")) {
                    if (v.getParent().toString().contains("bubble2")) {
                        bubbleLayout = (RelativeLayout) v.getParent().getParent();
                    }
                } else if (v.toString().contains("bubble2")) {
                    bubbleLayout = (RelativeLayout) v.getParent();
                }
            } catch (Exception ignored) {
                // noop
            }
        } catch (Error e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return;
        }

        try {
            // With no bubble found, requireNonNull throws, and the catch below only logs it, so no
            // download starts and no spinner shows.
            Objects.requireNonNull(bubbleLayout);
            ProgressBar spinner = bubbleLayout.findViewById(R.id.spinner);
            if (spinner != null) {
                spinner.setVisibility(View.VISIBLE);
            }

            // Each download gets its own HandlerThread, named with a random prefix. The thread is
            // handed to MediaDownloadTask along with the spinner, the clicked view and the target
            // path.
            String safeId = AppData.getInstance().getRandomString() + "_downloadFile";
            HandlerThread m = new HandlerThread(safeId);
            m.start();
            Handler handler = new Handler(m.getLooper());
            handler.post(new MediaDownloadTask(mainActivity, accountId, hostId, dHash, mID, mainActivity, spinner, fullMediaPath, v, m, 0));
        } catch (Exception | Error e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * A view that is not a group yields a list holding only itself; a group comes first, once,
     * followed by its descendants.
     */
    public static ArrayList<View> collectViews(View v) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> result = new ArrayList<>();
            result.add(v);
            return result;
        }
        ArrayList<View> result = new ArrayList<>();
        ViewGroup vg = (ViewGroup) v;
        result.add(v);
        // Depth-first and pre-order, by recursion. Example: group G holding A and group H, where H
        // holds B, gives [G, A, H, B]. The recursion depth equals the depth of the view tree.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.addAll(collectViews(child));
            result.addAll(viewArrayList);
        }
        return result;
    }

    public static String getMimeType(Uri uri) {
        String mimeType;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mimeType = AGApplication.context.getContentResolver().getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    //
    // MENU
    //

    private void itemMenu(View v) {
        // Builds the attachment grid and shows it below v. Each item id is the index of its label
        // in the view_types_dialog array. The choice goes to a UiCallbackHandler built with code
        // 1. Any exception while building logs and shows the generic toast.
        try {
            String barsColor = AppData.getInstance().getBarsBackColor();
            String iconsColor = AppData.getInstance().getBarsIconsColor();
            // change icon
            ImageView mInputButton = findViewById(com.stfalcon.chatkit.R.id.attachmentButton);
            if (mInputButton != null) {
                mInputButton.setImageResource(R.drawable.menu_close_icon);
            }
            mInputButton.invalidate();

            // The current location is preferred, with the last known one as fallback. Item 12 is
            // offered only when either exists, while item 13 does not depend on location.
            LatLng lastLatLng = NetworkUtils.instance.getCurrentLocation();
            if (lastLatLng == null) {
                lastLatLng = NetworkUtils.instance.getLastKnownLocation();
            }

            String[] views = getResources().getStringArray(com.stfalcon.chatkit.R.array.view_types_dialog);
            popupMenu = new GridPopupMenu(this, AGActionBarActivity.screenSize, true, R.layout.layout_toolbar_grey_popup_menu, mInputButton);
            // The icon edge scales with screenSize: a screenSize of 2 gives 2*10+50 = 70 for both
            // width and height.
            int iconWidth = AGActionBarActivity.screenSize * 10 + 50;
            // canSendMessage(false) runs the same checks as sending, but without toasts. When
            // sending is blocked, media items 0 to 4, 12 and 13 are left out silently, while
            // settings (5) is still offered.
            if (canSendMessage(false)) {
                popupMenu.addDrawableItem(0, views[0], R.drawable.stack_of_photos_128, iconWidth, iconWidth, barsColor, iconsColor);
                popupMenu.addDrawableItem(1, views[1], R.drawable.stack_of_photos_128, iconWidth, iconWidth, barsColor, iconsColor);
                popupMenu.addDrawableItem(2, views[2], R.drawable.camera_128, iconWidth, iconWidth, barsColor, iconsColor);
                popupMenu.addDrawableItem(3, views[3], R.drawable.microphone_128, iconWidth, iconWidth, barsColor, iconsColor);
                popupMenu.addDrawableItem(4, views[4], R.drawable.video_128, iconWidth, iconWidth, barsColor, iconsColor);
                if (lastLatLng != null) {
                    popupMenu.addDrawableItem(12, views[12], R.drawable.ic_toolbar_gps_follow_wrapper, iconWidth, iconWidth, barsColor, iconsColor);
                }
                popupMenu.addDrawableItem(13, views[13], R.drawable.location, iconWidth, iconWidth, barsColor, iconsColor);
            }

            popupMenu.addDrawableItem(5, views[5], R.drawable.chat_settings, iconWidth, iconWidth, barsColor, iconsColor);

            // Item 6 appears only in room types 2 and 4, and only when the current user's room row
            // exists and its status is not 1.
            if (chatRoom.totalCount == 2 || chatRoom.totalCount == 4) {
                ChatRoomUser cu = chatDb.getRoomUser(chatRoom.key, currentUser.id);
                if (cu != null && cu.getStatus() != 1) {
                    popupMenu.addDrawableItem(6, views[6], R.drawable.logout_48px, iconWidth, iconWidth, barsColor, iconsColor);
                }
            }

            // Items 7 and 8 appear only for the user whose id equals the room's link. The room is
            // reread from chatDb: unreadCount 0 adds item 7, 1 adds item 8, and any other value
            // adds neither.
            if ((chatRoom.totalCount == 2 || chatRoom.totalCount == 4)
                    && chatRoom.link.equals(currentUser.id)) {

                ChatItem cr = chatDb.getChatRoomById(roomId);
                if (cr.unreadCount == 0) {
                    popupMenu.addDrawableItem(7, views[7], R.drawable.lock_48px, iconWidth, iconWidth, barsColor, iconsColor);
                }
                if (cr.unreadCount == 1) {
                    popupMenu.addDrawableItem(8, views[8], R.drawable.lock_open_48px, iconWidth, iconWidth, barsColor, iconsColor);
                }
            }

            popupMenu.itemSelectListener = new UiCallbackHandler(this, 1);
            popupMenu.showBelowView(v, AGActionBarActivity.screenSize, getResources().getConfiguration().orientation);
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
        }
    }

    public final void addVideoMessage(ChatMessageData mDb) {
        // Same as addImageMessage, but for video. The second Video argument gets mediaLength,
        // which createMessage sets to the file size in KiB for videos.
        User a2 = new User(mDb.senderId, "", "currently_not_used", true);
        Message msg = new Message(mDb.id, a2, null);
        msg.setVideo(new Message.Video(cacheDir + File.separator + mDb.content, mDb.mediaLength));
        // add to container
        messagesAdapter.addToStart(msg, true);
    }

    //
    // CHECKS
    //

    public final boolean canSendMessage(final boolean makePopups) {

        // The checks run in a fixed order, and the first failure returns false. Its toast shows
        // only when makePopups is true, so menu building can ask quietly while onSubmit informs
        // the user.
        boolean iAmActive = chatDb.isUserActiveInRoom(chatRoom.key, currentUser.id);
        // Counts members who are active or invited. Example: in a type 2 room where this count is
        // 1 and the current user is active, the user is told they are the only one left.
        int cntRoomMembers = chatDb.getActiveAndInvitedMembersNbr(roomId);

        // check if last standing active in 1 to 1
        if (cntRoomMembers < 2
                && chatRoom.totalCount == 2
                && iAmActive) {
            if (makePopups) {
                ViewInflater.showToast(this, R.string.chat_you_are_only_active);
            }
            return false;
        }

        // An inactive room is reported before the user's own inactivity, so a user who is both
        // sees only the deactivated toast.
        boolean isRoomInactive = chatDb.isRoomInactive(chatRoom.key);
        if (isRoomInactive) {
            if (makePopups) {
                ViewInflater.showToast(this, R.string.chat_is_deactivated_2);
            }
            return false;
        }
        if (!iAmActive) {
            if (makePopups) {
                ViewInflater.showToast(this, R.string.chat_you_inactive);
            }
            return false;
        }
        // In a one-to-one room with exactly two users, the first user who is not the current one
        // decides. Status 3 blocks, status 2 blocks unless ignoreStatusInvited is set, and any
        // other status returns true at once. With any other user count the loop is skipped and the
        // type 3 check follows.
        if (chatRoom.totalCount == 2) {
            List<ChatSessionUser> users = chatDb.getAllChatUsersInChatRoom(chatRoom.key);
            if (users.size() == 2) {
                for (ChatSessionUser user : users) {
                    if (!user.getUserId().equals(currentUser.id)) {
                        if (user.getStatus() == 3) {
                            if (makePopups) {
                                ViewInflater.showToast(this, R.string.chat_user_rejected_your_invitation);
                            }
                            return false;
                        }
                        if (user.getStatus() == 2 &&
                                !ignoreStatusInvited) {
                            if (makePopups) {
                                ViewInflater.showToast(this, R.string.chat_user_still_invited);
                            }
                            return false;
                        }
                        return true;
                    }
                }
            }
        }

        // registered chat needs a user logged in for this hotel
        if (chatRoom.totalCount == 3) {
            // Example: with room imageUrl "h1", an adminByHotelId of "h1" passes, while null or
            // "h2" fails with the login toast.
            if (currentUser != null
                    && !(currentUser.adminByHotelId != null && currentUser.adminByHotelId.equals(chatRoom.imageUrl))) {

                if (makePopups) {
                    ViewInflater.showToast(this, R.string.chat_please_login);
                }
                return false;
            }
        }
        return true;
    }

    public final void showUserPopupMenu(ImageView iconView, String senderId) {
        // Menu for a message sender's avatar. Null senders and ids starting with "room_" get
        // nothing, and an unknown user gets a not-found toast.
        if (senderId == null) {
            return;
        }

        if (senderId.startsWith("room_")) {
            return;
        }

        try {
            ChatUser chatUser = chatDb.getChatUserById(senderId);
            if (chatUser == null) {
                AGActionBarActivity.showToast(getResources().getString(R.string.object_not_found));
                return;
            }

            // The sender's room row is looked up only when the room's text is "false" or its type
            // is 2 or 4. Elsewhere it stays null, which skips the inactive-sender check and the
            // activate and deactivate items.
            ChatRoomUser chatRoomUser = null;
            if (chatRoom.text.equals("false")
                    || chatRoom.totalCount == 2
                    || chatRoom.totalCount == 4) {
                chatRoomUser = chatDb.getRoomUser(chatRoom.key, senderId);
            }

            // check if current user is OK
            if (!chatDb.isUserActiveInRoom(chatRoom.key, currentUser.id)) {
                AGActionBarActivity.showToast(getResources().getString(R.string.chat_you_inactive));
                return;
            }

            if (chatRoomUser != null && chatRoomUser.getStatus() == 1) {
                AGActionBarActivity.showToast(getResources().getString(R.string.chat_user_inactive));
                return;
            }

            String barsColor = AppData.getInstance().getBarsBackColor();
            String iconsColor = AppData.getInstance().getBarsIconsColor();
            // isMine becomes true when the sender is admin of this room's hotel and the current
            // user is admin of none. In that case only the profile and history items (ids 0 and
            // 99) are added.
            boolean isMine = false;
            if (chatUser.adminByHotelId != null && chatUser.adminByHotelId.equals(chatRoom.imageUrl)
                    && currentUser.adminByHotelId == null) {
                isMine = true;
            }
            popupMenu = new GridPopupMenu(this, AGActionBarActivity.screenSize, true, R.layout.layout_toolbar_grey_popup_menu, iconView);
            popupMenu.touchable = false;
            int iconWidth = AGActionBarActivity.screenSize * 10 + 50;

            // Ids 0 and 99 are added for every sender who passed the checks above. The remaining
            // ids are added only when isMine is false. The CallbackHolder set below is built with
            // senderId and chatUser.
            popupMenu.addDrawableItem(0, getResources().getString(R.string.chat_user_profile), R.drawable.user_silhouette, iconWidth, iconWidth, barsColor, iconsColor);
            popupMenu.addDrawableItem(99, getResources().getString(R.string.chat_messages_history_for_user), R.drawable.user_silhouette, iconWidth, iconWidth, barsColor, iconsColor);

            if (!isMine) {
                // direct message
                if (chatRoom.totalCount != 4) {
                    popupMenu.addDrawableItem(1,
                            getResources().getString(R.string.chat_send_direct),
                            R.drawable.add_to_chat, iconWidth, iconWidth, barsColor, iconsColor);
                }

                // add to chat room
                List<ChatItem> tr = chatDb.getPrivateChatRoomsByHotelIdAndOwnerId(chatRoom.imageUrl, currentUser.id);
                if (!tr.isEmpty()) {

                    // activeChatRoomIds is one string, so contains is a substring test for each
                    // room key. Item 2 is added once, for the first private room of this hotel
                    // that has unreadCount 0 and whose key is not found in that string.
                    String activeChatRoomIds = chatDb.getRoomIdsUserActiveOrInvited(chatUser.id);

                    // offer only if there is a room the user is not in yet
                    for (ChatItem ctr : tr) {
                        if (ctr.unreadCount == 0 && !activeChatRoomIds.contains(ctr.key)) {
                            popupMenu.addDrawableItem(2,
                                    getResources().getString(R.string.chat_add_to_room),
                                    R.drawable.chat_2_128, iconWidth, iconWidth, barsColor, iconsColor);
                            break;
                        }
                    }
                }

                ChatHotel hotel = chatDb.getChatHotelById(chatRoom.imageUrl);
                if (hotel != null && chatDb.isRoomActive(chatRoom.key)) {
                    if (chatRoom.text.equals("true")
                            || (chatRoomUser != null && chatRoomUser.getStatus() == 0)) {
                        // Call items need an active room, either text "true" or the sender at
                        // status 0, the hotel's callAllowed equal to "true", and a connection.
                        if (hotel.callAllowed != null
                                && hotel.callAllowed.equals("true")
                                && NetworkUtils.instance.isOnline()) {
                            popupMenu.addDrawableItem(3,
                                    getResources().getString(R.string.start_audio_call),
                                    R.drawable.ic_audio_call, iconWidth, iconWidth, barsColor, iconsColor);
                            popupMenu.addDrawableItem(4,
                                    getResources().getString(R.string.start_video_call),
                                    R.drawable.ic_video_call, iconWidth, iconWidth, barsColor, iconsColor);
                        }
                    }
                }

                // Only in one-to-one rooms, and only for the user whose id is the room's link. A
                // sender at status 0 gets deactivate (id 5), at status 4 gets activate (id 6), and
                // at other statuses gets neither.
                if (chatRoom.totalCount == 2 &&
                        chatRoom.link.equals(currentUser.id)) {
                    if (chatRoomUser != null && chatRoomUser.getStatus() == 0) {
                        popupMenu.addDrawableItem(5,
                                getResources().getString(R.string.chat_deactivate_user),
                                R.drawable.lock_48px, iconWidth, iconWidth, barsColor, iconsColor);

                    } else if (chatRoomUser != null && chatRoomUser.getStatus() == 4) {
                        popupMenu.addDrawableItem(6,
                                getResources().getString(R.string.chat_activate_user),
                                R.drawable.lock_open_48px, iconWidth, iconWidth, barsColor, iconsColor);
                    }
                }
            }
            popupMenu.itemSelectListener = new CallbackHolder(this, senderId, chatUser);
            popupMenu.showAtView(iconView, AGActionBarActivity.screenSize, getResources().getConfiguration().orientation, R.color.color_white_true);
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
        }
    }

    public final void showMessageMenu(ViewGroup viewG, Message msg, boolean isMine) {
        if (viewG == null) {
            return;
        }
        if (msg == null) {
            return;
        }
        User senderId = msg.getUser();

        // Who qualifies for the remove menu: in room types 2 and 4, the user whose id is the room
        // link, or any case where isMine is false and the message's user id equals the current
        // user. Other room types use only that second test.
        boolean findMenu;
        if (chatRoom.totalCount == 2
                || chatRoom.totalCount == 4) {
            findMenu = chatRoom.link.equals(currentUser.id)
                    || (!isMine && senderId.getId().equals(currentUser.id));

        } else {
            findMenu = !isMine && senderId.getId().equals(currentUser.id);
        }

        if (findMenu) {  // find link to the view to attach menu

            try {
                // This local anchorView shadows the field of the same name, so the attachment-menu
                // anchor is untouched. The first ImageView in pre-order whose id name contains
                // "msgMenu_IV" is used. A message layout without one gets no menu and no toast.
                ImageView anchorView = null;
                Iterator<View> viewIter = collectViews(viewG).iterator();
                while (viewIter.hasNext()) {
                    View view = viewIter.next();
                    if (view instanceof ImageView && view.toString().contains("msgMenu_IV")) {
                        anchorView = (ImageView) view;
                        break;
                    }
                }
                if (anchorView == null) {
                    return;
                }

                // Room and user status are checked only after an anchor is found. An inactive room
                // or an inactive current user gets a toast instead of the menu.
                if (chatDb.isRoomInactive(chatRoom.key)) {
                    AGActionBarActivity.showToast(getResources().getString(R.string.chat_is_deactivated_2));
                    return;
                }

                // check if current user is OK
                if (!chatDb.isUserActiveInRoom(chatRoom.key, currentUser.id)) {
                    AGActionBarActivity.showToast(getResources().getString(R.string.chat_you_inactive));
                    return;
                }

                String barsColor = AppData.getInstance().getBarsBackColor();
                String iconsColor = AppData.getInstance().getBarsIconsColor();

                popupMenu = new GridPopupMenu(this, AGActionBarActivity.screenSize, true, R.layout.layout_toolbar_grey_popup_menu, anchorView);
                popupMenu.touchable = false;
                int iconWidth = AGActionBarActivity.screenSize * 10 + 50;

                // A single item, id 0, whose selection goes to a MenuActionListener built with the
                // message and code 11.
                popupMenu.addDrawableItem(0,
                        getResources().getString(R.string.chat_remove_message),
                        R.drawable.delete, iconWidth, iconWidth, barsColor, iconsColor);
                popupMenu.itemSelectListener = new MenuActionListener(this, msg, 11);
                popupMenu.showAtView(viewG, AGActionBarActivity.screenSize, getResources().getConfiguration().orientation, R.color.color_white_true);
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
            }
        }
    }

    //
    // HIDDEN JOBS
    //

    public final void sendVideoMessage(String mediaId) {
        // Stores an outgoing video whose file is cacheDir/<mediaId>.mp4. A missing file has length
        // 0, so mediaLength becomes 0. The list update goes through runOnUiThread with
        // DispatchRunnable code 27, so this works from any thread. While loadCounter is non-zero
        // that update is skipped. Without a network the row stays in chatDb with sent "false".
        try {
            ChatMessageData cMD = createMessage(mediaId, 0, "VIDEO", ".mp4");

            // add item to the list
            if (loadCounter.get() == 0) {
                runOnUiThread(new DispatchRunnable(27, this, cMD));
            }

            // upload to server
            if (NetworkUtils.isNetworkAvailable()) {
                ArrayList<ChatMessageData> cMDa = new ArrayList<>();
                cMDa.add(cMD);
                uploadMessages(cMDa);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
        }
    }

    public final ChatMessageData createMessage(String messageUUID, int duration, String mimeType, String extension) {
        // The row is inserted before it is returned, so a failed insert throws to the caller, and
        // nothing is shown or uploaded. content is the file name: id "abc" with ".mp4" gives
        // "abc.mp4".
        ChatMessageData cMD = new ChatMessageData();
        cMD.id = messageUUID;
        cMD.roomId = roomId;
        cMD.senderId = currentUser.id;
        cMD.content = messageUUID + extension;
        cMD.type = mimeType;
        long timeId = System.currentTimeMillis();
        cMD.createdTime = timeId;
        cMD.updatedTime = timeId;
        // AUDIO stores the duration passed in. VIDEO stores the file size in KiB, truncated:
        // 5,242,880 bytes gives 5120. Other types leave mediaLength unset.
        if (mimeType.equals("AUDIO")) {
            cMD.mediaLength = duration;
        } else if (mimeType.equals("VIDEO")) {
            File vF = new File(cacheDir + File.separator + messageUUID + extension);
            cMD.mediaLength = (int) (vF.length() / 1024.0f);
        }
        cMD.hotelId = chatRoom.imageUrl;
        // Both flags start as the string "false"; uploading happens separately, through
        // uploadMessages.
        cMD.sent = "false";
        cMD.read = "false";

        chatDb.insertMessageOrThrow(cMD);

        return cMD;
    }

    public final void openCameraForImage() {
        // The id is a random UUID followed directly by the current milliseconds, with no
        // separator. The camera writes the full-size photo to cacheDir/<id>-original.jpg through a
        // FileProvider URI. The authority, package name plus ".fileprovider", must match a
        // provider declared in the manifest.
        String mediaId = pendingMediaId = UUID.randomUUID().toString() + System.currentTimeMillis();
        File imageFile = new File(cacheDir + File.separator + mediaId + "-original.jpg");
        Uri imageUri = FileProvider.getUriForFile(hostActivity, AGApplication.context.getPackageName() + ".fileprovider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            imageCaptureLauncher.launch(intent);
        } catch (Exception e) {
            ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
        }
    }

    public final void openVideoRecorder() {
        // Uses the same id scheme as the camera. The id reaches VideoWithSurfaceVwActivity under
        // the "justGeneratedRandomString" extra and also stays in pendingMediaId. The result comes
        // back through ChatHolderCallbacks code 0.
        pendingMediaId = UUID.randomUUID().toString() + System.currentTimeMillis();
        Intent intent = new Intent(this, VideoWithSurfaceVwActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("justGeneratedRandomString", pendingMediaId);
        intent.putExtras(bundle);
        try {
            videoCaptureLauncher.launch(intent);
        } catch (Exception e) {
            ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
        }
    }

    // load new messages
    public final void loadMessages() {
        // Does nothing until currentUser is known. Otherwise it clears isStopped and starts a
        // background polling job.
        if (currentUser == null) {
            return;
        }
        isStopped = false;

        // A fresh random string is stored as the last chat name and also forms the thread name.
        // Each call starts a new HandlerThread, and both the handler and the thread go to
        // MessagePollingTask.
        final String rndString = AppData.getInstance().getRandomString();
        AppData.getInstance().setLastChatName(rndString);

        // poll messages on a background thread
        HandlerThread mHandlerThread = new HandlerThread(rndString + "_getMessagesFromServer");
        mHandlerThread.start();

        Handler mBackgroundHandler = new Handler(mHandlerThread.getLooper());
        mBackgroundHandler.post(new MessagePollingTask(this, mBackgroundHandler, mHandlerThread));
    }

    //
    // RECORD VISUAL ELEMENT
    //

    public final void showSoundRecorder() {
        // A non-null recorderCard means the recorder was already built, so a second call returns
        // without adding another layout.
        if (recorderCard != null) {
            return;
        }

        // The shadow is shown before the recorder is built; the catch below hides it again if
        // building throws.
        if (shadowLayout != null) {
            shadowLayout.setVisibility(View.VISIBLE);
            shadowLayout.invalidate();
        }

        Window mWindow = getWindow();
        View mView = mWindow.getDecorView();
        // The recorder layout is added directly to the window's decor view, on top of the screen.
        // A decor view that is not a ViewGroup cannot hold it.
        if (!(mView instanceof ViewGroup))  {
            return;
        }
        ViewGroup vG = (ViewGroup) mView;

        long timeId = System.currentTimeMillis();
        // UUID plus current milliseconds, the id given to the recorder's listener below.
        String newId = UUID.randomUUID().toString() + timeId;

        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View mDialog = inflater.inflate(R.layout.sound_recorder_layout, null);
            if (mDialog != null) {
                recorderCard = mDialog.findViewById(R.id.recorderCardView);
                if (recorderCard != null) {
                    mDialog.bringToFront();
                    vG.addView(mDialog);
                    ViewGroup.MarginLayoutParams layoutParams;
                    // Layout params must match the parent's class: RelativeLayout params centred
                    // in parent when the decor view is a RelativeLayout, otherwise FrameLayout
                    // params with centre gravity.
                    if (mView instanceof RelativeLayout) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layoutParams = params;
                    } else {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        layoutParams = params;
                    }
                    recorderCard.setLayoutParams(layoutParams);
                    ImageView recordStartImage = mDialog.findViewById(R.id.recordStartImage);
                    ImageView recordStopImage = mDialog.findViewById(R.id.recordStopImage);
                    recordChronometer = mDialog.findViewById(R.id.recordProgress);
                    recordIndicator = mDialog.findViewById(R.id.recordIndicator);
                    recordIndicator.setEnabled(false);
                    ImageView closeSoundRecorder = mDialog.findViewById(R.id.closeSoundRecorder);

                    // draw icons manually
                    closeSoundRecorder.setImageResource(R.drawable.ic_cancel_white);
                    recordStartImage.setImageResource(R.drawable.ic_record_start);
                    recordStopImage.setImageResource(R.drawable.ic_record_stop);

                    // The recorder gets the start and stop images. Its listener is
                    // app.actions.ActionHandler, a different class from the imported
                    // recorder.ActionHandler, built with the new id and code 11. init runs only
                    // after the listener is set.
                    soundRecorder = new ActionHandler(this, recordStartImage, recordStopImage, null);
                    soundRecorder.listener = new app.actions.ActionHandler(this, newId, 11);
                    soundRecorder.init();
                    // The close icon is wired to a ClickDispatcher with code 11.
                    closeSoundRecorder.setOnClickListener(new ClickDispatcher(this, 11));
                }
                recorderCard.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
            // On failure the shadow is hidden again, so it does not stay over the screen.
            if (shadowLayout != null) {
                shadowLayout.setVisibility(View.GONE);
                shadowLayout.invalidate();
            }
        }
    }

    //
    // VOICE & VIDEO
    //

    public final void resetPlayButton(ImageView iconView, String senderId) {
        // Null arguments leave everything unchanged. Otherwise it marks nothing as playing by
        // storing an empty item rather than null, then restores the play icon: white for the
        // current user's own messages, black for others, matching the stop icons in playAudio. It
        // does not stop the player; callers do that.
        if (iconView == null || senderId == null) {
            return;
        }
        currentPlayback.set(new ChatImageItem(null, null, null));
        iconView.setImageResource(senderId.equals(currentUser.id) ? com.stfalcon.chatkit.R.drawable.chat_play_white : com.stfalcon.chatkit.R.drawable.chat_play_black);
    }

    // uploader
    public final void uploadMessages(final ArrayList<ChatMessageData> cMDa) {
        // The executor is created on first use, and each batch is submitted as a ChatSyncTask,
        // which keeps uploads in order. After onDestroy has shut the executor down, submit throws
        // RejectedExecutionException, which only gets logged here.
        try {
            if (fileExecutor == null) {
                fileExecutor = Executors.newFixedThreadPool(1);  // create new uploader
            }
            // starting asynchronous job
            fileExecutor.submit(new ChatSyncTask(cMDa));
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    public final boolean checkChatAvailability() {

        // Unlike canSendMessage, this always shows its toasts. Only a type 2 room with exactly two
        // members, counted by getAllMembersNbr, reaches the switch, where the other user's state
        // string decides.
        boolean outgoing = true;
        // calculate number of members
        int cntRoomMembers = chatDb.getAllMembersNbr(chatRoom.key);
        if (cntRoomMembers == 2
                && chatRoom.totalCount == 2) {
            List<ChatSessionUser> users = chatDb.getAllChatUsersInChatRoom(chatRoom.key);
            if (users.size() == 2) {
                for (ChatSessionUser user : users) {
                    if (!user.getUserId().equals(currentUser.id)) {

                        String chatRoomTypeAsString = chatDb.getStateOfTwoPeopleChatRoom(chatRoom, currentUser.id, user.getUserId());
                        // Any state string not listed leaves outgoing true. So does
                        // PERSON_STATUS_INVITED when ignoreStatusInvited is set.
                        switch (chatRoomTypeAsString) {
                            case "ME_STATUS_INACTIVE": {
                                ViewInflater.showToast(this, R.string.chat_you_inactive);
                                outgoing = false;
                                break;
                            }
                            case "PERSON_STATUS_INVITED": {
                                if (!ignoreStatusInvited) {
                                    ViewInflater.showToast(this, R.string.chat_user_still_invited);
                                    outgoing = false;
                                }
                                break;
                            }
                            case "PERSON_STATUS_REJECTED": {
                                ViewInflater.showToast(this, R.string.chat_user_rejected_your_invitation);
                                outgoing = false;
                                break;
                            }
                            case "PERSON_STATUS_INACTIVE": {
                                ViewInflater.showToast(this, R.string.chat_user_inactive);
                                outgoing = false;
                                break;
                            }
                            case "PERSON_STATUS_DEACTIVATED_BY_ADMIN": {
                                ViewInflater.showToast(this, R.string.chat_user_was_deactivated);
                                outgoing = false;
                                break;
                            }
                            case "ME_STATUS_DEACTIVATED_BY_ADMIN": {
                                ViewInflater.showToast(this, R.string.chat_you_deactivated_by_admin);
                                outgoing = false;
                                break;
                            }
                            case "notOk": {
                                ViewInflater.showToast(this, R.string.something_went_wrong);
                                outgoing = false;
                                break;
                            }
                        }
                    }
                }
            }
            // A one-to-one room returns here and skips the working-hours check.
            return outgoing;
        }

        // In type 4 rooms, users who are admin of no hotel see the hotel's out-of-hours text when
        // the time is outside today's period. This never blocks sending: outgoing is not changed
        // in this block.
        if (chatRoom.totalCount == 4 && currentUser.adminByHotelId == null) {
            try {
                Map<String, WorkingMode> whMap = AppData.getInstance().getMapOfWorkingHoursOfHotel();
                if (whMap != null) {
                    WorkingMode hotWM = whMap.get(chatRoom.imageUrl);
                    if (hotWM != null && hotWM.getDaysSchedule() != null && !hotWM.isAlways()
                            && hotWM.getOutOfWorkInfoStr() != null) {

                        ZonedDateTime dt = ZonedDateTime.now(ZoneOffset.UTC);

                        // getDayOfWeek runs from Monday 1 to Sunday 7. Adding 1 and wrapping 8 to
                        // 1 gives the schedule's keys: Sunday 1, Monday 2, through Saturday 7.
                        // Everything here is in UTC.
                        int day = dt.getDayOfWeek().getValue() + 1;
                        if (day == 8) {
                            day = 1;  //Sunday
                        }
                        if (hotWM.getDaysSchedule().get(day) != null) {
                            int hour = dt.getHour();
                            int min = dt.getMinute();
                            // Milliseconds since UTC midnight. Example: 14:30 gives (14*3600 +
                            // 30*60)*1000 = 52,200,000, compared with the period's from and to.
                            // Both bounds count as inside.
                            long IdInMSecs = (hour * 3600L + min * 60L) * 1000L;
                            WorkingPeriod wP = hotWM.getDaysSchedule().get(day);
                            if (wP != null) {
                                if (IdInMSecs < wP.getFrom() || IdInMSecs > wP.getTo()) {
                                    // current time is out of the working period: show info tile
                                    String ss = hotWM.getOutOfWorkInfoStr();
                                    infoText.setText(ss);
                                    infoLayout.setVisibility(View.VISIBLE);
                                    ImageView lockView = findViewById(R.id.lock_IV);
                                    if (lockView != null) {
                                        lockView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                infoLayout.setVisibility(View.GONE);
            }
        }
        return outgoing;
    }

    /**
     * Only type 1 matches, and only for messages whose voice URL is set and not empty. Any other
     * type, or a message without such a URL, returns false.
     */
    @Override
    public final boolean hasContentFor(IMessage message, byte type) {
        // custom content type 1: voice message with a url
        Message msg = (Message) message;
        return type == 1 && msg.getVoice() != null && msg.getVoice().getUrl() != null
                && !msg.getVoice().getUrl().isEmpty();
    }

    public final void playAudio(String vPath, ImageView iconView, String senderId) {
        // The steps follow MediaPlayer's state machine. reset returns the shared player to idle
        // from any state, which setDataSource requires. prepare is synchronous and blocks the
        // calling thread until the clip is loaded. The clip is recorded in currentPlayback and the
        // stop icon shown only after start succeeds.
        try {
            Uri myUri = Uri.parse(vPath);
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(hostActivity, myUri);
            mediaPlayer.prepare();
            mediaPlayer.start();
            currentPlayback.set(new ChatImageItem(vPath, iconView, senderId));
            iconView.setImageResource(senderId.equals(currentUser.id) ? com.stfalcon.chatkit.R.drawable.chat_stop_white : com.stfalcon.chatkit.R.drawable.chat_stop_black);
            // The completion listener gets the same icon and sender, so the clip's own icon can be
            // restored when playback ends.
            mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this, iconView, senderId, 0));
        } catch (Exception e) {
            // Any failure during setup resets the icon and currentPlayback and stops the player,
            // so a broken clip is not left marked as playing.
            ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
            resetPlayButton(iconView, senderId);
            mediaPlayer.stop();
        }
    }

    public final void updateInputVisibility(boolean refresh) {
        boolean chatRoomActive = chatDb.isRoomActive(chatRoom.key);
        int currentUserStatus = chatDb.getRoomUserStatus(chatRoom.key, currentUser.id);
        // A status of -1 leaves the flags, the tile and polling exactly as they were.
        if (currentUserStatus == -1) {
            return;
        }
        // Status 0 in an active room is full participation: messages are reloaded if asked, and
        // the info tile is hidden.
        if (chatRoomActive && currentUserStatus == 0) {

            if (refresh) {
                // load data
                loadMessages();
            }

            if (infoLayout.getVisibility() == View.VISIBLE) {
                infoLayout.setVisibility(View.GONE);
                infoLayout.invalidate();
            }

        } else {
            // Every other case first marks the screen as stopped and inactive. Status 2 still
            // reloads and hides the tile; any other status shows the lock tile.
            isStopped = true;
            isActive = false;

            if (currentUserStatus == 2) {
                if (refresh) {
                    // load data
                    loadMessages();
                }
                infoLayout.setVisibility(View.GONE);
            } else {
                try {

                    String s1;
                    String s2 = getResources().getString(R.string.chat_you_removed_from_room);
                    String s3 = getResources().getString(R.string.chat_is_deactivated_2);

                    // Tile text: an inactive room gives the deactivated text, and an active room
                    // with status other than 0 gives the removed text. When both hold, the two are
                    // joined by a space, removed first.
                    if (!chatRoomActive) {
                        s1 = s3;
                    } else if (currentUserStatus != 0) {
                        s1 = s2;
                    } else {
                        s1 = "";
                    }

                    if (currentUserStatus != 0 && !chatRoomActive) {
                        s1 = s2 + " " + s3;
                    }

                    // show open/closed tile
                    infoText.setText(s1);
                    infoLayout.setVisibility(View.VISIBLE);
                    ImageView lockView = findViewById(R.id.lock_IV);
                    if (lockView != null) {
                        lockView.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    infoLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    //
    // MENU
    //

    // button triggered
    @Override
    public final void onAddAttachments() {
        // pendingMediaId is cleared so an earlier capture id does not carry into a new choice. A
        // playing clip is stopped and its icon reset before the menu opens.
        try {
            pendingMediaId = null;
            FileUtils.createDirs(cacheDir);
            // any previous playback should be stopped
            if (currentPlayback.get().voiceUrl != null) {
                resetPlayButton(currentPlayback.get().iconView, currentPlayback.get().senderId);
                mediaPlayer.stop();
            }
            itemMenu(anchorView);
        } catch (Exception e) {
            ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
        }
    }

    //
    // INIT & LOAD
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat_layout);

        // components
        zoomImageView = findViewById(R.id.zoomInfoImage);
        anchorView = findViewById(R.id.anchor);
        editPanel = findViewById(R.id.editPanelLight);
        infoText = findViewById(R.id.info_TV);
        infoLayout = findViewById(R.id.info_LL);

        if (AGActionBarActivity.appInstance == null) {
            AGActionBarActivity.appInstance = AGApplication.instance;
        }

        // get some params passed on invocation
        Bundle extras = getIntent().getExtras();
        // roomId is required. Without it the screen finishes before any database lookup.
        if (extras != null) {
            roomId = extras.getString("roomId", null);
            ignoreStatusInvited = extras.getBoolean("ignoreStatusInvited", false);
        }

        if (roomId == null) {
            finish();
            return;
        }

        // spinner
        spinnerLayout = findViewById(R.id.spinnerRL);
        spinnerText = findViewById(R.id.spinnerTV);
        shadowLayout = findViewById(R.id.shadowRL);

        // messages list
        messagesList = findViewById(com.stfalcon.chatkit.R.id.messagesList);

        // hostActivity is set before anything that needs it as a Context can run.
        hostActivity = this;
        storageError = false;
        isInitialized = false;

        // get chat room
        chatRoom = chatDb.getChatRoomById(roomId);
        currentUser = chatDb.getChatUserById(null);

        // currentPlayback gets its empty item here, before any click handler can read it. The
        // player is created once per instance.
        currentPlayback.set(new ChatImageItem(null, null, null));
        mediaPlayer = new MediaPlayer();

        // Each holder payload gets ChatHolderCallbacks with its own code: 5 to 16 cover incoming
        // avatars, incoming three-dot buttons and outgoing three-dot buttons, with 6 and 7 for
        // outgoing voice and image. Codes 0 to 4 belong to the launchers.
        CustomIncomingTextMessageViewHolder.Payload payload = new CustomIncomingTextMessageViewHolder.Payload();
        // avatar click
        payload.avatarClickListener = new ChatHolderCallbacks(this, 5);
        payload.msgThreeDotsClickListener = new ChatHolderCallbacks(this, 8);

        CustomIncomingImageMessageViewHolder.Payload payload1 = new CustomIncomingImageMessageViewHolder.Payload();
        // avatar click
        payload1.avatarClickListener = new ChatHolderCallbacks(this, 9);
        payload1.msgThreeDotsClickListener = new ChatHolderCallbacks(this, 10);

        CustomIncomingVoiceMessageViewHolder.Payload payload2 = new CustomIncomingVoiceMessageViewHolder.Payload();
        // avatar click
        payload2.avatarClickListener = new ChatHolderCallbacks(this, 11);
        payload2.msgThreeDotsClickListener = new ChatHolderCallbacks(this, 12);

        CustomIncomingVideoMessageViewHolder.Payload payload3 = new CustomIncomingVideoMessageViewHolder.Payload();
        // avatar click
        payload3.avatarClickListener = new ChatHolderCallbacks(this, 13);
        payload3.msgThreeDotsClickListener = new ChatHolderCallbacks(this, 14);

        CustomOutcomingTextMessageViewHolder.Payload payload4 = new CustomOutcomingTextMessageViewHolder.Payload();
        payload4.msgThreeDotsClickListener = new ChatHolderCallbacks(this, 15);

        CustomOutcomingVideoMessageViewHolder.Payload payload5 = new CustomOutcomingVideoMessageViewHolder.Payload();
        payload5.msgThreeDotsClickListener = new ChatHolderCallbacks(this, 16);

        CustomOutcomingVoiceMessageViewHolder.Payload payload6 = new CustomOutcomingVoiceMessageViewHolder.Payload();
        payload6.msgThreeDotsClickListener = new ChatHolderCallbacks(this, 6);

        CustomOutcomingImageMessageViewHolder.Payload payload7 = new CustomOutcomingImageMessageViewHolder.Payload();
        payload7.msgThreeDotsClickListener = new ChatHolderCallbacks(this, 7);

        // Eight holder configurations: text, image, voice and video, each incoming and outgoing,
        // each with its payload from above.
        messageHolders = new MessageHolders()
                .setIncomingTextConfig(
                        CustomIncomingTextMessageViewHolder.class,
                        com.stfalcon.chatkit.R.layout.item_custom_incoming_text_message,
                        payload)
                .setOutcomingTextConfig(
                        CustomOutcomingTextMessageViewHolder.class,
                        com.stfalcon.chatkit.R.layout.item_custom_outcoming_text_message,
                        payload4)
                .setIncomingImageConfig(
                        CustomIncomingImageMessageViewHolder.class,
                        com.stfalcon.chatkit.R.layout.item_custom_incoming_image_message,
                        payload1)
                .setOutcomingImageConfig(
                        CustomOutcomingImageMessageViewHolder.class,
                        com.stfalcon.chatkit.R.layout.item_custom_outcoming_image_message,
                        payload7)
                .setIncomingVoiceConfig(
                        CustomIncomingVoiceMessageViewHolder.class,
                        com.stfalcon.chatkit.R.layout.item_custom_incoming_voice_message,
                        payload2)
                .setOutcomingVoiceConfig(
                        CustomOutcomingVoiceMessageViewHolder.class,
                        com.stfalcon.chatkit.R.layout.item_custom_outcoming_voice_message,
                        payload6)
                .setIncomingVideoConfig(
                        CustomIncomingVideoMessageViewHolder.class,
                        com.stfalcon.chatkit.R.layout.item_custom_incoming_video_message,
                        payload3)
                .setOutcomingVideoConfig(
                        CustomOutcomingVideoMessageViewHolder.class,
                        com.stfalcon.chatkit.R.layout.item_custom_outcoming_video_message,
                        payload5);
        // this is for calculation of image width and height
        MessageHolders.setScreenSize(AGActionBarActivity.screenSize);
        // name to show if user hasn't entered his own name
        MessageHolders.setNoName(getResources().getString(R.string.chat_user_name_not_defined));
        // define current user for chat colors w/o querying db
        MessageHolders.setOwner(chatRoom.link.equals(currentUser.id));

        // Taps on the five registered view ids all arrive in onMessageViewClick, which tells them
        // apart by the id name in toString.
        messagesAdapter = new MessagesListAdapter<Message>(currentUser.id, messageHolders, imageLoader);
        messagesAdapter.registerViewClickListener(com.stfalcon.chatkit.R.id.bubble, this);
        messagesAdapter.registerViewClickListener(com.stfalcon.chatkit.R.id.image, this);
        messagesAdapter.registerViewClickListener(com.stfalcon.chatkit.R.id.arrowUpLL, this);
        messagesAdapter.registerViewClickListener(com.stfalcon.chatkit.R.id.arrowDownLL, this);
        messagesAdapter.registerViewClickListener(com.stfalcon.chatkit.R.id.messageText, this);
        // load more listener
        messagesAdapter.setLoadMoreListener(this);

        messagesList.setAdapter(messagesAdapter);

        // The input view is looked up after the adapter is set. If the layout lacks it,
        // finishAffinity closes this activity and the ones below it in the task.
        inputView = findViewById(com.stfalcon.chatkit.R.id.input);
        if (inputView == null) {
            finishAffinity();
            return;
        }
        inputView.setInputListener(this);
        inputView.setAttachmentsListener(this);

        // status
        needsRefresh = false;
        activeInstance = this;
    }

    //
    // VIEW CLICKS
    //

    @Override
    public final void onMessageViewClick(View view, IMessage argMessage) {
        Message message = (Message) argMessage;
        // Clicks within 2 seconds of the last accepted click are dropped, and a zero lastClickTime
        // lets the first click through. Example: after a click accepted at 10,000 ms, one at
        // 11,500 is dropped and lastClickTime stays 10,000, so a click at 12,100 passes.
        long dt2 = System.currentTimeMillis();
        if ((dt2 - lastClickTime < TimeUnit.SECONDS.toMillis(2)) && lastClickTime != 0) {  // block fast clicks
            return;
        }
        lastClickTime = dt2;

        String mID = message.getId();
        DialogManager dialogManager = DialogManagerHolder.manager;

        // The branches below are not exclusive. Each tests its own message field and view type in
        // turn, so an early return in one skips the rest.
        if (message.getVideoUrl() != null) {
            if (view instanceof ViewGroup) {
                if (view.toString().contains("bubble")) {  // correct message type

                    try {
                        String vPath = message.getVideoUrl();
                        // check if file already present ?
                        File vF = new File(vPath);

                        // A local file opens the player. Otherwise, offline gives a toast, a file
                        // with "_" appended means a download is running, and only then is the
                        // download dialog offered.
                        if (vF.exists()) {
                            Intent intent = new Intent(this, SlideShowChatActivity.class);
                            intent.putExtra("videoUrl", vPath);
                            startActivity(intent);

                        } else if (!NetworkUtils.instance.isOnline()) {
                            // no connection available
                            AGActionBarActivity.showToast(getString(R.string.hotel_info_network_unavaliable));
                        } else if (new File(vPath + "_").exists()) {
                            // temporary file present: download is in progress
                            AGActionBarActivity.showToast(getString(R.string.hotel_info_loading_information));
                        } else {
                            // Yes goes to MediaTypeDialogListener code 0 with the view, path and
                            // message id. Touching outside does not dismiss the dialog, so a
                            // button is needed.
                            Dialog mDialog = dialogManager.createTwoButtonDialog(this,
                                    getString(R.string.chat_video_title),
                                    getString(R.string.chat_video_download),
                                    getString(android.R.string.yes),
                                    getString(android.R.string.cancel),
                                    new MediaTypeDialogListener(this, view, vPath, mID, 0),
                                    new RecordAudioPermissionListener(this, 0),
                                    R.layout.alert_dialog
                            );
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                        }
                    } catch (Exception e) {
                        ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
                    }
                }
            }
        }

        if (message.getVoiceUrl() != null) {
            if (view instanceof ViewGroup) {
                if (view.toString().contains("bubble")) {  // correct message type

                    try {
                        String vPath = message.getVoiceUrl();
                        // check if we must not play other voice already
                        if (currentPlayback.get().voiceUrl != null && !vPath.equals(currentPlayback.get().voiceUrl)) {
                            AGActionBarActivity.showToast(getString(R.string.chat_stop_previous_voice));
                            return;
                        }
                        // check if file already present ?
                        File vF = new File(vPath);
                        // Toggling works like openMessageMedia. The play button is found scanning
                        // children from the end; tapping the active clip stops it and returns, and
                        // anything else starts through playAudio.
                        if (vF.exists()) {
                            ViewGroup viewGroup = (ViewGroup) view;
                            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                                View v = viewGroup.getChildAt(i);
                                if (v.toString().contains("play_button")) {
                                    ImageView iconView = (ImageView) v;
                                    String senderId = chatDb.getSenderIdByMessageId(message.getId());
                                    // toggle play/stop
                                    if (currentPlayback.get().voiceUrl != null && vPath.equals(currentPlayback.get().voiceUrl)) {
                                        resetPlayButton(iconView, senderId);
                                        mediaPlayer.stop();
                                        return;
                                    }
                                    playAudio(vPath, iconView, senderId);
                                    break;
                                }
                            }
                        } else if (!NetworkUtils.instance.isOnline()) {
                            // no connection available
                            AGActionBarActivity.showToast(getString(R.string.hotel_info_network_unavaliable));
                        } else if (new File(vPath + "_").exists()) {
                            // temporary file present: download is in progress
                            AGActionBarActivity.showToast(getString(R.string.hotel_info_loading_information));
                        } else {
                            // The audio dialog differs from the video one only in its texts and
                            // code 1 for both listeners.
                            Dialog mDialog = dialogManager.createTwoButtonDialog(this,
                                    getString(R.string.chat_audio_title),
                                    getString(R.string.chat_audio_download),
                                    getString(android.R.string.yes),
                                    getString(android.R.string.cancel),
                                    new MediaTypeDialogListener(this, view, vPath, mID, 1),
                                    new RecordAudioPermissionListener(this, 1),
                                    R.layout.alert_dialog
                            );
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                        }
                    } catch (Exception e) {
                        ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
                    }
                }
            }
        }

        if (message.getImageUrl() != null) {
            // The tapped view's id name must contain "image". The image is loaded into the
            // full-screen zoom view, and its URL is remembered for onSaveInstanceState.
            if (view != null && view.toString().contains("image")) {
                try {
                    String vPath = message.getImageUrl();
                    Glide.with(this).load(vPath).into(zoomImageView);
                    zoomImageView.setVisibility(View.VISIBLE);
                    shownImageUrl = vPath;
                } catch (Exception e) {
                    ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
                    zoomImageView.setVisibility(View.GONE);
                    shownImageUrl = null;
                }
            }
        }

        // The arrow rows page the list: loadMessages(1) for up, loadMessages(2) for down.
        if (view instanceof LinearLayout) {
            if (view.toString().contains("arrowUpLL")) {
                loadMessages(1);
            }
            if (view.toString().contains("arrowDownLL")) {
                loadMessages(2);
            }
        }

        if (view instanceof TextView) {
            if (view.toString().contains("messageText")) {
                try {
                    // check connection
                    if (!NetworkUtils.isNetworkAvailable()) {
                        // The network check comes first, so any tap on message text while offline
                        // ends here, GPS text or not.
                        AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
                        return;
                    }
                    // Only text of the form "GPS:lat,lng" opens the map. "GPS:46.5,7.4" splits to
                    // "46.5,7.4", then to 46.5 and 7.4. Both must parse as doubles; a bad number
                    // or missing part lands in the catch and is only logged. The full text goes to
                    // MapActivity under "chat_gps".
                    String text = ((TextView) view).getText().toString();
                    if (text.startsWith("GPS:")) {
                        String gpsLocation = text.split(":")[1];
                        // need to validate GPS only
                        String[] vals = gpsLocation.split(",");
                        Double.parseDouble(vals[0]);
                        Double.parseDouble(vals[1]);
                        Intent intent = new Intent(this, MapActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("chat_gps", text);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes: 4 opens the camera, 6 the video recorder, and 11 to 13 a document picker
        // for video, image or PDF. A denied or empty result shows a toast for 4 and 6, but is
        // ignored silently for 11 to 13.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCameraForImage();
            } else {
                AGActionBarActivity.showToast(getString(R.string.no_permission));
            }
        }

        if (requestCode == 6) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openVideoRecorder();
            } else {
                AGActionBarActivity.showToast(getString(R.string.no_permission));
            }
        }

        // handle permission result
        if ((requestCode == 11 || requestCode == 12 || requestCode == 13)
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // ACTION_OPEN_DOCUMENT filtered by MIME type. The video, image and PDF launchers
            // deliver to ChatHolderCallbacks codes 3, 2 and 4.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            if (requestCode == 11) {
                intent.setType("video/*");  // unlimited video MimeTypes
                try {
                    videoPickerLauncher.launch(intent);
                } catch (Exception e) {
                    ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
                }
            } else if (requestCode == 12) {
                intent.setType("image/*");
                try {
                    imagePickerLauncher.launch(intent);
                } catch (Exception e) {
                    ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
                }
            } else {
                intent.setType("application/pdf");
                try {
                    pdfPickerLauncher.launch(intent);
                } catch (Exception e) {
                    ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
                }
            }
        }
    }

    //
    // ACTIVITY LIFECYCLE
    //

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reopens the zoomed image saved by onSaveInstanceState. The stored URL passes through
        // GuideServerSetting.url before Glide loads it. On failure the zoom view is hidden and the
        // URL dropped, so it is not saved again.
        super.onRestoreInstanceState(savedInstanceState);
        String savedUrl = savedInstanceState.getString("shownImageUrl");
        if (savedUrl != null) {
            try {
                Glide.with(this).load(com.cyrotia.utils.hotels.GuideServerSetting.url(savedUrl)).into(zoomImageView);
                zoomImageView.setVisibility(View.VISIBLE);
                shownImageUrl = savedUrl;
            } catch (Exception e) {
                ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
                zoomImageView.setVisibility(View.GONE);
                shownImageUrl = null;
            }
        }
    }

    @Override
    public final void onStart() {
        // The screen is marked running before anything loads: isStopped false and isActive true,
        // then loadMessages(0).
        super.onStart();

        // reset status
        isStopped = false;

        isActive = true;

        loadMessages(0);

        // Rooms with text "true" or of type 1 or 3 start polling directly. Other rooms go through
        // updateInputVisibility(true), which starts polling only for an active room with the user
        // at status 0, or for a user at status 2.
        if (chatRoom.text.equals("true")
                || chatRoom.totalCount == 1
                || chatRoom.totalCount == 3) {

            loadMessages();

        } else {
            updateInputVisibility(true);
        }

        // lock message input for unregistered users
        if (chatRoom.totalCount == 3) {
            // Same rule as canSendMessage for totalCount 3: the input is hidden unless the user's
            // adminByHotelId equals the room's imageUrl. A null currentUser leaves it visible.
            if (currentUser != null && !(currentUser.adminByHotelId != null && currentUser.adminByHotelId.equals(chatRoom.imageUrl))) {
                // set inactive layout
                inputView.setVisibility(View.GONE);
                inputView.invalidate();
            }
        }

        String roomName = chatDb.calculateChatName(chatRoom.key);

        // direct message room: title depends on whether the current user is the partner
        if (chatRoom.totalCount == 4) {
            // In type 4 rooms with a partner list, members of that list get the
            // direct-message-to-user title and everyone else the to-partner title.
            List<ChatUser> lc = chatDb.getChatUserAsPartnerByHotelId(chatRoom.imageUrl);
            if (lc != null) {
                int titleRes = R.string.chat_title_direct_message_to_partner;
                for (ChatUser uu : lc) {
                    if (uu.id.equals(currentUser.id)) {
                        titleRes = R.string.chat_title_direct_message_to_user;
                        break;
                    }
                }
                roomName = getString(titleRes);
            }
        }

        setTitle(roomName);

        // if we have user name map and there is a chance - refresh all
        if (needsRefresh && messagesAdapter != null) {
            // needsRefresh is set by onStop, so names are refreshed only when returning to the
            // screen. The shared name map is filled before refreshAll redraws the list.
            chatDb.fillOutUsersCustomNames(MessageHolders.getUserNamesMap());
            messagesAdapter.refreshAll();
        }

        try {
            // check if activity invoked to send GPS
            String s = ((SharedPreferences) AppPreferences.sInstance.source).getString("gps_to_chat", null);
            if (s != null) {
                // The preference holds "<text>@@<millis>". Example: a value saved at time T is
                // sent through onSubmit if onStart runs at T+3,000, and dropped at T+6,000. A
                // malformed value throws into the catch. The finally clears the preference
                // whatever happened, so a position is sent at most once.
                String[] parts = s.split("@@");
                // check if timestamp of saved gps position does not pass 5 second
                if (parts.length == 2
                        && (System.currentTimeMillis() - Long.parseLong(parts[1]) < TimeUnit.SECONDS.toMillis(5))) {
                    this.onSubmit(parts[0]);
                }
            }
        } catch (Exception e) {
            AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            // clear gps to chat prefs
            AppPreferences.sInstance.setGpsToChat(null);
        }
    }

    //
    // MESSAGE FROM USER
    //

    @Override
    public final boolean onSubmit(CharSequence input) {
        // Returning true tells ChatKit's MessageInput to clear the field, and false keeps the
        // typed text.
        if (input == null) {
            return false;
        }
        try {
            // canSendMessage(true) runs before trimming, so a blocked room shows its toast even
            // for blank input. checkChatAvailability runs last and can show a toast of its own.
            if (!canSendMessage(true)) {
                return false;
            }

            String message = input.toString().trim();

            if (message.isEmpty()) {
                return false;
            }

            if (!checkChatAvailability()) {
                return false;
            }

            // Text ids put an underscore between the UUID and the milliseconds, unlike media ids.
            String newId = UUID.randomUUID() + "_" + System.currentTimeMillis();
            ChatMessageData cMD = new ChatMessageData();
            cMD.id = newId;
            cMD.roomId = roomId;
            cMD.senderId = currentUser.id;
            cMD.content = message;
            cMD.type = "TEXT";
            // Text starting with "GPS:" is stored with type GPS; onMessageViewClick opens such
            // text on a map.
            if (message.startsWith("GPS:")) {
                cMD.type = "GPS";
            }
            long timeId = System.currentTimeMillis();
            cMD.createdTime = timeId;
            cMD.updatedTime = timeId;
            cMD.hotelId = chatRoom.imageUrl;
            cMD.sent = "false";

            // The row is stored before the list and the upload, so an insert failure ends in the
            // catch with nothing shown. A row saved while offline keeps sent "false".
            chatDb.insertMessageOrThrow(cMD);

            // While loadCounter is non-zero the message is stored and possibly uploaded, but not
            // added to the list here.
            if (loadCounter.get() == 0) {
                // add text message, preparing it like it was received
                User a = new User(cMD.senderId, "", "currently_not_used", true);
                Message msg = new Message(cMD.id, a, null);
                msg.setText(cMD.content);
                // add to container
                messagesAdapter.addToStart(msg, true);
            }

            if (NetworkUtils.isNetworkAvailable()) {
                ArrayList<ChatMessageData> cMDa = new ArrayList<>();
                cMDa.add(cMD);
                uploadMessages(cMDa);
            }
            return true;
        } catch (Exception e) {
            ViewInflater.showErrorToast(this, R.string.something_went_wrong, TAG, "Exception!!!", e);
            return false;
        }
    }

    //
    // PUBLIC UTILITIES
    //

    public void cancel(View v) {
        // Hides the second shadow layer and the edit panel. v is not read, which is why
        // onBackPressed can pass null.
        View ll = findViewById(R.id.shadowRL2);
        if (ll != null) {
            ll.setVisibility(View.GONE);
            ll.invalidate();
        }
        editPanel.setVisibility(View.GONE);
    }

    /**
     * Back closes layers in order: the zoomed image first, then a visible edit panel, and only
     * then the activity.
     */
    @Override
    public final void onBackPressed() {
        if (zoomImageView.getVisibility() == View.VISIBLE) {
            zoomImageView.setVisibility(View.GONE);
            zoomImageView.invalidate();
            shownImageUrl = null;
        } else if (editPanel != null && editPanel.getVisibility() == View.VISIBLE) {
            cancel(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The player is released and set to null, so the null check in onStop skips it afterwards. The
     * recorder is released next. shutdown lets uploads already submitted finish, but no new ones
     * are accepted.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (soundRecorder != null) {
            soundRecorder.release(true);
            soundRecorder = null;
        }
        if (fileExecutor != null) {
            fileExecutor.shutdown();
        }
    }

    /**
     * The zoom URL is saved only while the zoom view is visible, and onRestoreInstanceState
     * reopens it.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (shownImageUrl != null && zoomImageView.getVisibility() == View.VISIBLE) {
            outState.putString("shownImageUrl", shownImageUrl);
        }
    }

    /**
     * isStopped and isActive mark the screen as gone, and the current clip stops. needsRefresh
     * makes the next onStart reload custom user names and redraw the list.
     */
    @Override
    public final void onStop() {
        super.onStop();
        // reset status
        isStopped = true;
        isActive = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        needsRefresh = true;
    }
}
