/*
 * Tests the user profile screen against a chat database from ChatFixture, where setup adds a
 * second room r2 before any screen is built. Each test builds the activity with different extras.
 * A chatUserId shows another user read-only with a custom-name field. Only a hotel id shows the
 * device's own user with editable fields. A click on the save button is checked afterwards by
 * reading ChatDB directly, and for the own profile also by polling the server's stored chat state.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.google.gson.JsonElement;
import com.vontobelcoaching.guide.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class ChatUserProfileActivityTest {
    /**
     * The same database the fixture set up; tests read it after clicks to see what the screen
     * wrote.
     */
    private ChatDB db;

    /** "me1" and Anna share the general room "r1" and me1's private room "r2". */
    @Before
    public void users() {
        db = ChatFixture.lobby();
        // Added before every test so each profile built below has r2 among its rooms; the
        // arguments are passed as the fixture takes them.
        ChatFixture.room(db, "r2", "Friends", 2, "me1", "me1", "u2");
    }

    @After
    public void drop() {
        ChatFixture.drop();
    }

    @Test
    public void anotherUsersProfileListsTheirPrivateRoomsAndKeepsOnlyMyNameForThem() {
        // as the room profile opens it
        ChatUserProfileActivity activity = Robolectric.buildActivity(ChatUserProfileActivity.class, new Intent()
                .putExtra("chatUserId", "u2").putExtra("chatRoomId", "r2").putExtra("hotelIdExtras", "h1")).setup().get();
        // Another user's names are shown but neither field can be edited; only the custom-name row
        // is visible for them.
        assertEquals("Anna", activity.profileNameEditText.getText().toString());
        assertFalse(activity.profileNameEditText.isEnabled());
        assertFalse(activity.firstNameEditText.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_name_LL).getVisibility());
        LinearLayout chats = activity.findViewById(R.id.chats_LL);
        // the private room and its spacer; the general room is not listed
        assertEquals(2, chats.getChildCount());
        assertNotNull(chats.findViewWithTag("r2"));
        assertEquals(View.VISIBLE, activity.membersGroupsTextView.getVisibility());
        // Child 0 is the room row itself, not its spacer; its click starts the room screen with
        // the room id as the "roomId" extra.
        chats.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomHolderMessagesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r2", next.getStringExtra("roomId"));

        // The padding checks that save trims: " Annie " is stored as "Annie", while the user's own
        // nickname stays as it was.
        activity.customNameEditText.setText(" Annie ");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("Annie", db.getChatUserById("u2").customNickname);
        assertEquals("Anna", db.getChatUserById("u2").nickname);
        // Saving also closes the profile.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myOwnProfileSavesItsNamesOnlyOnceEditedAndSendsThem() throws Exception {
        // The running server must be stopped by the test itself, as it is below.
        GuideServer server = ChatFixture.online();
        db.setUserIsSent("me1", "true");
        // as the partner's room list opens it
        ChatUserProfileActivity activity = Robolectric.buildActivity(ChatUserProfileActivity.class,
                new Intent().putExtra("hotelIdExtras", "h1")).setup().get();
        // For the device's own user the name is editable and the custom-name row is hidden.
        assertTrue(activity.profileNameEditText.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.custom_name_LL).getVisibility());
        activity.findViewById(R.id.back_toolbarLL).performClick(); // Back leaves the profile unchanged
        assertTrue(activity.isFinishing());
        // Back closes the screen without saving, so firstName is still null.
        assertNull(db.getChatUserById("me1").firstName);
        activity = Robolectric.buildActivity(ChatUserProfileActivity.class,
                new Intent().putExtra("hotelIdExtras", "h1")).setup().get();
        assertNotNull(((LinearLayout) activity.findViewById(R.id.chats_LL)).findViewWithTag("r2"));
        activity.findViewById(R.id.saveButton).performClick();
        // Saving with nothing edited writes nothing: firstName stays null.
        assertNull(db.getChatUserById("me1").firstName);

        activity = Robolectric.buildActivity(ChatUserProfileActivity.class,
                new Intent().putExtra("hotelIdExtras", "h1")).setup().get();
        activity.firstNameEditText.setText(" Maria ");
        activity.companyNameEditText.setText("Inn");
        activity.findViewById(R.id.saveButton).performClick();
        // The padded first name is stored trimmed, and the nickname "Me" is left as it was.
        assertEquals("Maria", db.getChatUserById("me1").firstName);
        assertEquals("Inn", db.getChatUserById("me1").company);
        assertEquals("Me", db.getChatUserById("me1").nickname);
        String sent = null;
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, for me1's users on the server;
        // the inner loop keeps the firstName of the last user listed.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(50);
            for (JsonElement user : server.state().getChat(0, "me1").getAsJsonArray("users")) {
                sent = user.getAsJsonObject().get("firstName").getAsString();
            }
        }
        // Stopped before the assertion so a failing check still shuts the server down.
        server.stop();
        assertEquals("Maria", sent);
    }

    @Test
    public void aPartnersOwnProfileListsADirectRoomOfAGuestNotStoredHere() {
        // Makes me1 an admin of h1, so the device's own user belongs to the partner.
        db.setAdminForExistedUser("me1", "h1", "true");
        // u9 is a member of r3 but has no user row in the database.
        ChatFixture.room(db, "r3", "Direct", 4, "u9", "me1");
        // Built with no intent at all, so the screen falls back to the device's own user.
        ChatUserProfileActivity activity = Robolectric.buildActivity(ChatUserProfileActivity.class).setup().get();
        assertNotNull(((LinearLayout) activity.findViewById(R.id.chats_LL)).findViewWithTag("r3"));
    }
}
