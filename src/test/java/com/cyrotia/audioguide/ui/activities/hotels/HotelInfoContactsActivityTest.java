/*
 * Taps each contact row on the contacts screen and reads the intents it starts. The office and
 * mobile rows start ACTION_DIAL with their number as the data URI's scheme-specific part. The
 * viber row starts nothing. getNextStartedActivity removes the intent it returns, so each check
 * sees only the intent from the tap just before it.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoContactsActivityTest {
    @Test
    public void tappingAPhoneOpensTheDialerWithItsNumber() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        HotelInfoContactsActivity screen = Robolectric.buildActivity(HotelInfoContactsActivity.class).setup().get();
        screen.findViewById(R.id.officephoneLL).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+15555550100", dial.getData().getSchemeSpecificPart());
        screen.findViewById(R.id.mobilephoneLL).performClick();
        assertEquals("85555550101", shadowOf(screen).getNextStartedActivity().getData().getSchemeSpecificPart());
        screen.findViewById(R.id.viberLL).performClick();
        // null here means the viber tap started no activity and no earlier intent was left over.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
