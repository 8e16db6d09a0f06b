/*
 * Drives the confirmation dialogs that ManageData shows before it leaves for another city's guide
 * or for a store page, and checks the intent that each confirmation starts. confirm() joins the
 * two steps: it clicks the button in the most recent dialog and then takes the next started intent
 * from the screen's shadow.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.ManageData;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Link;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The OK buttons of the dialogs that links and services ask before leaving the screen. */
@RunWith(RobolectricTestRunner.class)
public class MultiActionClickListenerTest {
    private static Intent confirm(ManageData screen) {
        // The button with id dialog_negativeButton is the one that confirms the move, as the
        // intents asserted after each call show.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negativeButton).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void confirmedLinksOpenTheOtherCityOrTheStorePage() {
        AppData.getInstance().setNormalStart();
        ManageData screen = Robolectric.buildActivity(ManageData.class).setup().get();
        // a page link into another city's guide
        String href = "https://guide-app.example/open?destination_000000000000_node_n1";
        // A LINK-type node whose link has activity HREF and the address under mgc_href; openNode
        // asks before following it.
        Link link = new Link();
        link.setActivity("HREF");
        link.setParams(Collections.singletonMap("mgc_href", href));
        Node node = new Node();
        node.setType(IHotelNode.NODE_TYPE.LINK.name());
        node.setLink(link);
        screen.openNode(node);
        Intent city = confirm(screen);
        assertEquals(HotelInfoStartPageActivity.class.getName(), city.getComponent().getClassName());
        // The start page receives the whole link address as its data, so it can read the
        // destination and node from it.
        assertEquals(href, city.getDataString());
        // After the move is confirmed, the current screen finishes.
        assertTrue(screen.isFinishing());

        // The translator service opens no screen in the app; once confirmed, it opens the Play
        // Store details page of the translate app.
        screen.openService(screen, "translator");
        Intent store = confirm(screen);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.apps.translate", store.getDataString());
    }
}
