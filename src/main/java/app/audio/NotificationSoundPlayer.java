/*
 * Plays the notification tone on a fresh MediaPlayer each time playNotification is called, unless
 * muted. init seeds the mute flag from the "mute" preference and registers a kind-1 UiEventHandler
 * for TrackingEvent to keep it current. Each player is released when it completes or when setup
 * throws. init creates the single instance with double-checked locking.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;

import com.cyrotia.audioguide.AGApplication;

import app.adapter.EventBus;
import app.prefs.AppPreferences;
import events.TrackingEvent;

public final class NotificationSoundPlayer implements MediaPlayer.OnCompletionListener {

    public static volatile NotificationSoundPlayer instance;

    public boolean muted;
    public Context context;

    public final void playNotification() {
        if (muted) {
            return;
        }
        // A new player per call lets overlapping notifications sound together, each released
        // independently.
        MediaPlayer player = new MediaPlayer();
        // PARTIAL_WAKE_LOCK keeps the CPU awake during playback, which needs the WAKE_LOCK
        // permission.
        player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
        int volume = ((SharedPreferences) AppPreferences.sInstance.source).getInt("notification_volume", 100);
        // Math.max(1, …) keeps the logarithm finite: volume 100 gives log 1 = 0, so gain 1.0;
        // volume 50 gives about 0.15; volume 0 gives 0.
        player.setVolume((float) (1 - (Math.log(Math.max(1, 100 - volume)) / Math.log(100))), (float) (1 - (Math.log(Math.max(1, 100 - volume)) / Math.log(100))));
        player.setOnCompletionListener(this);
        try {
            Context context = this.context;
            String notificationTone = ((SharedPreferences) AppPreferences.sInstance.source).getString("notification_type", "default_notification");
            // "default_notification" selects the system default notification tone. Any
            // other value is parsed as a URI.
            player.setDataSource(context, notificationTone.equals("default_notification") ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(notificationTone));
            // prepare is synchronous; any failure here or in setDataSource releases the player in
            // the catch and plays nothing.
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            return;
        }
        player.start();
    }

    @Override
    public final void onCompletion( MediaPlayer mp) {
        // Frees the per-call player once its tone ends.
        mp.release();
    }

    @SuppressLint({"StaticFieldLeak"})
    public static void init(AGApplication app) {
        if (instance == null) {
            synchronized (NotificationSoundPlayer.class) {
                if (instance == null) {
                    NotificationSoundPlayer player = new NotificationSoundPlayer();
                    player.muted = false;
                    player.context = app;
                    // Replaces the false set just above with the stored preference.
                    player.muted = ((SharedPreferences) AppPreferences.sInstance.source).getBoolean("mute", false);
                    EventBus.getInstance().addListener(TrackingEvent.class, new UiEventHandler(player, 1));
                    instance = player;
                }
            }
        }
    }
}
