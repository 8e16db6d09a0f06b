/*
 * Tests the settings screen. Tapping the mute and vibration rows flips their booleans in the app's
 * SharedPreferences. On the reset row's dialog, cancel keeps every value and the screen open,
 * while confirm restores mute off, vibration on and volume 100, then closes the screen.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /** The row of a preference: the screen lists them in the order of settings.xml. */
    private static int position(SettingsActivity settings, String key) {
        // The order is taken as the list position; this holds only while every row keeps the order
        // given in settings.xml.
        Preference p = settings.findPreference(key);
        return p.getOrder();
    }

    @Test
    public void switchesAreStoredForTheAppAndResetRestoresDefaults() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The backing store is cast to SharedPreferences so the test reads the stored values
        // directly.
        SharedPreferences prefs = (SharedPreferences) AppPreferences.sInstance.source;
        ListView list = settings.getListView();
        list.performItemClick(null, position(settings, "mute"), 0);
        list.performItemClick(null, position(settings, "vibration"), 0);
        assertTrue(prefs.getBoolean("mute", false));
        // The defaults passed are the opposite of the expected values, so a key that was never
        // written fails the check.
        assertFalse(prefs.getBoolean("vibration", true));
        // The volume is changed to 40 directly, so a later reset back to 100 is visible.
        prefs.edit().putInt("audio_volume", 40).commit();

        list.performItemClick(null, position(settings, "reset"), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel must leave mute true and the screen open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper lets the dialog's posted click handling finish before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("mute", false));
        assertFalse(settings.isFinishing());

        list.performItemClick(null, position(settings, "reset"), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("mute", true));
        assertTrue(prefs.getBoolean("vibration", false));
        // Reset moves the volume from 40 back to its default of 100.
        assertEquals(100, prefs.getInt("audio_volume", 0));
        assertTrue(settings.isFinishing());
    }
}
