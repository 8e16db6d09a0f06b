/*
 * Checks the preliminary scan screen, run with the HotelServer rule. Its hint carries a single
 * link on the "by name" text, and tapping the scan card registers the device and stores its token
 * and user id before the scanner opens.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.vontobelcoaching.guide.R;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoQRScanPreliminaryActivityTest {
    /**
     * JUnit applies this rule around each test. Its state is read at the end to match the stored
     * user id.
     */
    @Rule
    public final HotelServer server = HotelServer.atAppStart();

    @Test
    public void scanFirstRegistersTheDeviceThenOpensTheScanner() throws Exception {
        HotelInfoQRScanPreliminaryActivity screen = Robolectric.buildActivity(HotelInfoQRScanPreliminaryActivity.class).setup().get();
        // the "by name" part of the hint is the link to the partner search
        Spanned hint = (Spanned) ((TextView) screen.findViewById(R.id.findPartnerByNameTV)).getText();
        String key = screen.getString(R.string.qr_code_scan_title_3_2);
        // Exactly one clickable span, covering just the qr_code_scan_title_3_2 text, makes only
        // that part of the hint a link.
        ClickableSpan[] links = hint.getSpans(0, hint.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(key, hint.subSequence(hint.getSpanStart(links[0]), hint.getSpanEnd(links[0])).toString());

        // There is no token yet, so the tap must register the device first.
        assertTrue(HotelInfoPreferences.getToken().isEmpty());
        screen.findViewById(R.id.qrCodeScanCV).performClick();
        Intent next = null;
        // Polls up to 100 times at 20 ms each for the started screen, which follows the
        // registration request.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(HotelInfoQRScanActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(HotelInfoPreferences.getToken().isEmpty());
        // The stored user id must be the one the server holds for the stored token.
        assertEquals(server.state().user(HotelInfoPreferences.getToken()).userId, HotelInfoPreferences.getUserId());
    }
}
