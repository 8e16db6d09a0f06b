package app.clicks;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

/**
 * Writes the app's baseline profile, posted a few seconds after start by the profile installer.
 */
public final class DownloadRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public DownloadRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        ProfileInstaller.writeProfile(context);
    }
}
