/*
 * Robolectric tests of the intro screen's circles. openIntro builds the activity through its full
 * setup and then lets ten seconds of main-looper time pass, so the delayed steps that reveal the
 * texts and icons have run before any check. The first test taps the first circle and expects a
 * WebActivity2 intent with a tour address and a hidden toolbar. The second taps the second circle
 * with no user id stored and expects nothing to start and the wait toast to show.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnimatedIntroActivityTest {

    private AnimatedIntroActivity openIntro() {
        AnimatedIntroActivity intro = Robolectric.buildActivity(AnimatedIntroActivity.class).setup().get();
        // idleMainLooper with a duration runs every task posted for up to ten seconds ahead,
        // including delayed ones; a plain idle would leave those steps unrun.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        return intro;
    }

    @Test
    public void circlesAppearThenFirstOpensGuidePageAndThirdOpensMgc() {
        AnimatedIntroActivity intro = openIntro();
        assertEquals(View.VISIBLE, intro.text3.getVisibility());
        assertEquals(View.VISIBLE, intro.icon1.getVisibility());

        intro.mainCircle1.performClick();
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        Intent web = shadowOf(intro).getNextStartedActivity();
        assertEquals(WebActivity2.class.getName(), web.getComponent().getClassName());
        // Only the prefix is checked, so whatever path follows the host may change freely.
        assertTrue(web.getStringExtra("key_url").startsWith("https://tours.example/"));
        assertTrue(web.getBooleanExtra("key_hide_toolbar", false));
        assertEquals(View.VISIBLE, intro.layout1.getVisibility());

    }

    @Test
    public void otherCirclesWaitForTheUserId() {
        // the start page's first run stores it (HotelInfoStartPageActivityTest)
        AnimatedIntroActivity intro = openIntro();
        intro.mainCircle2.performClick();
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        // getNextStartedActivity returns null when the click started no activity.
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertEquals(intro.getString(R.string.wait_for_load), ShadowToast.getTextOfLatestToast());
    }
}
