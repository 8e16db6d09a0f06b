/*
 * Checks the journal screens that group the user's recorded comments by place, then by day. The
 * test fetches the cities from a stub server into `AppData` and stops the server. It then saves
 * one audio comment at a Lakeside location in `UserDb` and opens `HotelInfoPOIGridActivity` with
 * no extras to list the places. It follows each tapped card's intent to the place's days and then
 * to `HotelInfoPOICommentsGridActivity` for that day. The `title` and `click` helpers lay out the
 * grid before reading or tapping its first row.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.PoiItem;
import app.hotel.adapters.JournalPoiViewHolder;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.mtg.model.mobile.LatLng;
import environment.NetworkUtils;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoPOIGridActivityTest {
    @Test
    public void journalListsThePlacesThenTheDaysAndOpensADaysComments() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        server.GuideServer server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        // The cities are fetched and stored in `AppData` before the server stops, so the journal
        // below works only from that stored data.
        AppData.getInstance().setCitiesInfo(HttpRequestHelper.sendHttpRequestForCities( // as the start page fetches them
                "https://guide-backend.example/rest/datapub/mobdestinations/en", "{\"getActive\":\"true\"}").getResponse());
        server.stop();
        System.clearProperty("guide.server");
        try {
            journalOfACommentRecordedInLakeside();
        } finally {
            AppData.getInstance().setCitiesInfo(null); // process-wide: other tests start with no cities
        }
    }

    private static void journalOfACommentRecordedInLakeside() throws Exception {
        // The file name is the current time in milliseconds plus ".mp4". The comment's id is that
        // name without the extension, so "1700000000000.mp4" gives the id "1700000000000", which
        // is checked on the day screen.
        File file = new File(NetworkUtils.getStorageDir() + File.separator + "comments", System.currentTimeMillis() + ".mp4");
        file.getParentFile().mkdirs(); // where the recorder leaves a recording
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2000 zero bytes give the recording a non-empty file.
            out.write(new byte[2000]);
        }
        Comment comment = new Comment(); // a comment recorded in Lakeside
        // Latitude 47.06, longitude 8.30 places the comment in the Lakeside destination listed
        // first.
        comment.setLocation(new LatLng(47.06, 8.30));
        comment.setFileName(file.getAbsolutePath());
        comment.setMimeType(Comment.CommentMimeType.AUDIO);
        UserDb.getInstance(AGApplication.appContext).saveComment(comment);

        // as the menu's journal item opens it: first the places with comments
        HotelInfoPOIGridActivity places = Robolectric.buildActivity(HotelInfoPOIGridActivity.class).setup().get();
        assertEquals("Examplia - Lakeside and vicinity", title(places, 0));
        // The map button starts `FastMapActivity`.
        places.findViewById(R.id.showJournalOnMapTV).performClick();
        assertEquals(FastMapActivity.class.getName(), shadowOf(places).getNextStartedActivity().getComponent().getClassName());
        Intent next = click(places);
        // The place card passes its destination id on to the next grid.
        assertEquals("600f1d4b0c0ab3a3829ad001", next.getStringExtra("destinationId"));

        // the one year and month are passed over: the days of the place
        HotelInfoPOIGridActivity days = Robolectric.buildActivity(HotelInfoPOIGridActivity.class, next).setup().get();
        assertEquals(1, days.pois.size());
        next = click(days);
        assertEquals(HotelInfoPOICommentsGridActivity.class.getName(), next.getComponent().getClassName());
        // The day card passes the day of the recording as `UserDb.getDateInUTC` of the current
        // time, a long extra; 0 is the default if it is missing.
        assertEquals((long) UserDb.getDateInUTC(System.currentTimeMillis()), next.getLongExtra("userPoiDate", 0));

        // the day's comments
        HotelInfoPOICommentsGridActivity day = Robolectric.buildActivity(HotelInfoPOICommentsGridActivity.class, next).setup().get();
        assertEquals(1, day.poiItems.size());
        assertEquals(file.getName().replace(".mp4", ""), ((PoiItem) day.poiItems.get(0)).poi.getId());
        // the journal's intro is not this screen's: its enter and video views are not shown here
        for (int id : new int[] {R.id.enterButton, R.id.enterButton_H, R.id.videoImage, R.id.videoImage_H}) assertFalse(day.findViewById(id).isShown());
        RecyclerView grid = day.findViewById(R.id.journalGridRecyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 5000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.poi_grid_item_menu).performClick();
        // The grid row's menu button opens `popupMenu`; item 1 of its grid is the one the existing
        // note describes.
        day.popupMenu.gridView.performItemClick(null, 1, 1); // "rename": the edit panel opens, its cross closes it
        assertTrue(day.editPanel.isShown());
        day.findViewById(R.id.cancelButton).performClick();
        assertFalse(day.editPanel.isShown());
        // `performClick` returns true only when a click listener is attached, so this checks that
        // the link view has one.
        assertTrue(day.findViewById(R.id.linkToWebTV).performClick()); // bound to this grid's linkToWeb
    }

    /**
     * Lays out the screen's recycler view at 1080 × 5000 so the row at `position` is bound, then
     * reads its title.
     */
    private static String title(HotelInfoPOIGridActivity screen, int position) {
        screen.recyclerView.measure(0, 0);
        screen.recyclerView.layout(0, 0, 1080, 5000);
        return ((JournalPoiViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(position)).titleView.getText().toString();
    }

    /**
     * Lays out the grid, advances the main looper clock 2 seconds, taps the first card and returns
     * the intent it started. The result is null if the tap started nothing.
     */
    private static Intent click(HotelInfoPOIGridActivity screen) {
        title(screen, 0);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // a second after the screen opened
        ((JournalPoiViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(0)).cardView.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
