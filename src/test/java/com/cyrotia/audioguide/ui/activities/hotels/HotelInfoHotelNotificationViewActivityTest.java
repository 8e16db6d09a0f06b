/*
 * Exercises the screen that shows one hotel notification, each test running under the HotelServer
 * rule. A notification reaches the app either directly through
 * FirebaseService.handleHotelNotification, or as a push to the partner's topic after the device
 * has been registered and subscribed. In both paths the screen is built from an intent carrying
 * push_id; in the online case that intent is taken from NotificationActivity. The cases cover the
 * shown texts and the pending set, the downloaded images, sharing a cached PDF through a content
 * URI, and opening an id that has no history record.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AnimatedIntroActivity;
import com.cyrotia.audioguide.ui.activities.NotificationActivity;
import com.cyrotia.model.Notification;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoHotelNotificationViewActivityTest {
    /**
     * JUnit applies this rule around each test method, and each test gets its own instance because
     * it is an instance field.
     */
    @Rule
    public final HotelServer server = HotelServer.atAppStart();

    @Test
    public void showsTheHotelsNotificationAndTakesItOffThePendingOnes() {
        Notification pushed = new Notification();
        pushed.setId("61a0c7f20c0ab5449a66f001");
        pushed.setOwnerId("60b4e2a10c0ab5449a667101");
        pushed.setOwnerInfo("Hotel Lakeview");
        pushed.setTitle("Welcome");
        pushed.setDescription("<p>Breakfast is served from <b>7:00</b>.</p>");
        pushed.setViewType(Notification.PUSH_VIEW_TYPE.DEFAULT);
        FirebaseService.handleHotelNotification(pushed); // as a hotel's push message arrives

        // as NotificationActivity opens the last pending one
        Intent intent = new Intent().putExtra("push_id", "61a0c7f20c0ab5449a66f001").putExtra("button_code", 2);
        HotelInfoHotelNotificationViewActivity screen = Robolectric.buildActivity(HotelInfoHotelNotificationViewActivity.class, intent).setup().get();
        assertEquals("Welcome", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Hotel Lakeview", ((TextView) screen.findViewById(R.id.ownerName)).getText().toString());
        // The description holds paragraph and bold markup, so only the plain words are compared;
        // trim drops the line breaks that a closing paragraph leaves at the end.
        assertEquals("Breakfast is served from 7:00.", screen.contentTextView.getText().toString().trim());
        assertEquals(View.GONE, screen.findViewById(R.id.nextNotifyButton).getVisibility()); // no other one waits
        // Opening the notification is expected to remove its id from the set returned by
        // getNotificationsSet.
        assertFalse(AppPreferences.sInstance.getNotificationsSet().contains("61a0c7f20c0ab5449a66f001"));
    }

    @Test
    public void aPartnerEnteredByLinkSendsItsNotificationWithTwoImages() throws Exception {
        HotelServer.onlineStart();
        Robolectric.buildActivity(AnimatedIntroActivity.class).setup(); // the launcher, the first time online
        // the app's first start is by the partner's link: its start screen registers this device
        HotelInfoStartPageActivity start = HotelServer.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667101")));
        HotelServer.newPushToken(); // the push service's token for this install
        // open and next are applied in turn, each taking the other's result, to walk from the
        // start page into the partner.
        Activity search = HotelServer.open(HotelServer.next(start));
        HotelServer.next(HotelServer.open(HotelServer.next(search))); // the link enters the partner; it allows push, so it gets subscribed
        String pushToken = AppPreferences.sInstance.getStringPreference("current_firebase_token");
        // The token is read from the preference key current_firebase_token after the walk. until
        // is given the condition that the server holds a subscription for this partner and token,
        // and the assert after it fails the test if that condition still does not hold.
        HotelServer.until(() -> server.state().subscribed("60b4e2a10c0ab5449a667101", pushToken));
        assertTrue(server.state().subscribed("60b4e2a10c0ab5449a667101", pushToken));

        // the partner sends out its notification, and the push service brings the news
        server.state().sendOut("61a0c7f20c0ab5449a66f002");
        // The topic path ends in the partner's id, the key the subscription above was checked
        // under.
        HotelServer.push("/topics/60b4e2a10c0ab5449a667101", "gcm.notification.title", "Boat trip");
        // The push carries only a title, so the test waits until the record for the id sent out
        // above appears in the push history database.
        HotelServer.until(() -> PushHistoryDB.getInstance().getHistoryHotelNotificationItem("61a0c7f20c0ab5449a66f002") != null);
        // NotificationActivity opens the pending ones one after another, this one first
        NotificationActivity pending = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // NotificationActivity starts the viewer for a result; its intent is used so that the
        // screen below gets exactly the extras the app passes.
        Intent intent = shadowOf(pending).getNextStartedActivityForResult().intent;
        assertEquals("61a0c7f20c0ab5449a66f002", intent.getStringExtra("push_id"));
        HotelInfoHotelNotificationViewActivity screen = Robolectric.buildActivity(HotelInfoHotelNotificationViewActivity.class, intent).setup().get();
        ViewGroup images = screen.findViewById(R.id.hotelInfoInformationImagesList);
        assertEquals(2, images.getChildCount());
        ImageView first = images.getChildAt(0).findViewById(R.id.hotelInfoPicture);
        ImageView second = images.getChildAt(1).findViewById(R.id.hotelInfoPicture);
        // Polls up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each round so
        // the image callbacks can set the drawables; it stops early once both drawables are set.
        for (int i = 0; i < 200 && (first.getDrawable() == null || second.getDrawable() == null); i++) {
            Thread.sleep(25); // the images' downloads
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(first.getDrawable());
        assertNotNull(second.getDrawable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hotelInfoInformationImagesScrollView).getVisibility());
    }

    @Test
    public void aDownloadedPdfIsSharedThroughTheAppsFileProvider() throws Exception {
        Notification pushed = new Notification();
        pushed.setId("61a0c7f20c0ab5449a66f004");
        pushed.setOwnerId("60b4e2a10c0ab5449a667101");
        pushed.setTitle("Menu");
        pushed.setViewType(Notification.PUSH_VIEW_TYPE.DEFAULT);
        FirebaseService.handleHotelNotification(pushed);
        Intent intent = new Intent().putExtra("push_id", "61a0c7f20c0ab5449a66f004").putExtra("button_code", 2);
        HotelInfoHotelNotificationViewActivity screen = Robolectric.buildActivity(HotelInfoHotelNotificationViewActivity.class, intent).setup().get();
        // The cache subfolder under the storage root may not exist yet, hence mkdirs.
        File pdf = new File(NetworkUtils.getStorageRoot(), "RESTImageCache/menu.pdf"); // the attachment, as the download leaves it
        pdf.getParentFile().mkdirs();
        // Files.copy without REPLACE_EXISTING throws if menu.pdf is already there, so this step
        // needs a storage root that does not yet hold that file.
        Files.copy(Paths.get("stubs/server/data/pub/menu.pdf"), pdf.toPath());
        screen.sharePdfPath = pdf.getPath(); // as the viewer sets it once the first page shows (no PdfRenderer on this host, README)
        screen.findViewById(R.id.sharePdf_CV).performClick();
        // The started activity is a chooser, and the send intent sits inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A content scheme shows the file went out as a provider URI rather than as a raw file
        // path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void aNotificationTappedAfterItsHistoryIsGoneIsLeftWithoutACrash() {
        // as the system notification opens it (FirebaseService), with no history record for the id any more
        Intent intent = new Intent().putExtra("push_id", "61a0c7f20c0ab5449a66f003")
                .putExtra("owner_id", "60b4e2a10c0ab5449a667101").putExtra("onCloseJustReturnBack", true);
        // No history record exists for this id, so the test passes only if the whole lifecycle
        // from setup to destroy runs without throwing.
        HotelInfoHotelNotificationViewActivity screen = Robolectric.buildActivity(HotelInfoHotelNotificationViewActivity.class, intent)
                .setup().pause().stop().destroy().get(); // the user leaves the screen
        assertTrue(screen.isDestroyed());
    }
}
