/*
 * Shows one of two screens for the self protection feature, chosen by the "topic" extra: a
 * settings page of checkboxes and spinners, or a list of stored reminders. Settings state lives in
 * PushHistoryDB as SelfProtectionData records keyed by ids such as "item1" or "checkbox2_3", with
 * an on/off value or a spinner index in param1 and "settings" in param5. onCreate reads these
 * records back, and onStop saves the free text. Toggling a checkbox writes a record, dims or
 * brightens its detail rows through setDetailAlpha, and starts or stops the self protection
 * service through AGApplication. permissionRequested and a stored preference keep the service
 * start and the background services dialog from repeating. The reminders page turns stored
 * reminders into TextBundle rows for a RecyclerView, and all of them can be cleared at once.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.dialog.DialogManagerHolder;
import app.tooltip.ClickListener;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.ui.CommonServicesFragment;
import app.ui.DialogActionListener;
import environment.NetworkUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HotelInfoSelfProtectionActivity extends AGActionBarActivity
{
    /**
     * Tag passed to Logger2 by every catch block below that logs its exception.
     */
    private static final String LOG_ID = "HotelInfoSelfProtectionActivity";
    /**
     * Built once, when the class loads, from NetworkUtils.getRootDir(), so the path reflects the
     * root directory at that moment.
     */
    public static final String imageCacheDir = NetworkUtils.getRootDir() + File.separator + "RESTImageCache";

    /**
     * Either "settings" or "reminders", the latter being the default when the extra is absent;
     * onCreate, onDestroy and onStop all branch on it, and any other value shows neither layout.
     */
    public String topic;
    /**
     * Set in onCreate from PushHistoryDB.getInstance(); onClickSet1 and toggleCheckbox2 return
     * early while it is null.
     */
    public PushHistoryDB pushHistory;
    /**
     * Ids of the checkboxes currently shown as on: "item1" and "checkbox2_1" to "checkbox2_5". It
     * mirrors the stored param1 values, and each toggle consults it to decide whether a click
     * turns the item off or on.
     */
    public final ArrayList activeItemIds = new ArrayList<>();
    /**
     * Assigned only when topic is "settings"; on the reminders page it stays null, so onClickSet1
     * returns without effect.
     */
    public ImageView item1Checkbox;

    /**
     * Start guard for the self protection service, shared by onClickSet1, toggleCheckbox2 and
     * onActivityResult. It is cleared in onCreate and whenever turning an item off leaves none
     * active.
     */
    public boolean permissionRequested = false;

    /**
     * Request code matched in onActivityResult; a result arriving with it turns item1 on.
     */
    public static final int bluetoothRequestCode = 15;

    /**
     * These arrays line up position for position with the label arrays in onCreate: this one with
     * stringArray2, fiveMinuteOptions with stringArray1, smallCountOptions (two entries) with
     * metArray, longIntervalOptions with stringArray3, the five intervalOptions with stringArray4
     * to 8, and the two hour arrays with stringArray9 and 10.
     */
    public static final int[] quarterHourOptions = new int[] {15, 20, 30, 60};
    public static final int[] fiveMinuteOptions = new int[] {5, 10, 15, 20};
    public static final int[] smallCountOptions = new int[] {3, 5};
    public static final int[] longIntervalOptions = new int[] {30, 60, 120, 240};
    public static final int[] intervalOptions1 = new int[] {120, 240, 360};
    public static final int[] intervalOptions2 = new int[] {120, 240, 360};
    public static final int[] intervalOptions3 = new int[] {120, 240, 360};
    public static final int[] intervalOptions4 = new int[] {120, 240, 360};
    public static final int[] intervalOptions5 = new int[] {120, 240, 360};
    public static final int[] morningHourOptions = new int[] {7, 8, 9, 10};
    public static final int[] eveningHourOptions = new int[] {20, 21, 22, 23};

    /**
     * TextBundle rows for the reminders page, built in onCreate and emptied by clearReminders; it
     * stays null on the settings page.
     */
    public ArrayList reminders;
    /**
     * Null unless topic is "reminders"; clearReminders falls back to recreate() when it is
     * missing.
     */
    public SelfProtectionAdapter reminderAdapter;

    /**
     * The five item2 checkboxes, passed to toggleCheckbox2 with the numbers 1 to 5 by
     * onClickSet2_1 to onClickSet2_5; they are null outside the settings page.
     */
    public ImageView item2Checkbox1;
    public ImageView item2Checkbox2;
    public ImageView item2Checkbox3;
    public ImageView item2Checkbox4;
    public ImageView item2Checkbox5;

    /**
     * Opens HotelInfoIntroHealthActivity with this page's class name, a button-click flag and a
     * fixed onboarding URL. The transition animation is suppressed, so the screen swaps without
     * sliding.
     */
    public void showHelp(View view) {
        Intent intent = new Intent(this, HotelInfoIntroHealthActivity.class);
        Bundle args = new Bundle();
        args.putString("activityClassName", ".hotels.HotelInfoSelfProtectionActivity");
        args.putBoolean("isFromButtonClick", true);
        args.putString("url", "https://guide.example/rest/site/onboarding/5ed0c3290c0af6a300f3d4ff/");
        intent.putExtras(args);

        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Toggles one description TextView between GONE and VISIBLE. The clicked view is identified by
     * substring matches on its toString(), which for an Android View includes its resource entry
     * name. As a result, both the question icon and the title of a row open the same text, and a
     * view that matches none of the six pairs changes nothing.
     */
    public void showOrHideDesc(View view) {
        if (view.toString().contains("questionIcon1_1") || view.toString().contains("item1_det1_title")) {
            TextView tv = (TextView)findViewById(R.id.item1_det1_TV);
            if (tv.getVisibility() == View.GONE) {
                tv.setVisibility(View.VISIBLE);
            }
            else {
                tv.setVisibility(View.GONE);
            }
        }

        if (view.toString().contains("questionIcon1_2") || view.toString().contains("item1_det2_title")) {
            TextView tv = (TextView)findViewById(R.id.item1_det2_TV);
            if (tv.getVisibility() == View.GONE) {
                tv.setVisibility(View.VISIBLE);
            }
            else {
                tv.setVisibility(View.GONE);
            }
        }

        if (view.toString().contains("questionIcon1_3") || view.toString().contains("item1_det3_title")) {
            TextView tv = (TextView)findViewById(R.id.item1_det3_TV);
            if (tv.getVisibility() == View.GONE) {
                tv.setVisibility(View.VISIBLE);
            }
            else {
                tv.setVisibility(View.GONE);
            }
        }

        if (view.toString().contains("questionIcon1_4") || view.toString().contains("item1_det4_title")) {
            TextView tv = (TextView)findViewById(R.id.item1_det4_TV);
            if (tv.getVisibility() == View.GONE) {
                tv.setVisibility(View.VISIBLE);
            }
            else {
                tv.setVisibility(View.GONE);
            }
        }

        if (view.toString().contains("questionIcon3_1") || view.toString().contains("item3_det1_title")) {
            TextView tv = (TextView)findViewById(R.id.item3_det1_TV);
            if (tv.getVisibility() == View.GONE) {
                tv.setVisibility(View.VISIBLE);
            }
            else {
                tv.setVisibility(View.GONE);
            }
        }

        if (view.toString().contains("questionIcon3_2") || view.toString().contains("item3_det2_title")) {
            TextView tv = (TextView)findViewById(R.id.item3_det2_TV);
            if (tv.getVisibility() == View.GONE) {
                tv.setVisibility(View.VISIBLE);
            }
            else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fades or restores the rows that belong to a checkbox. Id 1 covers all four item1 rows and
     * their texts; ids 21 to 25 each cover one item2 row and its text, matching the 20 + n
     * numbering in toggleCheckbox2 (n = 3 gives 23). Other ids change nothing. Callers pass 0.4
     * for off and 1.0 for on. A missing view or a wrong cast throws inside the try and is only
     * logged, so some views may already have changed.
     */
    public final void setDetailAlpha(float alpha, int detailId) {
        try {
            if (detailId == 1) {
                RelativeLayout item1_det1_RL = (RelativeLayout) findViewById(R.id.item1_det1_RL);
                RelativeLayout item1_det2_RL = (RelativeLayout) findViewById(R.id.item1_det2_RL);
                RelativeLayout item1_det3_RL = (RelativeLayout) findViewById(R.id.item1_det3_RL);
                RelativeLayout item1_det4_RL = (RelativeLayout) findViewById(R.id.item1_det4_RL);
                item1_det1_RL.setAlpha(alpha);
                item1_det2_RL.setAlpha(alpha);
                item1_det3_RL.setAlpha(alpha);
                item1_det4_RL.setAlpha(alpha);

                TextView item1_det1_TV = (TextView) findViewById(R.id.item1_det1_TV);
                TextView item1_det2_TV = (TextView) findViewById(R.id.item1_det2_TV);
                TextView item1_det3_TV = (TextView) findViewById(R.id.item1_det3_TV);
                TextView item1_det4_TV = (TextView) findViewById(R.id.item1_det4_TV);
                item1_det1_TV.setAlpha(alpha);
                item1_det2_TV.setAlpha(alpha);
                item1_det3_TV.setAlpha(alpha);
                item1_det4_TV.setAlpha(alpha);
            }
            if (detailId == 21) {
                TextView item2_det1_text = (TextView) findViewById(R.id.item2_det1_text);
                RelativeLayout item2_det1_RL = (RelativeLayout) findViewById(R.id.item2_det1_RL);
                item2_det1_text.setAlpha(alpha);
                item2_det1_RL.setAlpha(alpha);
            }
            if (detailId == 22) {
                TextView item2_det2_text = (TextView) findViewById(R.id.item2_det2_text);
                RelativeLayout item2_det2_RL = (RelativeLayout) findViewById(R.id.item2_det2_RL);
                item2_det2_text.setAlpha(alpha);
                item2_det2_RL.setAlpha(alpha);
            }
            if (detailId == 23) {
                TextView item2_det3_text = (TextView) findViewById(R.id.item2_det3_text);
                RelativeLayout item2_det3_RL = (RelativeLayout) findViewById(R.id.item2_det3_RL);
                item2_det3_text.setAlpha(alpha);
                item2_det3_RL.setAlpha(alpha);
            }
            if (detailId == 24) {
                TextView item2_det4_text = (TextView) findViewById(R.id.item2_det4_text);
                RelativeLayout item2_det4_RL = (RelativeLayout) findViewById(R.id.item2_det4_RL);
                item2_det4_text.setAlpha(alpha);
                item2_det4_RL.setAlpha(alpha);
            }
            if (detailId == 25) {
                // The fifth item2 row holds an editable field, cast to EditText, whose text onStop
                // saves.
                EditText item2_det5_text = (EditText) findViewById(R.id.item2_det5_text);
                RelativeLayout item2_det5_RL = (RelativeLayout) findViewById(R.id.item2_det5_RL);
                item2_det5_text.setAlpha(alpha);
                item2_det5_RL.setAlpha(alpha);
            }
        }
        catch (Exception e) {
            Logger2.logErrorWithCause(LOG_ID, "Exception!!!", e);
        }
    }

    /**
     * Handles the item1 checkbox. The meaning of a click comes from activeItemIds, not from the
     * drawable: if "item1" is present the click turns it off, otherwise on. Each path builds a
     * fresh record with id "item1", param5 "settings" and the current minute in param3, then
     * stores it through insertOrUpdateSelfProtectionItem.
     */
    public void onClickSet1(View view) {
        ImageView imageView = item1Checkbox;
        if (pushHistory == null || imageView == null) {
            return;
        }

        try {
            SelfProtectionData selfProtectionData = new SelfProtectionData();
            selfProtectionData.setId("item1");
            selfProtectionData.setParam5("settings");
            // A new formatter is created on every call, using the default locale, and gives
            // year-month-day hours:minutes to the minute; the reminder list in onCreate parses
            // param3 with this same pattern.
            String dateNow = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date());
            selfProtectionData.setParam3(dateNow);

            if (activeItemIds.contains("item1")) {
                imageView.setBackgroundResource(R.drawable.ic_background_square);
                // Called with a String, so List.remove(Object) drops the first matching entry.
                activeItemIds.remove("item1");
                selfProtectionData.setParam1("off");
                setDetailAlpha(0.4f, 1);
                pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData);

                // The off record is stored before this check runs. The service is stopped and the
                // guard cleared only when no item remains active, so other enabled items keep the
                // service running.
                if (!AGApplication.hasActiveSelfProtection()) {
                    AGApplication.stopSelfProtectionService();
                    permissionRequested = false;
                }
            } else {
                // Turning item1 on needs a Bluetooth adapter that exists and is enabled. On a
                // device without one, or with it switched off, the click does nothing: no drawable
                // change, no record, no service start.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    imageView.setBackgroundResource(R.drawable.ic_background_square_2);
                    activeItemIds.add("item1");
                    selfProtectionData.setParam1("on");
                    setDetailAlpha(1.0f, 1);
                    pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData);

                    // The service is started at most once while it runs; onCreate and stopping the
                    // service clear the flag. Turning on a second item during the same visit only
                    // shows the dialog, which itself runs at most once.
                    if (!permissionRequested) {
                        permissionRequested = true;
                        AGApplication.startSelfProtectionService(false);
                    }
                    showBackgroundServicesDialog();
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(LOG_ID, "Exception!!!", e);
        }
    }

    /**
     * Shared toggle for the five item2 checkboxes. n (1 to 5) builds the record id "checkbox2_n"
     * and the detail id 20 + n; for example, n = 4 stores "checkbox2_4" and dims or restores group
     * 24. Unlike item1, turning an item on here needs no Bluetooth check. A null pushHistory or
     * checkbox, as on the reminders page, makes it return at once.
     */
    public final void toggleCheckbox2(ImageView imageView, int n) {
        if (pushHistory == null || imageView == null) {
            return;
        }

        try {
            SelfProtectionData selfProtectionData = new SelfProtectionData();
            selfProtectionData.setId("checkbox2_" + n);
            selfProtectionData.setParam5("settings");
            String dateNow = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date());
            selfProtectionData.setParam3(dateNow);

            if (activeItemIds.contains("checkbox2_" + n)) {
                imageView.setBackgroundResource(R.drawable.ic_background_square);
                activeItemIds.remove("checkbox2_" + n);
                selfProtectionData.setParam1("off");
                setDetailAlpha(0.4f, 20 + n);
                pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData);

                // Same shutdown rule as for item1: the service stops only when the last active
                // item goes off.
                if (!AGApplication.hasActiveSelfProtection()) {
                    AGApplication.stopSelfProtectionService();
                    permissionRequested = false;
                }
            }
            else {
                imageView.setBackgroundResource(R.drawable.ic_background_square_2);
                activeItemIds.add("checkbox2_" + n);
                selfProtectionData.setParam1("on");
                setDetailAlpha(1.0f, 20 + n);
                pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData);

                // Same start guard as item1. Whichever item is enabled first starts
                // the service.
                if (!permissionRequested) {
                    permissionRequested = true;
                    AGApplication.startSelfProtectionService(false);
                }
                showBackgroundServicesDialog();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(LOG_ID, "Exception!!!", e);
        }
    }

    public void onClickSet2_1(View view) {
        toggleCheckbox2(item2Checkbox1, 1);
    }

    public void onClickSet2_2(View view) {
        toggleCheckbox2(item2Checkbox2, 2);
    }

    public void onClickSet2_3(View view) {
        toggleCheckbox2(item2Checkbox3, 3);
    }

    public void onClickSet2_4(View view) {
        toggleCheckbox2(item2Checkbox4, 4);
    }

    public void onClickSet2_5(View view) {
        toggleCheckbox2(item2Checkbox5, 5);
    }

    /**
     * The flag "is_asked_for_health_notifications" is written before any dialog is built, so the
     * prompt is offered once per preference store, even if the dialog is dismissed. Which text and
     * buttons appear depends on whether the device can open one of AGApplication.autoStartIntents.
     */
    public final void showBackgroundServicesDialog()
    {
        SharedPreferences preferences = (SharedPreferences) AppPreferences.sInstance.source;
        boolean isPromptWasShownBefore = preferences.getBoolean("is_asked_for_health_notifications", false);
        if (isPromptWasShownBefore)
        {
            return;
        }

        preferences.edit().putBoolean("is_asked_for_health_notifications", true).apply();

        // Use the first vendor settings screen that can be resolved on this device
        Intent intentToResolve = null;
        Intent[] intents = AGApplication.autoStartIntents;
        int count = intents.length;

        // An empty autoStartIntents array, or one with no resolvable entry, leaves intentToResolve
        // null and leads to the single-button dialog below.
        for (int index = 0; index < count; ++index)
        {
            Intent intent = intents[index];
            if (this.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)
            {
                intentToResolve = intent;
                break;
            }
        }

        if (intentToResolve != null)
        {
            // With a target, the dialog offers a settings button and a no button, and the
            // ClickListener receives the resolved intent. The message switches to a separate
            // string when the intent's toString() contains "StartupNormalAppListActivity";
            // otherwise the common text is used.
            DialogManagerHolder.manager.createTripleButtonDialog(this, R.string.background_services_title,
                    intentToResolve.toString().contains("StartupNormalAppListActivity") ?
                            R.string.allow_background_services_huawei : R.string.allow_background_services_common_2,
                    R.string.go_to_settings, android.R.string.no, new ClickListener(7, this, intentToResolve)).show();
        }
        else
        {
            // Without a resolvable screen, a single-button dialog only explains the need for
            // background services and then closes.
            DialogManagerHolder.manager.createDialogFromResources(this, R.string.background_services_title,
                    R.string.allow_background_services_common_1, R.string.close,
                    new DialogActionListener(this, 18)).show();
        }
    }

    public HotelInfoSelfProtectionActivity(){
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        // displayMetrics is a static field of AGActionBarActivity, refreshed here from this
        // activity's resources.
        super.onCreate(bundle);
        AGActionBarActivity.displayMetrics = this.getResources().getDisplayMetrics();
        this.setContentView(R.layout.activity_hotel_self_protection);

        // Clears the service start guard.
        permissionRequested = false;

        // Missing extras fall back to the reminders topic and the self_protection title.
        topic = getIntent().getStringExtra("topic");
        if (topic == null) {
            topic = "reminders";
        }

        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = getResources().getString(R.string.self_protection);
        }

        // Localized labels for the spinners. Several arrays reuse the same strings; stringArray4
        // to stringArray8 are identical three-entry lists, one per item2 spinner.
        String met_2 = getResources().getString(R.string.met_2);
        String met_4 = getResources().getString(R.string.met_4);

        String min_5 = getResources().getString(R.string.min_5);
        String min_10 = getResources().getString(R.string.min_10);
        String min_15 = getResources().getString(R.string.min_15);
        String min_20 = getResources().getString(R.string.min_20);
        String min_30 = getResources().getString(R.string.min_30);
        String min_60 = getResources().getString(R.string.min_60);
        String min_120 = getResources().getString(R.string.min_120);
        String min_240 = getResources().getString(R.string.min_240);
        String min_360 = getResources().getString(R.string.min_360);

        String hour_7 = getResources().getString(R.string.hour_7);
        String hour_8 = getResources().getString(R.string.hour_8);
        String hour_9 = getResources().getString(R.string.hour_9);
        String hour_10 = getResources().getString(R.string.hour_10);
        String hour_20 = getResources().getString(R.string.hour_20);
        String hour_21 = getResources().getString(R.string.hour_21);
        String hour_22 = getResources().getString(R.string.hour_22);
        String hour_23 = getResources().getString(R.string.hour_23);

        String[] metArray = {met_2, met_4};
        String[] stringArray1 = {min_5, min_10, min_15, min_20};
        String[] stringArray2 = {min_15, min_20, min_30, min_60};
        String[] stringArray3 = {min_30, min_60, min_120, min_240};
        String[] stringArray4 = {min_120, min_240, min_360};
        String[] stringArray5 = {min_120, min_240, min_360};
        String[] stringArray6 = {min_120, min_240, min_360};
        String[] stringArray7 = {min_120, min_240, min_360};
        String[] stringArray8 = {min_120, min_240, min_360};
        String[] stringArray9 = {hour_7, hour_8, hour_9, hour_10};
        String[] stringArray10 = {hour_20, hour_21, hour_22, hour_23};

        // A null bundle means a fresh start. The services fragment is added only if a non-empty
        // servicesCache.json exists or the network is available; otherwise the inherited
        // showServicesButton flag is cleared. For example, an empty cache file with the network
        // off gives no fragment.
        if (bundle == null) {
            File cacheFile = new File(NetworkUtils.getRootDir() + File.separator + "servicesCache.json");
            if ((!cacheFile.exists() || cacheFile.length() == 0L) && !NetworkUtils.isNetworkAvailable()) {
                showServicesButton = false;
            } else {
                servicesFragment = new CommonServicesFragment();
                servicesFragment.activity = this;
                servicesFragment.cacheFile = cacheFile;
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().add(R.id.serviceListContainer, servicesFragment, "777").commit();
            }
        } else {
            try {
                // On recreation the servicesFragment is found again by the tag "777", which must match the
                // tag used when it was added. If it is not found, the resulting exception is
                // ignored and no activity link is set.
                servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment.activity = this;
            } catch (Exception ignored) {
            }
        }

        setupToolbar(title);

        ScrollView settingsLayout = (ScrollView)findViewById(R.id.settings_SV);
        LinearLayout listLayout = (LinearLayout)findViewById(R.id.list_LL);

        // Both layouts start hidden and the topic checks below reveal at most one, so an unknown
        // topic leaves the page empty.
        settingsLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);

        // Must be set before either topic branch, since both branches read from it.
        pushHistory = PushHistoryDB.getInstance();

        if (topic.equals("settings")) {
            settingsLayout.setVisibility(View.VISIBLE);

            item1Checkbox = (ImageView)findViewById(R.id.checkbox1);

            item2Checkbox1 = (ImageView)findViewById(R.id.checkbox2_1);
            item2Checkbox2 = (ImageView)findViewById(R.id.checkbox2_2);
            item2Checkbox3 = (ImageView)findViewById(R.id.checkbox2_3);
            item2Checkbox4 = (ImageView)findViewById(R.id.checkbox2_4);
            item2Checkbox5 = (ImageView)findViewById(R.id.checkbox2_5);

            // Starts empty and is refilled only from the stored records read below.
            activeItemIds.clear();

            // Every checkbox is first reset to the off drawable; the stored states below switch
            // the ones that are on.
            item1Checkbox.setBackgroundResource(R.drawable.ic_background_square);
            item2Checkbox1.setBackgroundResource(R.drawable.ic_background_square);
            item2Checkbox2.setBackgroundResource(R.drawable.ic_background_square);
            item2Checkbox3.setBackgroundResource(R.drawable.ic_background_square);
            item2Checkbox4.setBackgroundResource(R.drawable.ic_background_square);
            item2Checkbox5.setBackgroundResource(R.drawable.ic_background_square);

            // Defaults used when no stored record exists. Each detail value is a spinner index:
            // for example, item1_details[3] = 1 selects the second label of stringArray3, and
            // item3_details[1] = 2 selects the third label of stringArray10.
            String item1_status = "off";
            String[] item2_status = {"off","off","off","off","off"};
            int[] item1_details = {0,0,0,1};
            int[] item2_details = {1,1,1,1,1};
            int[] item3_details = {0,2};

            // Each stored settings record fills one slot by exact id match. Records with a null
            // param1 or another id are ignored, and a later record with the same id overwrites an
            // earlier one. For the detail ids, a param1 that is not a whole number makes
            // Integer.parseInt throw out of onCreate.
            List<SelfProtectionData> selfProtectionData = pushHistory.getAllSelfProtectionItems("settings");
            for (final SelfProtectionData item : selfProtectionData) {
                if (item.getId().equals("item1") && item.getParam1() != null) {
                    item1_status = item.getParam1();
                }
                if (item.getId().equals("item1_det1") && item.getParam1() != null) {
                    item1_details[0] = Integer.parseInt(item.getParam1());
                }
                if (item.getId().equals("item1_det2") && item.getParam1() != null) {
                    item1_details[1] = Integer.parseInt(item.getParam1());
                }
                if (item.getId().equals("item1_det3") && item.getParam1() != null) {
                    item1_details[2] = Integer.parseInt(item.getParam1());
                }
                if (item.getId().equals("item1_det4") && item.getParam1() != null) {
                    item1_details[3] = Integer.parseInt(item.getParam1());
                }
                if (item.getId().equals("checkbox2_1") && item.getParam1() != null) {
                    item2_status[0] = item.getParam1();
                }
                if (item.getId().equals("checkbox2_2") && item.getParam1() != null) {
                    item2_status[1] = item.getParam1();
                }
                if (item.getId().equals("checkbox2_3") && item.getParam1() != null) {
                    item2_status[2] = item.getParam1();
                }
                if (item.getId().equals("checkbox2_4") && item.getParam1() != null) {
                    item2_status[3] = item.getParam1();
                }
                if (item.getId().equals("checkbox2_5") && item.getParam1() != null) {
                    item2_status[4] = item.getParam1();
                }
                if (item.getId().equals("item2_det1") && item.getParam1() != null) {
                    item2_details[0] = Integer.parseInt(item.getParam1());
                }
                if (item.getId().equals("item2_det2") && item.getParam1() != null) {
                    item2_details[1] = Integer.parseInt(item.getParam1());
                }
                if (item.getId().equals("item2_det3") && item.getParam1() != null) {
                    item2_details[2] = Integer.parseInt(item.getParam1());
                }
                if (item.getId().equals("item2_det4") && item.getParam1() != null) {
                    item2_details[3] = Integer.parseInt(item.getParam1());
                }
                if (item.getId().equals("item2_det5") && item.getParam1() != null) {
                    item2_details[4] = Integer.parseInt(item.getParam1());
                }
                if (item.getId().equals("item3_det1") && item.getParam1() != null) {
                    item3_details[0] = Integer.parseInt(item.getParam1());
                }
                if (item.getId().equals("item3_det2") && item.getParam1() != null) {
                    item3_details[1] = Integer.parseInt(item.getParam1());
                }
            }

            // A checkbox counts as on only when its stored status is exactly "on"; any other text
            // counts as off. The on state is applied both to the drawable and to activeItemIds, so
            // the next click toggles correctly.
            float alpha = 0.4f;
            if (item1_status.equals("on")) {
                item1Checkbox.setBackgroundResource(R.drawable.ic_background_square_2);
                activeItemIds.add("item1");
                alpha = 1.0f;
            }
            setDetailAlpha(alpha, 1);

            alpha = 0.4f;
            if (item2_status[0].equals("on")) {
                item2Checkbox1.setBackgroundResource(R.drawable.ic_background_square_2);
                activeItemIds.add("checkbox2_1");
                alpha = 1.0f;
            }
            setDetailAlpha(alpha, 21);
            alpha = 0.4f;
            if (item2_status[1].equals("on")) {
                item2Checkbox2.setBackgroundResource(R.drawable.ic_background_square_2);
                activeItemIds.add("checkbox2_2");
                alpha = 1.0f;
            }
            setDetailAlpha(alpha, 22);
            alpha = 0.4f;
            if (item2_status[2].equals("on")) {
                item2Checkbox3.setBackgroundResource(R.drawable.ic_background_square_2);
                activeItemIds.add("checkbox2_3");
                alpha = 1.0f;
            }
            setDetailAlpha(alpha, 23);
            alpha = 0.4f;
            if (item2_status[3].equals("on")) {
                item2Checkbox4.setBackgroundResource(R.drawable.ic_background_square_2);
                activeItemIds.add("checkbox2_4");
                alpha = 1.0f;
            }
            setDetailAlpha(alpha, 24);
            alpha = 0.4f;
            if (item2_status[4].equals("on")) {
                item2Checkbox5.setBackgroundResource(R.drawable.ic_background_square_2);
                activeItemIds.add("checkbox2_5");
                alpha = 1.0f;
            }
            setDetailAlpha(alpha, 25);

            // Spinner order and listener code differ: spinner1_1 shows stringArray2 with code 2,
            // spinner1_2 shows stringArray1 with code 3, and so on up to code 10 for spinner2_5,
            // while the item3 spinners use codes 0 and 1. Valid stored indexes are 0 to 3 for the
            // four-entry arrays, 0 to 2 for the item2 spinners and 0 to 1 for metArray.
            Spinner spinner1 = (Spinner)findViewById(R.id.spinner1_1);
            ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, R.layout.spinner_item_2, stringArray2);
            spinner1.setAdapter(adapter1);
            spinner1.setOnItemSelectedListener(new SelfProtectionItemSelectedListener(this, 2));
            spinner1.setSelection(item1_details[0]);

            Spinner spinner2 = (Spinner)findViewById(R.id.spinner1_2);
            ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, R.layout.spinner_item_2, stringArray1);
            spinner2.setAdapter(adapter2);
            spinner2.setOnItemSelectedListener(new SelfProtectionItemSelectedListener(this, 3));
            spinner2.setSelection(item1_details[1]);

            Spinner spinner3 = (Spinner)findViewById(R.id.spinner1_3);
            ArrayAdapter<String> adapter3 = new ArrayAdapter<>(this, R.layout.spinner_item_2, metArray);
            spinner3.setAdapter(adapter3);
            spinner3.setOnItemSelectedListener(new SelfProtectionItemSelectedListener(this, 4));
            spinner3.setSelection(item1_details[2]);

            Spinner spinner4 = (Spinner)findViewById(R.id.spinner1_4);
            ArrayAdapter<String> adapter4 = new ArrayAdapter<>(this, R.layout.spinner_item_2, stringArray3);
            spinner4.setAdapter(adapter4);
            spinner4.setOnItemSelectedListener(new SelfProtectionItemSelectedListener(this, 5));
            spinner4.setSelection(item1_details[3]);

            Spinner spinner5 = (Spinner)findViewById(R.id.spinner2_1);
            ArrayAdapter<String> adapter5 = new ArrayAdapter<>(this, R.layout.spinner_item_2, stringArray4);
            spinner5.setAdapter(adapter5);
            spinner5.setOnItemSelectedListener(new SelfProtectionItemSelectedListener(this, 6));
            spinner5.setSelection(item2_details[0]);

            Spinner spinner6 = (Spinner)findViewById(R.id.spinner2_2);
            ArrayAdapter<String> adapter6 = new ArrayAdapter<>(this, R.layout.spinner_item_2, stringArray5);
            spinner6.setAdapter(adapter6);
            spinner6.setOnItemSelectedListener(new SelfProtectionItemSelectedListener(this, 7));
            spinner6.setSelection(item2_details[1]);

            Spinner spinner7 = (Spinner)findViewById(R.id.spinner2_3);
            ArrayAdapter<String> adapter7 = new ArrayAdapter<>(this, R.layout.spinner_item_2, stringArray6);
            spinner7.setAdapter(adapter7);
            spinner7.setOnItemSelectedListener(new SelfProtectionItemSelectedListener(this, 8));
            spinner7.setSelection(item2_details[2]);

            Spinner spinner8 = (Spinner)findViewById(R.id.spinner2_4);
            ArrayAdapter<String> adapter8 = new ArrayAdapter<>(this, R.layout.spinner_item_2, stringArray7);
            spinner8.setAdapter(adapter8);
            spinner8.setOnItemSelectedListener(new SelfProtectionItemSelectedListener(this, 9));
            spinner8.setSelection(item2_details[3]);

            Spinner spinner9 = (Spinner)findViewById(R.id.spinner2_5);
            ArrayAdapter<String> adapter9 = new ArrayAdapter<>(this, R.layout.spinner_item_2, stringArray8);
            spinner9.setAdapter(adapter9);
            spinner9.setOnItemSelectedListener(new SelfProtectionItemSelectedListener(this, 10));
            spinner9.setSelection(item2_details[4]);

            // The custom reminder text saved by onStop is restored into the fifth item2 field.
            final SelfProtectionData item2_det5_text = pushHistory.getSelfProtectionData("item2_det5_text");
            if (item2_det5_text != null && item2_det5_text.getParam1() != null) {
                EditText editText = (EditText)findViewById(R.id.item2_det5_text);
                editText.setText(item2_det5_text.getParam1());
            }

            Spinner spinner10 = (Spinner)findViewById(R.id.spinner3_1);
            ArrayAdapter<String> adapter10 = new ArrayAdapter<>(this, R.layout.spinner_item_2, stringArray9);
            spinner10.setAdapter(adapter10);
            spinner10.setOnItemSelectedListener(new SelfProtectionItemSelectedListener(this, 0));
            spinner10.setSelection(item3_details[0]);

            Spinner spinner11 = (Spinner)findViewById(R.id.spinner3_2);
            ArrayAdapter<String> adapter11 = new ArrayAdapter<>(this, R.layout.spinner_item_2, stringArray10);
            spinner11.setAdapter(adapter11);
            spinner11.setOnItemSelectedListener(new SelfProtectionItemSelectedListener(this, 1));
            spinner11.setSelection(item3_details[1]);
        }

        // On the reminders topic, param6 of each stored record decides the title and body of its
        // row.
        if (topic.equals("reminders")) {
            listLayout.setVisibility(View.VISIBLE);

            String str1 = getResources().getString(R.string.reminder_text_1);
            String str2 = getResources().getString(R.string.reminder_text_2);
            String str3 = getResources().getString(R.string.reminder_text_3);
            String str4 = getResources().getString(R.string.reminder_text_4);
            // Body for "checkbox2_5" reminders: the custom text saved from the settings page, or
            // empty when none is stored.
            String str5 = "";

            final SelfProtectionData item2_det5_text2 = pushHistory.getSelfProtectionData("item2_det5_text");
            if (item2_det5_text2 != null && item2_det5_text2.getParam1() != null) {
                str5 = item2_det5_text2.getParam1();
            }

            // Indexed by the checkbox number minus one, so "checkbox2_1" maps to position 0.
            String[] stringArray11 = {str1, str2, str3, str4, str5};

            List<SelfProtectionData> selfProtectionData2 = pushHistory.getReminders(null);

            reminders = new ArrayList();
            TextBundle reminder;

            String item2_det1 = getResources().getString(R.string.proximity_alarm_title);
            String item2_det2 = getResources().getString(R.string.proximity_alarm_text);

            for (final SelfProtectionData reminder2 : selfProtectionData2) {

                // The titles are reset for every record so that one reminder's choice does not
                // carry into the next; records of other kinds keep the proximity alarm texts.
                item2_det1 = getResources().getString(R.string.proximity_alarm_title);
                item2_det2 = getResources().getString(R.string.proximity_alarm_text);

                String item2_det3 = reminder2.getParam6();

                // Worked case: param6 "checkbox2_3" splits on "_" into "checkbox2" and "3", giving
                // index 2 and reminder_text_3. A number outside 1 to 5, or a missing part, throws
                // after the title is already set to the reminder string; the exception is logged
                // and the body keeps the proximity alarm text.
                if (item2_det3 != null && item2_det3.contains("checkbox2")) {
                    try {
                        item2_det1 = getResources().getString(R.string.reminder);
                        item2_det2 = stringArray11[Integer.parseInt(item2_det3.split("_")[1]) - 1];
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e);
                    }
                }
                else {
                    if ("pills".equals(item2_det3)) {
                        item2_det1 = getResources().getString(R.string.take_medication);
                    }
                }

                // value5 holds the raw param6 kind, value2 the title, value4 the body, value6
                // param7 for pills and value3 the formatted date.
                reminder = new TextBundle();
                reminder.value5 = item2_det3;
                reminder.value2 = item2_det1;
                reminder.value4 = item2_det2;

                if ("pills".equals(item2_det3)) {
                    String item3_det2 = reminder2.getParam7();
                    reminder.value6 = item3_det2;
                }

                // param3 is parsed as "yyyy-MM-dd HH:mm" and shown as day, short month, weekday
                // and time in the device locale. A parse failure is logged and leaves value3
                // unset, but the row is still added.
                if (reminder2.getParam3() != null) {
                    String stringDate = reminder2.getParam3();
                    if (stringDate != null) {
                        try {
                            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            reminder.value3 = (new SimpleDateFormat("d MMM, E, HH:mm", Locale.getDefault())).format(originalFormat.parse(stringDate));
                        }
                        catch (Exception e) {
                            Logger2.logErrorWithCause(LOG_ID, "Exception!!!", e);
                        }
                    }
                }
                reminders.add(reminder);
            }

            // An empty list shows the no-notification text and hides the clear-all card; a
            // non-empty list does the reverse.
            TextView textView = (TextView)findViewById(R.id.no_notification_TV);
            if (reminders.isEmpty()) {
                textView.setVisibility(View.VISIBLE);
            }
            else {
                textView.setVisibility(View.GONE);
            }

            CardView cardView = (CardView)findViewById(R.id.clear_all_CV);
            if (reminders.isEmpty()) {
                cardView.setVisibility(View.GONE);
            }
            else {
                cardView.setVisibility(View.VISIBLE);
            }

            reminderAdapter = new SelfProtectionAdapter(this, this, reminders, AGActionBarActivity.screenSize);

            // A one-column GridLayoutManager lays the rows out as a plain vertical list, and
            // nested scrolling is turned off on the RecyclerView.
            LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 1);
            linearLayoutManager.setSmoothScrollbarEnabled(false);

            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(reminderAdapter);
        }
    }

    @Override
    public final void onDestroy()
    {
        // Stores the last page id in AppPreferences; the topic suffix is added only for settings,
        // and every other topic is saved without it.
        super.onDestroy();

        if (topic.equals("settings")) {
            AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoSelfProtectionActivity:topic:settings");
        }
        else {
            AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoSelfProtectionActivity");
        }
    }

    /**
     * Deletes the stored reminders through pushHistory first, then updates the list in place. When
     * the adapter or the list was never built, as on the settings page, recreate() rebuilds the
     * screen instead.
     */
    public void clearReminders(View view) {
        pushHistory.deleteOldReminders(0);

        if (reminderAdapter != null && reminders != null) {
            reminders.clear();
            reminderAdapter.notifyDataSetChanged();

            TextView textView = (TextView)findViewById(R.id.no_notification_TV);
            textView.setVisibility(View.VISIBLE);

            CardView cardView = (CardView)findViewById(R.id.clear_all_CV);
            cardView.setVisibility(View.GONE);
        }
        else {
            this.recreate();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code arriving with bluetoothRequestCode runs the same steps as the on branch
        // of onClickSet1, including the start guard and the one-time dialog.
        if (requestCode == bluetoothRequestCode) {
            try {
                SelfProtectionData selfProtectionData = new SelfProtectionData();
                selfProtectionData.setId("item1");
                selfProtectionData.setParam5("settings");
                String dateNow = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date());
                selfProtectionData.setParam3(dateNow);

                item1Checkbox.setBackgroundResource(R.drawable.ic_background_square_2);
                activeItemIds.add("item1");
                selfProtectionData.setParam1("on");
                setDetailAlpha(1.0f, 1);
                pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData);

                if (!permissionRequested) {
                    permissionRequested = true;
                    AGApplication.startSelfProtectionService(false);
                }
                showBackgroundServicesDialog();
            } catch (Exception e) {
                Logger2.logErrorWithCause(LOG_ID, "Exception!!!", e);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back first closes the services panel when its fragment view is visible, consuming the
        // press; only otherwise does the activity finish with the back animation.
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.serviceListContainer);
        if (servicesFragment != null && servicesFragment.getView() != null && servicesFragment.getView().getVisibility() == View.VISIBLE && frameLayout != null) {
            hideServices();
            return;
        }

        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        
        // On every stop of the settings page, the custom text is saved trimmed under id
        // "item2_det5_text", the id that onCreate reads for both the edit field and the reminder
        // bodies. A missing view is logged, not thrown.
        if (topic.equals("settings")) {
            try {
                EditText editText = (EditText) findViewById(R.id.item2_det5_text);

                SelfProtectionData selfProtectionData = new SelfProtectionData();
                selfProtectionData.setId("item2_det5_text");
                selfProtectionData.setParam5("settings");
                selfProtectionData.setParam1(editText.getText().toString().trim());
                pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData);

            } catch (Exception e) {
                Logger2.logErrorWithCause(LOG_ID, "Exception!!!", e);
            }
        }
    }

}
