/*
 * Checks the back-office web screen. It is opened with a URL that has no scheme and with the
 * hide-toolbar flag, and it must load that URL with https and hide the bottom toolbar. On back it
 * first steps through the page's own history and only then closes.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebActivityBackOfficeTest {
    @Test
    public void loadsTheBackOfficePageAndBackLeavesItsHistoryFirst() {
        AppData.getInstance().setNormalStart();
        // as the intro's back-office step opens it
        Intent intent = new Intent().putExtra("key_url", "admin.tours.example/v2/#/mob?u=u-1").putExtra("key_hide_toolbar", true);
        WebActivityBackOffice office = Robolectric.buildActivity(WebActivityBackOffice.class, intent).setup().get();
        assertEquals("https://admin.tours.example/v2/#/mob?u=u-1", shadowOf(office.webView).getLastLoadedUrl());
        assertEquals(View.GONE, office.findViewById(R.id.bottom_toolbar).getVisibility());

        shadowOf(office.webView).setCanGoBack(true);
        office.onBackPressed();
        // With history available, one back press calls goBack once and keeps the screen open.
        assertEquals(1, shadowOf(office.webView).getGoBackInvocations());
        shadowOf(office.webView).setCanGoBack(false);
        // Advancing the looper clock 6 s passes the 5 s window after the earlier press, so this
        // press is handled and, with no history left, finishes the screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // back requests within 5 s of the last are dropped
        office.onBackPressed();
        assertTrue(office.isFinishing());
    }
}
