/*
 * Shows a chat user's profile: either the viewer's own record, with editable name fields and a
 * camera photo, or another user's record, where only a private custom nickname can be changed.
 * onCreate reads the intent extras, loads the users and the optional room from ChatDB, and decides
 * which fields are enabled. onStart rebuilds the list of chat rooms the user belongs to each time
 * the screen becomes visible. The photo flow runs startPhoto, then the permission callback,
 * launchCamera and onActivityResult, and all of them share one file path in AppStorage.photoDir.
 * save writes the edits back to ChatDB, and tapping a room row opens its messages.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import app.filter.GridPopupMenu;
import app.log.Logger2;
import environment.NetworkUtils;
import app.prefs.AppPreferences;
import app.ui.SearchTextWatcher;
import app.util2.MiscUtils;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.utils.hotels.GuideEventHandler;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ChatUserProfileActivity extends ChatCommonParentActivity implements View.OnClickListener {

    /**
     * Header over the room list; onStart hides it and shows it again once at least one room row
     * has been added.
     */
    public TextView membersGroupsTextView;

    /**
     * Rebuilt on each showMenu call; item 0 is always added, and item 1 only when the user can
     * still be added to one of the viewer's private rooms.
     */
    public GridPopupMenu popupMenu;

    public ImageView photoView;
    /**
     * Hidden in onCreate, shown after a successful capture and hidden again by deletePhoto.
     */
    public ImageButton recycleBinButton;

    /**
     * Gates the own-profile branch of save, which persists fields only while this is true; onStart
     * resets it to false on every start.
     */
    public boolean editMode;

    public EditText profileNameEditText;
    public EditText firstNameEditText;
    public EditText lastNameEditText;
    public EditText companyNameEditText;

    /**
     * Shown and saved only when the profile belongs to another user; its trimmed value becomes
     * that user's customNickname.
     */
    public EditText customNameEditText;

    public TextView profileNameTextView;

    /**
     * Optional room context; onStart and showMenu pass its imageUrl wherever a hotel id is
     * expected.
     */
    public ChatItem chatRoom;
    /**
     * User being shown; onCreate finishes the screen when it stays null, and the other methods
     * rely on it being set.
     */
    public ChatUser chatUser;
    /**
     * Loaded with id null, the same lookup the own-profile branch uses for chatUser; comparing the
     * two ids tells the own profile from another's.
     */
    public ChatUser currentUser;

    /**
     * From the "hotelIdExtras" extra; without a room context, a value limits the own-profile room
     * list to that hotel, and null lists rooms across all allowed hotels.
     */
    public String hotelId;

    /**
     * Set to this in onCreate and used as the Context for FileProvider and Glide, so the camera
     * methods need onCreate to have run first.
     */
    public ChatUserProfileActivity activityRef;

    /**
     * Attached only to the four own-profile fields in onCreate.
     */
    public final SearchTextWatcher textWatcher = new SearchTextWatcher(this, 1);

    public ChatDB chatDB;

    /**
     * Asks a camera app to write a JPEG to photoDir/<user photo name>.jpg, exposed through the
     * FileProvider authority formed from the package name plus ".fileprovider"; the "output" extra
     * is the capture target. onActivityResult and deletePhoto rebuild the same path from
     * NetworkUtils.getUserPhotoName(), so that name must stay the same between calls. Request code
     * 5 is the one onActivityResult checks.
     */
    public final void launchCamera() {
        String imageName = NetworkUtils.getUserPhotoName();
        Uri imageUri = FileProvider.getUriForFile(activityRef,
                AGApplication.instance.getPackageName() + ".fileprovider", new File(AppStorage.photoDir + File.separator + imageName + ".jpg"));
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", imageUri);
        startActivityForResult(intent, 5);
    }

    /**
     * Resolves the views, reads the extras "chatUserId", "chatRoomId" and "hotelIdExtras", then
     * picks own-profile or other-user mode. No "chatUserId" means the own profile, and a given id
     * whose record has isMe "true" is also treated as the own profile. Own mode fills the four
     * fields and attaches textWatcher; other mode fills them disabled and dimmed and shows the
     * custom name row.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user_profile);
        activityRef = this;

        photoView = (ImageView) findViewById(R.id.photo);
        recycleBinButton = (ImageButton) findViewById(R.id.recycle_bin);

        membersGroupsTextView = (TextView)findViewById(R.id.text_members_groups);

        // Hidden until onActivityResult reports a successful capture.
        if(recycleBinButton!=null)
            recycleBinButton.setVisibility(View.GONE);

        profileNameEditText = (EditText) findViewById(R.id.HotelInfoProfileNameEditText);
        firstNameEditText = (EditText) findViewById(R.id.HotelInfoFirstNameEditText);
        lastNameEditText = (EditText) findViewById(R.id.HotelInfoLastNameEditText);
        companyNameEditText = (EditText) findViewById(R.id.HotelInfoCompanyNameEditText);

        profileNameTextView = (TextView) findViewById(R.id.profileNameTV);

        customNameEditText = (EditText) findViewById(R.id.custom_name);
        LinearLayout customNameLayout = (LinearLayout) findViewById(R.id.custom_name_LL);

        // Shared database instance; every later lookup and write in this class goes through it.
        this.chatDB = ChatDB.getInstance();

        this.currentUser = this.chatDB.getChatUserById(null);


        String chatUserId = null;
        String chatRoomId = null;
        hotelId = null;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chatUserId = extras.getString("chatUserId", null);
            chatRoomId = extras.getString("chatRoomId", null);
            hotelId = extras.getString("hotelIdExtras", null);
        }

        // chatRoom stays null without a "chatRoomId" extra. onStart then uses hotelId instead.
        // showMenu reads chatRoom.imageUrl.
        if (chatRoomId != null) {
            this.chatRoom = this.chatDB.getChatRoomById(chatRoomId);
        }

        // Both flags are cleared before either setupToolbar call below.
        this.showSearch = false;
        this.showHomeButton = false;

        boolean myProfile = false;

        // Hidden by default; only the branch for another user's profile shows it.
        customNameLayout.setVisibility(View.GONE);


        // Example: opened from ChatUsersListActivity with a chatUserId whose record has isMe
        // "false", this gives other-user mode; opened with no extras, it gives the own profile.
        if (chatUserId == null) {

            myProfile = true;

            this.chatUser = this.chatDB.getChatUserById(null);
            this.setupToolbar(getResources().getString(R.string.chat_my_profile));
            TextView profileExplain  = (TextView) findViewById(R.id.profileExplainTV);
            if(profileExplain!= null)
                profileExplain.setVisibility(View.VISIBLE);

        }
        else {
            this.chatUser = this.chatDB.getChatUserById(chatUserId);
            if (this.chatUser!=null) {
                // isMe is stored as a string, so only the exact text "true" selects own-profile
                // mode.
                if (!this.chatUser.isMe.equals("true")) {
                    customNameLayout.setVisibility(View.VISIBLE);

                    // The shared profile name cannot be edited for other users; the custom name
                    // row is the only editable field in this mode.
                    profileNameEditText.setEnabled(false);
                    profileNameEditText.setAlpha(0.7f);
                    View v = (ImageView) findViewById(R.id.HotelInfoProfileNameIV);
                    if(v!=null)
                        v.setBackground(null);

                    customNameEditText.setText(this.chatUser.customNickname);


                    this.setupToolbar(getResources().getString(R.string.chat_user_profile));
                }
                else {
                    myProfile = true;
                    this.setupToolbar(getResources().getString(R.string.chat_my_profile));
                }
            }
        }


        // A chatUserId with no matching record, or a failed own-user lookup, ends the screen here.
        // Calling finish() inside onCreate makes the framework skip onStart and go to onDestroy,
        // so the room list code, which dereferences chatUser, does not run.
        if (this.chatUser==null) {
            finish();
            showToast(getResources().getString(R.string.object_not_found));
        }
        else {

            if (myProfile) {

                if (this.chatUser.nickname != null)
                    this.profileNameEditText.setText(this.chatUser.nickname);


                // The watcher is added after setText, so filling in the initial value does not
                // trigger it; the same order holds for the three fields below.
                this.profileNameEditText.addTextChangedListener(this.textWatcher);

                if (this.chatUser.firstName != null)
                    this.firstNameEditText.setText(this.chatUser.firstName);

                this.firstNameEditText.addTextChangedListener(this.textWatcher);

                if (this.chatUser.lastName != null)
                    this.lastNameEditText.setText(this.chatUser.lastName);

                this.lastNameEditText.addTextChangedListener(this.textWatcher);

                if (this.chatUser.company != null)
                    this.companyNameEditText.setText(this.chatUser.company);

                this.companyNameEditText.addTextChangedListener(this.textWatcher);

                // The menu button is hidden on the own profile; showMenu's add-to-room test also
                // excludes the viewer's own id.
                ImageView menu = (ImageView) findViewById(R.id.menuButton);
                if(menu!=null)
                    menu.setVisibility(View.GONE);
            }
            else {

                // Each field is disabled whether or not it has a value, but dimmed only when a
                // value was set.
                if (this.chatUser.nickname != null) {
                    this.profileNameEditText.setText(this.chatUser.nickname);
                    this.profileNameEditText.setAlpha(0.7f);
                }

                this.profileNameEditText.setEnabled(false);

                if (this.chatUser.firstName != null) {
                    this.firstNameEditText.setText(this.chatUser.firstName);
                    this.firstNameEditText.setAlpha(0.7f);
                }

                this.firstNameEditText.setEnabled(false);

                if (this.chatUser.lastName != null) {
                    this.lastNameEditText.setText(this.chatUser.lastName);
                    this.lastNameEditText.setAlpha(0.7f);
                }

                this.lastNameEditText.setEnabled(false);

                if (this.chatUser.company != null) {
                    this.companyNameEditText.setText(this.chatUser.company);
                    this.companyNameEditText.setAlpha(0.7f);
                }

                this.companyNameEditText.setEnabled(false);

                // The icons beside the read-only fields lose their backgrounds, as the profile
                // name icon does in the other-user branch above.
                View v = (ImageView) findViewById(R.id.firstNameIV);
                if(v!=null)
                    v.setBackground(null);

                v = (ImageView) findViewById(R.id.lastNameIV);
                if(v!=null)
                    v.setBackground(null);

                v = (ImageView) findViewById(R.id.companyNameIV);
                if(v!=null)
                    v.setBackground(null);

                // Relabels the name caption with the string used for other users.
                if (this.profileNameTextView != null)
                    this.profileNameTextView.setText(getResources().getString(R.string.chat_user_name_2));


            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture shows nothing.
        // Any other non-zero code, or an OK result for a request code other than 5, shows the
        // error toast.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {

            // Rebuilds the path from the same photo name as launchCamera; the camera wrote there
            // because that file's Uri was passed as "output". Glide center-crops it into
            // photoView.
            String imageName = NetworkUtils.getUserPhotoName();

            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(activityRef)
                    .load(AppStorage.photoDir + File.separator + imageName + ".jpg").centerCrop();
            requestBuilder.into(this.photoView);

            // A photo now exists at that path, so deletePhoto becomes available.
            this.recycleBinButton.setVisibility(View.VISIBLE);


        } else if (resultCode != Activity.RESULT_CANCELED) {
            showToast(getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Starts the photo flow. With no camera it only shows a toast. Otherwise it makes sure
     * photoDir exists before the camera app writes into it, then either launches directly or asks
     * for CAMERA with request code 4, which onRequestPermissionsResult picks up.
     */
    public void startPhoto(View view) {

        if (NetworkUtils.deviceInfo.hasCamera()) {
            MiscUtils.ensureDirectory(AppStorage.photoDir);

            if (checkSelfPermission("android.permission.CAMERA") !=
                    PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.CAMERA},4);

            }
            else {
                this.launchCamera();
            }
        }
        else {
            showToast(getResources().getString(R.string.camera_unavaliable));
        }
    }

    /**
     * Only code 4, the camera request from startPhoto, is handled; a grant continues to
     * launchCamera exactly as if the permission had already been held.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if((requestCode == 4)) {

            // an empty result means the request was cancelled
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                this.launchCamera();
            }
            else {

                showToast(getResources().getString(R.string.no_permission));
            }
        }
    }

    /**
     * Goes through onBackPressed, so an open services panel closes first instead of the screen
     * leaving.
     */
    public void cancel(View view) {
        this.onBackPressed();
    }

    /**
     * Removes the file at the shared photo path if it exists and resets photoView to the
     * silhouette drawable. A failure is logged and toasted, and the bin button keeps its state
     * because it is only hidden as the last step.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void deletePhoto(View view) {

        try {

            String imageName = NetworkUtils.getUserPhotoName();
            File file = new File(AppStorage.photoDir + File.separator + imageName + ".jpg");
            if (file.exists())
                file.delete();

            Drawable drawable = getResources().getDrawable(R.drawable.user_silhouette_3);
            this.photoView.setImageDrawable(drawable);

            this.recycleBinButton.setVisibility(View.GONE);
        }
        catch (Exception e) {
            Logger2.logErrorWithCause("ChatUserProfileActivity", "Exception!!!", e);
            showToast(getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Own profile: while editMode is true, it trims each of the four fields, writes it to chatUser
     * and to ChatDB, and starts the worker thread only when online; with editMode false nothing is
     * written but the screen still closes. Another user's profile: it saves the trimmed custom
     * nickname regardless of editMode. On success it leaves through onBackPressed; on an exception
     * it logs, shows a toast and stays, and fields written before the failure stay written.
     */
    public void save(View view) {

        try {

            if (this.chatUser.isMe.equals("true")) {
                if(editMode) {
                    // Example: "  A " is stored as "A"; an empty field is stored as an empty
                    // string, not skipped.
                    String nickname = this.profileNameEditText.getText().toString().trim();
                    this.chatUser.nickname = nickname;
                    chatDB.changeUserNickname(this.chatUser.id, nickname);

                    String firstName = this.firstNameEditText.getText().toString().trim();
                    this.chatUser.firstName = firstName;
                    chatDB.changeUserFirstname(this.chatUser.id, firstName, "false");

                    String lastName = this.lastNameEditText.getText().toString().trim();
                    this.chatUser.lastName = lastName;
                    chatDB.changeUserLastname(this.chatUser.id, lastName, "false");

                    String companyName = this.companyNameEditText.getText().toString().trim();
                    this.chatUser.company = companyName;
                    chatDB.changeUserCompany(this.chatUser.id, companyName, "false");

                    if (NetworkUtils.isOnline())
                        startWorkerThread();

                }
            } else {

                String customName = this.customNameEditText.getText().toString().trim();
                this.chatUser.customNickname = customName;
                chatDB.changeUserCustomNickname(this.chatUser.id, customName);
            }
            this.onBackPressed();
        }
        catch (Exception e) {
            Logger2.logErrorWithCause("ChatUserProfileActivity", "Exception!!!", e);
            showToast(getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Builds a popup anchored at the clicked view with a direct-message item and, when applicable,
     * an add-to-room item; a selection goes to GuideEventHandler with code 26.
     */
    public void showMenu(View view) {

        try {

            ImageView menu = (ImageView) findViewById(R.id.menuButton);
            if(menu!=null)
                menu.setImageResource(R.drawable.menu_close_icon);

            menu.invalidate();

            boolean addToRoomMenuOption = false;

            // Add-to-room needs a room context and a user other than the viewer. It loads the
            // viewer's private rooms in the room's hotel (chatRoom.imageUrl) and offers the option
            // when at least one room key is not found by String.contains in the user's
            // active-or-invited id string. The loop stops at the first such room.
            if(this.chatRoom != null && !this.currentUser.id.equals(this.chatUser.id)) {
                ArrayList<ChatItem> privateRooms = new ArrayList<>(this.chatDB.getPrivateChatRoomsByHotelIdAndOwnerId(this.chatRoom.imageUrl, this.currentUser.id));
                if(!privateRooms.isEmpty()) {

                    String roomIds = this.chatDB.getRoomIdsUserActiveOrInvited(this.chatUser.id);

                    for(ChatItem privateRoom: privateRooms) {

                        if(!roomIds.contains(privateRoom.key)) {
                            addToRoomMenuOption = true;
                            break;
                        }
                    }
                }
            }


            this.popupMenu = new GridPopupMenu(this, AGActionBarActivity.screenSize, true, R.layout.layout_toolbar_grey_popup_menu,menu);

            // Icon size grows with screen size: screenSize 0 gives 50, and 2 gives 70.
            int size = 50+(AGActionBarActivity.screenSize*10);

            this.popupMenu.addStringItem(0, R.string.chat_send_direct,R.drawable.add_to_chat, size, size, 0);
            if(addToRoomMenuOption)
                this.popupMenu.addStringItem(1, R.string.chat_add_to_room,R.drawable.chat_2_128, size, size, 0);

            this.popupMenu.itemSelectListener = new GuideEventHandler(this, 26);
            this.popupMenu.showAtView(view, AGActionBarActivity.screenSize, getResources().getConfiguration().orientation, R.color.color_white_true);

        }
        catch (Exception e) {
            Logger2.logErrorWithCause("ChatUserProfileActivity", "Exception!!!", e);
            showToast(getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        // Records this screen as the last page on every destroy, including after the early finish
        // in onCreate.
        AppPreferences.sInstance.setLastPageId("class:.chat.ChatUserProfileActivity");

    }

    @Override
    public final void onBackPressed() {

        // Back first closes the services panel when its fragment view is visible and the container
        // exists; otherwise it leaves with the reverse slide animation. cancel and save also leave
        // through this path.
        FrameLayout flGroupLayout = findViewById(R.id.serviceListContainer);

        if ((this.servicesFragment!=null && this.servicesFragment.getView() != null && this.servicesFragment.getView().getVisibility() == View.VISIBLE) && flGroupLayout != null) {
            this.hideServices();
        }
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
        }
    }

    @Override
    public final void onStart() {

        super.onStart();

        // Each start drops edit mode, so save persists the own-profile fields only after editMode
        // has been set again.
        this.editMode = false;

        // Stays hidden when this start adds no room rows.
        if(this.membersGroupsTextView!=null)
            this.membersGroupsTextView.setVisibility(View.GONE);

        // Rooms with no entry under their key in this map are skipped in every branch below.
        HashMap cipherKeys = AppPreferences.sInstance.getStringMap("cipherKeys");

        // There are three cases. With a room context, it lists the user's rooms in that room's
        // hotel. On the viewer's own profile without hotelId, it lists rooms across all allowed
        // hotels. On the own profile with hotelId, it lists rooms in that hotel only. Another
        // user's profile without a room context rebuilds nothing.
        if(this.chatRoom!=null && this.chatRoom.imageUrl!=null) {

            try {

                LinearLayout chats = (LinearLayout) findViewById(R.id.chats_LL);
                // Cleared first because onStart runs again whenever the screen returns to the
                // foreground, and appending would duplicate the rows.
                chats.removeAllViews();

                LinearLayout.LayoutParams llvParams;

                int dimenInPixels = getResources().getDimensionPixelSize(R.dimen.partners_list);

                ArrayList<ChatItem> chatRooms = chatDB.getChatRoomsByMemberId(this.chatUser.id, this.chatRoom.imageUrl);

                if(chatRooms.size()>0) {
                    LayoutInflater inflater = this.getLayoutInflater();
                    for (ChatItem chatRoom : chatRooms) {

                        // deleted is a string flag; only the exact text "true" hides a room.
                        if(chatRoom.deleted.equals("true"))
                            continue;

                        // rooms of type 1 and 3 are not listed; type 4 is a direct chat
                        if (chatRoom.totalCount != 1 && chatRoom.totalCount != 3) {

                            if(chatRoom.text!=null) {

                                Object cipherKey = cipherKeys.get(chatRoom.key);
                                if(cipherKey==null) continue;

                                // A room is listed only when deleted is not "true", its type is
                                // not 1 or 3, text is non-null, a cipher key exists for its key,
                                // and, for type 4, ChatDB has a partner user for the room's
                                // imageUrl.
                                if (chatRoom.totalCount!=4 ||
                                    (chatRoom.totalCount==4 && this.chatDB.getChatUserAsPartnerByHotelId(chatRoom.imageUrl)!=null)) {

                                    @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.item_chat_aux, null); //view -> CardView cardView -> cell
                                    CardView cardView = (CardView) view.findViewById(R.id.cell);
                                    // The CardView tag carries the room key that onClick reads to
                                    // open the conversation.
                                    cardView.setTag(chatRoom.key);

                                    TextView textViewName = (TextView) view.findViewById(R.id.itemTitle);
                                    TextView textViewDescription = (TextView) view.findViewById(R.id.itemDescription);

                                    String chatName = chatDB.calculateChatName(chatRoom.key);
                                    textViewName.setText(chatName);
                                    // The description is the hotel of the room context. This
                                    // branch does not apply the type 4 title rewrite or the
                                    // not-defined name fallback used in the other two branches.
                                    ChatHotel chatHotel = chatDB.getChatHotelById(this.chatRoom.imageUrl);
                                    textViewDescription.setText(chatHotel.name);

                                    view.setOnClickListener(this);
                                    chats.addView(view);

                                    // An empty full-width row with the height of
                                    // R.dimen.partners_list follows each card as a spacer.
                                    LinearLayout hl = new LinearLayout(this);
                                    hl.setOrientation(LinearLayout.HORIZONTAL);
                                    llvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimenInPixels);
                                    hl.setLayoutParams(llvParams);
                                    chats.addView(hl);


                                    if (this.membersGroupsTextView != null) {
                                        this.membersGroupsTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                    }
                }
            }
            catch (Exception e) {
                // Failures while building the list are only logged; rows added before the failure
                // stay on screen.
                Logger2.logErrorWithCause("ChatUserProfileActivity", "Exception!!!", e);
            }

        }
        else {

            if (this.currentUser.id.equals(this.chatUser.id)) {

                if (this.hotelId==null) {

                    LinearLayout chats = (LinearLayout) findViewById(R.id.chats_LL);
                    chats.removeAllViews();

                    ArrayList<ChatHotel> chatHotels = this.chatDB.getAllAllowedHotels();

                    LinearLayout.LayoutParams llvParams;

                    int dimenInPixels = getResources().getDimensionPixelSize(R.dimen.partners_list);

                    // Each allowed hotel is queried separately, so rows appear grouped by hotel in
                    // the order getAllAllowedHotels returns them.
                    for (ChatHotel hotel: chatHotels) {

                        ArrayList<ChatItem> chatRooms = chatDB.getChatRoomsByMemberId(this.chatUser.id, hotel.id);

                        if (chatRooms.size() > 0) {


                            LayoutInflater inflater = this.getLayoutInflater();
                            for (ChatItem chatRoom : chatRooms) {

                                if(chatRoom.deleted.equals("true"))
                                    continue;

                                if (chatRoom.totalCount != 1 && chatRoom.totalCount != 3) {

                                    if (chatRoom.text != null) {

                                        Object cipherKey = cipherKeys.get(chatRoom.key);
                                        if (cipherKey == null) continue;


                                        if (chatRoom.totalCount!=4 ||
                                            (chatRoom.totalCount==4 && this.chatDB.getChatUserAsPartnerByHotelId(chatRoom.imageUrl)!=null)) {


                                            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.item_chat_aux, null); //view -> CardView cardView -> cell
                                            CardView cardView = (CardView) view.findViewById(R.id.cell);
                                            cardView.setTag(chatRoom.key);

                                            TextView textViewName = (TextView) view.findViewById(R.id.itemTitle);
                                            TextView textViewDescription = (TextView) view.findViewById(R.id.itemDescription);
                                            String chatName = chatDB.calculateChatName(chatRoom.key);
                                            // Null, empty or whitespace-only names fall back to
                                            // the not-defined string.
                                            if (chatName == null || chatName.trim().isEmpty())
                                                chatName = AGApplication.instance.getResources().getString(R.string.chat_name_not_defined);
                                            textViewName.setText(chatName);


                                            textViewDescription.setText(hotel.name);

                                            // Type 4 titles: when the viewer administers the
                                            // room's hotel, the title names the other user
                                            // (chatRoom.link) by the first non-empty of custom
                                            // nickname, nickname, "last, first", first name and
                                            // last name. When the viewer is the link user, it
                                            // shows the partner title instead.
                                            if (chatRoom.totalCount == 4) {
                                                if (this.currentUser.adminByHotelId != null && this.currentUser.adminByHotelId.equals(chatRoom.imageUrl)) {
                                                    ChatUser otherUser = this.chatDB.getChatUserById(chatRoom.link);

                                                    String customName = otherUser != null ? otherUser.customNickname : null;
                                                    String nick = otherUser != null ? otherUser.nickname : null;
                                                    String firstName = otherUser != null ? otherUser.firstName : null;
                                                    String lastName = otherUser != null ? otherUser.lastName : null;

                                                    if (customName == null || customName.trim().isEmpty()) {

                                                        if (nick == null || nick.isEmpty()) {

                                                            // Example: custom nickname blank, nickname empty,
                                                            // first "A" and last "B" give "B, A"; with only last
                                                            // "B", it gives "B".
                                                            if (firstName != null && !firstName.isEmpty() && lastName != null && !lastName.isEmpty()) {
                                                                customName = lastName + ", " + firstName;
                                                            } else if (firstName != null && !firstName.isEmpty()) {
                                                                customName = firstName;
                                                            } else if (lastName != null && !lastName.isEmpty()) {
                                                                customName = lastName;
                                                            } else {
                                                                customName = nick;
                                                            }

                                                        } else {
                                                            customName = nick;
                                                        }
                                                    }

                                                    // A missing other user, or one with no usable name,
                                                    // still gets a title, with the not-defined user name
                                                    // inside the quotes.
                                                    if (customName == null || customName.trim().isEmpty()) {
                                                        customName = getString(R.string.chat_title_direct_message_to_user) + " '" + getString(R.string.chat_user_name_not_defined) + "'";
                                                    } else {
                                                        customName = getString(R.string.chat_title_direct_message_to_user) + " '" + customName + "'";
                                                    }

                                                    textViewName.setText(customName);
                                                } else if (chatRoom.link.equals(this.currentUser.id)) {
                                                    textViewName.setText(getString(R.string.chat_title_direct_message_to_partner));
                                                }
                                            }

                                            view.setOnClickListener(this);
                                            chats.addView(view);

                                            LinearLayout hl = new LinearLayout(this);
                                            hl.setOrientation(LinearLayout.HORIZONTAL);
                                            llvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimenInPixels);
                                            hl.setLayoutParams(llvParams);
                                            chats.addView(hl);


                                            if (this.membersGroupsTextView != null) {
                                                this.membersGroupsTextView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else {

                    try {

                        LinearLayout chats = (LinearLayout) findViewById(R.id.chats_LL);
                        chats.removeAllViews();

                        LinearLayout.LayoutParams llvParams;

                        int dimenInPixels = getResources().getDimensionPixelSize(R.dimen.partners_list);

                        // Uses the same filters and title rules as the all-hotels branch, limited
                        // to hotelId.
                        ArrayList<ChatItem> chatRooms = chatDB.getChatRoomsByMemberId(this.chatUser.id, this.hotelId);

                        if(chatRooms.size()>0) {
                            LayoutInflater inflater = this.getLayoutInflater();
                            for (ChatItem chatRoom : chatRooms) {

                                if(chatRoom.deleted.equals("true"))
                                    continue;

                                if (chatRoom.totalCount != 1 && chatRoom.totalCount != 3) {

                                    if(chatRoom.text!=null) {

                                        Object cipherKey = cipherKeys.get(chatRoom.key);
                                        if(cipherKey==null) continue;


                                        if (chatRoom.totalCount!=4 ||
                                                (chatRoom.totalCount==4 && this.chatDB.getChatUserAsPartnerByHotelId(chatRoom.imageUrl)!=null)) {


                                            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.item_chat_aux, null); //view -> CardView cardView -> cell
                                            CardView cardView = (CardView) view.findViewById(R.id.cell);
                                            cardView.setTag(chatRoom.key);

                                            TextView textViewName = (TextView) view.findViewById(R.id.itemTitle);
                                            TextView textViewDescription = (TextView) view.findViewById(R.id.itemDescription);
                                            String chatName = chatDB.calculateChatName(chatRoom.key);
                                            // Here only an empty name falls back; a
                                            // whitespace-only name is shown as it is.
                                            if (chatName.isEmpty())
                                                chatName = getString(R.string.chat_name_not_defined);
                                            textViewName.setText(chatName);
                                            ChatHotel chatHotel = chatDB.getChatHotelById(this.hotelId);
                                            textViewDescription.setText(chatHotel.name);

                                            if (chatRoom.totalCount == 4) {
                                                if (this.currentUser.adminByHotelId != null && this.currentUser.adminByHotelId.equals(chatRoom.imageUrl)) {
                                                    ChatUser otherUser = this.chatDB.getChatUserById(chatRoom.link);

                                                    String customName = otherUser != null ? otherUser.customNickname : null;
                                                    String nick = otherUser != null ? otherUser.nickname : null;
                                                    String firstName = otherUser != null ? otherUser.firstName : null;
                                                    String lastName = otherUser != null ? otherUser.lastName : null;

                                                    if (customName == null || customName.trim().isEmpty()) {

                                                        if (nick == null || nick.isEmpty()) {

                                                            if (firstName != null && !firstName.isEmpty() && lastName != null && !lastName.isEmpty()) {
                                                                customName = lastName + ", " + firstName;
                                                            } else if (firstName != null && !firstName.isEmpty()) {
                                                                customName = firstName;
                                                            } else if (lastName != null && !lastName.isEmpty()) {
                                                                customName = lastName;
                                                            } else {
                                                                customName = nick;
                                                            }

                                                        } else {
                                                            customName = nick;
                                                        }
                                                    }

                                                    if (customName == null || customName.trim().isEmpty()) {
                                                        customName = getString(R.string.chat_title_direct_message_to_user) + " '" + getString(R.string.chat_user_name_not_defined) + "'";
                                                    } else {
                                                        customName = getString(R.string.chat_title_direct_message_to_user) + " '" + customName + "'";
                                                    }

                                                    textViewName.setText(customName);
                                                } else if (chatRoom.link.equals(this.currentUser.id)) {
                                                    textViewName.setText(getString(R.string.chat_title_direct_message_to_partner));
                                                }
                                            }

                                            view.setOnClickListener(this);
                                            chats.addView(view);

                                            LinearLayout hl = new LinearLayout(this);
                                            hl.setOrientation(LinearLayout.HORIZONTAL);
                                            llvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimenInPixels);
                                            hl.setLayoutParams(llvParams);
                                            chats.addView(hl);


                                            if (this.membersGroupsTextView != null) {
                                                this.membersGroupsTextView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                    catch (Exception e) {
                        Logger2.logErrorWithCause("ChatUserProfileActivity", "Exception!!!", e);
                    }

                }
            }

        }
    }

    /**
     * Each room row's root view has this listener. The click reads the room key from the row's
     * CardView tag and opens CustomHolderMessagesActivity with it as "roomId". A view without the
     * cell card ends in the catch and shows the error toast.
     */
    @Override
    public void onClick(View view) {

            try {
                CardView cardView = (CardView) view.findViewById(R.id.cell);
                String chatRoomId = (String) cardView.getTag();

                Intent aux = new Intent(this, CustomHolderMessagesActivity.class);
                aux.putExtra("roomId", chatRoomId);
                startActivity(aux);


            }
            catch (Exception e) {
                Logger2.logErrorWithCause("ChatUserProfileActivity", "Exception!!!", e);
                showToast(getResources().getString(R.string.something_went_wrong));
            }


    }
}
