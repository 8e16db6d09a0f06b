/*
 * A menu screen for a self-protection section that lists three topics and opens a screen for the
 * chosen one. On entry while online, it forwards to an onboarding page until this screen's name
 * appears in a stored set of seen intros, then closes itself. Otherwise it attaches a services
 * panel fragment when a non-empty services cache exists or the network is up. The topics map
 * filled while building the list is what onItemClick later uses to find each topic's title.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;
import app.prefs.TextUtils2;
import app.ui.CommonServicesFragment;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HotelInfoSelfProtectionMainActivity extends AGActionBarActivity implements ItemClickListener {

    /**
     * Maps topic id to its bundle, whose value1 is the id and value2 the shown label. Only ids
     * added in onCreate are present.
     */
    public final HashMap<String, TextBundle> topics = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        displayMetrics = getResources().getDisplayMetrics();
        setContentView(R.layout.activity_hotel_self_protection_main);

        // Names of the screens whose intro has already been shown, read from the shared
        // preferences.
        Set<String> introFileNames = TextUtils2.getStringSetPref((SharedPreferences) AppPreferences.sInstance.source, "intro_health_files_set");
        // Both conditions must hold. Offline, or once this screen's name is in the set, the intro
        // is skipped. The redirect finishes this activity without animation and returns before any
        // views are set up.
        if(NetworkUtils.isNetworkAvailable() && !introFileNames.contains(".hotels.HotelInfoSelfProtectionMainActivity")) {
            Intent intent = new Intent(this, HotelInfoIntroHealthActivity.class);
            Bundle b = new Bundle();
            b.putString("activityClassName", ".hotels.HotelInfoSelfProtectionMainActivity");
            b.putString("url", "https://guide.example/rest/site/onboarding/5ed0c3290c0af6a300f3d4ff/");
            intent.putExtras(b);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // The fragment is created only on a fresh start. After recreation, the fragment manager
        // restores it under the same tag and only its activity reference is reset.
        if (savedInstanceState == null) {
            //-------SERVICES --------//
            final File cacheFile = new File(NetworkUtils.getAppDataPath() + File.separator + "servicesCache.json");
            // A services cache with content lets the panel work offline. With no cache and no
            // network, no fragment is added.
            if((cacheFile.exists() && cacheFile.length() != 0) || NetworkUtils.isNetworkAvailable()) {
                servicesFragment = new CommonServicesFragment();
                servicesFragment.activity = this;
                servicesFragment.cacheFile = cacheFile;
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.serviceListContainer, servicesFragment, "777");
                ft.commit();
            } else {
                showServicesButton = false;
            }
        } else {
            // If no fragment carries the tag, servicesFragment is null and the
            // NullPointerException is swallowed, so later null checks see no panel.
            try {
                servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment.activity = this;
            } catch (Exception ex){
                // services fragment was not restored
            }
        }
        //-------END SERVICES-------//

        setupToolbar("protect.example");
        // Each topic gets its id in value1 and its localized label in value2, and goes into both
        // the list and the lookup map.
        ArrayList<TextBundle> items = new ArrayList<>();
        TextBundle bundle = new TextBundle();
        bundle.value1 = "settings";
        bundle.value2 = getResources().getString(R.string.my_self_settings);
        topics.put("settings", bundle);
        items.add(bundle);

        bundle = new TextBundle();
        bundle.value1 = "reminders";
        bundle.value2 = getResources().getString(R.string.incoming_reminders);
        topics.put("reminders", bundle);
        items.add(bundle);

        bundle = new TextBundle();
        bundle.value1 = "pills";
        bundle.value2 = getResources().getString(R.string.pills_settings);
        topics.put("pills", bundle);
        items.add(bundle);

        // The sizes passed in are inherited from the base activity.
        HotelInfoItemAdapter adapter = new HotelInfoItemAdapter(this, items, screenSize, toolbarButtonSize, toolbarButtonPadding, 0);

        // A single column, so the topics show as a vertical list.
        GridLayoutManager lm = new GridLayoutManager(HotelInfoSelfProtectionMainActivity.this, 1);
        lm.setSmoothScrollbarEnabled(false);

        RecyclerView rv = findViewById(R.id.recyclerView);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(lm);
        rv.setAdapter(adapter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stored as "class:" plus the same name used for the intro check.
        AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoSelfProtectionMainActivity");
    }

    @Override
    public final void onBackPressed() {
        // close the service fragment by animation if the fragment is visible, if not close the activity
        FrameLayout serviceListLayout = findViewById(R.id.serviceListContainer);
        // Back first closes the services panel when it is showing, and leaves the activity only
        // when the panel is hidden or absent.
        if (servicesFragment != null && servicesFragment.getView() != null && servicesFragment.getView().getVisibility() == View.VISIBLE && serviceListLayout != null) {
            hideServices();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
        }
    }

    /**
     * Opens the same intro page on demand, flagged as coming from a button. Unlike the automatic
     * redirect, it does not finish this screen.
     */
    public void showHelp(View view) {
        Intent intent = new Intent(this, HotelInfoIntroHealthActivity.class);
        Bundle b = new Bundle();
        b.putString("activityClassName", ".hotels.HotelInfoSelfProtectionMainActivity");
        b.putBoolean("isFromButtonClick", true);
        b.putString("url", "https://guide.example/rest/site/onboarding/5ed0c3290c0af6a300f3d4ff/");
        intent.putExtras(b);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }


    @Override
    public final void onItemClick(View view, String itemId) {
        // Null arguments and the "contacts" id are ignored.
        if(view == null || itemId == null || itemId.equals("contacts")) {
            return;
        }
        if(itemId.equals("pills")) {
            Intent intent = new Intent(this, HotelInfoSelfProtectionPillsActivity.class);
            startActivity(intent);
        } else {
            Bundle b = new Bundle();
            Intent intent= new Intent(this, HotelInfoSelfProtectionActivity.class);
            b.putString("topic", itemId);
            TextBundle bundle = topics.get(itemId);
            // Ids other than the three added in onCreate have no bundle here and throw.
            Objects.requireNonNull(bundle);
            b.putString("title", bundle.value2);
            intent.putExtras(b);
            startActivity(intent);
        }
    }
}
