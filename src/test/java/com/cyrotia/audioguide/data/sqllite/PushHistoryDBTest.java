/*
 * Tests the two kinds of rows PushHistoryDB keeps. Hotel statistics are written only once a hotel
 * id is stored in AppPreferences, and rowsOf reads them back filtered by hotel. Self-protection
 * contacts merge repeated inserts into one row. Both kinds use generic param fields, and the
 * asserts fix what each field holds here, such as the hotel id in param2 and the case type in
 * param3.
 */
package com.cyrotia.audioguide.data.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrotia.audioguide.data.hotels.SelfProtectionData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class PushHistoryDBTest {
    /**
     * Keeps the statistics rows whose param2 equals hotelId, in the order
     * getAllHotelStatisticsItems returns them, so rows of other hotels do not count.
     */
    private static List<SelfProtectionData> rowsOf(PushHistoryDB db, String hotelId) {
        List<SelfProtectionData> rows = new ArrayList<>();
        for (SelfProtectionData row : db.getAllHotelStatisticsItems()) {
            if (hotelId.equals(row.getParam2())) rows.add(row);
        }
        return rows;
    }

    @Test
    public void partnerVisitsAreCountedForTheStoredHotel() throws Exception {
        PushHistoryDB db = PushHistoryDB.getInstance();
        // nothing is recorded before a hotel is chosen
        db.insertSingleCaseOfVisit("hStat", "QR", 2);
        assertTrue(rowsOf(db, "hStat").isEmpty());

        AppPreferences.sInstance.setHotelId("hStat");
        // Recorded under the stored hotel hStat, with no type given.
        db.insertSingleCaseOfVisit("hotel_location", null, 3);
        // Keeps the two inserts at least 2 ms apart, so their times differ.
        Thread.sleep(2);
        db.insertExternalLinkCase("hStat", "https://a.example/x");
        List<SelfProtectionData> rows = rowsOf(db, "hStat");
        assertEquals(2, rows.size());
        SelfProtectionData visit = rows.get(0);
        // Visit ids begin with the hotel id and an underscore.
        assertTrue(visit.getId().startsWith("hStat_"));
        // A null type is saved as NOT_DEFINED, and the count 3 as the text "3" in param5.
        assertEquals("NOT_DEFINED", visit.getParam3());
        assertEquals("3", visit.getParam5());
        // param1 holds the time as text 19 characters long.
        assertEquals(19, visit.getParam1().length());
        assertEquals("EXTERNAL_LINK", rows.get(1).getParam3());
        // The link is saved in param8.
        assertEquals("https://a.example/x", rows.get(1).getParam8());

        // sent rows are deleted
        db.deleteHotelStatisticsItem(visit.getId());
        assertEquals(1, rowsOf(db, "hStat").size());
    }

    @Test
    public void repeatedContactIsCountedAndItsSignalAveraged() throws Exception {
        PushHistoryDB db = PushHistoryDB.getInstance();
        SelfProtectionData contact = new SelfProtectionData();
        // Contact rows are keyed by id; param5 marks the kind and param6 holds the signal as text.
        contact.setId("contact_t1");
        contact.setParam5("contact");
        contact.setParam6("-70");
        db.insertOrUpdateSelfProtectionItem(contact);
        String firstSeen = db.getSelfProtectionData("contact_t1").getParam1();
        assertEquals(19, firstSeen.length());

        // A new param1 on an existing row is not taken: the first-seen time stays, as asserted
        // below.
        contact.setParam1("later");
        contact.setParam6("-80");
        db.insertOrUpdateSelfProtectionItem(contact);
        SelfProtectionData stored = db.getSelfProtectionData("contact_t1");
        // Second insert of the same id gives count 2 and signal (-70 + -80) / 2 = -75.
        assertEquals("2", stored.getParam4());
        assertEquals("-75", stored.getParam6());
        assertEquals(firstSeen, stored.getParam1());
        // Removes the row this test made.
        db.deleteSelfProtectionData("contact_t1");
    }
}
