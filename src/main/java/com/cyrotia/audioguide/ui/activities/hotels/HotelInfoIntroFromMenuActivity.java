/*
 * Shows the help topics as a one-column list and opens the swipeable intro pager at the topic the
 * user taps. Offline, the topics come straight from the help rows stored in the local database;
 * online, a loader task is posted to a background HandlerThread instead. On a fresh start a
 * services fragment is attached under the tag "777"; after recreation it is looked up again by
 * that tag. Back first hides a visible services list. onDestroy drops pending loader work, stops
 * the thread and records this screen as the last page.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.hotels.HelpData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.hotels.ScreenItem;
import com.vontobelcoaching.guide.R;

import app.hotel.adapters.IntroAdapter;
import app.log.Logger2;
import app.ui.CommonServicesFragment;
import app.ui.UiTaskRunner;
import util.StringUtils;
import environment.NetworkUtils;
import app.prefs.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HotelInfoIntroFromMenuActivity extends AGActionBarActivity implements ItemClickListener {
    public static final int START_INDEX = 0;

    /**
     * Bound to loaderThread's looper, so anything posted here runs off the main thread; both
     * fields stay null when offline and are reset to null in onDestroy.
     */
    public Handler loaderHandler;
    public HandlerThread loaderThread;
    public HotelInfoIntroFromMenuActivity thisActivity;

    // task posted to the loader thread when online
    public final UiTaskRunner loaderTask = new UiTaskRunner(this, 19);

    /**
     * screenItems feeds this list and holds the general header at position 0 with topics numbered
     * from 1; menuItems holds the same topics numbered from 0 and is handed to the intro pager.
     */
    public ArrayList<ScreenItem> screenItems;
    public ArrayList<ScreenItem> menuItems;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotel_info_intro_from_menu_list);

        // A null bundle means a fresh start, so the fragment is created here; on recreation the
        // fragment manager has already restored it, and only its activity reference is re-pointed
        // at this new instance.
        if (savedInstanceState == null) {
            File cacheFile = new File(
                    StringUtils.buildPath(new StringBuilder()
                            .append(NetworkUtils.getCacheDirectory()), File.separator, "servicesCache.json"));

            // && binds tighter than ||, so this reads (cache file exists and is non-empty) or
            // online; with neither, no fragment is added and the services button is hidden.
            if (cacheFile.exists() && cacheFile.length() != 0 || NetworkUtils.isOnline()) {
                servicesFragment = new CommonServicesFragment();
                servicesFragment.activity = this;
                servicesFragment.cacheFile = cacheFile;
                FragmentManager fm = getSupportFragmentManager();
                {
                    androidx.fragment.app.FragmentTransaction ft = StringUtils.beginTransaction(fm, fm);
                    ft.add(R.id.serviceListContainer, servicesFragment, "777");
                    ft.commit();
                }
            } else {
                showServicesButton = false;
            }
        } else {
            // If no fragment was restored under "777", the cast yields null and the following
            // assignment throws, which is ignored here.
            try {
                servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment.activity = this;
            } catch (Exception e) {
            }
        }

        Resources resources = getResources();
        setTitleText(resources.getString(R.string.how_it_works_3));

        thisActivity = this;

        if (NetworkUtils.isOnline()) {
            // The loader gets its own thread with a Handler on that thread's looper; loaderTask is
            // posted once, and onDestroy both clears the handler and quits the thread.
            if (loaderThread == null) {
                loaderThread = new HandlerThread("HotelInfoIntroFromMenuActivity");
                loaderThread.start();
                loaderHandler = new Handler(loaderThread.getLooper());
                loaderHandler.post(loaderTask);
            }
        } else {
            loadMenuItems();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Pending callbacks are removed before the looper is quit, and each finally block nulls
        // its field even when the step before it throws.
        try {
            if (loaderHandler != null) {
                loaderHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoIntroFromMenuActivity", "Exception!!!", e);
        } finally {
            loaderHandler = null;
        }

        try {
            if (loaderThread != null) {
                loaderThread.quit();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoIntroFromMenuActivity", "Exception!!!", e);
        } finally {
            loaderThread = null;
        }

        // Runs on every destroy, configuration changes included.
        AppPreferences.sInstance.setLastPageId("class:." + "hotels.HotelInfoIntroFromMenuActivity");
    }

    public final void loadMenuItems() {
        List<HelpData> introHelpList = PushHistoryDB.getInstance().getAllIntroHelpRows();

        // An empty help table shows an error toast and leaves the screen instead of showing an
        // empty list.
        if (introHelpList.isEmpty()) {
            AGActionBarActivity.showToast(getString(R.string.wrong_response));
            onBackPressed();
        } else {
            HelpData[] introHelpFromDB = new HelpData[introHelpList.size()];
            for (int i = 0; i < introHelpList.size(); i++) {
                introHelpFromDB[i] = introHelpList.get(i);
            }

            showMenuItems(introHelpFromDB);
        }
    }

    public final void showMenuItems(HelpData[] introHelp) {
        if (introHelp.length == 0) {
            onBackPressed();
        }

        RecyclerView helpItemsRV = findViewById(R.id.helpItemsRecyclerView);
        helpItemsRV.setNestedScrollingEnabled(false);

        List<String> listTitle = new ArrayList<>();
        List<String> listDesc = new ArrayList<>();
        List<String> listImageURL = new ArrayList<>();

        // collect titles, descriptions and image URLs of the help items
        for (HelpData item : introHelp) {
            try {
                listTitle.add(item.getTitle());
                listDesc.add(item.getDescription());
                listImageURL.add(item.getImageUrl());
            } catch (Exception e) {
                Logger2.logErrorWithCause("HotelInfoIntroFromMenuActivity", "Exception!!!", e);
            }
        }

        if (screenItems == null) {
            screenItems = new ArrayList<>();
        }
        screenItems.clear();

        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.clear();

        // The first row only supplies the header text from its description; its title and image
        // are never checked or listed. Each later row needs a non-empty title, description and
        // image URL or it is skipped, and index advances only for kept rows. Example: rows A, B, C
        // with an empty title, and D give B=1, D=2 in screenItems and B=0, D=1 in menuItems.
        String mainText = null; // header text with General info
        int index = 1; // first element is General header
        for(int i=0; i < listTitle.size(); i++) {
            try {
                String theDesc = listDesc.get(i);

                if (i == 0) { // first element in the list
                    mainText = theDesc; // its description becomes the header text
                }

                String theImageURL = listImageURL.get(i);

                // check for the correct content
                if (i > 0) {
                    if (listTitle.get(i) == null || listTitle.get(i).isEmpty() ||
                            listDesc.get(i) == null || listDesc.get(i).isEmpty() ||
                            theImageURL == null || theImageURL.isEmpty()) {
                        continue;
                    }

                    screenItems.add(new ScreenItem(listTitle.get(i), index, listDesc.get(i), listImageURL.get(i)));
                    menuItems.add(new ScreenItem(listTitle.get(i), index - 1, listDesc.get(i), listImageURL.get(i)));
                    index++;
                }

            } catch (Exception e) {
                Logger2.logErrorWithCause("HotelInfoIntroFromMenuActivity", "Exception!!!", e);
            }
        }

        // Add item representing general header to the index = 0 of the ScreenItems array
        ScreenItem header = new ScreenItem();
        // The header is inserted at position 0 after the loop, shifting the topics down so each
        // list position matches its ScreenItem index; itemType 1 marks it as the header entry.
        header.index = 0;
        header.title = null;
        header.description = mainText;
        header.imageUrl = null;
        header.itemType = 1;
        screenItems.add(0, header);

        // setup IntroAdapter
        IntroAdapter mainPage = new IntroAdapter(this, screenItems, AGActionBarActivity.screenSize,
                toolbarButtonSize, toolbarButtonPadding);

        RecyclerView.LayoutManager mLayoutManager;
        // A grid with a span count of 1 lays the items out as a single column.
        mLayoutManager = new GridLayoutManager(HotelInfoIntroFromMenuActivity.this, 1);
        ((GridLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(false);
        helpItemsRV.setLayoutManager(mLayoutManager);
        helpItemsRV.setAdapter(mainPage);
    }

    /**
     * This method is invoked each time an item in the list is clicked. Opens the intro pages
     * at the clicked item.
     * 
     * @param v                 Event view.
     * @param pDataFromOnclick  Number of the clicked item (starting from 1); nothing happens if null.
     */
    @Override
    public final void onItemClick(View v, String pDataFromOnclick) {
        // Only a non-null, numeric item number opens the pager.
        if (pDataFromOnclick == null) {
            return;
        }

        Intent introActivityIntent = new Intent(HotelInfoIntroFromMenuActivity.this, HotelInfoIntroActivity.class);
        // bundle is used to set parameters to the introActivityIntent
        Bundle extras = new Bundle();
        try {
            // The number counts from 1, so "2" becomes page 1, the second entry in menuItems (D in
            // the example above); a non-numeric string throws NumberFormatException, which is
            // caught, so nothing is started.
            int pageNbr = Integer.parseInt(pDataFromOnclick) - 1; // page index in the intro pager
            // menuItems is passed rather than screenItems so the pager has no header page; a
            // non-null list and a page number make HotelInfoIntroActivity take its menu branch
            // instead of fetching the intro.
            extras.putParcelableArrayList("mListFromMenu", menuItems); // menu to be displayed in IntroActivity
            extras.putInt("pageNbr", pageNbr); // index of the page to be opened first in IntroActivity
            extras.putBoolean("isFromMenu", true); // indicator that IntroActivity was opened from the menu
            introActivityIntent.putExtras(extras);
            startActivity(introActivityIntent);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onBackPressed() {
        FrameLayout serviceListContainer = findViewById(R.id.serviceListContainer);

        // When the services list is on screen and its container exists, back only hides that list
        // and stays on this screen; otherwise the activity closes with the reverse slide
        // animation.
        if (servicesFragment != null && servicesFragment.getView() != null &&
                servicesFragment.getView().getVisibility() == View.VISIBLE) {
            if (serviceListContainer != null) {
                hideServices();
                return;
            }
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }
}
