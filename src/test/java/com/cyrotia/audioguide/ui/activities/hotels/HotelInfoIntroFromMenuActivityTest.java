package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoIntroFromMenuActivityTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words measured as they are drawn
    public void howItWorksListsTheTopicsAndOpensTheChosenPage() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        server.GuideServer server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        // the device registered at the app's start
        com.cyrotia.utils.hotels.HttpRequestHelper.setToken(server.state().registerDevice("device-1").token);
        HotelInfoIntroFromMenuActivity menu = Robolectric.buildActivity(HotelInfoIntroFromMenuActivity.class).setup().get();
        RecyclerView list = menu.findViewById(R.id.helpItemsRecyclerView);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(25); // the topics request of the screen's start
            ShadowLooper.idleMainLooper();
        }
        server.stop();
        System.clearProperty("guide.server");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // the first topic is the header's text, the others are rows
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Scan the code at the reception.", menu.screenItems.get(0).description);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Listen", ((TextView) row.itemView.findViewById(R.id.partnerTitle)).getText().toString());

        row.itemView.findViewById(R.id.cell).performClick();
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(HotelInfoIntroActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(0, page.getIntExtra("pageNbr", -1));
        assertTrue(page.getBooleanExtra("isFromMenu", false));

        HotelInfoIntroActivity intro = Robolectric.buildActivity(HotelInfoIntroActivity.class, page).setup().get();
        assertEquals(0, intro.viewPager.getCurrentItem());
        assertEquals(1, intro.viewPager.getAdapter().getCount());
        // the page's text takes the page's width: "Play the audio tours of the city." on one line
        TextView text = (TextView) ((ViewGroup) intro.viewPager.getChildAt(0).findViewById(R.id.web_container)).getChildAt(0);
        assertEquals(1, text.getLayout().getLineCount());
        // the only topic's page has no previous arrow, and its next arrow goes back to the list
        assertEquals(View.GONE, intro.findViewById(R.id.page_prev).getVisibility());
        intro.findViewById(R.id.page_next).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introStartedWithoutExtrasShowsTheFirstRunIntro() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        org.robolectric.android.controller.ActivityController<HotelInfoIntroActivity> intro =
                Robolectric.buildActivity(HotelInfoIntroActivity.class).setup();
        assertEquals(View.VISIBLE, intro.get().findViewById(R.id.splashLL).getVisibility());
        intro.destroy();
    }

    @Test
    public void firstRunIntroWhoseHelpRequestIsRefusedOpensTheStartPage() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        server.GuideServer server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        // no device registered yet: the server refuses the help pages (401, no body)
        com.cyrotia.utils.hotels.HttpRequestHelper.setToken(null);
        HotelInfoIntroActivity intro = Robolectric.buildActivity(HotelInfoIntroActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25); // the help request of the screen's start
            ShadowLooper.idleMainLooper();
            next = shadowOf(intro).getNextStartedActivity();
        }
        server.stop();
        System.clearProperty("guide.server");
        // no stored pages either: the intro is skipped for the start page
        assertEquals(HotelInfoStartPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
