package com.cyrotia.audioguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): does the host's part. Robolectric creates the Application of the manifest; this
 * launches the launcher activity (or -Dstart.activity=CLASS with -Dstart.extras=name=value,name:int=1,...) as
 * Android does, lets its start run (screens it starts in turn are followed), prints the texts the screen shows
 * and saves a screenshot to -Dstart.png (target/start.png). The app talks to the stand-in server of stubs/server;
 * the downloads it hands to the system download manager are fetched from there as the host's (HostDownloads).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The app's hosts point at the stand-in server (README), started here unless -Dguide.server names one.
        if (System.getProperty("guide.server") == null) {
            int port = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data")).start(0);
            System.setProperty("guide.server", "http://127.0.0.1:" + port);
        }
        // Android runs the manifest's androidx.startup provider (WorkManager's initializer) at start; Robolectric doesn't.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class);
        // Android grants a manifest's normal (install-time) permissions when the app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.WAKE_LOCK", "android.permission.VIBRATE");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("start.activity", "");
        long waitMs = Long.getLong("start.millis", 5000);
        // A screen that is no entry of the app is reached after the app's start screen has run, as when the user
        // opens the app and goes there; opened before, the app restarts itself.
        if (!name.isEmpty() && !com.cyrotia.audioguide.ui.activities.EntryActivity.class.isAssignableFrom(Class.forName(name))) {
            Robolectric.buildActivity(com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity.class).setup();
            run(waitMs);
        }
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            name = launchers.get(0).activityInfo.name;
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (extra.isEmpty()) continue;
            String[] kv = extra.split("=", 2);
            String[] nt = kv[0].split(":", 2);
            String type = nt.length > 1 ? nt[1] : "string";
            switch (type) {
                case "int": intent.putExtra(nt[0], Integer.parseInt(kv[1])); break;
                case "long": intent.putExtra(nt[0], Long.parseLong(kv[1])); break;
                case "bool": intent.putExtra(nt[0], Boolean.parseBoolean(kv[1])); break;
                default: intent.putExtra(nt[0], kv[1]);
            }
        }
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            System.out.println("== " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            run(waitMs);
            Intent next = shadowOf(activity).getNextStartedActivity();
            intent = next != null && next.getComponent() != null && activity.isFinishing() ? next : null;
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    /** Lets the main looper run for ms; meanwhile the host's download manager fetches what the app enqueued (HostDownloads). */
    private static void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            HostDownloads.run();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
