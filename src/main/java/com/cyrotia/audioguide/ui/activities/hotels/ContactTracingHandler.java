/*
 * Serves the contact-tracing screen in one of two roles, chosen by the constructor. A handler
 * built with a Looper starts in state 0 and turns scan messages into UI tasks posted to the
 * activity. The other constructors start in state 1 and handle the report-sent message. For that
 * message they switch the layout to the reference-code view, save the sent record in preferences,
 * and write each unsent contact to the database as sent. The activity's sentTimeAndCode must be
 * set before that message arrives.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrotia.audioguide.data.crowds.BTContactData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.vontobelcoaching.guide.R;

import app.storage.StringPrefs;
import app.log.Logger2;
import app.prefs.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ContactTracingHandler extends Handler {

    public final HotelInfoContactTracingActivity activity;
    // 0: scanned contact updates, otherwise: report result
    public int state;

    /**
     * Uses the calling thread's looper, as the no-argument Handler constructor does, and starts in
     * report mode.
     */
    public ContactTracingHandler(HotelInfoContactTracingActivity activity) {
        super();
        state = 1;
        this.activity = activity;
    }

    // the second argument is not used
    public ContactTracingHandler(HotelInfoContactTracingActivity activity, int initialState){
        this(activity);
    }

    /**
     * Bound to the given looper and starts in scan-update mode.
     */
    public ContactTracingHandler(HotelInfoContactTracingActivity activity, Looper l){
        super(l);
        state = 0;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (state){
            case 0:
                // For what 3, obj carries a String. Null posts UI task 1, an empty string is
                // ignored, and any other text posts UI task 0. What 4 posts UI task 2. All other
                // codes are dropped.
                if (msg.what == 3) {
                    Object text = msg.obj;

                    if (text != null) {

                        if (((String) text).isEmpty()) {
                            return;
                        }
                        try {
                            // Failures while posting are logged rather than thrown, so the handler
                            // keeps processing later messages.
                            activity.self.runOnUiThread(new UiTask(this, 0));
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HotelInfoContactTracingActivity", "Exception!!!", e);
                        }

                    } else {
                        try {
                            activity.self.runOnUiThread(new UiTask(this, 1));
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HotelInfoContactTracingActivity", "Exception!!!", e);
                        }
                    }
                } else if (msg.what == 4) {

                    try {
                        activity.self.runOnUiThread(new UiTask(this, 2));
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("HotelInfoContactTracingActivity", "Exception!!!", e);
                    }
                }
                break;
            default:
                // Only what 2 is handled in this state. The layout is switched first, then the
                // record is saved and the contacts are written.
                if (msg.what == 2) {
                    activity.reported = true;
                    LinearLayout LL = (LinearLayout) activity.findViewById(R.id.zone_to_hide_if_reported_LL);
                    LL.setVisibility(View.GONE);
                    LL = (LinearLayout) activity.findViewById(R.id.reference_code_zone_LL);
                    LL.setVisibility(View.VISIBLE);

                    AppPreferences prefs = AppPreferences.sInstance;
                    StringPrefs.putString((SharedPreferences) prefs.source, "contact_tracing", activity.sentTimeAndCode);
                    // sentTimeAndCode is expected as "millis|code". For example, "123|AB12" gives
                    // reference code "AB12" and a trace day built from 123 ms. A value without "|"
                    // throws ArrayIndexOutOfBoundsException, and a non-numeric first part throws
                    // NumberFormatException; neither is caught here.
                    String sentTimeAndCode[] = activity.sentTimeAndCode.split("\\|");
                    activity.setReferenceCode(sentTimeAndCode[1]) ;
                    long timeInMilis = Long.parseLong(sentTimeAndCode[0]);
                    // SimpleDateFormat uses the device's default time zone, so the displayed day
                    // depends on that setting.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    activity.setTraceTime(sdf.format(new Date(timeInMilis)));

                    if (activity.unsentContacts != null) {
                        PushHistoryDB _db = PushHistoryDB.getInstance();
                        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // One timestamp is taken before the loop, so every row in this batch gets
                        // the same send time.
                        Date timeInMilis1 = new Date();
                        for (BTContactData contactItem : activity.unsentContacts) {
                            // Each stored row is a new object that keeps only data1 from the
                            // unsent contact and sets data2 to "sent". The activity's list is left
                            // as it was.
                            BTContactData newContact = new BTContactData();

                            newContact.setTime(dateFormater.format(timeInMilis1) + "");
                            newContact.setData1(contactItem.getData1());
                            newContact.setData2("sent");

                            _db.insertBTContactAsSentToServer(newContact);
                        }
                    }
                }
                break;
        }
    }

}
