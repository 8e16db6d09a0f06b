/*
 * Follows the offer camera screen from the shutter tap to the offers list. Tapping take-picture
 * hides that button. Handing picture bytes to the screen's picture callback shows the accepted
 * sign and hides the information text. Once the sign's delay has passed, the screen starts the
 * offers list and no longer marks its camera as running. The list is then built from that very
 * intent, and since no offers are loaded, its header counts zero.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.SpecialOffer;
import com.vontobelcoaching.guide.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoCameraActivityTest {
    @Test
    public void takenPictureOfTheOfferIsAcceptedThenTheOffersListOpens() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        SpecialOffer offer = new SpecialOffer();
        offer.setTitle("Lake cruise");
        // as HotelInfoOfferCouponActivity.goToCamera opens it
        Intent intent = new Intent().putExtra("specialOffer", offer).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        HotelInfoCameraActivity camera = Robolectric.buildActivity(HotelInfoCameraActivity.class, intent).setup().get();

        camera.findViewById(R.id.HotelInfoOfferCameraTakePicture).performClick();
        assertEquals(View.GONE, camera.takePictureButton.getVisibility());
        // The test calls the callback itself, with a few bytes and the preview's camera, instead
        // of waiting for a capture.
        camera.pictureCallback.onPictureTaken(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}, camera.cameraPreview.getCamera());
        assertEquals(View.VISIBLE, camera.acceptedText.getVisibility());
        assertEquals(View.GONE, camera.informationText.getVisibility());

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the accepted sign fades out
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(HotelInfoOffersListActivity.class.getName(), next.getComponent().getClassName());
        // Checked after the next activity has started, which shows that the camera is marked as
        // stopped once the screen moves on.
        assertFalse(camera.cameraRunning);

        // no offers are loaded: the list opens and counts none
        HotelInfoOffersListActivity list = Robolectric.buildActivity(HotelInfoOffersListActivity.class, next).setup().get();
        // special_offers_title takes the count as a string argument, so an empty offers list gives
        // the title formatted with "0".
        assertEquals(list.getString(R.string.special_offers_title, "0"),
                ((TextView) list.findViewById(R.id.HotelInfoOfferHeaderTitleText)).getText().toString());
    }
}
