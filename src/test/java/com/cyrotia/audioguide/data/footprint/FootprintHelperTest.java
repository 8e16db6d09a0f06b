/*
 * Tests the footprint code round trip and the queue of visits FootprintHelper sends to the server.
 * queued reads the pending rows straight from the local SQLite table, and sendAndWait starts a
 * send and polls that table until it is empty or ten seconds pass. A local GuideServer on a free
 * port answers the sends, using a device token stored through HotelInfoPreferences. The same visit
 * is queued twice, once for an accepted send and once for a send the server already knows.
 */
package com.cyrotia.audioguide.data.footprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.SQLiteHelper;
import com.cyrotia.model.VisitInfo;
import com.cyrotia.model.Visitor;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class FootprintHelperTest {
    /**
     * Reads every row of the queue table as VisitInfo, keyed by id; the map is empty once no visit
     * waits.
     */
    private static Map<String, VisitInfo> queued() {
        return SQLiteHelper.getAllItemsFromTable(ResourceProvider.getLocalVisitInfoDBPath(),
                FootprintHelper.SERVER_VISIT_INFO_TABLE_NAME, VisitInfo.class);
    }

    /**
     * Polls every 50 ms for up to 10 s instead of assuming the send is done when the call returns;
     * rows left after that make the asserts that follow fail.
     */
    private static void sendAndWait() throws InterruptedException {
        FootprintHelper.sendVisitInfoToServer();
        long end = System.currentTimeMillis() + 10000;
        while (!queued().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void footprintCodeGivesTheVisitWhichIsReportedOnce() throws Exception {
        // the code survives '-' and '_' in its fields and in the encoded event name
        String qr = FootprintHelper.getFootprintStringFromFields("60b4e2a10c0ab5449a667101", "12", "Apéro ÿ?");
        Map<String, String> fields = FootprintHelper.getFootprintFieldsFromQr(qr);
        assertEquals("60b4e2a10c0ab5449a667101", fields.get(FootprintHelper.PARTNER_ID_KEY));
        assertEquals("12", fields.get(FootprintHelper.TABLE_ID_KEY));
        assertEquals("Apéro ÿ?", fields.get(FootprintHelper.EVENT_NAME_KEY));
        // A link without the footprint fields is not taken as a footprint code.
        assertFalse(FootprintHelper.checkFootprintQr("https://guide.example/mobileapp?journal"));

        GuideServer server = new GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        // start(0) takes any free port and returns it; the guide.server property points the app's
        // requests at it.
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        HotelInfoPreferences.storeToken(server.state().registerDevice("device-1").token);
        // Visit time 1700000000000 and an empty visitor list; table "12" matches the code built
        // above.
        VisitInfo visit = new VisitInfo(1700000000000L, "Apéro", new ArrayList<Visitor>());
        visit.setTable("12");
        FootprintHelper.addVisitInfo(visit);
        assertEquals(1, queued().size());
        sendAndWait(); // taken by the server: it leaves the queue, the history keeps it
        assertEquals(0, queued().size());
        assertEquals(1, FootprintHelper.getVisitInfos().size());

        // the server knows it already (409): it leaves the queue all the same
        FootprintHelper.addVisitInfo(visit);
        sendAndWait();
        assertEquals(0, queued().size());
    }
}
