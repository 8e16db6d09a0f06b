package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;

import environment.NetworkUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoPdfViewActivityTest {
    @Test
    public void downloadsThePdfItIsGivenIntoTheCache() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        Path data = Files.createTempDirectory("pdfserver");
        byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII");
        Files.createDirectories(data.resolve("pub"));
        Files.write(data.resolve("pub/menu.pdf"), pdf);
        GuideServer server = new GuideServer(data);
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        Path cached = Paths.get(NetworkUtils.getStoragePath(), "RESTImageCache", "menu.pdf");
        Files.createDirectories(cached.getParent()); // the image cache that the start page's downloads fill
        try {
            // as HotelLinkWebViewClient opens a PDF link of a hotel page
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelInfoPdfViewActivity.class)
                    .putExtra("urlForPdf", "https://hotel.example/pub/menu.pdf").putExtra("isHotelItem", true);
            HotelInfoPdfViewActivity activity = Robolectric.buildActivity(HotelInfoPdfViewActivity.class, intent).setup().get();
            for (int i = 0; i < 200 && activity.spinnerLayout.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            // the file is in the cache under its own name and the spinner is gone (PdfRenderer, native, can't draw it here)
            assertEquals(View.GONE, activity.spinnerLayout.getVisibility());
            assertArrayEquals(pdf, Files.readAllBytes(cached));
        } finally {
            server.stop();
            System.clearProperty("guide.server");
        }
    }
}
