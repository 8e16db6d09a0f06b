package com.cyrotia.audioguide.ui.activities.customtab;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentTransaction;

import app.ui.CommonServicesFragment;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.io.File;

/**
 * Shows the list of services on a screen of its own; the bottom bar of a custom tab opens it,
 * since the tab has no screen of the app to show the list over.
 */
public class AppServicesActivity extends AGActionBarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_services);
        if (savedInstanceState == null) {
            CommonServicesFragment fragment = new CommonServicesFragment();
            fragment.activity = this;
            fragment.cacheFile = new File(NetworkUtils.getStoragePath() + File.separator + "servicesCache.json");
            servicesFragment = fragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.serviceListContainer, fragment, "777");
            transaction.commit();
        } else {
            servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
            if (servicesFragment != null) {
                servicesFragment.activity = this;
            }
        }
        setupToolbar(getString(R.string.services));
        // The list is this screen's content: it is shown once the fragment has its view.
        Handler handler = new Handler();
        handler.post(new com.squareup.picasso.s_2(9, this, handler));
    }
}
