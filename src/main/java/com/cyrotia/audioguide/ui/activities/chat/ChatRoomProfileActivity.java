/*
 * Shows and edits the profile of one chat room, picked by the "roomId" extra. onCreate looks up
 * the current user and the room in the shared ChatDB and closes the screen if either one or the
 * extra is missing. It then fills in the type description, the name, the creation day and the
 * custom name. onStart then rebuilds the lists of owner, members and invited people as clickable
 * names, and locks the name field for anyone but the owner. save writes the new room name (owner
 * only) and the custom name to the local database and then leaves the screen, as cancel does.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;
import app.transport.LinkClickHandler;
import app.log.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class ChatRoomProfileActivity extends ChatCommonParentActivity
{
    /**
     * Room loaded in onCreate. onStart and save use its link as the owner id, its key as the
     * database key, its imageUrl as the hotel id and its totalCount as the room type.
     */
    public ChatItem chatRoom;
    /**
     * Record fetched with a null id, which this code treats as the current user. Its id is
     * compared with chatRoom.link to decide ownership.
     */
    public ChatUser chatUser;
    public EditText nameEditText, customNameEditText;
    /**
     * Title as it was loaded. save compares the trimmed field text with it to detect a rename, and
     * a null value always counts as changed.
     */
    public String originalRoomName;
    public ChatDB chatDb;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_room_profile);


        nameEditText = (EditText)findViewById(R.id.name);
        TextView chatTypeTV = (TextView)findViewById(R.id.chat_type_TV);
        EditText creationDayET = (EditText)findViewById(R.id.day_created_ET);
        customNameEditText = (EditText)findViewById(R.id.custom_name);

        chatDb = ChatDB.getInstance();

        // A null id asks ChatDB for the current user's own record. The screen closes if there is
        // none, because onStart and save both dereference chatUser.
        chatUser = chatDb.getChatUserById((String) null);
        if (chatUser == null)
        {
            finish();
            return;
        }

        String oldId = null;
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            // The room key comes only from this extra. A missing bundle or key closes the screen
            // before any view is filled.
            oldId = extras.getString("roomId", null);
        }

        if (oldId == null)
        {
            finish();
            return;
        }

        // finish is called before the toast, and the return after the toast stops the views from
        // being filled for a room that does not exist.
        chatRoom = chatDb.getChatRoomById(oldId);
        if (chatRoom == null)
        {
            finish();
            AGActionBarActivity.showToast(getResources().getString(R.string.object_not_found));
            return;
        }

        showButtonsMenu = false;
        showSearch = false;

        // imageUrl holds the hotel id, the same field sendInvitation stores as hotelId. The
        // hotel's name is put into the type description through String.format.
        ChatHotel chatHotel = chatDb.getChatHotelById(chatRoom.imageUrl);
        String typeStr = "";

        // totalCount selects the description: 1 general, 2 private, 3 partner news line, 4 direct
        // to partner. Any other value, or a hotel not stored here, leaves the type text empty.
        switch (chatHotel == null ? 0 : chatRoom.totalCount)
        {
            case 2:
                typeStr = String.format(getString(R.string.chat_private_desc), chatHotel.name);
                break;
            case 1:
                typeStr = String.format(getString(R.string.chat_general_desc), chatHotel.name);
                break;
            case 4:
                typeStr = String.format(getString(R.string.chat_direct_to_partner_desc), chatHotel.name);
                break;
            case 3:
                typeStr = String.format(getString(R.string.chat_partner_news_line_desc), chatHotel.name);
                break;
        }

        // If the hotel is not found, or totalCount is outside 1 to 4, the type line is left empty
        // rather than hidden.
        chatTypeTV.setText(typeStr);

        originalRoomName = chatRoom.title;
        nameEditText.setText(originalRoomName);

        // The pattern uses only digits, so the German locale does not change the letters. format
        // takes chatRoom.timestamp as a Date or a Number of epoch milliseconds.
        SimpleDateFormat dateformatter = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.GERMAN);

        creationDayET.setText(dateformatter.format(chatRoom.timestamp));

        customNameEditText.setText(chatRoom.subtitle);

        setupToolbar(getResources().getString(R.string.chat_room_profile));
    }

    @Override
    public final void onStart()
    {
        // onStart rebuilds every list each time the activity starts again. The removeAllViews
        // calls below stop rows from being added twice.
        super.onStart();

        // The custom-name row starts hidden and is shown only by the non-owner branch near the
        // end.
        int visibility = View.GONE;

        LinearLayout customNameLayout = (LinearLayout)findViewById(R.id.custom_name_LL);

        String userId2 = chatRoom.link; //id of the room owner
        ChatUser chatUser2 = chatDb.getChatUserById(userId2);

        // Member lists are built only for type 2 or 4 rooms whose owner record exists. Any other
        // room hides the whole members section instead.
        if (chatUser2 != null && (chatRoom.totalCount == 2 || chatRoom.totalCount == 4))
        {
            String name = chatUser2.customNickname;

            String title = chatUser2.nickname;
            String caption = chatUser2.firstName;
            String type = chatUser2.lastName;

            // Fallback order is the custom nickname, then the nickname, then "lastName, firstName",
            // then firstName, then lastName. For example, "Meier" and "Anna" give "Meier, Anna".
            if (name == null || name.isEmpty()) //label not set, take other values
            {
                if (title != null && !title.isEmpty()) //value set
                {
                    name = title;
                }
                else if (caption != null && !caption.isEmpty() && type != null && !type.isEmpty())
                {
                    name = type + ", " + caption;
                }
                else if (caption != null && !caption.isEmpty())
                {
                    name = caption;
                }
                else
                {
                    if (type != null && !type.isEmpty())
                    {
                        name = type;
                    }
                    else //no name at all, use default name
                    {
                        name = title;
                    }
                }
            }

            // If every name field is null or empty, the name falls back to a fixed "not defined"
            // string, so name.length() below is never taken on null.
            if (name == null || name.isEmpty())
                name = getResources().getString(R.string.chat_user_name_not_defined);

            //append owner label to name
            String nameWithExtensionText = name + " (";
            // For example, the name "Anna" becomes "Anna (" + owner label + ")". The spans below
            // cover only the first name.length() characters, so the owner label stays plain text.
            String ownerText = getResources().getString(R.string.chat_owner_2);
            nameWithExtensionText += ownerText;
            nameWithExtensionText += ")";

            try
            {
                float density = AGActionBarActivity.displayMetrics.density;
                LinearLayout childLayout;
                TextView textView;
                LinearLayout membersLL = (LinearLayout)findViewById(R.id.members_LL);

                // Clears the rows left over from an earlier onStart.
                membersLL.removeAllViews();

                ArrayList<Integer> userTypes = new ArrayList<>();
                // Type 0 selects the ordinary member list. The result map carries the list under
                // the key "alreadyMembers".
                userTypes.add(0);
                // If the map has no "alreadyMembers" entry, this is null. requireNonNull below
                // then throws, the catch logs it, and only the owner row stays on screen.
                ArrayList<ChatUser> alreadyMembers = (ArrayList<ChatUser>)chatDb.getUsersByRoomId(chatRoom.key, userTypes).get("alreadyMembers");
                childLayout = new LinearLayout(this);
                childLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                childLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);

                Typeface typeFaceB = ResourcesCompat.getFont(this, R.font.georgia);

                TextView nameTV = new TextView(this);
                // The 6 dp bottom gap is converted to pixels. For example, a density of 2.0 gives
                // 12 px.
                nameTV.setPadding(0, 0, 0, (int)(density * 6));
                nameTV.setTextColor(getResources().getColor(R.color.color_switch_thumb_disabled));
                nameTV.setTextSize(18f);
                // A positive screenSize switches from 18 to 24 sp text.
                if (AGActionBarActivity.screenSize > 0)
                    nameTV.setTextSize(24f);

                nameTV.setTypeface(typeFaceB, Typeface.BOLD);

                SpannableString nameSS = new SpannableString(nameWithExtensionText);
                int nameLength = name.length();
                // The owner's row gets a ClickableLinkSpan that carries the owner's ChatUser.
                // Member rows use ChatRoomLinkSpan with an id instead.
                ClickableLinkSpan clickableSpan1 = new ClickableLinkSpan(this, nameSS, nameLength, nameTV, chatUser2);
                nameSS.setSpan(clickableSpan1, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.color_button_blue));
                nameSS.setSpan(fcSpan1, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan sBoldSpan1 = new StyleSpan(Typeface.BOLD);
                nameSS.setSpan(sBoldSpan1, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameTV.setText(nameSS);
                nameTV.setLinksClickable(true);
                // The movement method is one shared instance. Its hotelItem and pushHistoryKey
                // fields are reset for every row this screen sets up.
                nameTV.setMovementMethod(LinkClickHandler.getSharedInstance());
                LinkClickHandler.getSharedInstance().hotelItem = false;
                LinkClickHandler.getSharedInstance().pushHistoryKey = null;

                // The owner row is built every time but added only while the owner is still active
                // in the room.
                if (chatDb.isUserActiveInRoom(chatRoom.key, chatRoom.link))
                {
                    childLayout.addView(nameTV);
                    membersLL.addView(childLayout);
                }

                Objects.requireNonNull(alreadyMembers);
                // Each member gets its own row built the same way as the owner row: padding, text
                // size, name fallback, then link, colour and bold spans over the whole name.
                for (ChatUser m : alreadyMembers)
                {
                    String memberId = m.id;

                    childLayout = new LinearLayout(this);
                    childLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    childLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);


                    textView = new TextView(this);
                    textView.setPadding(0, 0, 0, (int)(density * 6));
                    textView.setTextColor(getResources().getColor(R.color.color_switch_thumb_disabled));
                    textView.setTextSize(18f);
                    if (AGActionBarActivity.screenSize > 0)
                        textView.setTextSize(24f);

                    textView.setTypeface(typeFaceB, Typeface.BOLD);

                    name = m.customNickname;

                    title = m.nickname;
                    caption = m.firstName;
                    type = m.lastName;

                    if (name == null || name.isEmpty()) //label not set, take other values
                    {
                        if (title != null && !title.isEmpty()) //value set
                        {
                            name = title;
                        }
                        else if (caption != null && !caption.isEmpty() && type != null && !type.isEmpty())
                        {
                            name = type + ", " + caption;
                        }
                        else if (caption != null && !caption.isEmpty())
                        {
                            name = caption;
                        }
                        else
                        {
                            if (type != null && !type.isEmpty())
                            {
                                name = type;
                            }
                            else //no name at all, use default name
                            {
                                name = title;
                            }
                        }
                    }

                    if (name == null || name.isEmpty())
                        name = getResources().getString(R.string.chat_user_name_not_defined);

                    SpannableString ss = new SpannableString(name);
                    int nameLength1 = name.length();

                    //this handles clicks on the link
                    ChatRoomLinkSpan clickableSpan = new ChatRoomLinkSpan(this, ss, nameLength1, textView, memberId, 0);

                    // Member spans get the member id and 0. Spans in the invited list get 1.
                    ss.setSpan(clickableSpan, 0, nameLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ForegroundColorSpan fcSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_button_blue));
                    ss.setSpan(fcSpan, 0, nameLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    StyleSpan sBoldSpan = new StyleSpan(Typeface.BOLD);
                    ss.setSpan(sBoldSpan, 0, nameLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(ss);

                    textView.setLinksClickable(true);
                    textView.setMovementMethod(LinkClickHandler.getSharedInstance());
                    LinkClickHandler.getSharedInstance().hotelItem = false;
                    LinkClickHandler.getSharedInstance().pushHistoryKey = null;

                    childLayout.addView(textView);
                    membersLL.addView(childLayout);
                }
                // Redraws the member list after all rows are added.
                membersLL.invalidate();

                //get invited people
                LinearLayout invitedPeopleLL = (LinearLayout)findViewById(R.id.invited_people_LL);
                TextView invitedPeopleTV = (TextView)findViewById(R.id.invited_people_TV);
                // The invited section stays hidden unless the next query returns at least one
                // person.
                invitedPeopleLL.setVisibility(View.GONE);
                invitedPeopleTV.setVisibility(View.GONE);

                invitedPeopleLL.removeAllViews();

                userTypes.clear();
                // The same query is reused with type 2 to fill the invited list, and its list is
                // read again under "alreadyMembers".
                userTypes.add(2);
                alreadyMembers = (ArrayList<ChatUser>)chatDb.getUsersByRoomId(chatRoom.key, userTypes).get("alreadyMembers");

                // Unlike the member list, a null result here hides the section instead of
                // throwing.
                if (alreadyMembers != null && !alreadyMembers.isEmpty())
                {
                    invitedPeopleLL.setVisibility(View.VISIBLE);
                    invitedPeopleTV.setVisibility(View.VISIBLE);

                    for (ChatUser m : alreadyMembers)
                    {
                        String memberId = m.id;

                        childLayout = new LinearLayout(this);
                        childLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        childLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);


                        textView = new TextView(this);
                        textView.setPadding(0, 0, 0, (int)(density * 6));
                        textView.setTextColor(getResources().getColor(R.color.color_switch_thumb_disabled));
                        textView.setTextSize(18f);
                        if (AGActionBarActivity.screenSize > 0)
                            textView.setTextSize(22f);

                        textView.setTypeface(typeFaceB, Typeface.BOLD);

                        name = m.customNickname;

                        title = m.nickname;
                        caption = m.firstName;
                        type = m.lastName;

                        if (name == null || name.isEmpty()) //label not set, take other values
                        {
                            if (title != null && !title.isEmpty()) //value set
                            {
                                name = title;
                            }
                            else if (caption != null && !caption.isEmpty() && type != null && !type.isEmpty())
                            {
                                name = type + ", " + caption;
                            }
                            else if (caption != null && !caption.isEmpty())
                            {
                                name = caption;
                            }
                            else
                            {
                                if (type != null && !type.isEmpty())
                                {
                                    name = type;
                                }
                                else //no name at all, use default name
                                {
                                    name = title;
                                }
                            }
                        }

                        if (name == null || name.isEmpty())
                            name = getResources().getString(R.string.chat_user_name_not_defined);

                        SpannableString ss = new SpannableString(name);
                        int nameLength1 = name.length();

                        //this handles clicks on the link
                        ChatRoomLinkSpan clickableSpan = new ChatRoomLinkSpan(this, ss, nameLength1, textView, memberId, 1);

                        ss.setSpan(clickableSpan, 0, nameLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ForegroundColorSpan fcSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_button_blue));
                        ss.setSpan(fcSpan, 0, nameLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        StyleSpan sBoldSpan = new StyleSpan(Typeface.BOLD);
                        ss.setSpan(sBoldSpan, 0, nameLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        textView.setText(ss);

                        textView.setLinksClickable(true);
                        textView.setMovementMethod(LinkClickHandler.getSharedInstance());
                        LinkClickHandler.getSharedInstance().hotelItem = false;
                        LinkClickHandler.getSharedInstance().pushHistoryKey = null;

                        childLayout.addView(textView);
                        invitedPeopleLL.addView(childLayout);
                    }
                    invitedPeopleLL.invalidate();

                }
            }
            catch (Exception x)
            {
                // Any failure while building the lists is only logged. Rows added before the
                // failure stay visible.
                Logger2.logErrorWithCause("ChatRoomProfileActivity", "Exception!!!", x);
            }
        }
        else
        {
            // The findViewById result is checked for null before the section is hidden.
            LinearLayout membersMainLL = (LinearLayout)findViewById(R.id.members_main_LL);
            if (membersMainLL != null)
                membersMainLL.setVisibility(View.GONE);
        }

        // If the current user is not the owner, the name field is disabled and dimmed, its icon
        // background is removed, and the custom-name row is shown. A null owner id also counts as
        // not the owner.
        if (!chatUser.id.equals(userId2))
        {
            nameEditText.setEnabled(false);
            nameEditText.setAlpha(0.7f);
            ImageView nameIV = (ImageView)findViewById(R.id.nameIV);
            if (nameIV != null)
                nameIV.setBackground(null);

            visibility = View.VISIBLE;
        }

        // This is applied last, so the owner keeps the custom-name row GONE.
        customNameLayout.setVisibility(visibility);
    }

    /**
     * Starts ChatUserProfileActivity with the user, room and hotel ids as extras under these three
     * keys.
     */
    public static void startUserProfile(ChatRoomProfileActivity activity, String userId, String roomId, String hotelId) {
        Intent i = new Intent(activity, ChatUserProfileActivity.class);
        i.putExtra("chatUserId", userId);
        i.putExtra("chatRoomId", roomId);
        i.putExtra("hotelIdExtras", hotelId);
        activity.startActivity(i);
    }

    /**
     * Only the owner's changed name is written and, when a network is available, pushed by the
     * worker thread. The custom name is saved for any user. On any exception it logs, shows a
     * toast and stays on the screen.
     */
    public void save(View v)
    {
        try
        {
            //check user
            if (chatUser.id.equals(chatRoom.link))
            {
                String roomName = nameEditText.getText().toString().trim();

                // Text is trimmed first. For example, with an original "Team", input " Team "
                // counts as unchanged and nothing is written.
                boolean roomNameChanged = originalRoomName == null || !originalRoomName.equals(roomName);
                if (roomNameChanged)
                {
                    chatRoom.title = roomName;
                    chatDb.changeChatRoomName(chatRoom.key, roomName, "false");
                    // Without a connection, the rename is kept only in the local database.
                    if (NetworkUtils.isConnected())
                        startWorkerThread();
                }
            }

            //set on room in local db
            String customName = customNameEditText.getText().toString().trim();
            // The trimmed custom name is stored even when empty, which replaces any earlier value.
            chatDb.changeChatRoomCustomname(chatRoom.key, customName);

            onBackPressed();
        }
        catch (Exception x)
        {
            Logger2.logErrorWithCause("ChatRoomProfileActivity", "Exception!!!", x);
            AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Leaves without writing anything, so edits in the fields are discarded.
     */
    public void cancel(View v)
    {
        onBackPressed();
    }
}
