/*
 * Tests the frame every screen inherits, through a ManageData screen. It covers the menu popup's
 * terms, privacy, services, settings and language entries, and the bottom bar's partners button.
 * It also covers the photo comment button's camera check and permission request. Menu entries are
 * found by the id kept in each MarkerStyle's size field, and clicks go through the grid view by
 * position. Static state such as the capture flag, the default locale and the loaded hotel is
 * restored after each test.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import app.filter.GridPopupMenu;
import app.filter.MarkerStyle;

import com.cyrotia.audioguide.ui.activities.hotels.CityFromServer;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPartnersHistoryActivity;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The frame every screen inherits, seen through a plain screen of the app (ManageData). */
@RunWith(RobolectricTestRunner.class)
public class AGActionBarActivityTest {
    /**
     * setup() takes the screen through create, start and resume, so its views and click handlers
     * exist.
     */
    private ManageData open() {
        VitalPermissionActivity.initApplication();
        return Robolectric.buildActivity(ManageData.class).setup().get();
    }

    /**
     * The capture flag is static and would otherwise carry into the next test.
     */
    @After
    public void captureDone() {
        AGActionBarActivity.mediaCaptureInProgress = false;
    }

    /**
     * Returns the position of the entry whose size field equals id, or -1. In these tests 20 opens
     * the terms, 22 the privacy policy, 9 the settings, 15 the languages and 102 the services.
     */
    private static int position(GridPopupMenu menu, int id) {
        for (int i = 0; i < menu.items.size(); i++) {
            if (((MarkerStyle) menu.items.get(i)).size == id) return i;
        }
        return -1;
    }

    @Test
    public void menuOpensTermsPrivacyAndServices() {
        ManageData screen = open();
        View menuButton = screen.findViewById(R.id.buttonsMenuLL);
        menuButton.performClick();
        GridPopupMenu menu = screen.popupMenu;
        assertTrue(menu.popup.isShowing());
        // Clicks by position with no view and row id 0; a -1 position from a missing entry would
        // not open anything.
        menu.gridView.performItemClick(null, position(menu, 20), 0);
        assertEquals(TermsAndConditionsPartnerKotlinActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        menu.gridView.performItemClick(null, position(menu, 22), 0);
        assertEquals(PrivacyPolicyKotlinActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the services entry mirrors the bottom bar; a screen without a services list says so
        screen.showTermsItems = false;
        menuButton.performClick();
        menu = screen.popupMenu;
        assertEquals(-1, position(menu, 20));
        // ManageData has no services list, so the services entry shows the wrong_response toast
        // and closes the popup.
        menu.gridView.performItemClick(null, position(menu, 102), 0);
        assertEquals(screen.getString(R.string.wrong_response), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.popup.isShowing());
    }

    @Test
    public void menuOpensTheSettingsWhereAChangeSticks() {
        ManageData screen = open();
        screen.findViewById(R.id.buttonsMenuLL).performClick();
        GridPopupMenu menu = screen.popupMenu;
        int settingsItem = position(menu, 9);
        assertEquals("Settings", ((MarkerStyle) menu.items.get(settingsItem)).label);
        // without a hotel's colours the labels lie on the menu's own opaque colour, not on the screen behind
        TextView label = menu.adapter.getView(settingsItem, null, menu.gridView).findViewById(R.id.title);
        // Alpha 0xFF means the menu paints its own opaque colour; the label's differing colour
        // keeps it readable.
        int background = ((ColorDrawable) menu.contentView.getBackground()).getColor();
        assertEquals(0xFF, Color.alpha(background));
        assertNotEquals(background, label.getCurrentTextColor());
        menu.gridView.performItemClick(null, settingsItem, 0);
        android.content.Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        // Clicks the list row at the preference's order, which works as long as the order equals
        // its row position.
        settings.getListView().performItemClick(null, settings.findPreference("mute").getOrder(), 0);
        settings.finish();
        // A second activity built from the same intent shows whether the change was stored.
        settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        assertTrue(((android.preference.CheckBoxPreference) settings.findPreference("mute")).isChecked());
    }

    @Test
    public void menuOffersTheHotelsOtherLanguageAndSwitchesToIt() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        // The cached hotel gets "de" as an extra language; forget() in finally drops it again.
        CityFromServer.load("60b4e2a10c0ab5449a667101").hotelInfoDoc.languages.add("de"); // a hotel that speaks German too
        try {
            ManageData screen = open();
            screen.findViewById(R.id.buttonsMenuLL).performClick();
            // Entry 15 opens a second popup listing the languages.
            screen.popupMenu.gridView.performItemClick(null, position(screen.popupMenu, 15), 0);
            GridPopupMenu languages = screen.secondPopupMenu;
            assertTrue(languages.popup.isShowing());
            assertEquals("Deutsch", ((MarkerStyle) languages.items.get(0)).label);
            // without a hotel's colours the row has no colour of its own: its label lies on the menu's
            View row = languages.adapter.getView(0, null, languages.gridView);
            assertNull(row.getBackground());
            int background = ((ColorDrawable) languages.contentView.getBackground()).getColor();
            assertNotEquals(background, ((TextView) row.findViewById(R.id.title)).getCurrentTextColor());
            languages.gridView.performItemClick(null, 0, 0);
            // Picking the row makes "de" the current language; switching back to "en" leaves
            // English for later tests.
            assertEquals("de", AppPreferences.sInstance.getCurrentLanguage());
            screen.applyLanguage("en");
        } finally {
            // Restores the default locale saved at the start, even if an assertion failed.
            java.util.Locale.setDefault(before);
            CityFromServer.forget();
        }
    }

    @Test
    public void bottomBarOffersPartnersOnlyWhenThereAreSeveral() {
        java.util.HashMap<String, String> partners = new java.util.HashMap<>();
        partners.put("h1", "Lake Hotel");
        AppPreferences.sInstance.putStringMap("partnersData", partners);
        // With a single partner the button stays hidden.
        assertEquals(View.GONE, open().findViewById(R.id.bottom_loaded_partners_LL).getVisibility());

        partners.put("h2", "Old Town Inn");
        // The map is put again after adding h2, so the second screen reads both partners.
        AppPreferences.sInstance.putStringMap("partnersData", partners);
        ManageData screen = open();
        View button = screen.findViewById(R.id.bottom_loaded_partners_LL);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(HotelInfoPartnersHistoryActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoCommentAsksForTheCameraFirst() {
        VitalPermissionActivity.initApplication();
        // comments are made from the journal, as the menu's journal item opens it
        AGActionBarActivity screen = Robolectric.buildActivity(HotelInfoPOIGridActivity.class).setup().get();
        screen.findViewById(R.id.comment_photo_button).performClick();
        // Before a camera feature is declared, a tap only shows the camera_unavaliable toast.
        assertEquals(screen.getString(R.string.camera_unavaliable), ShadowToast.getTextOfLatestToast());

        // Declares a camera so the next tap goes on to the permission request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        screen.findViewById(R.id.comment_photo_button).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // A denial shows the access-denied toast and starts no capture.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.permissions_files_access_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(AGActionBarActivity.mediaCaptureInProgress);
        // the listener answers once: a repeated result finds nothing
        ShadowToast.reset();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(AGActionBarActivity.mediaCaptureInProgress);

        screen.findViewById(R.id.comment_photo_button).performClick();
        asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted answer to a fresh request sets the capture flag and opens the image capture
        // activity.
        assertTrue(AGActionBarActivity.mediaCaptureInProgress);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // while the camera is open, further taps are ignored
        screen.findViewById(R.id.comment_photo_button).performClick();
        // The last request is still the same object, so no new permission request was made.
        assertEquals(asked, shadowOf(screen).getLastRequestedPermission());
    }
}
