/*
 * Checks what the intro screen does with a partner web link when its notice dialog is cancelled.
 * The stored hidAndCid value is split at @@ into a partner id and a destination id. These are
 * passed as extras to HotelInfoStartPageLoadPartnerActivity, the intro finishes, and the
 * preference is removed.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AnimatedIntroActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageLoadPartnerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebLinkCancelListenerTest {
    @Test
    public void cancellingTheNewPartnerNoticeOpensThatPartnerOnce() {
        AppData.getInstance().setNormalStart();
        // a partner link stored as "partner@@destination", no hotel chosen yet
        AppPreferences.sInstance.setPreference("hidAndCid", "60b4e2a10c0ab5449a667111@@600f1d4b0c0ab3a3829ad001");
        AnimatedIntroActivity intro = Robolectric.buildActivity(AnimatedIntroActivity.class).setup().get();
        // The dialog is cancelled rather than confirmed, and the main looper is idled so that
        // whatever the cancel posts has run before the started intent is read.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        Intent partner = shadowOf(intro).getNextStartedActivity();
        assertEquals(HotelInfoStartPageLoadPartnerActivity.class.getName(), partner.getComponent().getClassName());
        assertEquals("60b4e2a10c0ab5449a667111", partner.getStringExtra("partnerIdFromWebLink"));
        assertEquals("600f1d4b0c0ab3a3829ad001", partner.getStringExtra("destinationIdFromWebLink"));
        assertTrue(intro.isFinishing());
        // With the preference removed, a later start has no link left to act on, which keeps the
        // partner from opening a second time.
        assertNull(AppPreferences.sInstance.getStringPreference("hidAndCid"));
    }
}
