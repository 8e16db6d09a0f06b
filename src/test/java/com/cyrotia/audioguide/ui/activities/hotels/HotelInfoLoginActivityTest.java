/*
 * Drives the hotel login screen under the HotelServer rule. The terms checkbox gates the register
 * and login choices, one shared form then serves both, and the server's answers come back as
 * toasts. The helpers open the form with the terms ticked, optionally recreating the activity as
 * if the device were turned, and wait for the next toast. The tests check what
 * HotelInfoPreferences stores, the forgot-password and cancel paths, and that the chosen form and
 * Google sign-in still work after recreation.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.vontobelcoaching.guide.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoLoginActivityTest {
    @Rule
    public final HotelServer server = HotelServer.atAppStart();

    /**
     * Builds a fresh screen, ticks the terms box, picks register or login and asserts that the
     * form is showing; every call returns a new activity.
     */
    private HotelInfoLoginActivity open(boolean register) {
        HotelInfoLoginActivity login = Robolectric.buildActivity(HotelInfoLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.HotelInfoTermsCheckBox)).setChecked(true);
        login.findViewById(register ? R.id.tgButtonLLRegister : R.id.tgButtonLLLogin).performClick();
        assertEquals(View.VISIBLE, login.loginFormLayout.getVisibility());
        return login;
    }

    /** As open, then the device is turned: the screen is recreated. */
    private HotelInfoLoginActivity openAndTurn(boolean register) {
        ActivityController<HotelInfoLoginActivity> screen = Robolectric.buildActivity(HotelInfoLoginActivity.class).setup();
        ((CheckBox) screen.get().findViewById(R.id.HotelInfoTermsCheckBox)).setChecked(true);
        screen.get().findViewById(register ? R.id.tgButtonLLRegister : R.id.tgButtonLLLogin).performClick();
        // recreate runs the lifecycle of a configuration change and returns the new instance, so
        // the checks must use this one and not the old screen.
        return screen.recreate().get();
    }

    /**
     * Loops up to 200 rounds of 25 ms, about 5 seconds, while the latest toast text is still the
     * same object as toastBefore. Each round idles the main looper so the server's answer can post
     * its toast; callers pass the toast they read just before the click.
     */
    private void waitForAnswer(HotelInfoLoginActivity login, String toastBefore) throws Exception {
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == toastBefore; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void registerThenLogInStoresAccountAndOpensStartPage() throws Exception {
        HotelInfoLoginActivity login = Robolectric.buildActivity(HotelInfoLoginActivity.class).setup().get();
        login.findViewById(R.id.tgButtonLLRegister).performClick();
        // With the terms box unticked, the register button only shows the agreement toast and
        // leaves the form hidden.
        assertEquals(login.getString(R.string.hotel_info_terms_agree), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.loginFormLayout.getVisibility());

        login = open(true);
        login.emailEdit.setText("anna@mail");
        login.passwordEdit.setText("secret");
        login.findViewById(R.id.hotelInfoRegisterConfirmButton).performClick();
        // This toast is read without waiting, so the first address is refused on the screen
        // itself; the second address differs only by a domain suffix and is accepted.
        assertEquals(login.getString(R.string.hotel_info_email_not_valid), ShadowToast.getTextOfLatestToast());
        login.emailEdit.setText("anna@mail.example");
        login.firstNameEdit.setText("Anna");
        login.findViewById(R.id.hotelInfoRegisterConfirmButton).performClick();
        waitForAnswer(login, ShadowToast.getTextOfLatestToast());
        assertEquals(login.getString(R.string.registering_success), ShadowToast.getTextOfLatestToast());
        // A successful registration finishes the screen, opens the start page and stores the login
        // and the first name.
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HotelInfoStartPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("anna@mail.example", HotelInfoPreferences.getLogin());
        assertEquals("Anna", HotelInfoPreferences.getFirstName());

        login = open(false);
        login.emailEdit.setText("anna@mail.example");
        login.passwordEdit.setText("wrong");
        login.findViewById(R.id.hotelInfoLoginButton).performClick();
        waitForAnswer(login, ShadowToast.getTextOfLatestToast());
        // A wrong password shows the incorrect-credentials toast and keeps the screen open.
        assertEquals(login.getString(R.string.hotel_info_incorrect), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        login.passwordEdit.setText("secret");
        login.findViewById(R.id.hotelInfoLoginButton).performClick();
        waitForAnswer(login, ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // After a correct login the stored token and user id must not be empty.
        assertFalse(HotelInfoPreferences.getToken().isEmpty());
        assertFalse(HotelInfoPreferences.getUserId().isEmpty());
    }

    @Test
    public void theFormsForgotLinkOpensItsScreenAndCancelReturnsToTheChoice() {
        HotelInfoLoginActivity login = open(false);
        login.findViewById(R.id.HotelInfoForgotText).performClick();
        assertEquals(HotelInfoForgotPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.cancel_CV).performClick();
        assertEquals(View.GONE, login.loginFormLayout.getVisibility());
        // Cancel hides the form and brings back the choice between register and login.
        assertEquals(View.VISIBLE, login.enterTypeLayout.getVisibility());
    }

    @Test
    public void turningTheDeviceKeepsTheRegistrationForm() {
        HotelInfoLoginActivity login = openAndTurn(true);
        assertEquals(View.VISIBLE, login.loginFormLayout.getVisibility());
        assertEquals(View.VISIBLE, login.firstNameLayout.getVisibility());
        assertEquals(View.VISIBLE, login.registerConfirmCard.getVisibility());
        // After recreation the registration variant must still show the first name field and the
        // confirm button, and not the login button.
        assertEquals(View.GONE, login.loginButtonCard.getVisibility());
    }

    @Test
    public void afterTurningTheDeviceOnTheFormCancelThenGoogleOpensItsSignIn() {
        HotelInfoLoginActivity login = openAndTurn(false);
        login.findViewById(R.id.cancel_CV).performClick();
        // Cancel makes the Google button's layout visible again, and clicking it must start the
        // Play services sign-in activity.
        assertEquals(View.VISIBLE, login.googleButtonLayout.getVisibility());
        login.findViewById(R.id.glButtonLL).performClick();
        assertEquals(SignInHubActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
