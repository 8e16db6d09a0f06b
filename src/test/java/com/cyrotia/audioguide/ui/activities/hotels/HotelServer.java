package com.cyrotia.audioguide.ui.activities.hotels;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.GuideServer;
import server.GuideState;

/** The stand-in server for each test of a class, on a free port, set as the app's server (property guide.server). */
public final class HotelServer extends ExternalResource {
    private final boolean appStart;
    private final boolean registered;
    private GuideServer server;

    private HotelServer(boolean appStart, boolean registered) {
        this.appStart = appStart;
        this.registered = registered;
    }

    /** Only the server. */
    public static HotelServer plain() {
        return new HotelServer(false, false);
    }

    /** The app started normally (as VitalPermissionActivity marks it), then the server. */
    static HotelServer atAppStart() {
        return new HotelServer(true, false);
    }

    /** As atAppStart, with this device already registered (its token stored). */
    static HotelServer registered() {
        return new HotelServer(true, true);
    }

    /** The app's start screen; Android granted the manifest's install-time permissions first. */
    public static HotelInfoStartPageActivity start(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.WAKE_LOCK", "android.permission.VIBRATE");
        return Robolectric.buildActivity(HotelInfoStartPageActivity.class, intent).setup().get();
    }

    /** Lets the screen's requests run until it starts another screen (a permission request is no screen). */
    public static Intent next(Activity screen) throws Exception {
        for (int i = 0; i < 300; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
        }
        return null;
    }

    /** Lets the entered partner's content load, until its enter screen has it. */
    static void contentLoaded() throws Exception {
        for (int i = 0; i < 300 && !HotelInfoHotelAndCityEnterActivity.isLoaded; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    public static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    public static GuideServer start() throws Exception {
        GuideServer server = new GuideServer(Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        return server;
    }

    @Override
    protected void before() throws Exception {
        if (appStart) AppData.getInstance().setNormalStart();
        server = start();
        if (registered) HotelInfoPreferences.storeToken(server.state().registerDevice("d1").token);
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("guide.server");
    }

    public GuideState state() {
        return server.state();
    }
}
