/*
 * Feeds HotelInfoQRScanActivity a synthetic camera frame holding a QR code and checks how the
 * screen resolves the code against a local GuideServer. Before each test, startServer registers a
 * device, stores its token and grants the camera permission. scan builds the screen and passes it
 * the frame, and await lets the request and the screen's reply run. The tests cover a known
 * partner, an unknown partner id, and a known partner while another destination is stored. They
 * check the started screens, the preferences and the server's partner list.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoQRScanActivityTest {
    /**
     * A fresh server per test, started in startServer and stopped in stopServer.
     */
    private server.GuideServer server;

    @Before
    public void startServer() throws Exception {
        AppData.getInstance().setNormalStart();
        server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        // The device registration gives the token that identifies this user on the server, which
        // the first test's partner check reads back.
        HotelInfoPreferences.storeToken(server.state().registerDevice("d1").token);
        // Granted so the scanner may open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("guide.server");
    }

    /** Shows the camera a frame (greyscale preview bytes) with the QR code of the text, as the preview does. */
    private static HotelInfoQRScanActivity scan(String text) throws Exception {
        HotelInfoQRScanActivity screen = Robolectric.buildActivity(HotelInfoQRScanActivity.class).setup().get();
        Camera camera = screen.cameraPreview.getCamera();
        // The code's side is the preview height, so the square fits within the frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // Preview frames use NV21 by default: width times height luminance bytes, followed by half
        // that again for colour. A 640×480 preview, for example, gives 460800 bytes.
        byte[] f = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 255, a white image; the colour half keeps that value too.
        Arrays.fill(f, (byte) 255);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Each dark module of the code darkens its pixel in the luminance plane at row y
                // and column x, so the code sits in the top-left corner.
                if (m.get(x, y)) f[y * size.width + x] = 0;
            }
        }
        // Handing the frame straight to the callback avoids waiting for a real preview.
        screen.previewCallback.onPreviewFrame(f, camera);
        return screen;
    }

    /** Lets the request and the screen's answer to it run until the condition holds. */
    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        // Runs up to 200 rounds of a 20 ms sleep plus 100 ms of looper time. A condition that
        // never holds returns quietly, and the following assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aScannedPartnerCodeIsResolvedStoredAndOpensThePartner() throws Exception {
        HotelInfoQRScanActivity screen = scan("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667101");
        Intent[] next = new Intent[1];
        // The lambda stores the started intent in the one-element array, so it can be checked
        // after the wait.
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertEquals(HotelInfoHotelAndCityEnterActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("hotelContentAutoStart", false));
        // The scan adds the partner to the user's list on the server and sets the hotel,
        // destination and name in the preferences.
        assertTrue(server.state().user(HotelInfoPreferences.getToken()).partners.containsKey("60b4e2a10c0ab5449a667101"));
        assertEquals("60b4e2a10c0ab5449a667101", AppPreferences.sInstance.getHotelId());
        assertEquals("600f1d4b0c0ab3a3829ad001", AppPreferences.sInstance.getDestinationId());
        assertEquals("Hotel Lakeview", AppPreferences.sInstance.getHotelName());
        // The local record begins with the hotel name and language fields, joined by @@.
        assertTrue(AppPreferences.sInstance.getStringMap("partnersData").get("60b4e2a10c0ab5449a667101").startsWith("Hotel Lakeview@@en@@"));
        assertTrue(AppPreferences.sInstance.getStringMap("scannedCities").containsKey("600f1d4b0c0ab3a3829ad001"));
    }

    @Test
    public void anUnknownCodeIsRefusedAndStoresNothing() throws Exception {
        // The same city as the known code, but with a partner id the server does not have.
        HotelInfoQRScanActivity screen = scan("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667109");
        String invalid = screen.getString(R.string.qr_code_invalid);
        await(() -> invalid.equals(screen.infoText.getText().toString()));

        assertEquals(invalid, screen.infoText.getText().toString());
        // seen while the preview shows: laid out within the window
        ShadowLooper.idleMainLooper();
        // The text must have a height and end no lower than the window's decor view, so it is seen
        // over the preview.
        int[] at = new int[2];
        screen.infoText.getLocationInWindow(at);
        assertTrue(screen.infoText.getHeight() > 0);
        assertTrue(at[1] + screen.infoText.getHeight() <= screen.getWindow().getDecorView().getHeight());
        // A refused code opens no screen and leaves partnersData empty.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(AppPreferences.sInstance.getStringMap("partnersData").isEmpty());
    }

    @Test
    public void aPartnerInAnotherCityAsksBeforeTheCityChanges() throws Exception {
        // Another destination is stored first, so the scanned partner's city differs from it.
        AppPreferences.sInstance.setDestinationId("600f1d4b0c0ab3a3829ad002");
        HotelInfoQRScanActivity screen = scan("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667101");
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog names the partner's city, and the stored destination stays unchanged until
        // the guest answers.
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString().contains("Lakeside"));
        assertEquals("600f1d4b0c0ab3a3829ad002", AppPreferences.sInstance.getDestinationId());

        dialog.findViewById(R.id.dialog_negativeButton).performClick(); // "yes": the first button
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HotelInfoHotelAndCityEnterActivity.class.getName(), next[0].getComponent().getClassName());
        // Confirming switches the destination to the partner's city and opens the hotel-and-city
        // screen.
        assertEquals("600f1d4b0c0ab3a3829ad001", AppPreferences.sInstance.getDestinationId());
    }
}
