/*
 * These Robolectric tests cover the room profile screen, backed by a local GuideServer and a new
 * chat database that ChatFixture fills before each test. The first test checks how the room's
 * people are split: the owner comes first in the members list, active members follow, and invited
 * people appear in a separate list. Clicking a member's name opens that user's profile with the
 * room and hotel ids. The second test checks who may rename a room. The owner's new title is saved
 * locally and reaches the server, while another member can only set a personal name.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.model.chat.ChatRoomUser;
import com.google.gson.JsonElement;
import com.vontobelcoaching.guide.R;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomProfileActivityTest {
    /**
     * Set in the setup and stopped in the teardown, so each test gets its own server.
     */
    private GuideServer server;
    private ChatDB db;

    /** "me1" owns the private room "r2" with member Anna and invited Ben; Anna owns "r3" with me1 in it. */
    @Before
    public void rooms() throws Exception {
        // start(0) returns the port that goes into the "guide.server" property, and the token of
        // device "d1" is stored before any screen opens.
        server = new GuideServer(Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        HotelInfoPreferences.storeToken(server.state().registerDevice("d1").token);
        db = ChatFixture.freshDb();
        ChatFixture.user(db, "me1", "Me", true);
        ChatFixture.user(db, "u2", "Anna", false);
        ChatFixture.user(db, "u3", "Ben", false);
        ChatFixture.room(db, "r2", "Friends", 2, "me1", "me1", "u2", "u3");
        // Only Anna is set active in "r2". The first test expects Ben, who stays as the fixture
        // made him, to show under invited instead of members.
        db.setRoomUserStatus("r2", "u2", 2L, ChatRoomUser.STATUS_ACTIVE, "true");
        ChatFixture.room(db, "r3", "Anna's", 2, "u2", "u2", "me1");
    }

    @After
    public void stop() {
        server.stop();
        // The server is stopped before the fixture's database is dropped.
        ChatFixture.drop();
    }

    /**
     * Each child of the list is a LinearLayout whose first child is the name's TextView. The casts
     * fail if a row is laid out another way.
     */
    private static List<TextView> rows(LinearLayout list) {
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((TextView) ((LinearLayout) list.getChildAt(i)).getChildAt(0));
        }
        return rows;
    }

    /**
     * Every name is followed by ';', for example "Me (owner);Anna;". The ";Anna;" check therefore
     * also proves that Anna is not the first row.
     */
    private static String texts(LinearLayout list) {
        StringBuilder sb = new StringBuilder();
        for (TextView row : rows(list)) {
            sb.append(row.getText()).append(';');
        }
        return sb.toString();
    }

    /**
     * setup() runs the screen through create, start and resume, so the lists are built when this
     * returns.
     */
    private static ChatRoomProfileActivity open(String roomId) {
        return Robolectric.buildActivity(ChatRoomProfileActivity.class, new Intent().putExtra("roomId", roomId)).setup().get();
    }

    @Test
    public void listsTheOwnerMembersAndInvitedAndOpensAMembersProfile() {
        ChatRoomProfileActivity activity = open("r2");
        LinearLayout members = activity.findViewById(R.id.members_LL);
        LinearLayout invited = activity.findViewById(R.id.invited_people_LL);
        // The owner's row carries the chat_owner_2 label in parentheses and must come first.
        assertTrue(texts(members).startsWith("Me (" + activity.getString(R.string.chat_owner_2) + ");"));
        assertTrue(texts(members).contains(";Anna;"));
        assertFalse(texts(members).contains("Ben"));
        assertEquals(View.VISIBLE, invited.getVisibility());
        assertEquals("Ben;", texts(invited));

        // The last row whose text is exactly "Anna" is kept. If there is none, anna stays null and
        // the span lookup below throws.
        TextView anna = null;
        for (TextView row : rows(members)) {
            anna = "Anna".equals(row.getText().toString()) ? row : anna;
        }
        ((Spanned) anna.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(anna);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatUserProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u2", next.getStringExtra("chatUserId"));
        assertEquals("r2", next.getStringExtra("chatRoomId"));
        assertEquals("h1", next.getStringExtra("hotelIdExtras"));
    }

    @Test
    public void theOwnerRenamesTheRoomForAllOthersNameItForThemselves() throws Exception {
        ChatRoomProfileActivity own = open("r2");
        // For the owner, the title field is editable and the personal name row is hidden.
        assertTrue(own.nameEditText.isEnabled());
        assertEquals(View.GONE, own.findViewById(R.id.custom_name_LL).getVisibility());
        // Surrounding spaces are trimmed on save, so " Best friends " is stored as "Best friends".
        own.nameEditText.setText(" Best friends ");
        own.findViewById(R.id.saveButton).performClick();
        assertTrue(own.isFinishing());
        assertEquals("Best friends", db.getChatRoomById("r2").title);
        String sent = null;
        // The rename reaches the server off the main thread. The loop polls up to 100 times at 50
        // ms, about 5 s, and sent stays null if the rename never arrives.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(50);
            // Only the entry with id "r2" in the rooms me1 sees is read.
            for (JsonElement room : server.state().getChat(0, "me1").getAsJsonArray("rooms")) {
                if ("r2".equals(room.getAsJsonObject().get("id").getAsString())) {
                    sent = room.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        assertEquals("Best friends", sent);

        ChatRoomProfileActivity others = open("r3");
        // For a room owned by someone else, the title field is disabled and the personal name row
        // is shown.
        assertFalse(others.nameEditText.isEnabled());
        assertEquals(View.VISIBLE, others.findViewById(R.id.custom_name_LL).getVisibility());
        // Text typed into the disabled title must not be saved: the title stays "Anna's".
        others.nameEditText.setText("Mine now");
        ((EditText) others.findViewById(R.id.custom_name)).setText("Trip");
        others.findViewById(R.id.saveButton).performClick();
        assertEquals("Anna's", db.getChatRoomById("r3").title);
        // The personal name is stored as the room's subtitle, and it is written before the click
        // returns, so no polling is needed.
        assertEquals("Trip", db.getChatRoomById("r3").subtitle);
    }
}
