/*
 * Tests the screen that lists one user's chat messages. Only that user's messages show, newest
 * first, in pages of 100 framed by prev and next entries. A video message opens the slideshow
 * player, and opening the screen for the own user or an unknown one finishes it at once. Messages
 * go straight into the ChatFixture lobby database through message(), and the chat cache directory
 * is set before each test.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrotia.audioguide.data.sqllite.ChatDB;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagesHistoryActivityTest {
    private ChatDB db;

    @Before
    public void users() {
        db = ChatFixture.lobby();
        // Video messages are looked up as files under this directory, so the test creates its
        // video here.
        ParentMessagesActivity.cacheDir = RuntimeEnvironment.getApplication().getCacheDir() + "/chat";
    }

    @After
    public void drop() {
        ChatFixture.drop();
    }

    /**
     * Inserts a message in room r1 that is already sent and read, with the given sender and
     * creation time; the time decides the order shown.
     */
    private void message(String id, String sender, String type, String content, long created) {
        ChatMessageData m = new ChatMessageData();
        m.id = id;
        m.roomId = "r1";
        m.hotelId = "h1";
        m.senderId = sender;
        m.type = type;
        m.content = content;
        m.createdTime = created;
        m.sent = "true";
        m.read = "true";
        db.insertMessage(m, false);
    }

    private static MessagesHistoryActivity open(String userId) {
        // as the user menu of a chat room opens it
        return Robolectric.buildActivity(MessagesHistoryActivity.class, new Intent().putExtra("userId", userId)).setup().get();
    }

    @Test
    public void showsOneUsersMessagesNewestFirstAndPlaysTheirVideo() throws Exception {
        message("m1", "u2", "TEXT", "hello", 1000L);
        message("m2", "me1", "TEXT", "hi", 2000L);
        message("m3", "u2", "VIDEO", "v3.mp4", 3000L);
        File video = new File(ParentMessagesActivity.cacheDir, "v3.mp4");
        video.getParentFile().mkdirs();
        // createNewFile returns false when the file is left over from an earlier run, so an
        // existing file is accepted too.
        assertTrue(video.createNewFile() || video.exists());

        MessagesHistoryActivity activity = open("u2");
        List<?> shown = activity.messagesAdapter.messages;
        // Only u2's two messages show. me1's m2 is left out, and the newest, m3 at 3000, comes
        // first.
        assertEquals(2, shown.size());
        assertEquals("m3", ((ChatMessage) shown.get(0)).getId());
        assertEquals("hello", ((ChatMessage) shown.get(1)).getText());

        // Without a measure and layout pass the RecyclerView has no child views, so the tagged
        // view could not be found.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 1600);
        activity.recyclerView.findViewWithTag("m3").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideShowChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getPath(), next.getStringExtra("videoUrl"));
    }

    @Test
    public void pagesHundredMessagesAtATimeAndShowsNoOwnHistory() {
        for (int i = 1; i <= 102; i++) {
            message("m" + i, "u2", "TEXT", "text " + i, i * 1000L);
        }
        MessagesHistoryActivity activity = open("u2");
        List<?> page = activity.messagesAdapter.messages;
        // With 102 messages, the first page holds the newest 100, m102 down to m3, followed by a
        // next entry: 101 items.
        assertEquals(101, page.size());
        assertEquals("m102", ((ChatMessage) page.get(0)).getId());
        assertEquals("next", ((ChatMessage) page.get(100)).getId());

        // Argument 2 moves to the older page, which holds a prev entry, then m2 and m1.
        activity.loadMessages(2);
        page = activity.messagesAdapter.messages;
        assertEquals(3, page.size());
        assertEquals("prev", ((ChatMessage) page.get(0)).getId());
        assertEquals("m2", ((ChatMessage) page.get(1)).getId());

        // Argument 1 moves back to the newer page, the same 101 items as at the start.
        activity.loadMessages(1);
        page = activity.messagesAdapter.messages;
        assertEquals(101, page.size());
        assertEquals("m102", ((ChatMessage) page.get(0)).getId());
        assertEquals("next", ((ChatMessage) page.get(100)).getId());

        // Both the own user and an unknown one close the screen at once.
        assertTrue(open("me1").isFinishing());
        assertTrue(open("nobody").isFinishing());
    }

    @Test
    public void aNewerPageAfterTwoOlderOnesShowsHundredMessages() {
        for (int i = 1; i <= 203; i++) {
            message("m" + i, "u2", "TEXT", "text " + i, i * 1000L);
        }
        MessagesHistoryActivity activity = open("u2");
        // With 203 messages, two steps to older pages reach the last page, m3 to m1. One step back
        // then gives prev, m103 down to m4, and next.
        activity.loadMessages(2);
        activity.loadMessages(2);
        activity.loadMessages(1);
        List<?> page = activity.messagesAdapter.messages;
        assertEquals(102, page.size()); // prev, m103 to m4, next
        assertEquals("m103", ((ChatMessage) page.get(1)).getId());
    }
}
