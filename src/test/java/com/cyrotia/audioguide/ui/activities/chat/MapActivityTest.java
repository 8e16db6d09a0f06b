/*
 * Drives the chat room's location flow with Robolectric. A room opens the map through its
 * attachment menu, a tap on the map is confirmed in a dialog, and the point must then be stored
 * locally and reach the test server sealed with the room's key. A second test opens the map with a
 * received location and checks that it only displays it. Each test gets a running server, a fresh
 * chat database and an own room from ChatFixture; afterwards the server is stopped and the fixture
 * dropped.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.google.gson.JsonObject;
import com.vontobelcoaching.guide.R;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.filter.GridPopupMenu;
import app.filter.MarkerStyle;
import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    private GuideServer server;
    private ChatDB db;
    /**
     * Holds the room key pair from ChatFixture.ownRoom as Base64 text: index 0 is passed to
     * cryptoBoxSealOpen as the public key and index 1 as the secret key.
     */
    private String[] keys;

    @Before
    public void ownRoom() throws Exception {
        server = ChatFixture.online();
        db = ChatFixture.freshDb();
        keys = ChatFixture.ownRoom(db);
    }

    @After
    public void stopServer() {
        server.stop();
        ChatFixture.drop();
    }

    @Test
    public void aPointTappedOnTheMapIsSentToTheRoomSealed() throws Exception {
        ActivityController<CustomHolderMessagesActivity> room = Robolectric.buildActivity(CustomHolderMessagesActivity.class,
                new Intent().putExtra("roomId", "r1")).setup();
        room.get().findViewById(com.stfalcon.chatkit.R.id.attachmentButton).performClick();
        GridPopupMenu menu = room.get().popupMenu;
        // Scans every menu item and clicks each one whose MarkerStyle size is 13; that click is
        // expected to start MapActivity, whose intent is read next.
        for (int i = 0; i < menu.items.size(); i++) {
            if (((MarkerStyle) menu.items.get(i)).size == 13) {
                menu.gridView.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(room.get()).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        ((VtmMapViewAdapter) map.mapView).mapViewListener.onTapMap(map.mapView, new LatLng(47.0504812, 8.3063549));
        // The map tap should have opened a confirmation dialog, and its yes answer sits in the
        // view with the negative-button id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView yes = dialog.findViewById(R.id.dialog_negativeButton);
        assertEquals(map.getString(R.string.answer_yes), yes.getText().toString());
        yes.performClick();
        assertTrue(map.isFinishing());

        // back in the room, the point goes out as a location message
        room.pause().stop().restart().resume();
        // Cycling the room through pause, stop, restart and resume brings it to the front again,
        // and the stored point is then its only message. The coordinates are cut to five decimals,
        // so 47.0504812 becomes 47.05048 and 8.3063549 becomes 8.30635.
        assertEquals(1, db.getMessagesByRoomId("r1").size());
        assertEquals("GPS:47.05048,8.30635", db.getMessagesByRoomId("r1").get(0).getText());
        JsonObject sent = null;
        // Sending is asynchronous, so the server state is polled up to 100 times at 50 ms, about
        // five seconds. If nothing arrives, sent stays null and the next line fails with an
        // exception.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(50);
            if (server.state().getChat(0, "me1").getAsJsonArray("messages").size() > 0) {
                sent = server.state().getChat(0, "me1").getAsJsonArray("messages").get(0).getAsJsonObject();
            }
        }
        assertEquals("GPS", sent.get("type").getAsString());
        byte[] sealed = Base64.decode(sent.get("content").getAsString(), Base64.NO_WRAP);
        // A libsodium sealed box adds 48 bytes, 32 for the ephemeral public key and 16 for the
        // MAC, so the plain text is that much shorter than the sealed bytes.
        byte[] plain = new byte[sealed.length - 48];
        assertTrue(AGApplication.lazySodium.cryptoBoxSealOpen(plain, sealed, sealed.length,
                Base64.decode(keys[0], Base64.NO_WRAP), Base64.decode(keys[1], Base64.NO_WRAP)));
        // The sealed content is JSON carrying the same five-decimal coordinates as the stored
        // text.
        assertEquals("{\"lat\":47.05048,\"lng\":8.30635}", new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void aReceivedLocationIsShownAndTapsSendNothing() {
        // The chat_gps extra carries a received location in the same GPS:lat,lng form that
        // outgoing points are stored in.
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent().putExtra("chat_gps", "GPS:47.1,8.3")).setup().get();
        LatLng center = ((VtmMapViewAdapter) map.mapView).getMapCenter();
        assertEquals(47.1, center.getLat(), 1e-6);
        assertEquals(8.3, center.getLng(), 1e-6);
        ((VtmMapViewAdapter) map.mapView).mapViewListener.onTapMap(map.mapView, new LatLng(46, 7));
        // A tap on a received location opens no dialog and leaves the map open.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(map.isFinishing());

        // Opened with no extra at all, MapActivity finishes at once.
        assertTrue(Robolectric.buildActivity(MapActivity.class).setup().get().isFinishing());
    }
}
