/*
 * Robolectric test that the "mute" preference, when committed, updates the notification player's
 * muted flag, the ringer mode and the speech volume string. The test also unmutes with
 * "audio_volume" at 90 and checks that the volume string then reads "0.5".
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.media.AudioManager;

import app.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationSoundPlayerTest {
    @Test
    public void muteSettingSilencesNotificationsAndSetsTheRingerToVibrate() {
        SharedPreferences prefs = (SharedPreferences) AppPreferences.sInstance.source;
        AudioManager audio = (AudioManager) AppPreferences.sInstance.target;
        // The test relies on the player starting unmuted.
        assertFalse(NotificationSoundPlayer.instance.muted);

        prefs.edit().putBoolean("mute", true).commit(); // as the settings screen stores it
        assertTrue(NotificationSoundPlayer.instance.muted);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // While muted, the speech volume string is "0".
        assertEquals("0", TtsHelper.getVolumeString()); // speech is silenced too

        prefs.edit().putBoolean("mute", false).putInt("audio_volume", 90).commit();
        assertFalse(NotificationSoundPlayer.instance.muted);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // With mute off and "audio_volume" stored as 90, the volume string reads "0.5".
        assertEquals("0.5", TtsHelper.getVolumeString());
    }
}
