/*
 * Lets a user pick a destination city and then search that city's partners by name, and also
 * handles entry from a web link that carries either a destination and partner id pair or a single
 * unified id. onCreate reads the intent extras, chooses between a logo-only layout and the full
 * list layout, and starts one of three server requests: device registration followed by QR
 * submission when no token is stored, direct QR submission, or a request for the list of cities.
 * Every reply returns to onPostExecute with a string tag. Depending on the tag, the reply fills
 * the city grid or the partner list, stores the new token and chains to the QR request, or settles
 * a scan result by saving it, re-requesting it or asking before the destination changes.
 * searchState and destinationId are shared by onItemClick, the search handler and onBackPressed.
 * Because of that, back first returns from the search form to the city list and only then leaves
 * the activity.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.dialog.DialogManagerHolder;
import app.hotel.adapters.CityListAdapter;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.ui.CommonServicesFragment;
import app.ui.DialogActionListener;
import app.ui.MultiActionClickListener;
import app.ui.SearchTextWatcher;
import environment.NetworkUtils;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.PartnerDataHolder;
import com.cyrotia.audioguide.data.hotels.QRData;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolder;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.SubscribeWorkerUserMessages;
import com.cyrotia.mtg.model.hotel.DeviceForm;
import com.cyrotia.mtg.model.misc.Language;
import com.vontobelcoaching.guide.R;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements ItemClickListener so that a tap carrying a destination id switches the screen from
 * the city grid to the partner search form for that city.
 */
public class HotelInfoStartPageLoadPartnerActivity extends HotelInfoParentForLoadPartnerActivity implements ItemClickListener
{
    /**
     * Reset to false on every onCreate; nothing in this class sets it to true.
     */
    public boolean autoLoad;

    /**
     * When the heightOfWelcomeLL extra equals this value, onCreate shows the logo layout and looks
     * up none of the list or search views, so those view fields stay null in that mode.
     */
    public static final int HEIGHT_NONE = 0;
    /**
     * Rows of the city grid: a placeholder with view type 1 at index 0, followed by the cities
     * from AppData. Rebuilt on each placesRequest reply and searched by onItemClick and
     * expandOrCollapseCountry.
     */
    public ArrayList<City> cities;
    public CityListAdapter citiesAdapter;
    public RecyclerView cityRecyclerView;
    public TextView linkLoadCityText;
    public EditText partnerNameEditText;
    public LinearLayout notFoundPartnerLayout;
    public LinearLayout searchFormLayout;
    public ImageView searchGlassImage;
    /**
     * Current partner search results. Replaced by a new list on each G_P reply, and cleared when a
     * new search starts or the search form is closed with back.
     */
    public ArrayList<PartnerItem> partners;
    public PartnerAdapter partnersAdapter;

    /**
     * City chosen in onItemClick. It is sent in every partner search, compared with the stored
     * destination in onClickLoadCity, and set back to null when back closes the search form.
     */
    public String destinationId;
    public String partnerId;
    /**
     * 0 while the city grid shows and 1 once a city is chosen and the search form shows;
     * onBackPressed reads it to decide whether back closes the form or the activity.
     */
    public int searchState;
    /**
     * Defaults to 1, so the full list layout is used when the extra is missing and only an
     * explicit 0 selects the logo layout.
     */
    public int welcomeHeight = 1;
    /**
     * Column count for the city GridLayoutManager; set to 1 in onCreate and never changed.
     */
    public int gridColumns = 1;
    /**
     * In menu mode onCreate adds the toolbar and services panel, and choosing the city that is
     * already the stored destination hides the load link and makes onClickLoadCity go home.
     */
    public boolean isFromMenu = false;
    /**
     * Destination id from a web link; it is used only when pendingId is also present, and in that
     * case QR submission goes through the destination and partner pair.
     */
    public String webDestinationId;
    /**
     * Unified id from a web link; it is checked only when the destination and partner pair is
     * incomplete, and it then feeds the R_A_2 path or a direct QR request.
     */
    public String webUnifiedId;
    /**
     * elapsedRealtime of the last accepted country tap, or 0 before the first one;
     * expandOrCollapseCountry uses it to ignore repeated taps.
     */
    public long lastClickTime = 0;

    /**
     * Opens the multi-city load screen for destinationId. In menu mode, when that id already
     * equals the stored destination, it returns home instead. Without network it only shows a
     * toast.
     */
    public void onClickLoadCity(View view)
    {
        boolean networkAvailable = NetworkUtils.isNetworkAvailable();
        if (!networkAvailable)
        {
            AGActionBarActivity.showToast(getString(R.string.network_unavailable));
        }
        else
        {
            // The else-if below is the exact complement of this test, so once the network is up
            // exactly one of the two branches runs.
            if (!isFromMenu ||
                    !destinationId.equals(AppPreferences.sInstance.getDestinationId()))
            {
                Intent intent = new Intent(this, HotelInfoStartPageLoadMultiCityActivity.class);
                Bundle b = new Bundle();
                // The chosen city reaches the next screen as the extra named cityId.
                b.putString("cityId", destinationId);
                intent.putExtras(b);
                startActivity(intent);
            }
            else if(isFromMenu && destinationId.equals(AppPreferences.sInstance.getDestinationId()))
            {
                goHome(null);
            }
        }
    }

    /**
     * Starts a partner search by name within destinationId. It first clears old results and the
     * not-found panel and shows the load-city link, so a rejected or failed search leaves a clean
     * screen. The request is sent only when the trimmed name has at least 4 characters.
     */
    public void onClickSearchGlass(View view)
    {
        if (partners != null)
            partners.clear();

        if(partnersAdapter != null)
            partnersAdapter.notifyDataSetChanged();

        if(notFoundPartnerLayout != null)
            notFoundPartnerLayout.setVisibility(View.GONE);

        if(linkLoadCityText != null)
            linkLoadCityText.setVisibility(View.VISIBLE);



        boolean networkAvailable = NetworkUtils.isNetworkAvailable();
        if (!networkAvailable)
        {
            AGActionBarActivity.showToast(getString(R.string.network_unavailable));
        }
        else
        {
            try
            {
                String partnerName = partnerNameEditText.getText().toString().trim();
                int length = partnerName.length();
                // Trace: an empty field sends nothing and shows no toast; "ab" (2 characters)
                // shows the too-short toast; "Hotel" (5 characters) builds and sends the request.
                if (length > 0 && length < 4)
                {
                    AGActionBarActivity.showToast(getString(R.string.word_too_small));
                }
                else if (length >= 4)
                {
                    try
                    {
                        // The body is built by hand as one JSON object, for example
                        // {"destinationId":"d1","partnerName":"Hotel","language":"en"}; the
                        // opening brace is in destinationPair and the closing brace in langPair.
                        String destinationPair = "{\"destinationId\":\"" + destinationId + "\"";
                        // the typed name is quoted so that it cannot break the request JSON
                        String partnerNamePair = "\"partnerName\":" + JSONObject.quote(partnerName);
                        String currentLanguage = AppPreferences.sInstance.getCurrentLanguage();
                        String langPair = "\"language\":\"" + currentLanguage + "\"}";

                        // Task code 21 is sent under the tag G_P, and that tag selects the G_P
                        // case in onPostExecute where the reply is turned into partner rows.
                        HotelServerTask task = new HotelServerTask(21);
                        String parameters = destinationPair + "," + partnerNamePair + "," + langPair;
                        runTaskInFragmentSafely(task, parameters, "G_P");
                    }
                    catch (Exception exc)
                    {
                        AGActionBarActivity.showToast(getString(R.string.no_response));
                    }
                }
            }
            catch (Exception exc)
            {
                // The outer catch logs any failure, including a missing partnerNameEditText in
                // logo mode, instead of letting the click crash the screen.
                Logger2.logErrorWithCause("HotelInfoStartPageLoadPartnerActivity", "Exception!!!", exc);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Called first so the parent activity is set up before extras and layouts are read.
        super.onCreate(savedInstanceState);
        autoLoad = false;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            // Each extra falls back to a default, so an intent without extras behaves like a plain
            // start with the full layout.
            welcomeHeight = extras.getInt("heightOfWelcomeLL", 1);
            isFromMenu = extras.getBoolean("isFromMenu", false);
            webDestinationId = extras.getString("destinationIdFromWebLink", null);
            // The partner id from a web link goes into pendingId, which the QR submission paths
            // below read together with webDestinationId.
            pendingId = extras.getString("partnerIdFromWebLink", null);
            webUnifiedId = extras.getString("unifiedIdFromWebLink", null);
            subPartnerCityId = extras.getString("subPartnerCityId", null);
            subPartnerHotelId = extras.getString("subPartnerHotelId", null);
        }

        // Logo mode binds no views, so later code that touches the spinner or the partner adapter
        // checks for null first.
        if (welcomeHeight == HEIGHT_NONE)
        {
            setContentView(R.layout.activity_hotel_info_logo);
        }
        else
        {
            setContentView(R.layout.activity_hotel_info_load_partner);
            searchFormLayout = (LinearLayout)findViewById(R.id.searchFormLL);
            searchGlassImage = (ImageView) findViewById(R.id.searchGlass);
            notFoundPartnerLayout = (LinearLayout)findViewById(R.id.notFoundPartnerLL);
            linkLoadCityText = (TextView)findViewById(R.id.linkLoadCityTV);
            LinearLayout goHomeLayout = (LinearLayout) findViewById(R.id.backArrowLL);
            ImageView gap = (ImageView)findViewById(R.id.blue_gap_IV);

            // && binds before ||, so the back arrow is hidden when both the destination and
            // partner ids are present, or when a unified id is present by itself.
            if(webDestinationId != null && pendingId != null || webUnifiedId != null)
            {
                goHomeLayout.setVisibility(View.GONE);
            }

            // The screen starts with only the city grid visible; the link, the not-found panel and
            // the search form appear later through onItemClick and the search replies.
            linkLoadCityText.setVisibility(View.GONE);
            notFoundPartnerLayout.setVisibility(View.GONE);
            searchFormLayout.setVisibility(View.GONE);

            partnerNameEditText = (EditText)findViewById(R.id.partnerNameET);
            partnerNameEditText.addTextChangedListener(new SearchTextWatcher(this, 6));
            partnerNameEditText.setOnEditorActionListener(new EditorActionListener(this, 3));
            LinearLayout servicesLayout = findViewById(R.id.support_layout);
            // Menu mode shows the services panel in a fragment and uses a toolbar titled with the
            // find-partner string.
            if(isFromMenu)
            {
                String title = getString(R.string.find_partner);

                // On first creation, the fragment is added under tag 777 only if a services cache
                // file exists and is not empty, or if the network is up; otherwise
                // showServicesButton is cleared.
                if(savedInstanceState == null)
                {
                    File servicesCache = new File(NetworkUtils.getDataDirectory()
                            + File.separator + "servicesCache.json");
                    if((servicesCache.exists() && servicesCache.length() != 0)
                            || NetworkUtils.isNetworkAvailable())
                    {
                        servicesFragment = new CommonServicesFragment();
                        servicesFragment.activity = HotelInfoStartPageLoadPartnerActivity.this;
                        servicesFragment.cacheFile = servicesCache;
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.serviceListContainer,
                                servicesFragment, "777");
                        fragmentTransaction.commit();
                    }
                    else
                    {
                        showServicesButton = false;
                    }
                }
                else
                {
                    try
                    {
                        // After recreation the FragmentManager has already restored the fragment,
                        // so it is found by the same tag and its activity field is pointed at this
                        // new instance; a failed lookup is only logged.
                        servicesFragment = (CommonServicesFragment)
                                getSupportFragmentManager().
                                        findFragmentByTag("777");
                        servicesFragment.activity = HotelInfoStartPageLoadPartnerActivity.this;
                    }
                    catch (Exception e)
                    {
                        Logger2.logErrorWithCause("HotelInfoStartPageLoadPartnerActivity",
                                "Exception!!!", e);
                    }
                }
                setupToolbar(title);
                // In menu mode the in-layout back arrow and blue gap are hidden, whatever the
                // web-link check above decided.
                goHomeLayout.setVisibility(View.GONE);
                gap.setVisibility(View.GONE);
            }
            else
            {
                // Outside menu mode the services area is hidden and no fragment is created.
                servicesLayout.setVisibility(View.GONE);
            }

            searchState = 0;

            // The city grid is only set up here; its adapter is attached when the placesRequest
            // reply arrives.
            cityRecyclerView = (RecyclerView) findViewById(R.id.startPageCitiesRecyclerView);
            cityRecyclerView.setNestedScrollingEnabled(false);
            cityRecyclerView.setFocusable(false);
            cityRecyclerView.setVisibility(View.VISIBLE);
            gridColumns = 1;
        }

        boolean networkAvailable = NetworkUtils.isNetworkAvailable();
        if (!networkAvailable)
        {
            AGActionBarActivity.showToast(getString(R.string.network_unavailable));
        }
        else
        {
            // The spinner is shown while the first request runs and is hidden only in the
            // placesRequest case, when the city list arrives.
            RelativeLayout spinnerRelativeLayout = findViewById(R.id.spinnerRL);
            if (spinnerRelativeLayout != null)
                spinnerRelativeLayout.setVisibility(View.VISIBLE);

            if(webDestinationId != null && pendingId != null)
            {
                // With a stored token and user id the QR code is submitted at once. Otherwise the
                // device registers first with task 9, and the pair travels as auxiliary data so
                // the R_A reply can resume the submission.
                if (!HotelInfoPreferences.getToken().isEmpty() && !HotelInfoPreferences.getUserId().isEmpty())
                {
                    submitQrCode(webDestinationId, pendingId);
                }
                else
                {
                    String uuid = NetworkUtils.getDeviceId();
                    if(uuid != null)
                    {
                        HotelServerTask task = new HotelServerTask(9);
                        // Example: destination d1 and partner p7 give "d1|p7", which case R_A
                        // splits back into index 0 and index 1.
                        String auxiliaryData = webDestinationId + "|" + pendingId;
                        runTaskInFragment(task, new Object[]{new DeviceForm(uuid), auxiliaryData}, "R_A");
                    }
                    else
                    {
                        AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
                    }
                }
            }
            else
            {
                if(webUnifiedId != null)
                {
                    // Same token check as above. With no stored credentials, registration runs
                    // under tag R_A_2 and carries the unified id as its auxiliary data.
                    if (!HotelInfoPreferences.getToken().isEmpty() && !HotelInfoPreferences.getUserId().isEmpty())
                    {
                        QRData qrData = new QRData(webUnifiedId);
                        sendQrRequest(qrData);
                    }
                    else
                    {
                        String uuid = NetworkUtils.getDeviceId();
                        if (uuid != null)
                        {
                            HotelServerTask task = new HotelServerTask(9);
                            runTaskInFragment(task, new Object[]{new DeviceForm(uuid), webUnifiedId}, "R_A_2");
                        }
                        else
                        {
                            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
                        }
                    }
                }
                else
                {
                    // Example: scanned city keys a and b give {"withDestinationIds": ["a","b"],
                    // "getActive":"true"}; with no scanned cities the array is empty.
                    StringBuilder idString = new StringBuilder("{\"withDestinationIds\": [");
                    int i = 0;
                    for (String id : AppPreferences.sInstance.getStringMap("scannedCities").keySet())
                    {
                        // A comma goes before every id except the first, so the list never starts
                        // or ends with a comma.
                        if (i > 0)
                        {
                            idString.append(",");
                        }
                        idString.append("\"").append(id).append("\"");
                        i++;
                    }
                    idString.append("], \"getActive\":\"true\"}");
                    HotelServerTask serverTask = new HotelServerTask(22);
                    // Task code 22 is sent under the tag placesRequest, whose case in
                    // onPostExecute builds the city grid.
                    runTaskInFragmentSafely(serverTask, idString.toString(), "placesRequest");
                }
            }
        }
    }

    /**
     * Handles every server reply, chosen by tag. A non-null response code is a failure: the code
     * is shown and the method returns. A null holder or a null response falls through to the
     * generic wrong-response toast at the end. The skip-asking flag is reset on both failure paths
     * and in the G_P, R_A, R_A_2 and placesRequest cases; the scan case sets it per branch.
     */
    @Override
    public void onPostExecute(Object result, String tag)
    {
        // A null result passes this cast and reaches the generic toast at the end.
        ResponseHolder responseHolder = (ResponseHolder)result;

        if (responseHolder != null)
        {
            if (responseHolder.getResponseCode() != null)
            {
                AppData.getInstance().setSkipAskingAfterScan(false);
                AGActionBarActivity.showToast(getString(R.string.wrong_response) + ", "
                        + responseHolder.getResponseCode());
                return;
            }
            else if (responseHolder.getResponse() != null)
            {
                switch (tag)
                {
                    case "G_P":
                    {
                        PartnerDataHolder[] holderArray = (PartnerDataHolder[])responseHolder.getResponse();
                        if (partners != null)
                            partners.clear();

                        if(partnersAdapter != null)
                            partnersAdapter.notifyDataSetChanged();

                        // Shown by default, so the load-city link stays visible when no partners
                        // are found.
                        linkLoadCityText.setVisibility(View.VISIBLE);

                        // Results count as found only when the array is non-empty and its first
                        // entry is not null; otherwise the not-found panel is shown.
                        if (holderArray != null && holderArray.length > 0 && holderArray[0] != null)
                        {
                            try
                            {
                                notFoundPartnerLayout.setVisibility(View.GONE);

                                partners = new ArrayList<>();

                                for (PartnerDataHolder pdh : holderArray)
                                {
                                    // Each item has its own try, so a bad entry, such as a null
                                    // holder, is logged and skipped while the others are still
                                    // listed.
                                    try
                                    {
                                        PartnerItem partnerItem = new PartnerItem();
                                        partnerItem.partnerId = pdh.getId();
                                        partnerItem.title = pdh.getTitle();
                                        partnerItem.imageName = pdh.getImageUrl();
                                        partners.add(partnerItem);
                                    } catch (Exception e)
                                    {
                                        Logger2.logErrorWithCause("HotelInfoStartPageLoadPartnerActivity",
                                                "Exception!", e);
                                    }
                                }
                                linkLoadCityText.setVisibility(View.GONE);
                                // A new adapter and a one-column grid are attached on each reply,
                                // replacing the list the earlier clear() call emptied.
                                partnersAdapter = new PartnerAdapter(this, this, partners);

                                LinearLayoutManager linearLayoutManagerOld = new GridLayoutManager(this, 1);
                                linearLayoutManagerOld.setSmoothScrollbarEnabled(false);

                                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
                                recyclerView.setNestedScrollingEnabled(false);
                                recyclerView.setLayoutManager(linearLayoutManagerOld);
                                recyclerView.setAdapter(partnersAdapter);
                            }
                            catch (Exception e)
                            {
                                Logger2.logErrorWithCause("HotelInfoStartPageLoadPartnerActivity",
                                        "Exception!", e);
                                // If building the list fails, the not-found panel is shown instead
                                // of an empty list.
                                notFoundPartnerLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            notFoundPartnerLayout.setVisibility(View.VISIBLE);
                        }
                        AppData.getInstance().setSkipAskingAfterScan(false);
                        break;
                    }
                    case "R_A_2":
                    {
                        // Stores the token and user id that onCreate checks next time, so later
                        // web-link opens skip registration.
                        HotelInfoPreferences.storeToken(((TokenHolder)responseHolder.getResponse()).getToken());
                        HotelInfoPreferences.storeUserId(((TokenHolder)responseHolder.getResponse()).getUserId());
                        try
                        {
                            // Any failure to enqueue the user-message subscription worker is
                            // swallowed, so the QR request below still runs.
                            FirebaseService.enqueueWorker(SubscribeWorkerUserMessages.class);
                        }
                        catch (Exception e)
                        {
                            e.toString();
                        }

                        // The auxiliary data is the unified id passed in onCreate; webUnifiedId is
                        // used when it is absent or when building the first request throws.
                        String auxData = ((TokenHolder)responseHolder.getResponse()).getAuxiliaryData();
                        try
                        {
                            QRData qrData;
                            if(auxData != null)
                            {
                                qrData = new QRData(auxData);
                            }
                            else
                            {
                                qrData = new QRData(webUnifiedId);
                            }
                            sendQrRequest(qrData);
                        }
                        catch(Exception e)
                        {
                            Logger2.logErrorWithCause("HotelInfoStartPageLoadPartnerActivity",
                                    "Exception!!! ", e);
                            QRData qrData = new QRData(webUnifiedId);
                            sendQrRequest(qrData);
                        }
                        AppData.getInstance().setSkipAskingAfterScan(false);
                        break;
                    }
                    case "R_A":
                    {
                        HotelInfoPreferences.storeToken(((TokenHolder)responseHolder.getResponse()).getToken());
                        HotelInfoPreferences.storeUserId(((TokenHolder)responseHolder.getResponse()).getUserId());
                        try
                        {
                            FirebaseService.enqueueWorker(SubscribeWorkerUserMessages.class);
                        }
                        catch (Exception e)
                        {
                            e.toString();
                        }

                        String auxData = ((TokenHolder)responseHolder.getResponse()).getAuxiliaryData();

                        try
                        {
                            if(auxData != null)
                            {
                                // The pipe is escaped because split takes a regex. "d1|p7" gives
                                // d1 and p7. A value without a pipe throws at index 1, and the
                                // catch below falls back to the web-link ids.
                                String[] destinationScan = auxData.split("\\|");
                                String destinationId = destinationScan[0];
                                String partnerId = destinationScan[1];
                                submitQrCode(destinationId, partnerId);
                            }
                            else
                                submitQrCode(webDestinationId, pendingId);
                        }
                        catch(Exception e)
                        {
                            Logger2.logErrorWithCause("HotelInfoStartPageLoadPartnerActivity",
                                    "Exception!!! ", e);
                            submitQrCode(webDestinationId, pendingId);
                        }
                        AppData.getInstance().setSkipAskingAfterScan(false);
                        break;
                    }
                    case "scan":
                    {
                        QRResponseDataHolder holder =
                                (QRResponseDataHolder) responseHolder.getResponse();
                        final String hotelId = holder.hotelId;
                        Dialog warningDialog;
                        // A hotel id of "-1" gets the data-unavailable dialog with a single close
                        // button instead of any save.
                        if (hotelId != null && hotelId.equals("-1"))
                        {
                            warningDialog = DialogManagerHolder.instance.createDialog(this,
                                    getString(R.string.data_unavailable_title),
                                    getString(R.string.data_unavailable_text),
                                    getString(R.string.close),
                                    new DialogActionListener(this, 20));
                        }
                        else
                        {
                            final String destinationId = holder.getDestinationId();
                            String hotelDestinationId = holder.getHotelDestinationId();

                            // A missing or empty hotel destination id is replaced by the fixed id,
                            // both in the local variable and on the holder that is saved later.
                            if(hotelDestinationId == null || hotelDestinationId.isEmpty())
                            {
                                hotelDestinationId = "6013cb190c0ab3a3829adfdc";
                                holder.setHotelDestinationId("6013cb190c0ab3a3829adfdc");
                            }

                            // For the fixed destination, when the hotel language differs from the
                            // app language, the data directory is searched for a .sqlite file
                            // whose name contains the hotel id. The app language is switched to
                            // the hotel language only if no such file exists. Any error leaves the
                            // language unchanged.
                            if(destinationId.equals("6013cb190c0ab3a3829adfdc"))
                            {
                                Language oldLanguage = holder.getHotelLanguage();
                                if (!AppPreferences.sInstance.getCurrentLanguage().equals(oldLanguage.name()))
                                {
                                    boolean needToOverwrite = false;
                                    try
                                    {
                                        File directory = new File(NetworkUtils.getDataDirectory());
                                        File[] files = directory.listFiles();
                                        if (files != null)
                                        {
                                            for (File file : files)
                                            {
                                                String name = file.getName();
                                                if(name.contains(((QRResponseDataHolder) responseHolder.getResponse()).getHotelId()) && name.endsWith(".sqlite"))
                                                {
                                                    needToOverwrite = true;
                                                    break;
                                                }
                                            }
                                        }

                                        if(!needToOverwrite)
                                        {
                                            applyLanguage(oldLanguage.name());
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                }
                            }

                            final String currentDestinationId = AppPreferences.sInstance.getDestinationId();
                            final String nextDestinationId = hotelDestinationId;
                            // The user is asked only when asking is not being skipped, a current
                            // destination exists, and it differs from the scan's destination. For
                            // example, current c1 and next c1 skip the question and save at once.
                            if ((!AppData.getInstance().isSkipAskingAfterScan()) &&
                                    currentDestinationId != null &&
                                    !currentDestinationId.isEmpty() &&
                                    !nextDestinationId.equals(currentDestinationId))
                            {

                                // When either side is the fixed id, no dialog appears. If the
                                // current destination is not the fixed id, the QR request is
                                // resent for the current destination and this hotel with the skip
                                // flag set, so a scan reply coming back here saves without asking.
                                // Otherwise the result is saved directly.
                                if ((currentDestinationId.equals("6013cb190c0ab3a3829adfdc")) ||
                                        (nextDestinationId.equals("6013cb190c0ab3a3829adfdc")))
                                {
                                    if (!currentDestinationId.equals("6013cb190c0ab3a3829adfdc"))
                                    {
                                        QRData qrData = new QRData(currentDestinationId, hotelId);
                                        AppData.getInstance().setSkipAskingAfterScan(true);
                                        sendQrRequest(qrData);
                                    }
                                    else
                                    {
                                        AppData.getInstance().setSkipAskingAfterScan(false);
                                        saveResponseData(holder);
                                    }
                                    break;
                                }

                                final String title = "";
                                String hotelName = holder.getDestinationName();
                                String hotelNameBuilder = "";
                                if (hotelName != null)
                                {
                                    // With a name the message reads " to <name>"; without one, an
                                    // empty string is inserted into the change-city text.
                                    hotelNameBuilder = " " + getString(R.string.to) + " " + hotelName;
                                }
                                final String message = getString(R.string.change_city_dialog_text, hotelNameBuilder);
                                final String positiveText = getString(R.string.answer_yes);
                                final String negativeText = getString(R.string.answer_no);

                                // The dialog receives the holder on both buttons, and the negative
                                // button also gets the current destination id.
                                warningDialog = DialogManagerHolder.instance.
                                        createTwoButtonDialog(this,
                                                title,
                                                message,
                                                positiveText,
                                                negativeText,
                                                new MultiActionClickListener(5, this, holder),
                                                new DialogClickListener(
                                                        this,
                                                        currentDestinationId,
                                                        holder,
                                                        3),
                                                R.layout.alert_dialog_3);
                                // Touching outside cannot dismiss the dialog, so the user must
                                // pick one of the two buttons.
                                warningDialog.setCanceledOnTouchOutside(false);
                            }
                            else
                            {
                                // No change of destination is involved, so the result is saved
                                // without asking.
                                AppData.getInstance().setSkipAskingAfterScan(false);
                                saveResponseData(holder);
                                break;
                            }
                        }
                        // Only the "-1" path and the two-button path reach this line; every other
                        // branch leaves the case with break first, so warningDialog is always
                        // assigned here.
                        warningDialog.show();
                        break;
                    }
                    case "placesRequest":
                    {
                        // Hides the spinner that onCreate showed while this request was running.
                        RelativeLayout spinner = findViewById(R.id.spinnerRL);
                        if (spinner != null)
                            spinner.setVisibility(View.GONE);

                        CitiesContainer container = (CitiesContainer) responseHolder.getResponse();

                        // Tags the container with the current app language before AppData stores
                        // it.
                        container.setLanguage(AppPreferences.sInstance.getCurrentLanguage());

                        AppData.getInstance().setCitiesInfo(container);

                        cities = new ArrayList<>();

                        // The placeholder has no id and view type 1, and it is kept at index 0 as
                        // the first grid row.
                        City citiesPlaceholder = new City();
                        citiesPlaceholder.setGuiViewType(1);
                        cities.add(citiesPlaceholder);

                        cities.addAll(AppData.getInstance().getCitiesInfo());

                        // keeps the header and all real cities except the test destination
                        Iterator<City> cityIt = cities.iterator();
                        // Null entries are also removed, and so is any entry without an id unless
                        // its view type is 1, so only the placeholder survives without an id.
                        while (cityIt.hasNext())
                        {
                            City next = cityIt.next();
                            if (next != null)
                            {
                                String id = next.getId();
                                if (id != null)
                                {
                                    if (id.equals("6013cb190c0ab3a3829adfdc"))
                                    {
                                        cityIt.remove();
                                    }
                                }
                                else
                                {
                                    int guiType = next.getGuiViewType();
                                    if (guiType != 1)
                                    {
                                        cityIt.remove();
                                    }
                                }
                            }
                            else
                            {
                                cityIt.remove();
                            }
                        }

                        citiesAdapter = new CityListAdapter(this, cities);

                        LinearLayoutManager linearLayoutManagerOld;
                        // gridColumns is 1, so the grid lays out as a single column.
                        linearLayoutManagerOld = new GridLayoutManager(this, gridColumns);
                        linearLayoutManagerOld.setSmoothScrollbarEnabled(false);
                        cityRecyclerView.setLayoutManager(linearLayoutManagerOld);
                        ((SimpleItemAnimator)cityRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        cityRecyclerView.setAdapter(citiesAdapter);
                        cityRecyclerView.setVisibility(View.VISIBLE);
                        AppData.getInstance().setSkipAskingAfterScan(false);
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
        }
        // Reached when the holder or its response is null: the flag is cleared and the generic
        // wrong-response toast is shown.
        AppData.getInstance().setSkipAskingAfterScan(false);
        AGActionBarActivity.showToast(getString(R.string.wrong_response));
    }

    /**
     * Looks up the tapped city by id in cities. An id that matches no city changes nothing; the
     * first match switches to the search form and stops the loop.
     */
    @Override
    public void onItemClick(View view, String destinationId)
    {
        for(City next: cities)
        {
            if(next.getId() != null && next.getId().equals(destinationId))
            {
                linkLoadCityText.setVisibility(View.VISIBLE);
                String cityName = next.getName();
                // The download_no_partner string is formatted with the city name, and the
                // load-city link shows the result.
                String noPartnersMessage = String.format(getString(R.string.download_no_partner), cityName);
                linkLoadCityText.setText(noPartnersMessage);
                // In menu mode, choosing the city that is already the stored destination hides the
                // link, since onClickLoadCity would only go home.
                if(isFromMenu && destinationId.equals(AppPreferences.sInstance.getDestinationId()))
                {
                    linkLoadCityText.setVisibility(View.GONE);
                }
                cityRecyclerView.setVisibility(View.GONE);
                searchFormLayout.setVisibility(View.VISIBLE);
                searchState = 1;
                this.destinationId = destinationId;
                // Clears any earlier partner choice so the new city starts with no partner
                // selected.
                partnerId = null;
                break;
            }
        }
    }

    /**
     * Toggles the expanded state of every row whose country id equals the tag on the tapped group
     * view. It also notifies the adapter for each of those rows.
     */
    public void expandOrCollapseCountry(View groupView)
    {
        if(groupView == null)
            return;

        // Taps less than 1000 ms apart are ignored. For example, a tap at 5000 ms followed by one
        // at 5600 ms: the second is dropped, while a tap at 6000 ms is accepted.
        if(lastClickTime != 0 && SystemClock.elapsedRealtime() - lastClickTime < 1000)
        {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        String countryId = (String)groupView.getTag();
        if(countryId != null)
        {
            boolean isCountry = false;

            // Rows before the first match are passed over. The loop stops at the first
            // non-matching row after a match, so only one contiguous run of that country's rows is
            // toggled.
            for(int i = 0; i < cities.size(); i++)
            {
                City next = cities.get(i);
                if (next.getCountryId() != null && next.getCountryId().equals(countryId))
                {
                    if (next.isExpanded())
                    {
                        next.setExpanded(false);
                    }
                    else
                    {
                        next.setExpanded(true);
                    }
                    citiesAdapter.notifyItemChanged(i);
                    isCountry = true;
                }
                else
                {
                    if(isCountry)
                    {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Layout click handler that routes the on-screen back arrow through the same logic as the
     * system back key.
     */
    public void onClickBack(View view)
    {
        onBackPressed();
    }

    public void noAction(View v)
    {
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Back closes things one level at a time: first a visible services panel, then the search form
     * back to the city list, and only then the activity itself.
     */
    @Override
    public void onBackPressed()
    {
        FrameLayout listFrame = (FrameLayout) findViewById(R.id.serviceListContainer);
        // The panel counts as open only when the fragment has a view that is visible and the
        // container frame exists in the current layout.
        if ((servicesFragment != null && servicesFragment.getView() != null) &&
                servicesFragment.getView().getVisibility() == View.VISIBLE &&
                listFrame != null)
        {
            hideServices();
        }
        else
        {
            // Leaving the search form restores the city grid, empties the results and the typed
            // name, and hides the not-found panel and the link, so the next city starts from a
            // clean form.
            if (searchState == 1)
            {
                cityRecyclerView.setVisibility(View.VISIBLE);
                searchFormLayout.setVisibility(View.GONE);
                if (partners != null)
                    partners.clear();

                if (partnersAdapter != null)
                    partnersAdapter.notifyDataSetChanged();

                if (partnerNameEditText != null)
                    partnerNameEditText.setText("");

                notFoundPartnerLayout.setVisibility(View.GONE);
                linkLoadCityText.setVisibility(View.GONE);

                // destinationId and searchState are reset together, so the next back press goes to
                // super.onBackPressed.
                destinationId = null;
                partnerId = null;
                searchState = 0;
            }
            else
            {
                super.onBackPressed();
            }
        }
    }
}
