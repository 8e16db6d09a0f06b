/*
 * Screen that shows an RSS feed in a grid. onCreate reads the feed link and title from the intent,
 * sizes the grid from orientation and screen size, and attaches the layout manager and decoration.
 * onStart then clears any earlier items and loads the feed on the IO scheduler, delivering it on
 * the main thread to an RssFeedObserver that fills the list.
 */
package com.cyrotia.audioguide.ui.activities.rss;

import app.rss.RssAdapter;
import app.rss.RssFeedObserver;
import app.rx.main.AndroidSchedulers;
import app.rx.observable.ObservableChain;
import app.rx.schedulers.IoScheduler;
import app.ui.ZoomState;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.q_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelFetchCallable;
import com.vontobelcoaching.guide.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RssActivity extends AGActionBarActivity
{
    public RssActivity self;

    public RelativeLayout spinnerLayout;

    public GridLayoutManager gridLayoutManager;
    public RecyclerView recyclerView;
    public q_2 itemDecoration;
    public ArrayList items;
    public ZoomState columnMetrics;
    public RssAdapter adapter;
    /**
     * Static, so every RssActivity shares it; each onCreate overwrites it from the current display
     * density.
     */
    public static int gridSpacing;
    public SimpleDateFormat dateFormat;
    public String rssLink;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss);
        self = this;

        // Missing extras give null: the link is passed on to the fetch as it is, while the title
        // falls back to RSS.
        rssLink = getIntent().getStringExtra("rssLink");
        String toolbarTitle = getIntent().getStringExtra("toolbarTitle");
        if (toolbarTitle == null)
        {
            toolbarTitle = "RSS";
        }
        this.setupToolbar(toolbarTitle);

        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
        AGActionBarActivity.displayMetrics = this.getResources().getDisplayMetrics();
        RssActivity.gridSpacing = (int)(AGActionBarActivity.spacingDp * AGActionBarActivity.displayMetrics.density);
        this.columnMetrics = new ZoomState();
        // Portrait uses 1 column on screen size 0 and 2 otherwise; landscape uses 2 on size 0 and
        // 3 otherwise.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (AGActionBarActivity.screenSize == 0) {
                this.columnMetrics.count = 1;
            }
            else {
                this.columnMetrics.count = 2;
            }
        }
        else if (AGActionBarActivity.screenSize != 0) {
            this.columnMetrics.count = 3;
        }
        else {
            this.columnMetrics.count = 2;
        }
        // Width left per column after the outer padding, minus spacing on both sides. For example,
        // width 1080 px, spacing 24 px and 1 column give (1080 - 48) / 1 - 48 = 984.
        this.columnMetrics.zoom = (AGActionBarActivity.displayMetrics.widthPixels - RssActivity.gridSpacing * 2.0f) / this.columnMetrics.count - RssActivity.gridSpacing * 2;

        this.gridLayoutManager = new GridLayoutManager(this, this.columnMetrics.count);
        this.itemDecoration = new q_2();

        this.items = new ArrayList();
        this.recyclerView = this.findViewById(R.id.rssRecyclerView);
        // Left and right padding of gridSpacing each match the 2 × gridSpacing taken off the width
        // above.
        this.recyclerView.setPadding(RssActivity.gridSpacing, 0, RssActivity.gridSpacing, 0);

        this.initViews();

        dataLoaded = true;
    }

    /** The grid's columns and spacing; RssFeedObserver sets the adapter once the feed is read. */
    public final void initViews() {
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // On a restart the old items are cleared and the adapter is told, so the reloaded feed
        // replaces them instead of adding to them.
        if(adapter != null)
        {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        spinnerLayout = findViewById(R.id.spinnerRL);
        if (spinnerLayout != null) spinnerLayout.setVisibility(View.VISIBLE);
        new ObservableChain(new HotelFetchCallable(this, rssLink), 0).subscribeOn(IoScheduler.instance).observeOn(AndroidSchedulers.getScheduler()).subscribe(new RssFeedObserver(this));
    }
}
