/*
 * Shows the services list for the current language and destination, backed by a JSON cache file.
 * When the view is created, it chooses between reading the cache, fetching from the backend, or
 * showing a no-network toast. A fetch is queued on a shared OkHttp client with a MediaTask
 * callback that points back at this fragment. saveServicesCache writes a response's services to
 * the same file and stamps the load time, which onCreateView compares against uptime to judge
 * staleness. loadServices parses and filters the file once into a static list, narrows it for the
 * fallback destination and binds the list.
 */
package app.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clicks.ClickDispatcher;
import app.hotel.adapters.ServiceListAdapter;
import app.log.Logger2;
import app.media.MediaTask;
import app.prefs.AppPreferences;
import com.google.gson.Gson;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.ServiceData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.utils.hotels.GuideEventHandler;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class CommonServicesFragment extends Fragment {
    public RecyclerView recyclerView;
    public ScrollView helpLayout;
    public AGActionBarActivity activity;
    public GridLayoutManager layoutManager;
    /**
     * Set lazily in onCreateView to servicesCache.json in the cache directory, the same path
     * saveServicesCache writes.
     */
    public File cacheFile;

    /**
     * Compared with the current language code, not with a city id. The cache is trusted only when
     * the two are equal, and a null value always sends onCreateView to the no-cache branch.
     */
    public static String cachedCityId;
    /**
     * Static, so the parsed and filtered list outlives each fragment instance. When it is null or
     * empty, loadServices parses the file again, and onCreateView clears it to force that.
     */
    public static ArrayList<ServiceData> cachedServices;

    /**
     * The response must hold a ServiceData[], or the cast throws ClassCastException. A null or
     * empty array returns null and leaves the old cache untouched. Otherwise the file is returned
     * even if writing it failed.
     */
    public static File saveServicesCache(CommonServicesFragment fragment, ResponseHolder res) {
                ServiceData[] services = (ServiceData[])(res.getResponse());
                File file = null;
                if (services != null && services.length > 0) {

                    Gson gson = new Gson();
                    String s = gson.toJson(services);

                    file = new File(NetworkUtils.getCacheDirPath() + File.separator + "servicesCache.json");

                    try {
                        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
                            bw.write(s);
                        }
                        // The load time is stamped only after a successful write, in uptime
                        // milliseconds, the same clock onCreateView reads.
                        long now = SystemClock.uptimeMillis();
                        AppData.getInstance().setServicesLoaded(now);
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("CommonServicesListFragment", "Exception!!!", e);
                    }
                }

                return file;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_services_list, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        helpLayout = (ScrollView) view.findViewById(R.id.helpLayout);

        TextView helpTitelView = (TextView) view.findViewById(R.id.helpTitle);
        TextView helpTextView = (TextView) view.findViewById(R.id.helpText);
        ImageView helpImageView = (ImageView) view.findViewById(R.id.helpImage);
        CardView goButtonView = (CardView) view.findViewById(R.id.goToServiceButton);
        TextView backButtonView = (TextView) view.findViewById(R.id.backButton);

        LinearLayout closeButtonView = (LinearLayout) view.findViewById(R.id.closeButton);
        closeButtonView.setOnClickListener(new ClickDispatcher(this, 7));

        Long nowMillis = SystemClock.uptimeMillis();
        Long servicesLoadedMillis = AppData.getInstance().getServicesLoaded();
        // With a stamp of 1,000,000 and a current uptime of 8,300,000, diff is 7,300,000. That is
        // just over the two-hour limit of 7,200,000, so a stale cache would be refetched.
        long diff = nowMillis - servicesLoadedMillis;

        if (cacheFile == null) {
            cacheFile = new File(NetworkUtils.getCacheDirPath() + File.separator + "servicesCache.json");
        }

        // shouldFetch decides whether a request is sent. fetchServices is handed to the callback
        // and is true only when no cache for the current language was usable.
        boolean shouldFetch = false;
        boolean fetchServices = false;

        // cache present and written for the current language
        if (cacheFile.exists() && cacheFile.length() > 0
                && cachedCityId != null && AppPreferences.sInstance.getCurrentLanguage().equals(cachedCityId)) {

            // The cache is shown first even if stale. Clearing cachedServices afterwards leaves
            // the current list on screen but makes the next loadServices parse the file again.
            loadServices(cacheFile);
            // refresh in the background when the cache is older than two hours and the network is up
            if(diff > 2 * 60 * 60 * 1000 && NetworkUtils.isNetworkAvailable()) {
                cachedServices = null;
                shouldFetch = true;
            }
        } else {
            // Clearing the static list forces loadServices to parse the file again instead of
            // reusing services built for another language.
            cachedServices = null;
            // check for network
            if (NetworkUtils.isNetworkAvailable()) {
                // get services from backend
                shouldFetch = true;
                fetchServices = true;
            } else {
                // Offline, the cache is shown even though it may have been written for a different
                // language.
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    // otherwise check cache for fallback
                    loadServices(cacheFile);
                } else {
                    // no cache and no network => toast
                    AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
                }
            }
        }

        // The fetch is queued asynchronously, so the view returns right away with whatever the
        // cache provided.
        if (shouldFetch) {
            fetchServices(fetchServices);
        }

        return view;
    }

    public final void onServiceClicked(ServiceData serviceData) {
        String slug = serviceData.getSlug();
        // The slug selects the service to open. A false result from the activity shows the
        // no_objects_found toast instead.
        boolean success = activity.openService(activity, slug);
        if (!success) {
            AGActionBarActivity.showToast(this.activity.getResources().getString(R.string.no_objects_found));
        }
    }

    public final void loadServices(File source) {
        List<ServiceData> filteredServicesList;

        try {
            // requireActivity throws when the fragment is not attached, so the method returns
            // silently before touching resources or the list.
            requireActivity();
        } catch (Exception e) {
            return;
        }

        try {
            // Parsing and filtering run only when no list is cached. Later calls reuse the static
            // list and only rebuild the adapter.
            if (cachedServices == null || cachedServices.isEmpty()) {
                FileInputStream is = new FileInputStream(source);
                ServiceData[] services = ResourceProvider.getInstance().parseJson(is, ServiceData[].class);
                List<ServiceData> servicesList = Arrays.asList(services);
                filteredServicesList = new ArrayList<>(servicesList);
                // Sorting uses ServiceData's natural order, so ServiceData must implement
                // Comparable.
                Collections.sort(filteredServicesList);
                String destinationId = AppPreferences.sInstance.getDestinationIdOrNull();

                // drop unsupported services and services not offered in the current destination
                ListIterator<ServiceData> iterator = filteredServicesList.listIterator();
                while (iterator.hasNext()) {
                    try {
                        ServiceData serviceData = iterator.next();
                        String slug = serviceData.getSlug();
                        // A slug is kept only if the semicolon-joined list of supported slugs
                        // contains it. A null slug throws inside the try, and the swallowed
                        // exception leaves that service in the list.
                        if (!"currencyconverter;translator;travellog;neartoilets;neargasolinestation;nearatm;nearpharmacies;neardrinkingwater;neardefibrillators;contacttracing;weather;userplanning;usernotes;userroutes;emergency".contains(slug)) {
                            iterator.remove();
                            continue;
                        }

                        boolean showService = true;
                        // Services with no data map pass this filter unchanged.
                        if (serviceData.getData() != null) {
                            for (Map.Entry<String, Object> item : serviceData.getData().entrySet()) {
                                String key = item.getKey();
                                Object value = item.getValue();

                                if (key.equals("destinationIds")) {
                                    if (destinationId != null) {
                                        // destinationIds holds a semicolon-separated string. For
                                        // the value "a;b;c", device destination b keeps the
                                        // service and device destination d removes it. With no
                                        // device destination the key is ignored and the service
                                        // stays.
                                        String allDestinationIds = (String)value;
                                        String [] deviceDestinationIds = allDestinationIds.split(";");

                                        // keep the service only if it lists the current destination
                                        boolean foundDeviceDestination = false;
                                        for (String deviceDestination : deviceDestinationIds) {
                                            if (destinationId.equals(deviceDestination)) {
                                                foundDeviceDestination = true;
                                                break;
                                            }
                                        }
                                        if (!foundDeviceDestination) {
                                            showService = false;
                                        }
                                    }
                                }
                                // Removal happens as soon as the destinationIds entry fails. The
                                // break stops the loop, so remove is not called twice on the same
                                // element, which would throw IllegalStateException.
                                if (showService == false) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        } else if (serviceData.getSlug().equals("userplanning")) {

                        } else if (serviceData.getSlug().equals("travellog")) {

                        }
                    } catch (Exception e) {
                    }
                }

                // The filtered result is copied into the static list, so later edits to
                // filteredServicesList do not touch the cache.
                cachedServices = new ArrayList<>(filteredServicesList);
            }

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int orientation = getResources().getConfiguration().orientation;

            // The fallback case is either that specific destination id or no destination at all.
            // Only the currency converter and translator are shown then, in cached order.
            if (AppPreferences.sInstance.getDestinationId().equals("6013cb190c0ab3a3829adfdc")
                    || AppPreferences.sInstance.getDestinationIdOrNull() == null) {
                // show only currency and translator service on fallback environment
                filteredServicesList = new ArrayList<>();

                ListIterator<ServiceData> iterator2 = cachedServices.listIterator();
                while (iterator2.hasNext()) {
                    try {
                        ServiceData serviceData = iterator2.next();
                        // A null slug makes the string switch throw, and the swallowed exception
                        // simply skips that service.
                        switch (serviceData.getSlug()) {
                            case "currencyconverter":
                            case "translator":
                                filteredServicesList.add(serviceData);
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                // Outside the fallback, the adapter receives the static list itself rather than a
                // copy.
                filteredServicesList = cachedServices;
            }

            // A single-column grid, so services appear one per row.
            layoutManager = new GridLayoutManager(getActivity(), 1);

            ServiceListAdapter servicesAdapter = new ServiceListAdapter(filteredServicesList, getActivity(), this);
            recyclerView.setAdapter(servicesAdapter);

            int padding = AGActionBarActivity.spacingPx;
            // Half the margin goes on each side, so the total horizontal padding equals
            // spacingPx.
            recyclerView.setPadding(padding / 2, 0, padding / 2, 0);
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            // Any failure, including parsing errors, is logged, and the list keeps whatever
            // adapter it had before.
            Logger2.logErrorWithCause("CommonServicesListFragment", "Exception!!!", e);
        }
    }

    // fetch services from backend via http
    public final void fetchServices(boolean fetchServices) {
        // The shared handler is created on first use under the class lock. Checking again inside
        // the lock keeps two threads from each creating one.
        GuideEventHandler handler = GuideEventHandler.instance;
        if (handler == null) {
            synchronized (GuideEventHandler.class) {
                handler = GuideEventHandler.instance;
                if (handler == null) {
                    handler = new GuideEventHandler(0);
                    GuideEventHandler.instance = handler;
                }
            }
        }
        // handler.target must be an OkHttpClient, or this cast throws.
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) handler.target;
        androidx.fragment.app.g_2 requestBuilder;

        String url;
        // Both branches use the same URL and content type. A non-empty token adds a second pair,
        // "Authorization" with "Bearer " followed by the token.
        if (HotelInfoPreferences.getToken().isEmpty()) {
            url = "https://guide-backend.example/rest/site/services/";
            requestBuilder = new androidx.fragment.app.g_2();
            requestBuilder.b("Content-Type", "application/json; charset=UTF-8");
        } else {
            url = "https://guide-backend.example/rest/site/services/";
            requestBuilder = new androidx.fragment.app.g_2();
            requestBuilder.b("Content-Type", "application/json; charset=UTF-8");
            requestBuilder.b("Authorization", "Bearer " + HotelInfoPreferences.getToken());
        }

        String lang = AppPreferences.sInstance.getCurrentLanguage();
        // The requested URL is the services path plus the current language code, passed through
        // GuideServerSetting.url.
        requestBuilder.j(com.cyrotia.utils.hotels.GuideServerSetting.url(url + lang));
        okhttp3.Request request = requestBuilder.a();

        okhttp3.Call call = client.newCall(request);

        // The callback carries this fragment and the fetchServices flag, which is true only when
        // no usable cache existed. OkHttp runs the callback later on its own thread.
        MediaTask ersTask = new MediaTask();
        ersTask.target = this;
        ersTask.flag = fetchServices;
        call.enqueue(ersTask);
    }
}
