/*
 * Sends partner-context system messages to FirebaseService and checks how it advances the
 * per-partner mode in the "partnersInAlterMode" preference map. A message counts only when its
 * topic names the current hotel and it carries that hotel's condition from "secondsConditionsMap".
 * A counted message turns "state_N" into "state_N+1" and stores the received values under the
 * hotel id plus "_cv".
 */
package com.cyrotia.audioguide.services;

import static org.junit.Assert.assertEquals;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServiceTest {
    /**
     * Pairs consecutive arguments as key and value, e.g. map("a", "1", "b", "2") gives {a=1, b=2};
     * an odd count fails on the last key.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Reads one entry of the mode map straight from the preferences after each message.
     */
    private static String state(String key) {
        return AppPreferences.sInstance.getStringMap("partnersInAlterMode").get(key);
    }

    @Test
    public void partnerContextValuesSwitchThePartnersMode() {
        AppData.getInstance().setContainer(new AppDataContainer(null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        AppData.getInstance().setWasContainerUpdated(true);
        AppPreferences prefs = AppPreferences.sInstance;
        prefs.setHotelId("h1");
        // Hotel h1's condition is named guestIn, the key every message below carries.
        prefs.putStringMap("secondsConditionsMap", map("h1", "guestIn"));
        prefs.putStringMap("partnersInAlterMode", map("h1", "state_0"));
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();

        // another partner's values are dropped
        service.onMessageReceived(new RemoteMessage("/topics/h2", map("system_message", "partner_context_values", "guestIn", "true"), null));
        assertEquals("state_0", state("h1"));

        // The extra pair b=1 is stored as well; the expected text joins the pairs as key:value
        // with "@@", b before guestIn.
        service.onMessageReceived(new RemoteMessage("/topics/h1", map("system_message", "partner_context_values", "guestIn", "true", "b", "1"), null));
        assertEquals("state_1", state("h1"));
        assertEquals("b:1@@guestIn:true", state("h1_cv"));

        // Resetting the stored mode to state_2 shows the step counts from what is stored, not from
        // the last message: 2 becomes 3.
        prefs.putStringMap("partnersInAlterMode", map("h1", "state_2"));
        // "TRUE" is still accepted, so the test expects the value check to ignore case.
        service.onMessageReceived(new RemoteMessage("/topics/h1", map("system_message", "partner_context_values", "guestIn", "TRUE"), null));
        assertEquals("state_3", state("h1"));
        // The static partnerContextState holds the same number as the stored "state_3".
        assertEquals(3, FirebaseService.partnerContextState.get());
    }
}
