/*
 * Checks the transport settings view: the default departure time, and how each mode button flips
 * one bit of AppData's transport flags. A mode is shown with alpha 1 when it is on and 0.25 when
 * it is off.
 */
package com.cyrotia.audioguide.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransportSettingsViewTest {
    @Test
    public void modeButtonsToggleTheirTransportFlagAndShowIt() {
        // The activity is only built, not set up; the view is created by hand and stored in the
        // activity's field.
        FastMapActivity activity = Robolectric.buildActivity(FastMapActivity.class).get();
        // A start time of zero is the "nothing stored" case that makes the view set a default
        // departure.
        AppData.getInstance().setTransportStartTimeUTC(0);
        AppData.getInstance().resetTransportFlags();
        long before = System.currentTimeMillis();
        TransportSettingsView view = activity.transportSettingsView = new TransportSettingsView(activity, null);
        // with no start time stored, departure is set to 15 minutes from now
        long start = AppData.getInstance().getTransportStartTime();
        // 15 * 60000 ms is 15 minutes. The bounds use the clock reading taken before construction
        // and the one taken after it.
        assertTrue(start >= before + 15 * 60000L && start <= System.currentTimeMillis() + 15 * 60000L);
        // all modes but wheelchair are on by default
        assertEquals(1f, view.busButton.getAlpha(), 0f);
        assertEquals(0.25f, view.wheelchairButton.getAlpha(), 0f);

        view.busButton.performClick();
        // Starting from the default 0xfe, the bus click toggles bit 4, which gives 0xfa.
        assertEquals(0xfe ^ 4, AppData.getInstance().getTransportFlags());
        assertEquals(0.25f, view.busButton.getAlpha(), 0f);
        assertEquals(1f, view.tramButton.getAlpha(), 0f);
        view.wheelchairButton.performClick();
        assertEquals(1f, view.wheelchairButton.getAlpha(), 0f);
        view.boatButton.performClick();
        assertEquals(0.25f, view.boatButton.getAlpha(), 0f);
        assertEquals(1f, view.funicularButton.getAlpha(), 0f);
        view.busButton.performClick();
        // The bus's second click flips bit 4 back. The flags then differ from 0xfe only by the
        // wheelchair and boat toggles, 0x200 and 0x80.
        assertEquals(0xfe ^ 0x200 ^ 0x80, AppData.getInstance().getTransportFlags());
        assertEquals(1f, view.busButton.getAlpha(), 0f);
    }
}
