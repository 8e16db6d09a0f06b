/*
 * Robolectric tests of the hotel services page and the screens it opens, run against a local
 * GuideServer serving a copy of the guide data, or against hotel documents built in memory. They
 * check that the children shown depend on the hotel's current condition values and that a news
 * node offers a subscription. They also check that a list rebuilt on a worker thread reaches the
 * adapter only once the main looper runs, that tiles show and open their nodes, and that
 * unread-news signs follow what was seen and any newer news. Helpers open pages, wait for
 * background loading by polling the looper, and read tiles after a forced layout.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.ui.activities.VitalPermissionActivity;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoServicesActivityTest {
    /**
     * Several tests load data or set a hotel id, so both are cleared after each test.
     */
    @After
    public void forgetHotel() throws Exception {
        CityFromServer.forget();
        AppPreferences.sInstance.setHotelId(null);
    }

    /**
     * Adds a node named after its id to the hotel document. conditions names a value the node
     * waits for before it shows, or is null for a node that always shows, as the worker-thread
     * test below relies on.
     */
    private static Node node(JsonDoc hotel, String id, String conditions) {
        Node node = new Node();
        node.setId(id);
        node.setName(id);
        node.setVisibleConditions(conditions);
        hotel.nodes.put(id, node);
        return node;
    }

    /** The services under the hotel page's "Wellness" tile, as a tap on it opens them, once shown. */
    private static String wellness() throws Exception {
        // Opens the hotel page, taps its Wellness tile and opens the screen the tap started.
        HotelInfoServicesActivity page = Robolectric.buildActivity(HotelInfoServicesActivity.class).setup().get();
        HotelInfoServicesActivity services = (HotelInfoServicesActivity) HotelServer.open(HotelServer.tapTile(page, "Wellness"));
        // The items appear only after the condition values arrive, so the helper waits for a
        // non-empty list.
        HotelServer.until(() -> !services.items.isEmpty()); // the hotel's context values are fetched in the background
        StringBuilder shown = new StringBuilder();
        for (HotelNodeHolder item : services.items) {
            // Names are joined with a trailing ";", e.g. "Spa;" for a single item.
            shown.append(item.node.getName()).append(';');
        }
        return shown.toString();
    }

    @Test
    public void servicesShownAreThoseTheHotelsCurrentValuesAllow() throws Exception {
        // The server serves a copy of the data, so the edit to hotels.json below changes nothing
        // outside this test.
        Path data = HotelServer.dataCopy();
        server.GuideServer server = new server.GuideServer(data);
        // The guide.server property points the app at this server, on the port that start(0)
        // returns.
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        try {
            CityFromServer.loadFromTheAppsServer("60b4e2a10c0ab5449a667101");
            assertEquals("Spa;", wellness());

            Path hotels = data.resolve("hotels.json"); // the hotel closes its spa
            // Setting spaOpen to false in the served file changes the condition values that the
            // next wellness() fetches, and the shown item becomes "Spa closed".
            Files.write(hotels, new String(Files.readAllBytes(hotels), StandardCharsets.UTF_8).replace("\"spaOpen\": \"true\"", "\"spaOpen\": \"false\"").getBytes(StandardCharsets.UTF_8));
            assertEquals("Spa closed;", wellness());
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running.
            server.stop();
        }
    }

    @Test
    public void theNewsScreenOffersTheHotelsNewsAndATapQueuesTheSubscription() throws Exception {
        AppData.getInstance().setNormalStart();
        HotelServer.onlineStart();
        server.GuideServer server = HotelServer.start();
        // The hotel id is set before the screen opens; the subscription queued below is for this
        // id.
        AppPreferences.sInstance.setHotelId("60b4e2a10c0ab5449a667101");
        JsonDoc hotel = new JsonDoc("1");
        Node news = node(hotel, "news", null);
        news.setType("NEWS");
        news.setChildNodeIds(Arrays.asList("boatTrip"));
        node(hotel, "boatTrip", null);
        // An in-memory container that holds only this hotel document; every other slot is null.
        AppData.getInstance().setContainer(new AppDataContainer(null, new HotelDAO(hotel), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));

        // as LinkHandlerActivity opens a NEWS node
        Intent intent = new Intent().putExtra("nodeId", "news").putExtra("News", true);
        HotelInfoServicesActivity screen = Robolectric.buildActivity(HotelInfoServicesActivity.class, intent).setup().get();
        // A NEWS node opened with the News extra shows the subscribe row, with only its subscribe
        // button visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.subscribe_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.unsubscribeButton).getVisibility());
        screen.findViewById(R.id.subscribeButton).performClick();
        // The tap adds the hotel id to the owners queued for push, checked here before the server
        // stops.
        assertTrue(AppPreferences.sInstance.getMustBePushOwners().contains("60b4e2a10c0ab5449a667101"));
        server.stop();
    }

    @Test
    public void aListRebuiltByTheWorkerThreadReachesTheAdapterOnlyOnTheMainThread() throws Exception {
        JsonDoc hotel = new JsonDoc("1");
        node(hotel, "wellness", null).setChildNodeIds(Arrays.asList("spa", "gym"));
        node(hotel, "spa", "spaOpen");
        node(hotel, "gym", null);
        AppData.getInstance().setContainer(new AppDataContainer(null, new HotelDAO(hotel), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        HotelInfoServicesActivity screen = Robolectric.buildActivity(HotelInfoServicesActivity.class,
                new Intent().putExtra("nodeId", "wellness")).setup().get();
        HotelServer.until(() -> !screen.items.isEmpty());
        // The condition values have not arrived yet, so the node with a condition is left out.
        assertEquals(1, screen.items.size()); // the gym; the spa waits for its condition

        java.util.HashMap<String, Boolean> open = new java.util.HashMap<>();
        open.put("spaOpen", true);
        // buildItemList runs on another thread with spaOpen now true, as the poller calls it.
        Thread poller = new Thread(() -> screen.buildItemList(open)); // as the poller rebuilds it
        poller.start();
        poller.join();
        // After the thread ends the list still has one item: the rebuilt list waits for the main
        // thread rather than being set from the worker.
        assertEquals(1, screen.items.size()); // unchanged while the main thread may be laying it out
        // Running the main looper delivers the rebuilt list, so the spa joins the gym.
        ShadowLooper.idleMainLooper();
        assertEquals(2, screen.items.size());
    }

    private static View tile(HotelInfoServicesActivity page, int position) throws Exception {
        // Polls up to 400 times at 25 ms each, about ten seconds, running the main looper every
        // time, until position has a holder; if none appears, the return line throws a
        // NullPointerException.
        for (int i = 0; i < 400 && page.recyclerView.findViewHolderForAdapterPosition(position) == null; i++) {
            Thread.sleep(25); // the page's children are listed in the background
            ShadowLooper.idleMainLooper();
        }
        return page.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tile shows its picture and its title in a colour that is not transparent; a tap on it opens its node. */
    private static Intent tap(HotelInfoServicesActivity page, int position, String title) throws Exception {
        View tile = tile(page, position);
        View picture = tile.findViewById(R.id.picture);
        // The picture counts as shown only if it is visible and larger than one pixel each way,
        // with a drawable set.
        assertTrue(picture.isShown() && picture.getWidth() > 1 && picture.getHeight() > 1);
        assertNotNull(((ImageView) picture).getDrawable());
        TextView name = tile.findViewById(R.id.title);
        assertEquals(title, name.getText().toString());
        // A title colour with alpha 255 is fully opaque.
        assertTrue(name.getHeight() > 1 && Color.alpha(name.getCurrentTextColor()) == 255);
        // The tap goes to the card view; the intent returned is the one it started.
        tile.findViewById(R.id.card_view_outer).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void theHotelsAndTheCitysPagesShowTheirTilesAndATapOpensThem() throws Exception {
        server.GuideServer server = HotelServer.start();
        CityFromServer.loadFromTheAppsServer("60b4e2a10c0ab5449a667101");
        // the hotel's page, as the enter screen's "Hotel services" opens it
        HotelInfoServicesActivity hotel = Robolectric.buildActivity(HotelInfoServicesActivity.class, new Intent()).setup().get();
        // Position 0 of the hotel page is Breakfast; the information page it opens must show its
        // text exactly once.
        Intent breakfast = tap(hotel, 0, "Breakfast");
        assertEquals(HotelInfoInformationActivity.class.getName(), breakfast.getComponent().getClassName());
        ArrayList<View> found = new ArrayList<>();
        HotelServer.open(breakfast).getWindow().getDecorView().findViewsWithText(found, "Served from 07:00 to 10:30 in the lake room.", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // Position 2 opens the questionnaire instead of an information page.
        assertEquals(HotelInfoQuestionnaireActivity.class.getName(), tap(hotel, 2, "Your stay").getComponent().getClassName());

        // the city's page, as a link to its node opens it
        HotelInfoServicesActivity city = Robolectric.buildActivity(HotelInfoServicesActivity.class,
                new Intent().putExtra("nodeId", "node-600f1d4b0c0ab3a3829ad001")).setup().get();
        Intent oldTown = tap(city, 0, "Old town");
        // The Old town tile passes the id of its own node to the page it starts.
        assertEquals("600f1d4b0c0ab3a3829ac001", oldTown.getStringExtra("nodeId"));
        // an INFO node of the city: its text and its two photos in their strip
        HotelInfoInformationActivity page = (HotelInfoInformationActivity) HotelServer.open(oldTown);
        found.clear();
        page.getWindow().getDecorView().findViewsWithText(found, "A walk through the lanes by the lake.", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
        android.view.ViewGroup photos = page.findViewById(R.id.imagesList_LL);
        assertEquals(2, photos.getChildCount());
        // The second photo in the strip is laid out with a real width.
        assertTrue(photos.getChildAt(1).findViewById(R.id.picture).getWidth() > 1);
        server.stop();
        CityFromServer.forget();
    }

    /** The unread count on the hotel page's news tile ("" when it shows none), as the page shows it now. */
    private static String newsCount(HotelInfoServicesActivity page) throws Exception {
        // The helper waits for the items, then forces a layout so every row has a holder.
        HotelServer.until(() -> !page.items.isEmpty());
        page.recyclerView.measure(0, 0);
        page.recyclerView.layout(0, 0, 1080, 5000);
        for (int i = 0; i < page.recyclerView.getAdapter().getItemCount(); i++) {
            View tile = page.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            if ("Lake news".equals(((TextView) tile.findViewById(R.id.title)).getText().toString())) {
                // Returns the badge's number if newsFL is shown and "" if it is hidden; the method
                // returns null if no tile is titled Lake news.
                return tile.findViewById(R.id.newsFL).isShown() ? ((TextView) tile.findViewById(R.id.newNbrNewsText)).getText().toString() : "";
            }
        }
        return null;
    }

    /** The bottom bar's News of an information page that a tile opens: whether it shows the unread sign, then a tap on it. */
    private static Intent newsOnTheBar(Intent opened, boolean unread) throws Exception {
        Activity info = HotelServer.open(opened);
        assertEquals(HotelInfoInformationActivity.class, info.getClass());
        // isShown needs the view and every ancestor to be visible, so a hidden bar also reads as
        // no sign.
        assertEquals(unread, info.findViewById(R.id.unreadNewsMessagesSign).isShown());
        info.findViewById(R.id.bottom_news_LL).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    /** The app opened again: its start screen goes on to the partner's enter screen, which loads the content; then its "Hotel services". */
    private static HotelInfoServicesActivity hotelPageAfterAReturningStart() throws Exception {
        // Starts the app with ACTION_MAIN, follows the started screen to the enter screen, and
        // waits until the content container reports an update before using its button.
        Activity enter = HotelServer.open(HotelServer.next(HotelServer.start(new Intent(Intent.ACTION_MAIN))));
        HotelServer.until(() -> AppData.getInstance().getWasContainerUpdated());
        enter.findViewById(R.id.hotelServicesButton).performClick();
        return (HotelInfoServicesActivity) HotelServer.open(shadowOf(enter).getNextStartedActivity());
    }

    @Test
    public void theNewsSignGoesOnceTheNewsAreSeenAndComesBackWithNewerNewsAndTheTileCountsTheUnreadItems() throws Exception {
        Path data = HotelServer.dataCopy();
        server.GuideServer server = new server.GuideServer(data);
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        try {
            VitalPermissionActivity.initApplication(); // the app's start, by the partner's link
            Activity search = HotelServer.open(HotelServer.next(HotelServer.start(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667101")))));
            Activity enter = HotelServer.open(HotelServer.next(search));
            HotelServer.contentLoaded();
            enter.findViewById(R.id.hotelServicesButton).performClick();
            ActivityController<HotelInfoServicesActivity> hotel = Robolectric.buildActivity(HotelInfoServicesActivity.class,
                    shadowOf(enter).getNextStartedActivity()).setup();
            // At first the tile counts two unread news items.
            assertEquals("2", newsCount(hotel.get()));

            // The bar on the Breakfast page shows the unread sign, and its News opens the Lake
            // news node.
            HotelInfoServicesActivity news = (HotelInfoServicesActivity) HotelServer.open(newsOnTheBar(HotelServer.tapTile(hotel.get(), "Breakfast"), true));
            assertEquals("Lake news", news.currentNode.getName());
            // Once the news screen has been seen, the bar on the next page shows no sign.
            newsOnTheBar(HotelServer.tapTile(news, "Regatta"), false); // the next screen with the bar
            // Driving the controller through restart and resume makes the page show its counts
            // again; opening Regatta took the count from 2 to 1.
            hotel.pause().stop().restart().start().resume(); // back on the hotel page
            assertEquals("1", newsCount(hotel.get()));
            // Opening the other item, New terrace, leaves no unread items, so the badge hides and
            // the count reads "".
            HotelServer.tapTile((HotelInfoServicesActivity) HotelServer.open(HotelServer.tapTile(hotel.get(), "Lake news")), "New terrace");
            hotel.pause().stop().restart().start().resume();
            assertEquals("", newsCount(hotel.get()));

            // After a returning start the sign stays off, so what was seen outlasts the restart.
            newsOnTheBar(HotelServer.tapTile(hotelPageAfterAReturningStart(), "Breakfast"), false);

            // the hotel posts news after the visit
            Path hotelDb = data.resolve("pub/hotel/1/60b4e2a10c0ab5449a667101/hotel_60b4e2a10c0ab5449a667101_en");
            SQLiteDatabase db = SQLiteDatabase.openDatabase(hotelDb + ".sqlite", null, SQLiteDatabase.OPEN_READWRITE);
            // Moves the info documents' time from the old value to a minute from now, so they are
            // newer than the visit.
            db.execSQL("update document set jsondata = replace(jsondata, '1700000000000', ?) where type = 'info'",
                    new Object[] {String.valueOf(System.currentTimeMillis() + 60000)});
            db.close();
            // The database's timestamp file is raised along with the edited rows; with both, the
            // next returning start shows the sign again.
            Files.write(Paths.get(hotelDb + "_timestamp.json"), "{\"jsonDbTimestamp\": \"1800000000000\"}".getBytes(StandardCharsets.UTF_8));
            newsOnTheBar(HotelServer.tapTile(hotelPageAfterAReturningStart(), "Breakfast"), true);
        } finally {
            // The server is stopped in finally even if an assertion fails.
            server.stop();
        }
    }
}
