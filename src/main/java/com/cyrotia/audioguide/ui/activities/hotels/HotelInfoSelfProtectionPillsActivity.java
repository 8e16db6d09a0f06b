/*
 * Shows the user's saved pill reminders as a one-column list and opens the pill editor for a new
 * or an existing pill. onCreate builds the layout and attaches the shared services fragment, while
 * onStart rebuilds the whole list from the push-history store each time the screen becomes
 * visible, so changes made in the editor show up on return. When exactly one pill exists and the
 * user has never been asked, onStart also shows a one-time prompt about letting the app run in the
 * background. Back first closes the services panel if it is showing, and only then leaves the
 * screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapters.PillsAdapter;
import app.ui.CommonServicesFragment;
import app.ui.DialogActionListener;
import app.dialog.DialogManagerHolder;
import environment.NetworkUtils;
import app.tooltip.ClickListener;
import app.prefs.AppPreferences;
import util.StringUtils;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotelInfoSelfProtectionPillsActivity extends AGActionBarActivity implements ItemClickListener {
    public boolean showOptionsMenu;


    /**
     * Held statically, so every instance of this screen reads the same store.
     */
    public static final PushHistoryDB pushHistory = PushHistoryDB.getInstance();

    /**
     * Replaced with a new list on every onStart; the adapter is given this same list.
     */
    public ArrayList<HotelInfoEntry> pills;

    public RecyclerView pillsRecyclerView;


    @Override
    public final void onItemClick(View v, String key) {
        // The key is passed as "pillId" so the editor opens that pill; newPill starts the same
        // editor with no id at all.
        Intent intent = new Intent(this, HotelInfoSelfProtectionPillEditActivity.class);
        Bundle extras = new Bundle();
        extras.putString("pillId", key);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOptionsMenu = false;
        setContentView(R.layout.activity_hotel_self_protection_pills);

        displayMetrics = getResources().getDisplayMetrics();

        pillsRecyclerView = findViewById(R.id.pillsRecyclerView);

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding it again would create a duplicate.
        if (savedInstanceState==null) {
            File servicesFile = new File(NetworkUtils.getDataDir() + File.separator + "servicesCache.json");
            // && binds tighter than ||, so this reads (cache file exists and is non-empty) or
            // network is up; an empty cache file while offline hides the services button instead.
            if (servicesFile.exists() && servicesFile.length() != 0 || NetworkUtils.isNetworkAvailable()) {
                servicesFragment = new CommonServicesFragment();
                servicesFragment.activity = HotelInfoSelfProtectionPillsActivity.this;
                servicesFragment.cacheFile = servicesFile;
                // show the services list in its container
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = StringUtils.createTransaction(fragmentManager, fragmentManager);
                fragmentTransaction.add(R.id.serviceListContainer, servicesFragment, "777");
                fragmentTransaction.commit();
            } else
                showServicesButton = false;
        } else{
            try {
                // A restored fragment is a new object, so its activity field has to be set again.
                // If no fragment was ever added, the lookup gives null and the assignment throws;
                // the exception is swallowed and servicesFragment stays null.
                servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment.activity = HotelInfoSelfProtectionPillsActivity.this;
            } catch (Exception ignored) { }
        }
        setupToolbar(getResources().getString(R.string.pills_settings));
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Records this screen as the last one visited.
        AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoSelfProtectionPillsActivity");

    }
    @Override
    public final void onStart() {
        super.onStart();

        pills = new ArrayList<>();
        List<SelfProtectionData> list = pushHistory.getAllSelfProtectionItems("pillsetting");
        for (SelfProtectionData item : list) {
            HotelInfoEntry pill = new HotelInfoEntry();
            pill.title = item.getId();
            // Only the exact value "on" marks a pill as selected; null or any other value leaves
            // it unselected.
            if (item.getParam1() != null && item.getParam1().equals("on")) {
                pill.selected = true;
            } else {
                pill.selected = false;
            }
            if (item.getParam2() != null) {
                pill.note = item.getParam2();
            }
            if (item.getParam3() != null && !item.getParam3().isEmpty()) {
                // param3 holds times separated by '|'; the pipe is escaped because split takes a
                // regex in which a bare | means alternation. For example "08:00|20:00" gives two
                // items.
                String[] times = item.getParam3().split("\\|");
                pill.items = new ArrayList<>(Arrays.asList(times));
            }
            if (item.getParam4() != null) {
                pill.subtitle = item.getParam4();
            }

            pills.add(pill);
        }

        // Clears the old rows before a new adapter is set for the rebuilt list.
        pillsRecyclerView.removeAllViews();

        GridLayoutManager layoutManager = new GridLayoutManager(HotelInfoSelfProtectionPillsActivity.this, 1);
        pillsRecyclerView.setLayoutManager(layoutManager);
        RecyclerView recyclerView = pillsRecyclerView;
        PillsAdapter adapter = new PillsAdapter();
        adapter.imageCacheDir = NetworkUtils.getDataDir() + File.separator + "RESTImageCache";
        adapter.context = this;
        adapter.items = pills;
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        // The flag is written before the dialog is shown, so the prompt appears at most once even
        // if the user dismisses it.
        boolean isAskedBackgroundServices = ((SharedPreferences) AppPreferences.sInstance.source).getBoolean("is_asked_for_health_notifications", false);

        // Fires only when the list holds exactly one pill, for example right after the first pill
        // has been saved.
        if (!isAskedBackgroundServices && pills.size() == 1) {
            StringUtils.putBoolean((SharedPreferences) AppPreferences.sInstance.source, "is_asked_for_health_notifications", true);

            Intent intent = null;
            // Picks the first candidate intent that resolves to an activity on this device, so the
            // order of backgroundSettingsIntents sets which settings screen wins.
            for (Intent candidate : AGApplication.backgroundSettingsIntents) {
                if (getPackageManager().resolveActivity(candidate, PackageManager.MATCH_DEFAULT_ONLY)!=null) {
                    intent = candidate;
                    break;
                }
            }
            Dialog dialog = null;
            if (intent !=null) {
                // When a settings screen was found, a three-button dialog offers to open it; a
                // device-specific message is chosen when the intent text names
                // StartupNormalAppListActivity.
                dialog = DialogManagerHolder.manager.createTripleButtonDialog(this,
                        R.string.background_services_title,
                        intent.toString().contains("StartupNormalAppListActivity") ? R.string.allow_background_services_huawei : R.string.allow_background_services_common_2,
                        R.string.go_to_settings, android.R.string.no,
                        new ClickListener(8, this, intent));
            } else {
                // When no candidate resolves, only an explanation with a close button can be
                // shown.
                dialog = DialogManagerHolder.manager.createDialogFromResources(this, R.string.background_services_title, R.string.allow_background_services_common_1, R.string.close, new DialogActionListener( this, 19));
            }
            dialog.show();
        }
    }

    public void newPill(View view) {
        Intent intent = new Intent(this, HotelInfoSelfProtectionPillEditActivity.class);
        startActivity(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    public final void onBackPressed() {
        FrameLayout serviceListContainer = (FrameLayout) findViewById(R.id.serviceListContainer);
        // An open services panel is closed first, and the press is used up without leaving the
        // screen.
        if (servicesFragment != null && servicesFragment.getView() != null &&
                servicesFragment.getView().getVisibility() == View.VISIBLE
                && serviceListContainer != null) {
            hideServices();
            return;
        }

        super.onBackPressed();
        this.overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);

    }
}
