/*
 * Lists the stored visit records from FootprintHelper in a one-column list and keeps that list
 * current each time the screen returns. The visits list is built once in onCreate, handed to the
 * adapter, and refilled in place on resume. A services fragment is added or reattached under the
 * tag "777", and back closes that panel before leaving the screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapters.VisitAdapter;
import app.clicks.ClickDispatcher;
import app.ui.CommonServicesFragment;
import app.ui.BackgroundProvider;
import environment.NetworkUtils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.cyrotia.audioguide.data.footprint.FootprintHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.ArrayList;

public class MyVisitsActivity extends AGActionBarActivity implements BackgroundProvider {
    public String nodeId;
    public boolean useActivityInPlace;

    public boolean useBackgroundImage = true;


    public static final int DEFAULT_INDEX = 0;

    public String activityTitle = null;
    public RecyclerView visitorsRecyclerView;
    public FloatingActionButton addVisitorButton;
    /**
     * Raw list of the values of FootprintHelper.getVisitInfos(); the same object is given to
     * visitsAdapter, and onResume changes it in place rather than assigning a new list.
     */
    public ArrayList visits;
    public VisitAdapter visitsAdapter;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Find and set the activity container and parameters
        useActivityInPlace = false;
        setContentView(R.layout.my_visits_activity);
        displayMetrics = getResources().getDisplayMetrics();

        Bundle bundleMain = getIntent().getExtras();

        if(bundleMain != null){
            activityTitle = bundleMain.getString("activityTitle");
            nodeId = bundleMain.getString("nodeId");
        }
        this.visitorsRecyclerView = (RecyclerView)this.findViewById(R.id.visitorsRecyclerView);

        this.addVisitorButton = (FloatingActionButton)this.findViewById(R.id.addVisitorButton);


        if (savedInstanceState == null) {

            File servicesCacheFile = new File(NetworkUtils.getStoragePath() + File.separator + "servicesCache.json");
            // Added when the cache file exists and is non-empty, or when online; with neither, the
            // services button is turned off instead.
            if (servicesCacheFile.exists() && servicesCacheFile.length() != 0 || NetworkUtils.isOnline()) {
                CommonServicesFragment fragment = new CommonServicesFragment();
                servicesFragment = fragment;
                fragment.activity = this;
                fragment.cacheFile = servicesCacheFile;
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .add(R.id.serviceListContainer, servicesFragment, "777")
                        .commit();
            } else
                showServicesButton = false;
        } else {
            // On recreation the restored fragment only needs its activity reference set again; if
            // none was stored under the tag, setting the field on null throws and the empty catch
            // leaves servicesFragment null.
            try {
                CommonServicesFragment fragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment = fragment;
                fragment.activity = this;
            } catch (Exception e) {
            }
        }

        setupToolbar(activityTitle==null ?
                getResources().getString(R.string.my_visits) : activityTitle);

        visits = new ArrayList(FootprintHelper.getVisitInfos().values());

        int orientation = getResources().getConfiguration().orientation;

        GridLayoutManager mLayoutManager = new GridLayoutManager( this, 1 );

        visitorsRecyclerView.setLayoutManager(mLayoutManager);
        visitsAdapter = new VisitAdapter(this, visits);
        visitorsRecyclerView.setAdapter(this.visitsAdapter);

        addVisitorButton.setOnClickListener(new ClickDispatcher(this, 19));

    }

    @Override
    public final void onResume() {
        // Clears and refills the list the adapter already holds, then notifies it, so visits added
        // while this screen was hidden appear without building a new adapter.
        visits.clear();
        visits.addAll(FootprintHelper.getVisitInfos().values());
        visitsAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        Drawable drawable = null;
        if( useBackgroundImage ) {
            try {
                drawable = getResources().getDrawable( R.drawable.journal_background );
            } catch ( OutOfMemoryError exc ) {
                // out of memory leaves no drawable
            }
        }
        return drawable;
    }

    @Override
    public final void onBackPressed() {

        FrameLayout fp = (FrameLayout) findViewById(R.id.serviceListContainer);
        // While the services panel is visible, back only hides it; otherwise the activity finishes
        // with the custom back animation.
        if(servicesFragment!=null && servicesFragment.getView()!=null && servicesFragment.getView().getVisibility() == View.VISIBLE
                && fp!=null){
            hideServices();
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
        }
    }


}
