package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;

import environment.NetworkUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoPdfViewActivityTest {
    @Test
    public void downloadsThePdfItIsGivenIntoTheCacheOnAFreshInstallAndOpensIt() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        byte[] pdf = Files.readAllBytes(Paths.get("stubs/server/data/pub/menu.pdf")); // two pages
        GuideServer server = HotelServer.start();
        Path cached = Paths.get(NetworkUtils.getStoragePath(), "RESTImageCache", "menu.pdf"); // no image cached yet: no folder
        try {
            // as HotelLinkWebViewClient opens a PDF link of a hotel page
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelInfoPdfViewActivity.class)
                    .putExtra("urlForPdf", "https://hotel.example/pub/menu.pdf").putExtra("isHotelItem", true);
            ActivityController<HotelInfoPdfViewActivity> screen = Robolectric.buildActivity(HotelInfoPdfViewActivity.class, intent);
            HotelInfoPdfViewActivity activity = screen.get();
            Throwable rendererStopped = null;
            try {
                screen.setup();
                for (int i = 0; i < 200 && activity.spinnerLayout.getVisibility() == View.VISIBLE; i++) {
                    Thread.sleep(25);
                    ShadowLooper.idleMainLooper();
                }
            } catch (NoSuchMethodError e) {
                rendererStopped = e;
            }
            // the file is in the cache under its own name, the spinner is gone and the app hands the file to PdfRenderer,
            // which stops on this host before its native PDF engine (FileDescriptor.getOwnerId$, missing here)
            assertEquals(View.GONE, activity.spinnerLayout.getVisibility());
            assertArrayEquals(pdf, Files.readAllBytes(cached));
            assertNotNull(rendererStopped);
            assertTrue(Arrays.stream(rendererStopped.getStackTrace()).anyMatch(f -> f.getClassName().equals("android.graphics.pdf.PdfRenderer")));
        } finally {
            server.stop();
            System.clearProperty("guide.server");
        }
    }
}
