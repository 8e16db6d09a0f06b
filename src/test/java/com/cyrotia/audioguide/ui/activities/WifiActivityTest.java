/*
 * Tests the Wi-Fi screen against a HotelServer rule. Without a user it offers login and register,
 * both leading to the hotel login screen with AppData's register mode set accordingly. Its tabs
 * switch between the login, tools and options panels, and saved options reach a new screen. A
 * signed-in user identifies by SMS: a number is sent, the code the server recorded is entered, and
 * the identification lands on both the server's user and the local object store. The tools tab
 * checks a scenario before asking where to save it.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoLoginActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelServer;
import com.cyrotia.model.user.User;
import com.vontobelcoaching.guide.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import tg.mob.datatools.ObjectDbHelper;

@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {
    /**
     * As a JUnit rule, the server is set up before and torn down after each test.
     */
    @Rule
    public final HotelServer server = HotelServer.plain();

    private WifiActivity open() {
        // Performs the app's start initialisation first, so each screen opens in the state it has
        // after a normal launch.
        VitalPermissionActivity.initApplication(); // the app's start
        return Robolectric.buildActivity(WifiActivity.class).setup().get();
    }

    @Test
    public void withoutUserOffersLoginAndRegister() {
        WifiActivity wifi = open();
        assertEquals(View.VISIBLE, wifi.loginPanel.getVisibility());
        assertEquals(View.GONE, wifi.toolsPanel.getVisibility());
        wifi.findViewById(R.id.btn_register).performClick();
        Intent login = shadowOf(wifi).getNextStartedActivity();
        assertEquals(HotelInfoLoginActivity.class.getName(), login.getComponent().getClassName());
        // Register sets register mode in AppData and closes this screen; login on a second screen
        // clears the flag again, so the flag outlives the screen.
        assertTrue(AppData.getInstance().isRegisterMode());
        assertTrue(wifi.isFinishing());

        WifiActivity again = open();
        again.findViewById(R.id.btn_login).performClick();
        assertFalse(AppData.getInstance().isRegisterMode());
    }

    @Test
    public void tabsSwitchPanelsAndOptionsAreKept() {
        WifiActivity wifi = open();
        wifi.findViewById(R.id.wi_tab_tools).performClick();
        assertEquals(View.VISIBLE, wifi.toolsPanel.getVisibility());
        assertEquals(View.GONE, wifi.loginPanel.getVisibility());
        assertEquals(View.VISIBLE, wifi.passwordEdit.getVisibility());
        // Choosing the regex option hides the password field and shows the button that displays
        // the pattern.
        wifi.regexRadio.performClick();
        assertEquals(View.GONE, wifi.passwordEdit.getVisibility());
        assertEquals(View.VISIBLE, wifi.regexpShowButton.getVisibility());

        wifi.findViewById(R.id.wi_tab_options).performClick();
        assertEquals(View.VISIBLE, wifi.optionsPanel.getVisibility());
        // Unchecking first makes the following click always leave the box checked, whatever the
        // stored setting; checked test mode reveals the fake-SMS option.
        wifi.testModeCheck.setChecked(false);
        wifi.testModeCheck.performClick();
        assertEquals(View.VISIBLE, wifi.fakeSmsCheck.getVisibility());
        wifi.providerIdEdit.setText("prv-7");
        wifi.contactIdEdit.setText("cnt-3");
        wifi.findViewById(R.id.wi_options_save).performClick();

        // A new screen reads back the saved provider and contact ids. Test mode was saved checked,
        // so one click here turns it off and hides fake SMS again.
        WifiActivity later = open();
        later.findViewById(R.id.wi_tab_options).performClick();
        assertEquals("prv-7", later.providerIdEdit.getText().toString());
        assertEquals("cnt-3", later.contactIdEdit.getText().toString());
        later.testModeCheck.performClick();
        assertEquals(View.GONE, later.fakeSmsCheck.getVisibility());
    }

    @Test
    public void aSignedInUserIdentifiesWithTheCodeOfTheSms() throws Exception {
        VitalPermissionActivity.initApplication();
        // Registers device "d1" on the server and stores its token and user id, which the screen
        // uses to treat the user as signed in.
        server.GuideState.User user = server.state().registerDevice("d1");
        HotelInfoPreferences.storeToken(user.token);
        HotelInfoPreferences.storeUserId(user.userId);
        WifiActivity wifi = Robolectric.buildActivity(WifiActivity.class).setup().get();
        // The user is fetched in the background, so the test waits until the identification
        // options appear.
        HotelServer.until(() -> wifi.idOptionsPanel.getVisibility() == View.VISIBLE);
        // the screen's user fetch synced the user's object into the local store
        assertTrue(ObjectDbHelper.instance.loadObject(User.class, user.userId).getIdentifications().isEmpty());
        wifi.findViewById(R.id.wi_idoptions_sms).performClick();
        assertEquals(View.VISIBLE, wifi.formPanel.getVisibility());
        assertEquals(wifi.getString(R.string.wi_sms_form), wifi.formTopView.getText().toString());

        wifi.formEdit.setText("+41791234567");
        wifi.sendButton.performClick();
        String askCode = wifi.getString(R.string.wi_sms_code);
        // The prompt switches to asking for the code only after the server has answered the phone
        // number.
        HotelServer.until(() -> askCode.equals(wifi.formTopView.getText().toString()));
        assertEquals(askCode, wifi.formTopView.getText().toString());
        // Enters the code that the server recorded as sent to that number, as the user would type
        // it.
        wifi.formEdit.setText(server.state().smsSent.get("+41791234567"));
        wifi.sendButton.performClick();
        HotelServer.until(() -> wifi.providersPanel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, wifi.providersPanel.getVisibility());
        // One identification on the server's user and one in the locally stored copy show that the
        // screen synced the user again after verification.
        assertEquals(1, user.identifications.size());
        assertEquals(1, ObjectDbHelper.instance.loadObject(User.class, user.userId).getIdentifications().size());
    }

    @Test
    public void aValidScenarioIsCheckedAndThenSaved() {
        WifiActivity wifi = open();
        wifi.findViewById(R.id.wi_tab_tools).performClick();
        // "{}" counts as a valid scenario, so the check passes and the save dialog follows.
        wifi.inputEdit.setText("{}");
        wifi.changeSaveButton.performClick();
        ShadowActivity.IntentForResult save = shadowOf(wifi).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.getAction());
        // 424 is the request code the screen uses for a save that follows a successful check.
        assertEquals(424, save.requestCode); // the checked save
    }
}
