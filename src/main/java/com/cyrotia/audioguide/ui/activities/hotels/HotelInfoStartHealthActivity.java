/*
 * Builds the health menu screen from a fixed set of entries and sends each tap either to another
 * in-app screen or to a web page in the browser. onCreate attaches the shared services fragment in
 * the same way as the other hotel screens, then creates the entries, indexes each one by key in
 * itemsByKey and shows every entry except "mytrace" in a one-column list. onItemClick uses the
 * tapped key to choose the destination. Back closes the services panel first if it is visible.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.CommonServicesFragment;
import environment.NetworkUtils;
import app.prefs.AppPreferences;
import util.StringUtils;
import app.util2.MiscUtils;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class HotelInfoStartHealthActivity extends AGActionBarActivity implements ItemClickListener {

    /**
     * Keyed by the same strings that onItemClick receives; it also holds "mytrace", which never
     * appears in the list.
     */
    public final HashMap<String, HotelTextEntry> itemsByKey = new HashMap<String, HotelTextEntry>();

    @Override
    public final void onItemClick(View view, String key) {
        // Taps with a null view, a null key or the key "mytrace" do nothing.
        if (view != null && key != null && !key.equals("mytrace")) {
            Intent intent = null;
            if (key.equals("site")) {
                // The address ends with the current language code, so the page opens in the user's
                // language.
                String site = "https://www.clinic.example/"+
                        AppPreferences.sInstance.getCurrentLanguage();
                intent = new Intent(
                        "android.intent.action.VIEW", MiscUtils.parseUriWithDefaultScheme(site));
            } else if (key.equals("mysafety")) {
                // The in-app screens return early and skip the move_in/move_out animation used for
                // browser links.
                intent = new Intent(this, HotelInfoSelfProtectionMainActivity.class);
                startActivity(intent);
                return;
            } else if (key.equals("myfootprint")) {
                intent = new Intent(this, MyFootprintActivity.class);
                startActivity(intent);
                return;
            } else if (key.equals("covid")) {
                // "ru" gets its own article and "de" overrides the choice below; every other
                // language gets the English version.
                String url = AppPreferences.sInstance.getCurrentLanguage().equals("ru")?
                                "https://newtimes.ru/articles/detail/193555" :
                                "https://www.mittellaendische.ch/covid-19-analysen-von-prof-dr-med-dr-h-c-hans" +
                                        "-beispiel/covid-19-englische-version";
                if(AppPreferences.sInstance.getCurrentLanguage().equals("de")) {
                    url = "https://www.mittellaendische.ch/covid-19-analysen-von-prof-dr-med-dr-h-c-hans-beispiel/covid-19-update-von-prof-hans-beispiel/";
                }

                intent = new Intent("android.intent.action.VIEW", MiscUtils.parseUriWithDefaultScheme(url));

            } else return;
            startActivity(intent);
            overridePendingTransition(R.anim.move_in, R.anim.move_out);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        displayMetrics = getResources().getDisplayMetrics();
        setContentView(R.layout.activity_hotel_start_health);

        // Only on a fresh start; on recreation the restored fragment is only re-linked, and a
        // missing fragment is ignored through the swallowed exception.
        if (savedInstanceState==null) {
            File servicesFile = new File(NetworkUtils.getDataDir() + File.separator + "servicesCache.json");
            // Reads as (non-empty cache file) or network available; if neither holds, the services
            // button is hidden.
            if (servicesFile.exists() && servicesFile.length() != 0 || NetworkUtils.isNetworkAvailable()) {
                servicesFragment = new CommonServicesFragment();
                servicesFragment.activity = HotelInfoStartHealthActivity.this;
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
                servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment.activity = HotelInfoStartHealthActivity.this;
            } catch (Exception ignored) { }
        }
        setupToolbar(getResources().getString(R.string.protect_your_health));

        ArrayList<HotelTextEntry> list = new ArrayList<>();

        // The header entry has no label, only index 1, so it is not one of the keys handled as a
        // link.
        HotelTextEntry text = new HotelTextEntry();
        text.index = 1;
        itemsByKey.put("header", text);
        list.add(text);

        HotelTextEntry siteLink = new HotelTextEntry();
        siteLink.label = "site";
        siteLink.value = getResources().getString(R.string.your_body);
        itemsByKey.put("site", siteLink);
        list.add(siteLink);

        // kept in the map but not shown in the list
        HotelTextEntry trace = new HotelTextEntry();
        trace.label = "mytrace";
        trace.value = getResources().getString(R.string.my_trace);
        itemsByKey.put("mytrace", trace);

        HotelTextEntry mySafety = new HotelTextEntry();
        mySafety.label = "mysafety";
        mySafety.value = getResources().getString(R.string.my_safety);
        itemsByKey.put("mysafety", mySafety);
        list.add(mySafety);

        HotelTextEntry covid = new HotelTextEntry();
        covid.label = "covid";
        covid.value = "COVID-19";
        itemsByKey.put("covid", covid);
        list.add(covid);



        // Built after displayMetrics is set, and receives the screen and toolbar sizes to use for
        // layout.
        HotelInfoItemAdapter adapter = new HotelInfoItemAdapter(this, list, screenSize, toolbarButtonSize, toolbarButtonPadding, 1);

        final GridLayoutManager layoutManager = new GridLayoutManager(HotelInfoStartHealthActivity.this, 1);
        layoutManager.setSmoothScrollbarEnabled(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Nested scrolling is turned off so the list does not scroll on its own inside the layout.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Records this screen as the last one visited.
        AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoStartHealthActivity");
    }

    @Override
    public final void onBackPressed() {
        FrameLayout serviceListContainer = (FrameLayout) findViewById(R.id.serviceListContainer);
        // A visible services panel takes the back press and is hidden, and the screen stays open.
        if (servicesFragment != null && servicesFragment.getView() != null && servicesFragment.getView().getVisibility() == View.VISIBLE
                && serviceListContainer != null) {
                hideServices();
                return;
        }

        super.onBackPressed();
        this.overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);

    }
}
