package com.cyrotia.audioguide.ui.activities.hotels;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;

import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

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

    static GuideServer start() throws Exception {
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
