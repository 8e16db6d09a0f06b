/*
 * Robolectric tests of the hotel search flow. The type-select screen turns a typed word and a
 * chosen scope into an intent for the items grid. The grid lists the word's matches under a hotel
 * header; a click unfolds the header, and a click on a matched item opens its information page.
 * CityFromServer loads the city and hotel data before each test and forgets it after, and the node
 * ids in the intents must be ones that data holds.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vontobelcoaching.guide.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoSearchItemsGridActivityTest {
    /**
     * Runs before each test, so every screen opened here finds the hotel's nodes and the ids used
     * below resolve.
     */
    @Before
    public void loadTheCityFromTheServer() throws Exception {
        CityFromServer.load();
    }

    /**
     * Drops the loaded data after each test, so one test's state does not reach the next.
     */
    @After
    public void forgetTheCity() throws Exception {
        CityFromServer.forget();
    }

    @Test
    public void typedWordFindsTheHotelsItemsAndAClickOpensOne() {
        // as HotelInfoServicesActivity.searchPois opens it for the typed words
        Intent intent = new Intent().putExtra("nodeId", "60b4e2a10c0ab5449a667101").putExtra("search_word", "boat");
        HotelInfoSearchItemsGridActivity screen = Robolectric.buildActivity(HotelInfoSearchItemsGridActivity.class, intent).setup().get();
        RecyclerView grid = screen.findViewById(R.id.poiGridRecyclerView);
        // Measuring and laying the grid out in a fixed 1080 by 5000 box gives it a size, so it
        // creates view holders for its first positions; without this,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 5000);
        // Position 1 is the hotel's header, still folded; its name carries the count of matches,
        // here one.
        assertEquals("Hotel Lakeview (1 matches)", screen.items.get(1).getName()); // the hotel's header, folded

        // A click on the header's card unfolds it; after the wait the adapter holds three rows,
        // and position 2 is the matched item.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view_outer).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the list settles, a second after the screen opened
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Boat trip", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.title)).getText().toString());

        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.card_view_outer).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelInfoInformationActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the matched item's own node id, not the root node id the grid
        // was opened with.
        assertEquals("60b4e2a10c0ab5449a66b103", next.getStringExtra("nodeId"));
    }

    @Test
    public void searchTypeScreenSearchesTheTypedWordInTheChosenScope() {
        // as the menu's search item opens it from the screen of a hotel's node
        Intent intent = new Intent().putExtra("nodeId", "60b4e2a10c0ab5449a66b102");
        HotelInfoSearchTypeSelectActivity screen = Robolectric.buildActivity(HotelInfoSearchTypeSelectActivity.class, intent).setup().get();
        assertEquals("Hotel Lakeview", screen.cityRadio.getText().toString());
        // Opened from a node, the node scope is chosen by default, and the city option is labelled
        // with the hotel's name.
        assertTrue(screen.nodeRadio.isChecked());
        screen.searchEdit.setText("bo");
        // Two letters are too short: the screen shows a toast and starts nothing.
        screen.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(screen.getString(R.string.search_too_short), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The trailing space is trimmed, so the extra below is "boat".
        screen.searchEdit.setText("boat ");
        screen.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelInfoSearchItemsGridActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("boat", next.getStringExtra("search_word"));
        assertEquals("60b4e2a10c0ab5449a66b102", next.getStringExtra("nodeId"));
        // Choosing the city scope sends the hotel's root node id in place of the opened node's id.
        screen.cityRadio.performClick();
        screen.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("60b4e2a10c0ab5449a667101", shadowOf(screen).getNextStartedActivity().getStringExtra("nodeId")); // the hotel's root node
        // The global scope sends no node id at all.
        screen.globalRadio.performClick();
        screen.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(screen).getNextStartedActivity().getStringExtra("nodeId"));
    }
}
