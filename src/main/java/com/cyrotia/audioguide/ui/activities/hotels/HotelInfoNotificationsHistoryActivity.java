/*
 * Shows a history of push notifications that are kept in the local PushHistoryDB, grouped either
 * by owner or by month. On first creation with network, a splash is shown and one or two requests
 * run through runTaskInFragment. If no token or user id is stored, a request tagged "R_A"
 * registers the device first. After that, a request tagged "G_H" asks for history from the newest
 * stored timestamp. onPostExecute routes each reply by its tag and ends by calling
 * showNotifications, which rebuilds the list from the database. viewMode and responseOkWasGot are
 * saved with instance state so a recreated activity goes straight to the list, and an offline
 * start also shows the stored list at once.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.NotificationHistoryData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolder;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.SubscribeWorkerUserMessages;
import com.cyrotia.mtg.model.hotel.DeviceForm;
import com.cyrotia.mtg.model.json.NodeDoc;
import com.trncic.library.DottedProgressBar;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.hotel.adapters.HotelInfoNotificationsHistoryRecyclerAdapter;
import app.log.Logger2;
import environment.NetworkUtils;
import app.prefs.AppPreferences;
import util.StringUtils;

public class HotelInfoNotificationsHistoryActivity extends AsyncTaskActivity implements ItemClickListener {
    public boolean containsBackGround;


    public HotelInfoNotificationsHistoryRecyclerAdapter adapter;
    public RecyclerView notificationsRecyclerView;

    public GridLayoutManager layoutManager;
    /**
     * A span count of 1 makes the GridLayoutManager lay rows out as a single column.
     */
    public final int spanCount = 1;

    /**
     * Holds NotificationHistoryData objects and is handed to the adapter as its items. onItemClick
     * flips the expanded flag on these same objects, and notifyItemChanged then redraws the
     * matching rows.
     */
    public ArrayList notifications;
    /**
     * Either "ownerId" or "month" in this class. It is passed to PushHistoryDB.getAllNotifications
     * and to the adapter, and onItemClick uses it to choose which header fields to match.
     */
    public String viewMode; // group mode

    /**
     * Builds the JSON by concatenation from the largest stored push timestamp. For example,
     * language "de" and timestamp 1700 give {"language":"de","timestampFrom": 1700}. The reply
     * arrives in onPostExecute with the tag "G_H".
     */
    public void loadNotifications() {
        long pushTimestamp= PushHistoryDB.getInstance().getMaxTimestamp();
        String json = "{\"language\":\"" + AppPreferences.sInstance.getCurrentLanguage() + "\"";
        json += ",";
        json += "\"timestampFrom\": " + pushTimestamp+"}";
        runTaskInFragment(new HttpRequestTask(0), json, "G_H");
    }

    /**
     * Called after each successful history reply, on offline start, on recreate and on each group
     * switch. Every call builds a new list and a new adapter from the database, so the expanded
     * state set in onItemClick does not survive a regrouping.
     */
    public void showNotifications() {
        // get UI links
        FrameLayout fl = (FrameLayout) findViewById(R.id.splashFL);
        LinearLayout ll = (LinearLayout) findViewById(R.id.listLL);
        // show recycler
        fl.setVisibility(View.GONE);
        ll.setVisibility(View.VISIBLE);
        notificationsRecyclerView = (RecyclerView) findViewById(R.id.notificationsRecyclerView);
        notificationsRecyclerView.setNestedScrollingEnabled(false);

        notifications = new ArrayList();

        // The database does the grouping for the given viewMode. The flat list it returns is what
        // the adapter and onItemClick index into.
        List<NotificationHistoryData> notificationHistoryDataList=PushHistoryDB.getInstance().getAllNotifications(viewMode);
        notifications.addAll(notificationHistoryDataList);

        adapter = new HotelInfoNotificationsHistoryRecyclerAdapter();
        adapter.context = this;
        adapter.viewMode = viewMode;
        adapter.items = notifications;
        adapter.itemLayoutId = R.layout.item_history_notification;
        adapter.displayMetrics = getResources().getDisplayMetrics();
        adapter.screenSize = screenSize;
        adapter.calendar = Calendar.getInstance();
        String language = AppPreferences.sInstance.getCurrentLanguage();
        adapter.language = language;
        // locale of the current language
        Locale locale;
        // Maps the app language code to a Locale for the adapter. Any code other than the five
        // listed falls back to English, while for example "es" becomes es_ES.
        switch (language) {
            case "de":
                locale = Locale.GERMANY;
                break;
            case "es":
                locale = new Locale("es", "ES");
                break;
            case "fr":
                locale = Locale.FRANCE;
                break;
            case "it":
                locale = Locale.ITALY;
                break;
            case "ru":
                locale = new Locale("ru", "RU");
                break;
            default:
                locale = Locale.ENGLISH;
                break;
        }
        adapter.locale = locale;
        // Russian month names
        adapter.monthNames = new HashMap<>();
        // Only the "ru" key is filled, with an array of twelve strings; the map is handed to the
        // adapter as it is.
        adapter.monthNames.put("ru",
                new String[]{"\u042f\u043d\u0432\u0430\u0440\u044c", "\u0424\u0435\u0432\u0440\u0430\u043b\u044c",
                "\u041c\u0430\u0440\u0442", "\u0410\u043f\u0440\u0435\u043b\u044c", "\u041c\u0430\u0439",
                "\u0418\u044e\u043d\u044c", "\u0418\u044e\u043b\u044c", "\u0410\u0432\u0433\u0443\u0441\u0442",
                "\u0421\u0435\u043d\u0442\u044f\u0431\u0440\u044c", "\u041e\u043a\u0442\u044f\u0431\u0440\u044c",
                "\u041d\u043e\u044f\u0431\u0440\u044c", "\u0414\u0435\u043a\u0430\u0431\u0440\u044c"});

        layoutManager = new GridLayoutManager(HotelInfoNotificationsHistoryActivity.this, spanCount);
        layoutManager.setSmoothScrollbarEnabled(false);
        notificationsRecyclerView.setLayoutManager(layoutManager);
        notificationsRecyclerView.setAdapter(adapter);
        // check empty list
        TextView tv = (TextView) findViewById(R.id.infoNoResultsTV);
        // The empty-state text follows the database result for the current viewMode and is hidden
        // again as soon as any row exists.
        if (notificationHistoryDataList.isEmpty()) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, String id) {
        // A click id must have exactly four colon-separated parts, or it is ignored. Index 0 is
        // the row kind, index 1 is compared with the owner id, index 2 with the month, and index 3
        // is the record id. Because split drops trailing empty strings, "2:abc:5:" yields three
        // parts and is ignored.
        if (id == null || id.isEmpty()) return;
        String[] parts=id.split(":");
        if(parts.length!=4) return;
        try {
            // A non-numeric kind makes Integer.valueOf throw; the catch below turns that into a
            // toast and a log entry.
            if (Integer.valueOf(parts[0]) == 2) { // clicked on a group header
                // hotel mode
                if (viewMode.equals("ownerId")) {
                    // Toggles every data row (view type 0) whose owner matches the header,
                    // skipping header rows, and notifies each changed position on its own.
                    for (int i = 0; i < notifications.size(); i++) {
                        NotificationHistoryData d = (NotificationHistoryData) notifications.get(i);
                        if (d.getGuiViewType() == 0) {
                            // data element
                            if (d.getOwnerId().equals(parts[1])) {
                                if (d.isExpanded()) {
                                    d.setExpanded(false);
                                } else {
                                    d.setExpanded(true);
                                }
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                } else if (viewMode.equals("month")) {
                    for (int i = 0; i < notifications.size(); i++) {
                        NotificationHistoryData d = (NotificationHistoryData) notifications.get(i);
                        if (d.getGuiViewType() == 0) {
                            // data element
                            if (d.getMonth() == Long.valueOf(parts[2])) {
                                if (d.isExpanded()) {
                                    d.setExpanded(false);
                                } else {
                                    d.setExpanded(true);
                                }
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
            else if(Integer.valueOf(parts[0]) == 0)//subitem clicked
            {

                // The full record is reloaded from the database by the id in parts[3] rather than
                // taken from the list row. For example, "0:h1:3:77" opens record 77.
                NotificationHistoryData notificationHistoryData =
                        PushHistoryDB.getInstance().getNotificationHistoryData(parts[3]);

                // The record is wrapped in a NodeDoc and NodeDocWrapper and serialized with Gson.
                // HotelInfoInformationActivity receives it as the "json_node" extra, together with
                // the owner id and the title.
                NodeDoc doc = new NodeDoc();
                doc.name = notificationHistoryData.getTitle();
                doc.description = notificationHistoryData.getDescription();
                doc.photos = notificationHistoryData.getImageUrls().toArray();

                NodeDocWrapper w = new NodeDocWrapper(doc);
                w.setId(notificationHistoryData.getId());
                String json = new Gson().toJson(w);

                Intent detailsIntent = new Intent(HotelInfoNotificationsHistoryActivity.this, HotelInfoInformationActivity.class);
                Bundle b = new Bundle();
                b.putString("json_node", json);
                b.putString("owner_id", notificationHistoryData.getOwnerId());
                b.putString("activityTitle", notificationHistoryData.getTitle());
                detailsIntent.putExtras(b);
                startActivity(detailsIntent);
            }
        } catch (Exception e) {
            // Any failure in click handling, such as a bad number or a missing record, ends here
            // with a toast instead of a crash.
            AGActionBarActivity.showToast(ResourceProvider.getStringForCurrentLocale(R.string.something_went_wrong));
            Logger2.logErrorWithCause("HotelInfoNotificationsHistoryActivity","Exception!!!",e);
        }
    }


    private final static String VIEW_MODE_KEY = "viewMode";
    private final static String RESPONSE_OK_GOT = "responseOkWasGot";
    /**
     * Becomes true once a "G_H" reply is accepted. Because it is saved in onSaveInstanceState, a
     * recreated activity skips the splash and the network.
     */
    public boolean responseOkWasGot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containsBackGround = false;

        responseOkWasGot = false;
        viewMode = "ownerId";
        if (savedInstanceState != null) {
            // restore viewmode
            viewMode = savedInstanceState.getString(VIEW_MODE_KEY, "ownerId");
            responseOkWasGot = savedInstanceState.getBoolean(RESPONSE_OK_GOT, false);
        }
        setContentView(R.layout.activity_hotel_info_notification_list);
        setupToolbar(getResources().getString(R.string.notifications_history));

        int orientation= getResources().getConfiguration().orientation;
        TextView groupByHotelButton=(TextView)findViewById(R.id.buttonGroupByOwnerTV);
        TextView groupByMonthButton=(TextView)findViewById(R.id.buttonGroupByMonthTV);
        groupByHotelButton.setText(getResources().getString(R.string.group_by_hotel_1));
        groupByMonthButton.setText(getResources().getString(R.string.group_by_month_1));
        // Paddings are given in dp and turned into pixels by multiplying by density. At density 2,
        // 12dp gives 24px.
        groupByHotelButton.setPadding((int)(12*displayMetrics.density),(int)(2*displayMetrics.density),(int)(12*displayMetrics.density),(int)(4*displayMetrics.density));
        groupByMonthButton.setPadding((int)(12*displayMetrics.density),(int)(2*displayMetrics.density),(int)(12*displayMetrics.density),(int)(4*displayMetrics.density));

        // On the smallest screen class in portrait, shorter labels are used. Below 340dp of width,
        // the margins and text shrink as well. A 720px-wide screen at density 2 is 360dp, so there
        // the margins and text keep their layout values.
        if(screenSize==0) {
            if(orientation==Configuration.ORIENTATION_PORTRAIT) {
                groupByHotelButton.setText(getResources().getString(R.string.group_by_hotel_2));
                groupByMonthButton.setText(getResources().getString(R.string.group_by_month_2));

                if(displayMetrics.widthPixels/displayMetrics.density<340) {
                    CardView groupByHotelCardView = (CardView) findViewById(R.id.buttonGroupByOwnerCV);
                    CardView groupByMonthCardView = (CardView) findViewById(R.id.buttonGroupByMonthCV);

                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp1.setMargins((int) (6 * displayMetrics.density), (int) (0 * displayMetrics.density), (int) (6 * displayMetrics.density), 0);
                    groupByHotelCardView.setLayoutParams(lp1);
                    groupByMonthCardView.setLayoutParams(lp1);

                    groupByHotelButton.setTextSize(14);
                    groupByMonthButton.setTextSize(14);
                }
            }
        }
        // The larger screen classes replace the paddings set above, and class 2 also raises the
        // text to 24sp.
        if(screenSize==1)
        {
            groupByHotelButton.setPadding((int)(16*displayMetrics.density),(int)(6*displayMetrics.density),(int)(16*displayMetrics.density),(int)(8*displayMetrics.density));
            groupByMonthButton.setPadding((int)(16*displayMetrics.density),(int)(6*displayMetrics.density),(int)(16*displayMetrics.density),(int)(8*displayMetrics.density));
        }
        if(screenSize==2)
        {
            groupByHotelButton.setPadding((int)(20*displayMetrics.density),(int)(10*displayMetrics.density),(int)(20*displayMetrics.density),(int)(14*displayMetrics.density));
            groupByMonthButton.setPadding((int)(20*displayMetrics.density),(int)(10*displayMetrics.density),(int)(20*displayMetrics.density),(int)(14*displayMetrics.density));

            groupByHotelButton.setTextSize(24);
            groupByMonthButton.setTextSize(24);
        }

        if (!responseOkWasGot) {
            // Offline, the list is built from what the database already holds, and no request is
            // made.
            if (!NetworkUtils.isNetworkAvailable()) {
                AGActionBarActivity.showToast(getString(R.string.network_unavailable));

                showNotifications();
            } else {
                View fl = (FrameLayout) findViewById(R.id.splashFL);
                View ll = (LinearLayout) findViewById(R.id.listLL);

                // set splash image orientation separately
                try {

                    ImageView imageView = (ImageView) findViewById(R.id.splashImage);
                    if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // The splash image is 80% of the screen width, with a height 1.42 times
                        // that. A 1080px-wide portrait screen gives 864 by 1226 pixels. In
                        // landscape, the screen height is used instead, with extra bottom padding
                        // that grows with screen class.
                        imageView.getLayoutParams().width = (int) (  displayMetrics.widthPixels * 0.8f); // 80%
                        imageView.getLayoutParams().height = (int) (  displayMetrics.widthPixels * 0.8f * 1.42f);
                    }
                    else
                    {
                        imageView.getLayoutParams().width = (int) (displayMetrics.heightPixels * 0.8f); // 80%
                        imageView.getLayoutParams().height = (int) (displayMetrics.heightPixels * 0.8f * 1.42f);
                        imageView.setPadding(0, 0, 0, (int) (60*displayMetrics.density));
                        if(screenSize==1) imageView.setPadding(0, 0, 0, (int) (80*displayMetrics.density));
                        if(screenSize==2) imageView.setPadding(0, 0, 0, (int) (100*displayMetrics.density));
                    }
                    // The localized drawable replaces the layout's image only when one is found.
                    // An exception anywhere in this block leaves the layout's own image and size.
                    Drawable src = ResourceProvider.getDrawableLocalizedResourceByName("bg_splash.png");
                    if (src != null) {
                        imageView.setImageDrawable(src);
                    }
                } catch (Exception e) {
                }

                // resize text fields
                TextView tv = (TextView) findViewById(R.id.multi_use_tv_1);
                LinearLayout col2_LL = (LinearLayout) findViewById(R.id.multi_use_LL);
                col2_LL.setPadding((int) (20*displayMetrics.density),0,(int)(20*displayMetrics.density),(int)(20*displayMetrics.density));
                if(screenSize==1) tv.setTextSize(24);
                if(screenSize==2) tv.setTextSize(36);

                TextView tv2 = (TextView) findViewById(R.id.multi_use_tv_2);
                if(screenSize==1) tv2.setTextSize(16);
                if(screenSize==2) tv2.setTextSize(22);

                DottedProgressBar pb = (DottedProgressBar) findViewById(R.id.progress);
                pb.a();

                // The splash stays visible until showNotifications hides it after a successful
                // history reply.
                fl.setVisibility(View.VISIBLE);
                ll.setVisibility(View.GONE);
                // With no stored token or user id, the device is registered first, and the "R_A"
                // reply then triggers loadNotifications. If the device id is null, only a toast is
                // shown, and no request is sent.
                if (HotelInfoPreferences.getToken().isEmpty() || HotelInfoPreferences.getUserId().isEmpty()) {
                    // request token from server
                    String deviceId = NetworkUtils.getDeviceId();
                    if (deviceId != null) {
                        DeviceForm d = new DeviceForm(deviceId);
                        runTaskInFragment(new HttpRequestTask(1), d, "R_A");
                    } else {
                        AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
                    }
                } else {
                    loadNotifications();
                }
            }
        } else {
            // UI ready
            showNotifications();
        }
    }

    /**
     * Both group buttons only change viewMode and rebuild the list from the database; neither
     * makes a network request.
     */
    public void groupByHotel(View v) {
        viewMode = "ownerId";
        showNotifications();
    }

    public void groupByMonth(View v) {
        viewMode = "month";
        showNotifications();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }

    @Override
    public void onPostExecute(Object o, String message) {
        ResponseHolder r = (ResponseHolder) o;
        // A reply counts as valid only when the holder exists, its response code is null and its
        // response is present. Anything else shows a toast and stops the request chain.
        if (r == null ||  r.getResponseCode()!=null ||  r.getResponse()==null) {
            AGActionBarActivity.showToast(getString(R.string.wrong_response));
            return;
        }
        if (message.equals("R_A")) {
            TokenHolder t = (TokenHolder) r.getResponse();
            // Storing the token and user id lets a later onCreate skip registration and go
            // straight to loadNotifications.
            HotelInfoPreferences.storeToken(t.getToken());
            HotelInfoPreferences.storeUserId(t.getUserId());
            try {
                // A failure to queue the subscription worker is swallowed, so the history still
                // loads.
                FirebaseService.enqueueWorker(SubscribeWorkerUserMessages.class);
            } catch (Exception e) {
                e.toString();
            }
            // load list
            loadNotifications();
        }
        if (message.equals("G_H")) {
            // The flag is set before the list is shown, so a rotation after this point does not
            // repeat the requests.
            responseOkWasGot = true;
            StringUtils.handleResponse(r.getResponse());
            showNotifications();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(VIEW_MODE_KEY, viewMode);
        outState.putBoolean(RESPONSE_OK_GOT, responseOkWasGot);
        super.onSaveInstanceState(outState);
    }
}
