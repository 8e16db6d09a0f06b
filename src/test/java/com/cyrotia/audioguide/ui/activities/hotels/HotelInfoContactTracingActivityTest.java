package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.cyrotia.audioguide.data.crowds.BTContactData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.workers.SubscribeWorkerIllnessNotifications;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vontobelcoaching.guide.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoContactTracingActivityTest {
    @Rule
    public final HotelServer server = HotelServer.registered();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words measured as they are drawn
    public void introPageShowsItsWholeTextAboveItsPicture() throws Exception {
        HotelInfoContactTracingActivity trace = Robolectric.buildActivity(HotelInfoContactTracingActivity.class).create().get();
        Intent intro = shadowOf(trace).getNextStartedActivity();
        // the second time, the page's picture is on the device when the page is made, at the screen's width
        for (int visit = 0; visit < 2; visit++) {
            HotelInfoIntroHealthActivity help = Robolectric.buildActivity(HotelInfoIntroHealthActivity.class, intro).setup().get();
            for (int i = 0; i < 100 && help.viewPager.getChildCount() == 0; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            View page = help.viewPager.getChildAt(0);
            ImageView picture = page.findViewById(R.id.intro_img);
            for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            TextView text = (TextView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
            Rect shown = new Rect();
            assertTrue(text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight());
            assertEquals(2, text.getLayout().getLineCount()); // "Your phone keeps the keys of the | phones it met nearby."
        }
    }

    @Test
    public void introFirstThenIllnessReportSendsTheContactsMet() throws Exception {
        // the first visit shows the health intro; skipping it comes back to the screen
        // (Android goes on to onDestroy when onCreate finishes the screen)
        HotelInfoContactTracingActivity trace = Robolectric.buildActivity(HotelInfoContactTracingActivity.class).create().get();
        assertTrue(trace.isFinishing());
        Intent intro = shadowOf(trace).getNextStartedActivity();
        assertEquals(HotelInfoIntroHealthActivity.class.getName(), intro.getComponent().getClassName());
        HotelInfoIntroHealthActivity help = Robolectric.buildActivity(HotelInfoIntroHealthActivity.class, intro).setup().get();
        for (int i = 0; i < 100 && help.screenItems.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, help.screenItems.size()); // the tracing intro's help pages, from the server
        help.findViewById(R.id.nextCV).performClick(); // the second help page
        assertEquals(1, help.viewPager.getCurrentItem());
        help.findViewById(R.id.backTV).performClick(); // the first again
        assertEquals(0, help.viewPager.getCurrentItem());
        help.findViewById(R.id.nextCV).performClick();
        help.findViewById(R.id.skipTV).performClick();
        Intent back = shadowOf(help).getNextStartedActivity();
        assertEquals(HotelInfoContactTracingActivity.class.getName(), back.getComponent().getClassName());

        BTContactData met = new BTContactData();
        met.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        met.setData1("key-of-anna");
        PushHistoryDB.getInstance().insertBTContact(met, 14);

        HotelServer.onlineStart(); // WorkManager, as at the app's start
        trace = Robolectric.buildActivity(HotelInfoContactTracingActivity.class, back).setup().get();
        // the screen's key search ends in the question whether to hear of illnesses reported nearby
        View subscribe = trace.findViewById(R.id.subscribe_layout);
        for (int i = 0; i < 100 && subscribe.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        trace.findViewById(R.id.yes_buttonCV).performClick();
        assertEquals(View.GONE, subscribe.getVisibility());
        assertEquals(1, WorkManager.getInstance(trace).getWorkInfosByTag(SubscribeWorkerIllnessNotifications.class.getName()).get().size());

        View report = trace.findViewById(R.id.button_send_to_server_CV);
        report.performClick();
        assertEquals(View.VISIBLE, trace.findViewById(R.id.confirmation_zone_LL).getVisibility());
        trace.confirmButton.performClick();
        for (int i = 0; i < 100 && server.state().kept("health/saveNearUserKeys").isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // the contacts met and a new confirmation code go to the server
        JsonObject sent = server.state().kept("health/saveNearUserKeys").get(0).getAsJsonObject();
        assertEquals(JsonParser.parseString("[{\"key-of-anna\":\"" + met.getTime() + "\"}]"), sent.get("userKeys"));
        assertTrue(sent.get("confirmCode").getAsString().matches("[A-Z]{8}"));
        // the server kept them (empty answer): the screen shows the report's reference code
        for (int i = 0; i < 100 && !trace.reported; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, trace.findViewById(R.id.reference_code_zone_LL).getVisibility());
    }
}
