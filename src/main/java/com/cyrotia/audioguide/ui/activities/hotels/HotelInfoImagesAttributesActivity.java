/*
 * Builds a list of image attributions from the app data container and shows it in a grid. For each
 * media name in mediaAttributesV2 a URL is looked up in the city media map, then the hotel media
 * map, each trying "-tablet.jpg" before "-tablet.png". The matching thumbnail name, the URL and
 * the attribution text are collected. Entries with all three non-empty become HotelTextData items
 * for a HotelInfoAdapter. The column count depends on screenSize and orientation. The services
 * fragment is set up as on the other hotel screens, and back closes a visible services list before
 * leaving.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.hotel.adapters.HotelInfoAdapter;
import environment.NetworkUtils;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.ui.CommonServicesFragment;
import util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class HotelInfoImagesAttributesActivity extends AGActionBarActivity implements ItemClickListener {
    /**
     * Rebuilt on every onCreate; cleared before filling so entries never pile up.
     */
    public ArrayList<HotelTextData> items;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_info_intro_from_menu_list);

        if (savedInstanceState == null) {
            File cacheFile = new File(StringUtils.join(new StringBuilder().append(NetworkUtils.getCachePath()), File.separator, "servicesCache.json"));
            // && binds tighter than ||: the fragment is added when the cache file is non-empty or
            // the device is online.
            if (cacheFile.exists() && 0 != cacheFile.length() || NetworkUtils.isOnline()) {
                CommonServicesFragment servicesFragment = new CommonServicesFragment();
                this.servicesFragment = servicesFragment;
                servicesFragment.activity = this;
                servicesFragment.cacheFile = cacheFile;
                final FragmentManager fm = getSupportFragmentManager();
                final androidx.fragment.app.FragmentTransaction transaction = StringUtils.beginTransaction(fm, fm);
                transaction.add(R.id.serviceListContainer, servicesFragment, "777");
                transaction.commit();
            } else {
                showServicesButton = false;
            }
        } else {
            try {
                // If nothing was restored, servicesFragment ends up null and the dereference
                // throws into the catch below.
                CommonServicesFragment fServ = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment = fServ;
                fServ.activity = this;
            } catch (Exception e) {
                // the services fragment was not restored
            }
        }

        setupToolbar(getResources().getString(R.string.images_attribution));
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.helpItemsRecyclerView);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setNestedScrollingEnabled(false);
        // Half the spacing on each side of the list.
        final int paddingHorizontal = spacingPx / 2;
        recyclerView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);

        // Three parallel lists: index i in each belongs to the same media name. A name adds to all
        // three or, when skipped, to none.
        final ArrayList<String> drawablesIdNames = new ArrayList<String>();
        final ArrayList<String> descriptions = new ArrayList<String>();
        final ArrayList<String> urls = new ArrayList<String>();
        final AppDataContainer container = AppData.getInstance().getContainer();
        final Map<String, String> mediaAttributesV2 = container.mediaAttributesV2;
        // look up the image in the city media first, then in the hotel media, jpg before png
        for  (String mediaNameWithoutExtension : mediaAttributesV2.keySet()) {
            try {
                final String jpgName = mediaNameWithoutExtension + "-tablet.jpg";
                final String mUrl = container.cityMediaUrls.get(jpgName);
                if (mUrl != null) {
                    // The thumbnail name is derived by swapping the "-tablet" suffix for "-thumb",
                    // keeping the extension.
                    drawablesIdNames.add(jpgName.replace("-tablet.jpg", "-thumb.jpg"));
                    urls.add(mUrl);
                } else {
                    final String pngName = mediaNameWithoutExtension + "-tablet.png";
                    String url = container.cityMediaUrls.get(pngName);
                    if (url != null) {
                        drawablesIdNames.add(pngName.replace("-tablet.png", "-thumb.png"));
                    } else {
                        final String hotelJpgName = mediaNameWithoutExtension + "-tablet.jpg";
                        url = container.hotelMediaUrls.get(hotelJpgName);
                        if (url != null) {
                            drawablesIdNames.add(hotelJpgName.replace("-tablet.jpg", "-thumb.jpg"));
                        } else {
                            final String hotelPngName = mediaNameWithoutExtension + "-tablet.png";
                            url = container.hotelMediaUrls.get(hotelPngName);
                            if (url == null) { continue; }
                            drawablesIdNames.add(hotelPngName.replace("-tablet.png", "-thumb.png"));
                        }
                    }
                    // One add serves all three fallback branches; the city jpg branch adds its URL
                    // itself.
                    urls.add(url);
                }
                // Added only after a thumbnail name and URL were recorded, keeping the lists
                // aligned.
                descriptions.add(mediaAttributesV2.get(mediaNameWithoutExtension));
            } catch (Exception e) {
                // An error is logged and the loop moves on to the next media name.
                Logger2.logErrorWithCause("HotelInfoImagesAttributesActivity", "Exception!!!", e);
            }
        }
        if (items == null) items = new ArrayList<>();
        items.clear();
        for (int i = 0; i < drawablesIdNames.size(); ++i) {
            try {
                final String idNames = drawablesIdNames.get(i);
                final String mediaAttribute = descriptions.get(i);
                final String url = urls.get(i);
                // Entries with any empty or null part are left out of the grid.
                if (idNames != null && !idNames.isEmpty() && mediaAttribute != null && !mediaAttribute.isEmpty()
                        && url != null && !url.isEmpty()) {
                    final HotelTextData data = new HotelTextData();
                    // The item fields carry other meanings here: label is the thumbnail name,
                    // description the URL and address the attribution text.
                    data.label = idNames;
                    data.description = url;
                    data.address = mediaAttribute;
                    items.add(data);
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("HotelInfoImagesAttributesActivity", "Exception!!!", e);
            }
        }
        final HotelInfoAdapter adapter = new HotelInfoAdapter(items);

        // Portrait uses one column, or two when screenSize is 2. Landscape uses two, or three when
        // screenSize is 2.
        int columnsCount = 1;
        if (screenSize == 2) {
            columnsCount = 2;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (screenSize == 2) {
                columnsCount = 3;
            } else {
                columnsCount = 2;
            }
        }
        // GridLayoutManager is a LinearLayoutManager, so the variable type accepts it.
        LinearLayoutManager rm1 = new GridLayoutManager(this, columnsCount);
        rm1.setSmoothScrollbarEnabled(false);

        recyclerView.setLayoutManager(rm1);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onItemClick(final View view, final String position) {
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Records this screen as the last page visited whenever the activity is destroyed.
        AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoImagesAttributesActivity");
    }

    @Override
    public final void onBackPressed() {
        final FrameLayout containerView = (FrameLayout) findViewById(R.id.serviceListContainer);
        if (servicesFragment != null  &&  servicesFragment.getView() != null
                &&  servicesFragment.getView().getVisibility() == View.VISIBLE
                &&  containerView != null) {
            hideServices();
        } else {
            super.onBackPressed();
            // Called after finishing so the back-navigation animation replaces the default exit
            // transition.
            overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
        }
    }
}
