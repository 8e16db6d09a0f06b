/*
 * Checks the in-app camera screen, opened with a file URI in MediaStore.EXTRA_OUTPUT: the take
 * button hides itself, and the bytes handed to its picture callback are written to that file
 * before the screen finishes with RESULT_OK and the file's path in the filename extra.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoTakePhotoActivityTest {
    @Test
    public void pictureIsSavedToTheAskedFileAndHandedBack() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // The target lies in the app's cache directory, so the test can read back what the screen
        // writes.
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pill.jpg");
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), HotelInfoTakePhotoActivity.class)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(target));
        HotelInfoTakePhotoActivity camera = Robolectric.buildActivity(HotelInfoTakePhotoActivity.class, ask).setup().get();

        camera.findViewById(R.id.HotelInfoOfferCameraCancelPicture).performClick(); // ignored until the buttons have appeared
        assertTrue(!camera.isFinishing());
        camera.findViewById(R.id.HotelInfoOfferCameraTakePicture).performClick();
        assertEquals(View.GONE, camera.takePictureButton.getVisibility());
        // the camera hands over the JPEG it took
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // Calling the callback directly takes the place of the camera's capture; its second
        // argument is the preview's camera object.
        camera.pictureCallback.onPictureTaken(jpeg, camera.cameraPreview.getCamera());
        assertTrue(camera.isFinishing());
        // Byte-for-byte equality shows the callback's data is written unchanged.
        assertArrayEquals(jpeg, Files.readAllBytes(target.toPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The result carries the plain file path, not the URI the screen was asked with.
        assertEquals(target.getPath(), shadowOf(camera).getResultIntent().getStringExtra("filename"));
    }
}
