/*
 * Tests the send-database button of ManageData against a local GuideServer, whose address reaches
 * the app through the guide.server system property. The first test checks that the stub records
 * one upload naming the test database and its size. The second checks that a request redirected to
 * another host arrives there without an Authorization header. The third checks that the body
 * received by a MockWebServer is a zip whose first entry is postData. Each test calls
 * VitalPermissionActivity.initApplication before building the screen, as the app's start does.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.google.gson.JsonElement;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class ManageDataTest {
    private GuideServer server;

    @After
    public void stopServer() {
        // Cleared so later tests fall back to the app's default server.
        System.clearProperty("guide.server");
        if (server != null) server.stop();
    }

    @Test
    public void sendDatabaseUploadsTheTestDatabase() throws Exception {
        server = new GuideServer(Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        File db = new File(AGApplication.appContext.getApplicationInfo().dataDir + "/databases/TGDB_test.db");
        db.getParentFile().mkdirs();
        // 1234 zero bytes, since only the file's name and size are checked in the upload record.
        Files.write(db.toPath(), new byte[1234]);

        VitalPermissionActivity.initApplication(); // the app's start
        ManageData screen = Robolectric.buildActivity(ManageData.class).setup().get();
        screen.findViewById(R.id.dmj_bt_sqldbsend).performClick();

        // kept returns what the stub stored under that path. The upload runs off the main thread,
        // so the list is read again after each of up to 100 waits of 100 ms.
        List<JsonElement> sent = server.state().kept("ds/putbindata");
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            sent = server.state().kept("ds/putbindata");
        }
        assertEquals(1, sent.size());
        String files = sent.get(0).toString();
        // The recorded upload is checked as JSON text, so the name and the size must appear next
        // to each other in that order.
        assertTrue(files, files.contains("\"name\":\"TGDB_test.db\",\"size\":1234"));
    }

    @Test
    public void sendDatabaseTakesNoTokenToTheHostItMovedTo() throws Exception {
        server = new GuideServer(Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        MockWebServer other = new MockWebServer();
        other.enqueue(new MockResponse().setBody("{}"));
        // Listens on the loopback address on a port of its choosing; the one queued empty JSON
        // response answers the redirected upload.
        other.start(InetAddress.getLoopbackAddress(), 0);
        try {
            // The stub answers this path by sending the client to the other server's /upload.
            server.state().moved.put("/rest/ds/putbindata/skip/keep", "http://localhost:" + other.getPort() + "/upload");
            // Registers device d1 with the stub and stores its token, so the app's first request
            // carries it.
            HotelInfoPreferences.storeToken(server.state().registerDevice("d1").token); // this device registered

            VitalPermissionActivity.initApplication(); // the app's start
            ManageData screen = Robolectric.buildActivity(ManageData.class).setup().get();
            screen.findViewById(R.id.dmj_bt_sqldbsend).performClick();

            // Waits at most ten seconds and yields null if nothing came, which fails the assertion
            // instead of hanging the test.
            RecordedRequest moved = other.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull(moved);
            // The token must not be sent on to the host the request moved to.
            assertNull(moved.getHeader("Authorization"));
        } finally {
            other.shutdown();
        }
    }

    @Test
    public void sendDatabaseSendsACompleteZip() throws Exception {
        server = new GuideServer(Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        MockWebServer other = new MockWebServer();
        other.enqueue(new MockResponse().setBody("{}"));
        other.start(InetAddress.getLoopbackAddress(), 0);
        try {
            VitalPermissionActivity.initApplication(); // the app's start
            ManageData screen = Robolectric.buildActivity(ManageData.class).setup().get();
            System.setProperty("guide.server", "http://localhost:" + other.getPort()); // the upload alone goes there
            screen.findViewById(R.id.dmj_bt_sqldbsend).performClick();

            // ZipFile reads from a file, so the received body is first written to a temporary one.
            File zip = File.createTempFile("sent", ".zip");
            Files.write(zip.toPath(), other.takeRequest(10, TimeUnit.SECONDS).getBody().readByteArray());
            try (ZipFile read = new ZipFile(zip)) { // needs the zip's central directory
                assertEquals("postData", read.entries().nextElement().getName());
            }
        } finally {
            other.shutdown();
        }
    }
}
