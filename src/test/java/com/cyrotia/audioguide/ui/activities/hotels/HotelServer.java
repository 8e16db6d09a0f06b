package com.cyrotia.audioguide.ui.activities.hotels;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.vontobelcoaching.guide.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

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
    public static void contentLoaded() throws Exception {
        for (int i = 0; i < 300 && !HotelInfoHotelAndCityEnterActivity.isLoaded; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    public static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * As Android at the app's start on a device that is online: the network is validated (Robolectric's default one
     * is not, and WorkManager waits for that) and the manifest's androidx.startup provider (WorkManager) is created.
     */
    public static void onlineStart() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), validated);
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class);
    }

    /** Lets the main looper run (where WorkManager starts its work) until done, for up to a minute. */
    /** Taps the tile of a page that bears this title, once the page's rows are in; returns what the tap starts. */
    public static Intent tapTile(HotelInfoServicesActivity page, String name) throws Exception {
        until(() -> !page.items.isEmpty()); // the hotel's context values are fetched in the background
        page.recyclerView.measure(0, 0);
        page.recyclerView.layout(0, 0, 1080, 5000);
        for (int i = 0; i < page.recyclerView.getAdapter().getItemCount(); i++) {
            View tile = page.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            TextView title = tile.findViewById(R.id.title);
            if (title != null && name.equals(title.getText().toString())) tile.findViewById(R.id.card_view_outer).performClick();
        }
        return shadowOf(page).getNextStartedActivity();
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Android hands the intent to the app's messaging service, the one its manifest declares for
     * com.google.firebase.MESSAGING_EVENT: a push message as the push service delivers it, or what it started there.
     */
    private static void messaging(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).get(0).serviceInfo.name;
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent.setClassName(app, name)).create().startCommand(0, 1);
    }

    /** Android runs the new push token that the push service started on the app's messaging service. */
    public static void newPushToken() throws Exception {
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (FirebaseMessagingService.ACTION_NEW_TOKEN.equals(started.getAction())) messaging(started);
        }
    }

    /** A push message from the sender with the data (name, value, ...), as the push service delivers it. */
    public static void push(String from, String... data) throws Exception {
        Intent message = new Intent(FirebaseMessagingService.ACTION_REMOTE_INTENT).putExtra("from", from);
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        messaging(message);
    }

    /** A copy of the stand-in server's data, for a test that changes it during the run. */
    static Path dataCopy() throws Exception {
        Path from = Paths.get("stubs/server/data");
        Path data = Files.createTempDirectory("data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(f)) {
                    Files.createDirectories(data.resolve(from.relativize(f)).getParent());
                    Files.copy(f, data.resolve(from.relativize(f)));
                }
            }
        }
        return data;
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
