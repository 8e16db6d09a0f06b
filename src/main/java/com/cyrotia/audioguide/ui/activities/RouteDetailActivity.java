package com.cyrotia.audioguide.ui.activities;

import android.os.Bundle;

import com.vontobelcoaching.guide.R;

import app.clicks.ActivityHelper;
import app.ui.RouteDetailFragment;

/**
 * Shows one route's details on its own screen: the RouteDetailFragment for the route named by
 * the "item_id" extra. Opening the route on the map finishes this screen.
 */
public class RouteDetailActivity extends ActivityHelper {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail);
        // After a restart the fragment manager has already put the fragment back.
        if (savedInstanceState == null) {
            RouteDetailFragment fragment = new RouteDetailFragment();
            Bundle arguments = new Bundle();
            arguments.putString("item_id", getIntent().getStringExtra("item_id"));
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().add(R.id.route_detail_container, fragment).commit();
        }
    }
}
