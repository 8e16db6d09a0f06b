/*
 * Runs the contact-tracing screen. On creation it sends the user to an intro screen and closes
 * unless the saved intro set lists this screen. If a report is stored under "contact_tracing" as
 * "time|code", it hides the report zone and shows the stored code and date. onStart starts one
 * background HandlerThread when the network is up and posts backgroundTask to it. The report flow
 * then runs through the click handlers: onReportIllness opens the confirmation zone, onCancelClick
 * closes it, and onConfirmClick builds a JSON request from unsent Bluetooth contacts plus a fresh
 * random code and posts sendToServerTask on uiHandler.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import callbacks.ActivityCallback;
import app.log.Logger2;
import app.prefs.AppPreferences;
import com.cyrotia.audioguide.data.crowds.BTContactData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.SubscribeWorkerIllnessNotifications;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class HotelInfoContactTracingActivity extends AGActionBarActivity {
    public final static int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    public HotelInfoContactTracingActivity self;
    /**
     * Once reported or confirmSent is true, confirm and cancel clicks return at once.
     */
    public boolean reported = false;
    public boolean confirmSent = false;
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView incomingNotificationsText;
    public View subscribeLayout;
    public TextView infoText;
    public ScrollView scrollView;
    public CardView yesButtonCard;
    public CardView noButtonCard;
    public TextView yesButtonText;
    public TextView noButtonText;

    /**
     * Same "millis|CODE" shape that onCreate parses from the "contact_tracing" preference.
     */
    public String sentTimeAndCode;
    /**
     * Contacts fetched by onConfirmClick; these are the rows that went into requestBody.
     */
    public List<BTContactData> unsentContacts;
    /**
     * Written on the UI thread in onConfirmClick; volatile makes the new value visible to a thread
     * that reads it later.
     */
    public volatile String requestBody;

    public final ContactTracingHandler uiHandler = new ContactTracingHandler(this, 0);
    public final ContactTraceTask sendToServerTask = new ContactTraceTask(this, 0);
    public final ContactTraceTask backgroundTask = new ContactTraceTask(this, 1);

    /**
     * The thread and its handler are created together in onStart and are quit and nulled together
     * in onDestroy.
     */
    public HandlerThread handlerThread;
    public ContactTracingHandler handler;

    /**
     * The ActivityCallback is created with this and 9, and no reference to it is kept here.
     */
    public HotelInfoContactTracingActivity() {
        new ActivityCallback(this, 9);
    }

    public final void setReferenceCode(String code) {
        ((TextView) this.findViewById(R.id.code_1)).setText(code.substring(0, 1));
        ((TextView) this.findViewById(R.id.code_2)).setText(code.substring(1, 2));
        ((TextView) this.findViewById(R.id.code_3)).setText(code.substring(2, 3));
        ((TextView) this.findViewById(R.id.code_4)).setText(code.substring(3, 4));
        ((TextView) this.findViewById(R.id.code_5)).setText(code.substring(4, 5));
        ((TextView) this.findViewById(R.id.code_6)).setText(code.substring(5, 6));
        ((TextView) this.findViewById(R.id.code_7)).setText(code.substring(6, 7));
        ((TextView) this.findViewById(R.id.code_8)).setText(code.substring(7, 8));
    }

    /**
     * The contact_trace_4 string, a space and the given date are joined into the time label.
     */
    public final void setTraceTime(String timeAsString) {
        ((TextView) this.findViewById(R.id.time_TV)).setText(this.getResources().getString(R.string.contact_trace_4) + " " + timeAsString);
    }

    @Override
    public final void onCreate(Bundle arg) {
        super.onCreate(arg);
        // displayMetrics is assigned here before styleNotificationsLayout reads its density to
        // scale card sizes.
        displayMetrics = getResources().getDisplayMetrics();
        setContentView(R.layout.activity_hotel_contact_tracing);
        self = this;

        Set<String> introHealth = ((SharedPreferences) AppPreferences.sInstance.source).getStringSet("intro_health_files_set", new HashSet<>());
        // The screen key is missing from the intro set, so the intro screen opens with this key
        // and the onboarding URL.
        if (introHealth.contains(".hotels.HotelInfoContactTracingActivity") == false) {
            Intent nextIntent = new Intent(this, HotelInfoIntroHealthActivity.class);
            Bundle extras = new Bundle();
            extras.putString("activityClassName", ".hotels.HotelInfoContactTracingActivity");
            extras.putString("url", "https://app.example/rest/site/onboarding/5ebe78f50c0a36c1df2c609c/");

            nextIntent.putExtras(extras);
            this.startActivity(nextIntent);
            this.finish();
            this.overridePendingTransition(0, 0);
            // The activity finishes here with no transition animation, so none of the view fields
            // below are assigned.
            return;
        }
        this.setupToolbar(this.getResources().getString(R.string.my_trace));
        String currentTraceInfo = ((SharedPreferences) AppPreferences.sInstance.source).getString("contact_tracing", "");
        if (currentTraceInfo.isEmpty() == false) {
            ((LinearLayout) this.findViewById(R.id.zone_to_hide_if_reported_LL)).setVisibility(View.GONE);
            ((LinearLayout) this.findViewById(R.id.reference_code_zone_LL)).setVisibility(View.VISIBLE);
            // split takes a regex, so the pipe is escaped. Tracing "12345|QWERTYUI": parts[0] is
            // "12345" ms and parts[1] is "QWERTYUI". If the pipe is missing, parts[1] throws; a
            // non-numeric time makes parseLong throw.
            String[] parts = currentTraceInfo.split("\\|");
            String code = parts[1];
            this.setReferenceCode(code);
            long time = Long.parseLong(parts[0]);
            // SimpleDateFormat uses the default locale and time zone, so the shown day can depend
            // on the device setting.
            String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
            this.setTraceTime(dateString);
        }

        ImageView ble = (ImageView) this.findViewById(R.id.ble_off_or_on_IV);
        TextView text_ble_on = (TextView) this.findViewById(R.id.ble_on_TV);
        TextView text_ble_off = (TextView) this.findViewById(R.id.ble_off_TV);
        this.confirmButton = (TextView) this.findViewById(R.id.confirm_button_TV);
        this.cancelButton = (TextView) this.findViewById(R.id.cancel_button_TV);
        this.incomingNotificationsText = (TextView) this.findViewById(R.id.incoming_notifications_TV);
        this.subscribeLayout = this.findViewById(R.id.subscribe_layout);
        this.infoText = (TextView) this.findViewById(R.id.info_text);
        this.scrollView = (ScrollView) this.findViewById(R.id.scroll);
        this.yesButtonCard = (CardView) this.findViewById(R.id.yes_buttonCV);
        this.noButtonCard = (CardView) this.findViewById(R.id.no_buttonCV);
        this.yesButtonText = (TextView) this.findViewById(R.id.yes_buttonTV);
        this.noButtonText = (TextView) this.findViewById(R.id.no_buttonTV);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (NetworkUtils.isNetworkAvailable()) {
            // The null check stops a second thread from starting when onStart runs again after
            // onStop. backgroundTask runs on the new looper after 100 ms.
            if (this.handlerThread == null) {
                this.handlerThread = new HandlerThread("HotelInfoContactTracingActivity");
                this.handlerThread.start();
                this.handler = new ContactTracingHandler(this, handlerThread.getLooper());
                this.handler.postDelayed(backgroundTask, 100);
            }
        } else {
            // With no network, no thread starts and the notifications label shows the
            // network_unavailable text instead.
            String message = this.getResources().getString(R.string.network_unavailable);
            this.incomingNotificationsText.setText(message);
        }
    }

    public void onConfirmClick(View confirmButton) {
        String currentTraceInfo = ((SharedPreferences) AppPreferences.sInstance.source).getString("contact_tracing", "");
        // A report is already stored, so both flags are set and no second request is built.
        if (currentTraceInfo.isEmpty() == false) {
            this.reported = true;
            this.confirmSent = true;
            return;
        }
        if (this.reported == true || this.confirmSent == true) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable() == false) {
            String message = this.getResources().getString(R.string.network_unavailable);
            showToast(message);
            return;
        }
        // The buttons are dimmed to 30% opacity to show the confirmation is in progress.
        confirmButton.setAlpha(0.3f);
        if (this.cancelButton != null) {
            this.cancelButton.setAlpha(0.3f);
        }
        // The flag is set before any database or string work, so a second tap returns at the
        // earlier check.
        this.confirmSent = true;
        PushHistoryDB pushHistoryDB = PushHistoryDB.getInstance();
        int windowInDays = 14;
        // A 14-day window is passed to deleteOldBTContacts before the remaining unsent contacts
        // are fetched.
        pushHistoryDB.deleteOldBTContacts(windowInDays);
        this.unsentContacts = pushHistoryDB.fetchAllNotSentToServerContacts();

        // The body takes the form {"userKeys": [{"<data1>":"<time>"},...], "confirmCode":"CODE"}.
        // With two contacts it becomes [{"a":"1"},{"b":"2"}]. With none it is "userKeys": [].
        StringBuilder sd = new StringBuilder("{\"userKeys\": [");
        int i = 0;
        for (BTContactData contact : this.unsentContacts) {
            // A comma goes before every entry except the first, so no trailing comma is left.
            if (i > 0) {
                sd.append(",");
            }
            sd.append("{");
            sd.append("\"").append(contact.getData1()).append("\"");
            sd.append(":");
            sd.append("\"").append(contact.getTime()).append("\"");
            sd.append("}");
            i++;
        }
        long time = System.currentTimeMillis();
        String timeStr = String.valueOf(time);
        Random random = new SecureRandom();
        StringBuilder codeSB = new StringBuilder(8);
        for (int j = 0; j < 8; j++) {
            // nextFloat is in [0,1), so fc is in [0,26) and the cast truncates it to 0..25.
            // Tracing 0.5: 13.0 becomes 13, which is 'n', and later 'N'.
            float fc = random.nextFloat() * 26.0f;
            int c = (int) fc;
            codeSB.append((char) ('a' + c));
        }
        // The code is eight uppercase letters A to Z, the length setReferenceCode expects.
        String code = codeSB.toString().toUpperCase();

        this.sentTimeAndCode = timeStr + "|" + code;
        sd.append("], ");
        sd.append("\"confirmCode\":\"").append(code).append("\"}");
        this.requestBody = sd.toString();
        // The request runs on uiHandler after 100 ms, with requestBody and sentTimeAndCode already
        // set.
        this.uiHandler.postDelayed(sendToServerTask, 100);
    }

    public void latchClick(View fakeButton) {
        // nothing
    }

    /**
     * Undoes onReportIllness: it hides the confirmation and reference-code zones and puts the send
     * button back to a red background with white text and no question mark.
     */
    public void onCancelClick(View cancelButton) {
        if (this.reported == true || this.confirmSent == true) {
            return;
        }
        LinearLayout confirmationZoneLayout = (LinearLayout) findViewById(R.id.confirmation_zone_LL);
        if (confirmationZoneLayout != null) {
            confirmationZoneLayout.setVisibility(View.GONE);
        }
        LinearLayout refCodeLayout = (LinearLayout) findViewById(R.id.reference_code_zone_LL);
        if (refCodeLayout != null) {
            refCodeLayout.setVisibility(View.GONE);
        }
        CardView sendToServerCV = (CardView) this.findViewById(R.id.button_send_to_server_CV);
        sendToServerCV.setCardBackgroundColor(this.getResources().getColor(R.color.color_red));

        TextView textIllness = (TextView) findViewById(R.id.button_send_to_server_TV);
        textIllness.setTextColor(this.getResources().getColor(R.color.color_white_true));
        textIllness.setText(this.getString(R.string.suspected_illness));
    }

    public void onReportIllness(View reportButton) {
        // A null view makes the method return before any layout change.
        if (reportButton == null) return;

        LinearLayout confirmationZoneLayout = (LinearLayout) findViewById(R.id.confirmation_zone_LL);
        if (confirmationZoneLayout != null) {
            confirmationZoneLayout.setVisibility(View.VISIBLE);
        }

        CardView sendToServerCV = (CardView) this.findViewById(R.id.button_send_to_server_CV);
        sendToServerCV.setCardBackgroundColor(this.getResources().getColor(R.color.color_white_true));

        TextView textIllness = (TextView) findViewById(R.id.button_send_to_server_TV);
        textIllness.setTextColor(this.getResources().getColor(R.color.color_red));
        textIllness.setText(this.getString(R.string.suspected_illness) + "?");
        // Task selector 2 goes onto the scroll view's message queue, so it runs after this click
        // handler returns.
        Runnable scrollTask = new ContactTraceTask(this, 2);
        this.scrollView.post(scrollTask);
    }

    public void onClickNotifyYes(View button) {
        View subscribeLayout = this.findViewById(R.id.subscribe_layout);
        if (subscribeLayout != null) {
            subscribeLayout.setVisibility(View.GONE);
        }
        // Hides the prompt and queues the illness-notification subscription worker through
        // FirebaseService.
        FirebaseService.enqueueWorker(SubscribeWorkerIllnessNotifications.class);
    }

    public void onClickNotifyNo(View button) {
        View subscribeLayout = this.findViewById(R.id.subscribe_layout);
        if (subscribeLayout != null) {
            subscribeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the same intro screen as onCreate with isFromButtonClick set. This activity is not
     * finished, so Back returns here.
     */
    public void showHelp(View screenshot) {
        Intent nextIntent = new Intent(this, HotelInfoIntroHealthActivity.class);
        Bundle extras = new Bundle();
        extras.putString("activityClassName", ".hotels.HotelInfoContactTracingActivity");
        extras.putBoolean("isFromButtonClick", true);
        extras.putString("url", "https://app.example/rest/site/onboarding/5ebe78f50c0a36c1df2c609c/");
        nextIntent.putExtras(extras);
        this.startActivity(nextIntent);
        this.overridePendingTransition(0, 0);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message from the background handler.
        try {
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoContactTracingActivity", "Exception!!!", e);
        } finally {
            this.handler = null;
        }
        // Each teardown step has its own try, so a failure removing callbacks still lets the
        // thread quit. The finally blocks null both fields even when the call throws.
        try {
            if (this.handlerThread != null) {
                this.handlerThread.quit();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoContactTracingActivity", "Exception!!!", e);
        } finally {
            this.handlerThread = null;
        }
    }

    /**
     * Needs onCreate to have assigned the subscribe and button views first, or this throws
     * NullPointerException. The question text gets " app.example" appended, and replace then swaps
     * every occurrence of that token for top_bar_title. Only when screenSize is 2 are the cards
     * enlarged: at density 2, each is 360×100 px with a 16 px radius and a 4 px bottom margin,
     * with spacingPx between them.
     */
    public static void styleNotificationsLayout(HotelInfoContactTracingActivity self) {
        self.subscribeLayout.setVisibility(View.VISIBLE);
        String notificationsString = (self.getString(R.string.receive_notifications_question) + " app.example").replace("app.example", self.getString(R.string.top_bar_title));
        self.infoText.setText(notificationsString);
        self.infoText.setTextColor(self.getResources().getColor(R.color.color_dark_gray));
        self.yesButtonCard.setCardBackgroundColor(self.getResources().getColor(R.color.color_gray_border));
        self.noButtonCard.setCardBackgroundColor(self.getResources().getColor(R.color.color_gray_border));
        self.yesButtonText.setTextColor(self.getResources().getColor(R.color.color_gray));
        self.noButtonText.setTextColor(self.getResources().getColor(R.color.color_gray));
        if (screenSize == 2) {
            self.infoText.setTextSize(20.0f);
            self.yesButtonText.setTextSize(22.0f);
            self.noButtonText.setTextSize(22.0f);
            self.yesButtonCard.setRadius(8 * displayMetrics.density);
            self.noButtonCard.setRadius(8 * displayMetrics.density);
            int parentCardWidth = (int) (180 * displayMetrics.density);
            LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams(parentCardWidth, (int) (50 * displayMetrics.density));
            LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams(parentCardWidth, (int) (50 * displayMetrics.density));
            yesParams.setMargins(0, 0, spacingPx, (int) (2 * displayMetrics.density));
            noParams.setMargins(spacingPx, 0, 0, (int) (2 * displayMetrics.density));
            self.yesButtonCard.setLayoutParams(yesParams);
            self.noButtonCard.setLayoutParams(noParams);
        }
    }
}
