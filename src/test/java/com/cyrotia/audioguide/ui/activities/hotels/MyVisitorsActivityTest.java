/*
 * Follows a visit from the visits list through adding a visitor, selecting them and scanning a
 * table code, up to the visit being stored locally and reported to the server. The rule starts the
 * server with this device's token already stored, so the report can be sent. Each screen is built
 * from the intent the previous one started.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.footprint.FootprintHelper;
import com.cyrotia.audioguide.data.sqllite.SQLiteHelper;
import com.cyrotia.model.VisitInfo;
import com.vontobelcoaching.guide.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyVisitorsActivityTest {
    @Rule
    public final HotelServer server = HotelServer.registered();

    @Test
    public void visitorAddedThenRegisteredForTheScannedTable() throws Exception {
        // The controller is kept so the visits list can be paused and resumed at the end.
        ActivityController<MyVisitsActivity> visitsScreen = Robolectric.buildActivity(MyVisitsActivity.class).setup();
        MyVisitsActivity visits = visitsScreen.get();
        visits.addVisitorButton.performClick();
        Intent toVisitors = shadowOf(visits).getNextStartedActivity();
        MyVisitorsActivity visitors = Robolectric.buildActivity(MyVisitorsActivity.class, toVisitors).setup().get();
        visitors.addVisitorButton.performClick();

        VisitorEditActivity edit = Robolectric.buildActivity(VisitorEditActivity.class, shadowOf(visitors).getNextStartedActivity()).setup().get();
        edit.nameInput.setText("Anna");
        // With only a name, the save is refused with a tip toast; the second save succeeds once
        // surname and phone are filled.
        edit.saveButton.performClick();
        assertEquals(edit.getString(R.string.visitor_edit_tip), ShadowToast.getTextOfLatestToast());
        edit.surnameInput.setText("Berg");
        edit.telephoneInput.setText("044 000 11 22");
        edit.saveButton.performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Berg", FootprintHelper.getVisitors().get(0).getSurname());

        // Building the visitors screen again from its first intent loads the visitor just saved.
        visitors = Robolectric.buildActivity(MyVisitorsActivity.class, toVisitors).setup().get();
        // Registering with nobody selected only shows a tip.
        visitors.registerVisitCard.performClick();
        assertEquals(visitors.getString(R.string.select_visitor_tip), ShadowToast.getTextOfLatestToast());
        // Tapping the row's checkbox area selects the visitor.
        visitors.findViewById(R.id.checkboxLayout).performClick();
        visitors.registerVisitCard.performClick();
        // no table code yet: the scanner is asked for one, and it keeps the code it read
        Intent scan = shadowOf(visitors).getNextStartedActivityForResult().intent;
        assertEquals(HotelInfoQRScanActivity.class.getName(), scan.getComponent().getClassName());
        // The code is stored before the result is delivered, as the scanner does, and the result
        // intent itself carries nothing; the code holds partner h-1, table t7 and event Lunch.
        FootprintHelper.storeFootprintQR(FootprintHelper.getFootprintStringFromFields("h-1", "t7", "Lunch"));
        shadowOf(visitors).receiveResult(scan, Activity.RESULT_OK, new Intent());

        assertEquals(visitors.getString(R.string.visit_registered_text), ShadowToast.getTextOfLatestToast());
        // The stored code is used once and then cleared.
        assertNull(FootprintHelper.getFootprintQR());
        VisitInfo visit = FootprintHelper.getVisitInfos().values().iterator().next();
        assertEquals("t7", visit.getTable());
        assertEquals("Lunch", visit.getEventName());
        assertEquals("Anna", visit.getVisitors().get(0).getName());
        // the visit is reported to the server once
        for (int i = 0; i < 100 && !SQLiteHelper.getAllItemsFromTable(ResourceProvider.getLocalVisitInfoDBPath(),
                FootprintHelper.SERVER_VISIT_INFO_TABLE_NAME, VisitInfo.class).isEmpty(); i++) {
            // Polls up to 100 times, 20 ms apart (about two seconds), until the table of visits
            // still to send is empty.
            Thread.sleep(20);
        }
        assertTrue(SQLiteHelper.getAllItemsFromTable(ResourceProvider.getLocalVisitInfoDBPath(),
                FootprintHelper.SERVER_VISIT_INFO_TABLE_NAME, VisitInfo.class).isEmpty());
        // keptOnce gives what the server kept for visits; the first entry's partnerId is the h-1
        // from the scanned code.
        assertEquals("h-1", server.state().keptOnce("visits").get(0).getAsJsonObject().get("partnerId").getAsString());

        // back on the visits list, the new visit is shown
        visitsScreen.pause().resume();
        // Resuming reloads the list, which now holds the one visit.
        assertEquals(1, visits.visitorsRecyclerView.getAdapter().getItemCount());
    }
}
