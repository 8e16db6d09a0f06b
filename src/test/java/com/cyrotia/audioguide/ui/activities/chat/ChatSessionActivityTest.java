/*
 * These Robolectric tests cover the call screen ChatSessionActivity. Two paths start a call: an
 * audio call chosen from a user's menu in a lobby, and an incoming-call push answered from the
 * dialog on ManageData. Both are checked to join a session, and the outgoing one also asks the
 * server to invite the other user. Two more tests check the screen's own controls. With the server
 * stopped, the speaker and camera toggle and the screen then ends with an error toast. Without
 * camera and microphone permissions, the screen finishes at once. Joining happens off the main
 * thread, so the waits poll with Thread.sleep, and where a result is posted to the main thread
 * they also idle the main looper.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.ManageData;
import com.cyrotia.audioguide.ui.activities.VitalPermissionActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelServer;
import com.cyrotia.utils.hotels.GuideServerSetting;
import com.google.gson.JsonObject;
import com.vontobelcoaching.guide.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.filter.GridPopupMenu;
import app.filter.MarkerStyle;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.GuideServer;

/** The call screen; its video-call service is the stand-in server's (OpenViduServer), which carries no media. */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionActivityTest {
    /**
     * Set by each test that uses a server and stopped in the teardown. It stays null in the
     * permission test, hence the null check.
     */
    private GuideServer server;

    @Before
    public void normalStart() {
        // Every test starts in the app's normal start mode.
        AppData.getInstance().setNormalStart();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        ChatFixture.drop();
    }

    /**
     * "u2" and "me1" are the two ids the session name is built from. The third test expects
     * "me1_u2".
     */
    private static ChatSessionActivity call() {
        // as the permission request before a call opens it
        return Robolectric.buildActivity(ChatSessionActivity.class,
                new Intent().putExtra("userId", "u2").putExtra("chatUserId", "me1")).setup().get();
    }

    @Test
    public void anAudioCallFromAUsersMenuJoinsItsSessionAndInvitesThatUser() throws Exception {
        // Both permissions must be granted first, or the screen finishes during setup as in the
        // last test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The guest fixture brings its own server, which is kept in the field so the teardown
        // stops it.
        ChatFixture.Guest guest = new ChatFixture.Guest();
        server = guest.server;
        // Anna, another guest of the partner, wrote in its general room
        String[] anna = ParentMessagesActivity.generateKeyPair();
        // Anna's public key is sent along with her message, and the lobby is returned once the
        // fixture has opened it.
        CustomHolderMessagesActivity room = guest.openLobby(() -> guest.staff.guestWrites("u2", "Anna", anna[0], "a1", "Hello"));

        // Anna's avatar opens her menu; its audio call item opens the call screen
        guest.bubble("Hello").findViewById(com.stfalcon.chatkit.R.id.messageUserAvatar).performClick();
        GridPopupMenu menu = room.popupMenu;
        for (int i = 0; i < menu.items.size(); i++) {
            // The audio call entry is the item whose MarkerStyle size is 3. Every matching item is
            // clicked, with a null view and its position as id.
            if (((MarkerStyle) menu.items.get(i)).size == 3) {
                menu.gridView.performItemClick(null, i, i);
            }
        }
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(ChatSessionActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started activities, so the intent is replayed here to build the
        // call screen.
        ChatSessionActivity activity = Robolectric.buildActivity(ChatSessionActivity.class, next).setup().get();

        // the call joins its session, then (250 ms later on the screen) invites Anna
        for (int i = 0; i < 200 && (activity.callManager == null || activity.callManager.localMedia.connectionId == null); i++) {
            Thread.sleep(50);
        }
        // Each round also advances the main looper by 50 ms, so an invite posted with a delay can
        // run.
        for (int i = 0; i < 200 && server.state().kept("chat/startCall").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a slow join posts its invite later
            Thread.sleep(50);
        }
        // The first kept "chat/startCall" request must name Anna.
        assertEquals("u2", server.state().kept("chat/startCall").get(0).getAsJsonObject().get("userId").getAsString());
        // The session name is the guest's chat id and "u2" joined by '_'.
        assertEquals(guest.chatId + "_u2", activity.roomId);
        // The audio entry opens the screen in audio-only mode.
        assertTrue(activity.onlyAudio);
        assertNotNull(activity.callManager.localMedia.connectionId);
    }

    @Test
    public void anIncomingCallPushShowsTheInviteAndJoinEntersTheCallersSession() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ChatFixture.Guest guest = new ChatFixture.Guest();
        server = guest.server;
        // The app's start runs first, then ManageData, the screen that shows the incoming-call
        // dialog.
        VitalPermissionActivity.initApplication(); // the app's start
        ManageData screen = Robolectric.buildActivity(ManageData.class).setup().get();
        ChatFixture.Guest.until(() -> guest.staff.guest(guest.chatId) != null); // the app made its chat profile
        JsonObject anna = new JsonObject(); // Anna, another guest, whom the chat knows by her nickname
        anna.addProperty("id", "u2");
        anna.addProperty("nickName", "Anna");
        // Anna is announced through "users" so that the chat database knows her nickname before
        // the push arrives. The dialog text below depends on it.
        guest.staff.send("users", anna);
        ChatFixture.Guest.until(() -> ChatDB.getInstance().getChatUserById("u2") != null);

        // Anna's app opens the call's session on the video-call service; the push service brings its invitation
        String room = guest.chatId.compareTo("u2") < 0 ? guest.chatId + "_u2" : "u2_" + guest.chatId;
        // The caller's session must exist on the video-call service before the push arrives. The
        // URL goes through GuideServerSetting.url, and only the response is closed.
        new OkHttpClient().newCall(new Request.Builder().url(GuideServerSetting.url("https://openvidu.example/openvidu/api/sessions"))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"customSessionId\": \"" + room + "\"}")).build()).execute().close();
        // The push's text names the session after "incoming_call: ".
        HotelServer.push("1000000000001" /* the server's sender id */, "system_message", "incoming_call: " + room);
        ChatFixture.Guest.until(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog shows the caller's nickname followed by the call_you string.
        assertEquals("Anna " + screen.getString(R.string.call_you), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        // The join action sits on the dialog's negative button.
        View join = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negativeButton);
        assertEquals(screen.getString(R.string.join), ((TextView) join).getText().toString());
        join.performClick();
        // The array lets the lambda keep the intent it finds.
        Intent[] next = new Intent[1];
        // Started intents that are not the call screen are taken from the queue and skipped until
        // the call screen's intent is found.
        ChatFixture.Guest.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
                && new ComponentName(screen, ChatSessionActivity.class).equals(next[0].getComponent()));
        ChatSessionActivity call = Robolectric.buildActivity(ChatSessionActivity.class, next[0]).setup().get();
        // The call screen takes the caller's session name as its room id.
        assertEquals(room, call.roomId);
        for (int i = 0; i < 200 && (call.callManager == null || call.callManager.localMedia.connectionId == null); i++) {
            Thread.sleep(50);
        }
        assertNotNull(call.callManager.localMedia.connectionId); // joined the session on the video-call service
    }

    @Test
    public void aCallOfTwoUsersSwitchesSpeakerAndCameraAndEndsWhenTheCallServiceIsUnreachable() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The server is stopped right away, so connecting to the call service fails.
        server = ChatFixture.online();
        server.stop();
        ChatSessionActivity activity = call();
        // the session of two users is named by both ids in order
        assertEquals("me1_u2", activity.roomId);
        // The speaker starts off, and one click turns it on.
        assertFalse(activity.audioManager.isSpeakerphoneOn());
        activity.changeSpeakerButton.performClick();
        assertTrue(activity.audioManager.isSpeakerphoneOn());
        // The camera button hides the local preview as INVISIBLE, and a second click shows it
        // again.
        activity.turnCameraButton.performClick();
        assertEquals(View.INVISIBLE, activity.localSurfaceView.getVisibility());
        activity.turnCameraButton.performClick();
        assertEquals(View.VISIBLE, activity.localSurfaceView.getVisibility());

        // The loop polls up to about 5 s, idling the main looper so that the failed connection's
        // handling can run on it.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // The toast names the call service URL the screen tried.
        assertEquals("Error connecting to " + activity.openViduUrl, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallWithoutCameraAndMicrophoneIsNotOpened() {
        // With both permissions denied, the screen finishes during setup and shows the
        // permissions_denied toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ChatSessionActivity activity = call();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.permissions_denied), ShadowToast.getTextOfLatestToast());
    }
}
