/*
 * Runs a loading screen that switches the app to a destination city or to a new app language.
 * onCreate shows a status text, then either starts a server request tagged "N_L", "G_C", "G_C_N_L"
 * or "R_A", or enters a city already cached in the current language without a request.
 * onPostExecute receives the result under that tag, and "R_A" chains into "G_C". The success paths
 * write "@@"-joined records into AppPreferences string maps, reset AppData, mostly post an
 * AppDataUpdateRunnable on a new HandlerThread, and replace the whole task with
 * HotelInfoHotelAndCityEnterActivity. Most failures end in a toast or a dialog.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolder;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.SubscribeWorkerUserMessages;
import com.cyrotia.mtg.model.hotel.ConfirmDataForm;
import com.cyrotia.mtg.model.hotel.DeviceForm;
import com.cyrotia.mtg.model.misc.Language;
import com.trncic.library.DottedProgressBar;
import com.vontobelcoaching.guide.R;

import app.ads.AdsManager;
import app.audio.TtsSentenceSpeaker;
import compat.ActivityTransitionHelper;
import app.dialog.DialogManagerHolder;
import environment.NetworkUtils;
import app.log.Logger2;
import app.prefs.AppPreferences;

import java.util.Objects;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * Each server task started here with runTaskInFragment comes back through onPostExecute with the
 * tag it was started with. That tag alone decides which branch handles the result, so a new tag
 * needs both a call site and a branch.
 */
public class HotelInfoStartPageLoadMultiCityActivity extends AsyncTaskActivity {
    /**
     * Set to false at the start of onCreate, before the layout is inflated.
     */
    public boolean actionBarEnabled;
    public boolean menuEnabled;

    /**
     * Chooses the splash width fraction in onCreate: 2 gives 0.30, 1 gives 0.40, and any other
     * value, including the int default 0, gives 0.50.
     */
    public int m_factor;

    /**
     * Taken from the "cityId" extra. It names the destination on the city-switch path and is
     * checked against one fixed id to choose the "removing" text.
     */
    public String cityId;
    /**
     * Read from AppPreferences in onCreate and sent only in the "N_L" language-change form.
     */
    public String hotelId;
    /**
     * A non-null value selects the language-change path in onCreate. The same value goes to
     * applyLanguage and is stored under "lang_at_last_change" when the "N_L" result arrives.
     */
    public String newLang;
    /**
     * Copied from the extras and forwarded unchanged on every intent to
     * HotelInfoHotelAndCityEnterActivity.
     */
    public boolean autoReturnToCitiesList;
    /**
     * Forwarded to the next activity only when true. When false, the extra is left out rather than
     * sent as false.
     */
    public boolean showCityInUpperContainer;

    /**
     * Holds the city chosen in onCreate so that the "R_A" result, which arrives later in
     * onPostExecute, can build its "G_C" form for the same destination.
     */
    public String destinationId;

    /**
     * Drops the loaded destination container, its filters, the subdestination, the route and the
     * last page, stops AppData updating and resets ads, so the next load starts empty. Pass true
     * to also erase the stored destination id. The "G_C_N_L" branch passes false because it has
     * just stored the new id, and startHotelEnter and "G_C" pass true only before they store
     * theirs.
     */
    public static void clearAppData( boolean clearDestination ) {
        if ( clearDestination )
            AppPreferences.sInstance.clearDestinationId();
        AppData.getInstance().setContainer(null);
        AppData.getInstance().setDestination(null);
        AppData.getInstance().setListOfAllPossibleFilterMenuItems(null);
        AppData.getInstance().setMapOfNodeFilters(null);
        AppData.getInstance().setMapFilter(null);
        // The update handler is cleared before stopAppDataUpdate runs, and both run before the
        // timestamps below are zeroed.
        AppData.getInstance().clearAppDataUpdateHandler();
        AppData.getInstance().stopAppDataUpdate();
        AppData.getInstance().setTimeOfLastCall(0L);
        AppData.getInstance().setTimeOfLastCheckOfDbTimestamp(0L);
        AppData.getInstance().setTimeOfLastCycle(0L);
        AppData.getInstance().setSelectedRouteId(0);
        AppData.getInstance().setCurrentSubdestinationId(null);
        AppPreferences.sInstance.setLastPageId(null);
        // AdsManager is reset together with the data, so ad state does not outlive the destination
        // it was built for.
        AdsManager.reset();
    }

    /**
     * Uses the extras to pick one of three modes. A non-null newLang means a language change: it
     * sends "N_L" together with a fetch of scanned cities. With a stored token and user id it
     * enters the city at once, or sends "G_C"/"G_C_N_L". Without them it registers the device with
     * "R_A". When nothing was started and the city was not entered, the screen closes through
     * onBackPressed.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBarEnabled = false;
        menuEnabled = false;

        // The orientation is read once here and used only for the splash image sizes below.
        final Configuration conf = getResources().getConfiguration();
        int orientation = conf.orientation;

        newLang = null;
        City city = null;

        Bundle extras = this.getIntent().getExtras();
        // Only the language-free path uses this flag, and only together with one fixed city id.
        boolean removing = false;
        // Without extras, cityId, newLang and the two flags keep their field defaults.
        if (extras != null) {
            cityId = extras.getString("cityId");
            city = AppData.getInstance().getCityInfoById(cityId);
            newLang = extras.getString("newLang", null);
            autoReturnToCitiesList = extras.getBoolean("autoReturnToCitiesList", false);
            showCityInUpperContainer = extras.getBoolean("showCityInUpperContainer", false);
            removing = extras.getBoolean("removing", false);
        }

        // Falls back to the stored destination name when the id has no city entry in AppData.
        final String cityName = (city != null) ? city.getName() : AppPreferences.sInstance.getRealDestinationName();
        hotelId = AppPreferences.sInstance.getHotelId();

        setContentView(R.layout.activity_hotel_info_start_page_second);

        // Sizes the splash image from the screen: the width is fraction × screen width and the
        // height is width × 1.42. With a width of 1080 px and fraction 0.50, that is 540 × 766
        // (766.8 truncated). Any exception is swallowed, and the image keeps its layout size.
        try {
            final ImageView splashImage = findViewById(R.id.splashImage);
            float totalImgSize;
            if (m_factor == 2)
                totalImgSize = 0.30f;
            else if (m_factor == 1)
                totalImgSize = 0.40f;
            else
                totalImgSize = 0.50f;

            int screenMetricsWidth = AGActionBarActivity.displayMetrics.widthPixels;
            // In landscape the base is heightPixels, the shorter side, and the height is then set
            // equal to the width, so the image is square.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenMetricsWidth = AGActionBarActivity.displayMetrics.heightPixels;
            }
            float scaledWidth = screenMetricsWidth * totalImgSize;
            int resizeW = (int) scaledWidth;
            int resultH = (int) (scaledWidth * 1.42f);
            splashImage.getLayoutParams().width = resizeW;
            splashImage.getLayoutParams().height = resultH;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                splashImage.getLayoutParams().height = resizeW;
            }
        } catch (Exception ignored) {
        }

        // Screen width in dp, used as the breakpoint for padding and text size. For example, 1080
        // px at density 2.625 is about 411 dp, which triggers neither step below, while 1600 px at
        // density 2.0 is 800 dp and triggers both.
        final float dpWidth = AGActionBarActivity.displayMetrics.widthPixels /AGActionBarActivity.displayMetrics.density;

        TextView tv = (TextView) findViewById(R.id.textView);
        tv.setVisibility(View.GONE);

        LinearLayout llTvs = (LinearLayout) findViewById(R.id.multi_use_LL);
        llTvs.setVisibility(View.VISIBLE);
        // At 500 dp or more, the text block gets a bottom padding of 20 dp, converted to pixels.
        if ( ((int) dpWidth) >= 500) {
            llTvs.setPadding(0, 0, 0, (int)(AGActionBarActivity.displayMetrics.density * 20f));
        }

        tv = (TextView) findViewById(R.id.multi_use_tv_1);

        String text = null;
        if (newLang != null) {
            // The language name is shown in that language itself: for "de", getDisplayLanguage(new
            // Locale("de")) gives "Deutsch".
            Locale localeNewLang = new Locale(newLang);
            String langName = localeNewLang.getDisplayLanguage(localeNewLang);

            text = getResources().getString(R.string.change_language) + " : " + langName;
        } else {
            // A city name counts only when it is non-null, non-empty and not the literal "EMPTY".
            // Otherwise the label is shown without " : name".
            final boolean haveCityName = ((cityName != null) && (!cityName.isEmpty()) && (!cityName.equals("EMPTY")));
            // The "removing" label is used only when the removing extra is set and the city is
            // this one fixed id. Every other case reads "searching".
            if ( (removing) && (cityId.equals("6013cb190c0ab3a3829adfdc")) )
                text = (!haveCityName) ? getResources().getString(R.string.removing) : getResources().getString(R.string.removing) + " : " + cityName;
            else
                text = (!haveCityName) ? getResources().getString(R.string.searching) : getResources().getString(R.string.searching) + " : " + cityName;
        }

        tv.setText(text);

        // Both size checks run in order, so at 800 dp or more the text ends at 36 and the 24 from
        // the first check is overwritten.
        if ( ((int) dpWidth) >= 500) {
            tv.setTextSize(24f);
        }
        if ( ((int) dpWidth) >= 800) {
            tv.setTextSize(36f);
        }

        DottedProgressBar progress = (DottedProgressBar) findViewById(R.id.progress);
        progress.a();

        // On the language-change path, the form carries the new language, the currently stored
        // destination and the hotel id. Confirm state 1 means the stored hotel city equals that
        // destination, and 0 covers everything else, including no hotel city.
        if ( newLang != null ) {
            final String lastDestinationId = AppPreferences.sInstance.getDestinationId();
            ConfirmDataForm confirmDataForm = new ConfirmDataForm();
            confirmDataForm.setLanguage( newLang );
            confirmDataForm.setDestinationId(lastDestinationId);
            confirmDataForm.setHotelId(hotelId);
            if ( (AppPreferences.sInstance.getHotelCityId() != null) && AppPreferences.sInstance.getHotelCityId().equals(lastDestinationId)  )
                confirmDataForm.setConfirmState(1);
            else
                confirmDataForm.setConfirmState(0);
            // Task kind 19 with the "N_L" tag. Its result is handled in the "N_L" branch of
            // onPostExecute.
            runTaskInFragment( new HotelServerTask(19, (HotelBaseTask) null), confirmDataForm, "N_L" );

            // Builds a JSON body from the keys of the "scannedCities" map. For keys A and B it is
            // {"withDestinationIds": ["A","B"], "getActive":"true"}, and for an empty map the
            // array is empty. The ii counter puts a comma only between entries.
            StringBuilder scannedCitiesSB = new StringBuilder();
            scannedCitiesSB.append("{\"withDestinationIds\": [");
            int ii = 0;
            for ( String did : AppPreferences.sInstance.getStringMap("scannedCities").keySet() ) {
                if ( ii > 0 )
                    scannedCitiesSB.append(",");
                scannedCitiesSB.append("\"");
                scannedCitiesSB.append(did);
                scannedCitiesSB.append("\"");
                ii++;
            }
            scannedCitiesSB.append("], \"getActive\":\"true\"}");

            // This fetch is started alongside the "N_L" task and reports to ResponseCallback, not
            // to onPostExecute. Nothing here orders the two results.
            HotelFetchCallable callableToPerform = new HotelFetchCallable( 0, newLang, scannedCitiesSB );

            // The callable runs on the IO scheduler, and its result is delivered on the Android
            // main thread.
            new app.rx.observable.ObservableChain(callableToPerform, 0).subscribeOn(app.rx.schedulers.IoScheduler.instance)
                    .observeOn(app.rx.main.AndroidSchedulers.getScheduler())
                    .subscribe( new ResponseCallback(this, 3) );
        } else {

            String selectedDestinationId = cityId;

            try {
                // Stored for the "R_A" branch of onPostExecute, which needs the destination after
                // device registration.
                destinationId = selectedDestinationId;
                // needToControlLanguage stays true unless a cached entry already matches the
                // current language. languageHasChanged becomes true only when a six-field entry
                // exists and its language differs. With no entry, the first is true and the second
                // false.
                boolean needToControlLanguage = true;
                boolean languageHasChanged = false;
                // Both credentials must be non-empty. Otherwise the device is registered first.
                if ((!HotelInfoPreferences.getToken().isEmpty()) &&
                        (!HotelInfoPreferences.getUserId().isEmpty())) {
                    // A "citiesData" value has six "@@" fields: name, destination language,
                    // password, image, stay id, and the app language it was saved under. They are
                    // written in the same order by the "G_C", "G_C_N_L" and "N_L" branches of
                    // onPostExecute.
                    final String citiesDataVal = AppPreferences.sInstance.getStringMap("citiesData").get(selectedDestinationId);
                    if (citiesDataVal != null) {
                        try {
                            String[] subStrings = citiesDataVal.split("@@");
                            // An entry that does not split into exactly six parts is ignored, and
                            // both flags keep their starting values. A field that contains "@@"
                            // itself would produce such an entry.
                            if (subStrings.length == 6) {
                                AppPreferences.sInstance.setRealDestinationName(subStrings[0]);
                                AppPreferences.sInstance.setDestinationLanguage(subStrings[1]);
                                AppPreferences.sInstance.setDestinationPassword(subStrings[2]);
                                AppPreferences.sInstance.setDestinationImage(subStrings[3]);
                                AppPreferences.sInstance.setStayId(subStrings[4]);
                                // Example: "Rome@@it@@pw@@img@@s1@@en" while the app language is
                                // "en" clears needToControlLanguage, so the city is entered below
                                // without a request. If the app language were "de", both flags
                                // would stay or become true.
                                if ((subStrings[5] != null) && (subStrings[5].equals(AppPreferences.sInstance.getCurrentLanguage()))) {
                                    needToControlLanguage = false;
                                }
                                languageHasChanged = needToControlLanguage;
                            }
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HotelInfoStartPageLoadMultiCityActivity", "Exception!!!", e);
                        }
                    }
                    // A cached city saved in the current language is entered directly from stored
                    // data, with no network check.
                    if (!needToControlLanguage) {
                        startHotelEnter( selectedDestinationId );
                        return;
                    }

                    // When online, a city with no usable cache gets "G_C", and a cached city saved
                    // under another app language gets "G_C_N_L". Both use task kind 19.
                    if ((NetworkUtils.isNetworkAvailable())) {
                        ConfirmDataForm confirmDataForm = new ConfirmDataForm();
                        confirmDataForm.setLanguage(AppPreferences.sInstance.getCurrentLanguage());
                        confirmDataForm.setDestinationId(selectedDestinationId);
                        if ((AppPreferences.sInstance.getHotelCityId() != null) && AppPreferences.sInstance.getHotelCityId().equals(selectedDestinationId))
                            confirmDataForm.setConfirmState(1);
                        else
                            confirmDataForm.setConfirmState(0);

                        if ( !languageHasChanged)
                            runTaskInFragment(new HotelServerTask(19, (HotelBaseTask) null), confirmDataForm, "G_C");
                        else
                            runTaskInFragment(new HotelServerTask(19, (HotelBaseTask) null), confirmDataForm, "G_C_N_L");
                        return;
                    }

                    // When offline, a cached city saved under another language is still entered
                    // with its stored data.
                    if (languageHasChanged) {
                        startHotelEnter(selectedDestinationId);
                        return;
                    }

                    // Offline with no usable cache: after the toast, control falls through to
                    // onBackPressed and the screen closes.
                    AGActionBarActivity.showToast(getString(R.string.network_unavailable));

                } else {
                    // Without credentials, the device id is needed to register. Kind 20 with the
                    // "R_A" tag stores a token and user id, then chains into "G_C".
                    if ((NetworkUtils.isNetworkAvailable())) {

                        String deviceId = NetworkUtils.getDeviceId();
                        // With no device id the method returns after the toast, without calling
                        // onBackPressed, so the screen stays open.
                        if (deviceId == null) {
                            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
                        } else {
                            DeviceForm form = new DeviceForm(deviceId);
                            runTaskInFragment(new HotelServerTask(20, (HotelBaseTask) null), form, "R_A");
                        }
                        return;
                    }
                    AGActionBarActivity.showToast(getString(R.string.network_unavailable));
                }
                // Reached only when no request was started and the city was not entered: offline,
                // or both credentials present without a network.
                onBackPressed();
            } catch (Exception ec) {
                Logger2.logErrorWithCause("HotelInfoStartPageLoadMultiCityActivity", "error load travel purpose", ec);
            }
        }
    }

    /**
     * A null holder, a non-null response code or a null response are all treated as failures: a
     * toast, then the screen closes. Otherwise the tag from runTaskInFragment picks the branch,
     * and each branch casts the response to the type its request returns.
     */
    @Override
    public final void onPostExecute(Object result, String requestCode) {
        ResponseHolder resultHolder = (ResponseHolder) result;

        if (resultHolder == null || resultHolder.getResponseCode() != null) {
            AGActionBarActivity.showToast(getString(R.string.wrong_response));
            onBackPressed();
            return;
        }

        if (resultHolder.getResponse() == null) {
            AGActionBarActivity.showToast(getString(R.string.wrong_response));
            onBackPressed();
            return;
        }

        // Registration result: the token and user id are stored first, because later requests and
        // the next onCreate check them. The "G_C" request then follows for the saved
        // destinationId, even if that city has a cache in another language.
        if (requestCode.equals("R_A")) {

            HotelInfoPreferences.storeToken(((TokenHolder) resultHolder.getResponse()).getToken());
            HotelInfoPreferences.storeUserId(((TokenHolder) resultHolder.getResponse()).getUserId());

            // A failure to enqueue the message subscription worker does not stop the chained "G_C"
            // request.
            try {
                FirebaseService.enqueueWorker(SubscribeWorkerUserMessages.class);
            } catch (Exception e) {
                e.toString();
            }

            ConfirmDataForm confirmDataForm = new ConfirmDataForm();
            confirmDataForm.setLanguage(AppPreferences.sInstance.getCurrentLanguage());
            confirmDataForm.setDestinationId(destinationId);
            if ((AppPreferences.sInstance.getHotelCityId() != null) && AppPreferences.sInstance.getHotelCityId().equals(destinationId))
                confirmDataForm.setConfirmState(1);
            else
                confirmDataForm.setConfirmState(0);

            runTaskInFragment(new HotelServerTask(19, (HotelBaseTask) null), confirmDataForm, "G_C");
        } else if (requestCode.equals("G_C")) {

            // "G_C" is the city switch for a destination with no usable cache.
            QRResponseDataHolder qrResponseDataHolder = (QRResponseDataHolder) resultHolder.getResponse();

            // A first hotel id of "-1" marks data as unavailable. A dialog is shown,
            // DismissAndFinishListener is built with 1, and nothing is stored.
            if (qrResponseDataHolder.getFirstHotelId() != null && qrResponseDataHolder.getFirstHotelId().equals("-1")) {
                DialogManagerHolder.instance.createDialog(HotelInfoStartPageLoadMultiCityActivity.this,
                        getString(R.string.data_unavailable_title),
                        getString(R.string.data_unavailable_text),
                        getString(R.string.close),
                        new DismissAndFinishListener(this, 1))
                        .show();
                return;
            }

            // Clearing with true erases the old destination id, which is why the new id is written
            // only afterwards.
            clearAppData( true );

            String destName = qrResponseDataHolder.getDestinationName();
            // A city entered for the first time has no stored language of its own: "en" stands in, as on the QR scan.
            String destLang = qrResponseDataHolder.getDestinationLanguage() != null ? qrResponseDataHolder.getDestinationLanguage().toString() : "en";
            String destPassword = qrResponseDataHolder.getDestinationPassword();
            String destImage = qrResponseDataHolder.getDestinationImage();
            String destStayId = qrResponseDataHolder.getUserStayId();
            String destCurrentLanguage = AppPreferences.sInstance.getCurrentLanguage();

            // Rewrites the six-field "citiesData" entry in the order onCreate parses it. The last
            // field is the current app language, so reopening this city in the same language skips
            // the request.
            final Map<String, String> destData = AppPreferences.sInstance.getStringMap("citiesData");
            destData.put(qrResponseDataHolder.getDestinationId(),
                    destName + "@@" + destLang + "@@" + destPassword +
                            "@@" + destImage + "@@" + destStayId +
                            "@@" + destCurrentLanguage);
            AppPreferences.sInstance.putStringMap("citiesData", destData);

            // From here, the stored preferences describe the new destination, matching the entry
            // written above.
            AppPreferences.sInstance.setDestinationId( qrResponseDataHolder.getDestinationId() );
            // The caching flag is reset and the filter cleared before the container is refilled
            // below.
            AppData.cachingFinished = false;
            AppData.clearFilter();
            AppPreferences.sInstance.setRealDestinationName(qrResponseDataHolder.getDestinationName());
            AppPreferences.sInstance.setDestinationLanguage(destLang);
            AppPreferences.sInstance.setDestinationPassword(qrResponseDataHolder.getDestinationPassword());
            AppPreferences.sInstance.setDestinationImage(qrResponseDataHolder.getDestinationImage());
            AppPreferences.sInstance.setStayId(qrResponseDataHolder.getUserStayId());
            AGActionBarActivity.updatePartnersData(qrResponseDataHolder);

            // The first-hotel fields decide whether a partner record is created and whether the
            // first download partner value is set.
            final String firstHotelIdErrorPoint = qrResponseDataHolder.getFirstHotelId();
            final String firstHotelNameErrorPoint = qrResponseDataHolder.getFirstHotelName();
            final String firstHotelImageErrorPoint = qrResponseDataHolder.getFirstHotelImage();
            final String firstHotelDestinationIdErrorPoint = qrResponseDataHolder.getFirstHotelDestinationId();
            final String firstHotelLangErrorPoint = qrResponseDataHolder.getFirstHotelLanguage();
            final String firstHotelStartpageViewTypeErrorPoint = qrResponseDataHolder.getFirstHotelStartpageViewType();
            final String firstHotelStartpageImageSizeErrorPoint = qrResponseDataHolder.getFirstHotelStartpageImageSize();

            // A partner record needs all five of these to be non-empty: id, name, image, language
            // and destination id. View type and image size may be null, and string concatenation
            // then writes them as "null".
            if ((firstHotelIdErrorPoint != null && !firstHotelIdErrorPoint.isEmpty()) &&
                    (firstHotelNameErrorPoint != null && !firstHotelNameErrorPoint.isEmpty()) &&
                    (firstHotelImageErrorPoint != null && !firstHotelImageErrorPoint.isEmpty()) &&
                    (firstHotelLangErrorPoint != null && !firstHotelLangErrorPoint.isEmpty()) &&
                    (firstHotelDestinationIdErrorPoint != null && !firstHotelDestinationIdErrorPoint.isEmpty()) ) {

                // A new "partnersData" record has nine "@@" fields: name, language, a fixed
                // literal, image, current time in ms, destination id, app language, view type and
                // image size. An existing record for the same id is left unchanged.
                final Map<String, String> partnersMap = AppPreferences.sInstance.getStringMap("partnersData");
                if ( partnersMap.get(firstHotelIdErrorPoint) == null ) {
                    partnersMap.put(firstHotelIdErrorPoint,
                            firstHotelNameErrorPoint + "@@" + firstHotelLangErrorPoint + "@@" + "0123456789" +
                                    "@@" + firstHotelImageErrorPoint + "@@" +
                                    System.currentTimeMillis() + "@@" + firstHotelDestinationIdErrorPoint +
                                    "@@" + AppPreferences.sInstance.getCurrentLanguage() +
                                    "@@" + firstHotelStartpageViewTypeErrorPoint +
                                    "@@" + firstHotelStartpageImageSizeErrorPoint
                    );
                    // The hotel is taken off "removedPartners" before the partner map is saved,
                    // and it is then unhidden in chat.
                    Map<String, String> removedMap = AppPreferences.sInstance.getStringMap("removedPartners");
                    removedMap.remove(firstHotelIdErrorPoint);
                    AppPreferences.sInstance.putStringMap("removedPartners", removedMap);
                    AppPreferences.sInstance.putStringMap("partnersData", partnersMap);
                    AGActionBarActivity.unhidePartnerInChat(firstHotelIdErrorPoint);
                }
                // Set whenever the first hotel is complete, whether its partner record is new or
                // already existed.
                AppPreferences.sInstance.setFirstDownloadPartnerValue(firstHotelIdErrorPoint);

                final String firstHotelGalleryFontColor = qrResponseDataHolder.getFirstHotelGalleryFontColor();
                // The colours are stored only when the response carries them, so a missing colour
                // keeps the previously stored one.
                if ( firstHotelGalleryFontColor != null )
                    AppPreferences.sInstance.setFirstDownloadPartnerFontColor(firstHotelGalleryFontColor);
                final String firstHotelGradientBGColor = qrResponseDataHolder.getFirstHotelGradientBGColor();
                if ( firstHotelGradientBGColor != null )
                    AppPreferences.sInstance.setFirstDownloadPartnerBgColor(firstHotelGradientBGColor);
            } else if ( (AppPreferences.sInstance.getFirstDownloadPartner() != null) && (!AppPreferences.sInstance.getFirstDownloadPartner().equals("noFDPForever")) ) {
                if ( (firstHotelIdErrorPoint == null) || (firstHotelIdErrorPoint.isEmpty()) ) {
                    AppPreferences.sInstance.setFirstDownloadPartnerValue("noFDPForever");
                }
            }
            // With neither a first download partner nor a hotel id stored, the value becomes
            // "noFDPForever". This check runs after the branches above, so a partner set there
            // prevents it.
            if ( (AppPreferences.sInstance.getFirstDownloadPartner() == null) && (AppPreferences.sInstance.getHotelId() == null) ) {
                AppPreferences.sInstance.setFirstDownloadPartnerValue("noFDPForever");
            }

            // The updated flag is cleared before the runnable is posted. AppDataUpdateRunnable(1)
            // then runs on its own HandlerThread, away from the main thread.
            AppData.getInstance().setWasContainerUpdated(false);
            AppDataUpdateRunnable fillAppContainer = new AppDataUpdateRunnable(1);
            HandlerThread handlerThread = new HandlerThread(randomThreadName());
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            handler.post(fillAppContainer);
            // Records when this fill began.
            AppPreferences.sInstance.setLastTimeStartFillAppContainer(System.currentTimeMillis());

            // NEW_TASK together with CLEAR_TASK removes this screen and everything beneath it, so
            // back cannot return here. The extras ask the next screen to fetch the full data and
            // pass on the two flags.
            final Intent intentLv = new Intent(AGApplication.appContext, HotelInfoHotelAndCityEnterActivity.class);
            intentLv.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentLv.putExtra("startGetFullCouchJson", true);
            intentLv.putExtra("autoReturnToCitiesList", autoReturnToCitiesList);
            if (showCityInUpperContainer)
                intentLv.putExtra("showCityInUpperContainer", true);
            startActivity(intentLv);
            // The new task's start has no animation: overridePendingTransition(0, 0) follows
            // finish().
            finish();
            overridePendingTransition(0, 0);
        } else if (requestCode.equals("G_C_N_L")) {

            // "G_C_N_L" is the switch to a cached city that was saved under another app language.
            QRResponseDataHolder qrResponseDataHolder = (QRResponseDataHolder) resultHolder.getResponse();

            // destId is read before the "-1" check, and it keys every record and reset in this
            // branch.
            final String destId = qrResponseDataHolder.getDestinationId();

            // Same unavailable-data dialog as in "G_C", but the listener is built with 2.
            if (qrResponseDataHolder.getFirstHotelId() != null && qrResponseDataHolder.getFirstHotelId().equals("-1")) {
                DialogManagerHolder.instance.createDialog(HotelInfoStartPageLoadMultiCityActivity.this,
                        getString(R.string.data_unavailable_title),
                        getString(R.string.data_unavailable_text),
                        getString(R.string.close),
                        new DismissAndFinishListener(this, 2))
                        .show();
                return;
            }


            // When the response has no destination language, the stored one is used, which makes
            // the comparison below equal.
            Language destLang = qrResponseDataHolder.getDestinationLanguage();
            String sDestLang;
            if (destLang != null) {
                sDestLang = destLang.toString();
            } else {
                sDestLang = AppPreferences.sInstance.getDestinationLanguage();
            }

            String destName = qrResponseDataHolder.getDestinationName();
            String destPassword = qrResponseDataHolder.getDestinationPassword();
            String destImage = qrResponseDataHolder.getDestinationImage();
            String destStayId = qrResponseDataHolder.getUserStayId();
            String destCurrentLanguage = AppPreferences.sInstance.getCurrentLanguage();
            // Compared before setDestinationLanguage overwrites the stored value below. Example:
            // stored "it" and received "de" give false, and the loading state for destId is reset
            // further down.
            boolean currentLangEqualsDestLang = AppPreferences.sInstance.getDestinationLanguage().equals(sDestLang);

            // The entry is saved under destId with the current app language as its sixth field, so
            // the next onCreate for this city in this language takes the direct route.
            final Map<String, String> destData = AppPreferences.sInstance.getStringMap("citiesData");
            destData.put(destId,
                    destName + "@@" + sDestLang + "@@" + destPassword +
                            "@@" + destImage + "@@" + destStayId +
                            "@@" + destCurrentLanguage);
            AppPreferences.sInstance.putStringMap("citiesData", destData);

            // The new id is stored before clearAppData(false) below, which must not erase it.
            AppPreferences.sInstance.setDestinationId(destId);
            AppData.cachingFinished = false;
            AppData.clearFilter();
            AppPreferences.sInstance.setRealDestinationName(qrResponseDataHolder.getDestinationName());
            AppPreferences.sInstance.setDestinationLanguage(sDestLang);
            AppPreferences.sInstance.setDestinationPassword(qrResponseDataHolder.getDestinationPassword());
            AppPreferences.sInstance.setDestinationImage(qrResponseDataHolder.getDestinationImage());
            AppPreferences.sInstance.setStayId(qrResponseDataHolder.getUserStayId());

            final String firstHotelIdErrorPoint = qrResponseDataHolder.getFirstHotelId();
            final String firstHotelNameErrorPoint = qrResponseDataHolder.getFirstHotelName();
            final String firstHotelImageErrorPoint = qrResponseDataHolder.getFirstHotelImage();
            final String firstHotelDestinationIdErrorPoint = qrResponseDataHolder.getFirstHotelDestinationId();
            final String firstHotelLangErrorPoint = qrResponseDataHolder.getFirstHotelLanguage();
            final String firstHotelStartpageViewTypeErrorPoint = qrResponseDataHolder.getFirstHotelStartpageViewType();
            final String firstHotelStartpageImageSizeErrorPoint = qrResponseDataHolder.getFirstHotelStartpageImageSize();
            AGActionBarActivity.updatePartnersData(qrResponseDataHolder);

            if ((firstHotelIdErrorPoint != null && !firstHotelIdErrorPoint.isEmpty()) &&
                    (firstHotelNameErrorPoint != null && !firstHotelNameErrorPoint.isEmpty()) &&
                    (firstHotelImageErrorPoint != null && !firstHotelImageErrorPoint.isEmpty()) &&
                    (firstHotelLangErrorPoint != null && !firstHotelLangErrorPoint.isEmpty()) &&
                    (firstHotelDestinationIdErrorPoint != null && !firstHotelDestinationIdErrorPoint.isEmpty()) ) {

                final Map<String, String> partnersMap = AppPreferences.sInstance.getStringMap("partnersData");
                if ( partnersMap.get(firstHotelIdErrorPoint) == null ) {
                    partnersMap.put(firstHotelIdErrorPoint,
                            firstHotelNameErrorPoint + "@@" + firstHotelLangErrorPoint + "@@" + "0123456789" +
                                    "@@" + firstHotelImageErrorPoint + "@@" +
                                    System.currentTimeMillis() + "@@" + firstHotelDestinationIdErrorPoint +
                                    "@@" + AppPreferences.sInstance.getCurrentLanguage() +
                                    "@@" + firstHotelStartpageViewTypeErrorPoint +
                                    "@@" + firstHotelStartpageImageSizeErrorPoint
                    );
                    Map<String, String> removedMap = AppPreferences.sInstance.getStringMap("removedPartners");
                    removedMap.remove(firstHotelIdErrorPoint);
                    AppPreferences.sInstance.putStringMap("removedPartners", removedMap);
                    AppPreferences.sInstance.putStringMap("partnersData", partnersMap);
                    AGActionBarActivity.unhidePartnerInChat(firstHotelIdErrorPoint);
                }
                AppPreferences.sInstance.setFirstDownloadPartnerValue(firstHotelIdErrorPoint);

                final String firstHotelGalleryFontColor = qrResponseDataHolder.getFirstHotelGalleryFontColor();
                if ( firstHotelGalleryFontColor != null )
                    AppPreferences.sInstance.setFirstDownloadPartnerFontColor(firstHotelGalleryFontColor);
                final String firstHotelGradientBGColor = qrResponseDataHolder.getFirstHotelGradientBGColor();
                if ( firstHotelGradientBGColor != null )
                    AppPreferences.sInstance.setFirstDownloadPartnerBgColor(firstHotelGradientBGColor);
            } else if ( (AppPreferences.sInstance.getFirstDownloadPartner() != null) && (!AppPreferences.sInstance.getFirstDownloadPartner().equals("noFDPForever")) ) {
                if ( (firstHotelIdErrorPoint == null) || (firstHotelIdErrorPoint.isEmpty()) ) {
                    AppPreferences.sInstance.setFirstDownloadPartnerValue("noFDPForever");
                }
            }
            if ( (AppPreferences.sInstance.getFirstDownloadPartner() == null) && (AppPreferences.sInstance.getHotelId() == null) ) {
                AppPreferences.sInstance.setFirstDownloadPartnerValue("noFDPForever");
            }

            // Only when the destination language really changed: a "citiesViewMode" value other
            // than absent or "online" becomes "0". Both timers for destId are cancelled and
            // removed, its progress percent is dropped, and its loading is flagged to interrupt.
            if ( !currentLangEqualsDestLang ) {
                // Stored destination language differs from the received one

                final Map<String, String> isLoadMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
                if ((isLoadMap.get(destId) != null) && (!Objects.equals(isLoadMap.get(destId), "online"))) {
                    isLoadMap.put(destId, "0");
                    AppPreferences.sInstance.putStringMap("citiesViewMode", isLoadMap);
                }

                Timer timerForDLS = AppData.getInstance().getCheckDlsTimerForMap2().get(destId);
                if ( timerForDLS != null ) {
                    timerForDLS.cancel();
                    AppData.getInstance().getCheckDlsTimerForMap2().remove(destId);
                }
                timerForDLS = AppData.getInstance().getCheckDlsTimer2().get(destId);
                if ( timerForDLS != null ) {
                    timerForDLS.cancel();
                    AppData.getInstance().getCheckDlsTimer2().remove(destId);
                }
                AppData.getInstance().getCitiesTotalPercents().remove(destId);
                AppData.getInstance().isInterruptLoading.put(destId, true);
            }
            // Passing false keeps the destination id that was just written.
            clearAppData( false );
            AppData.getInstance().setWasContainerUpdated(false);
            // Unlike "G_C", this posts AppDataUpdateRunnable(4) and calls clearAppData after the
            // preferences have been written.
            AppDataUpdateRunnable fillAppContainer = new AppDataUpdateRunnable(4);
            HandlerThread handlerThread = new HandlerThread(randomThreadName());
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            handler.post(fillAppContainer);
            AppPreferences.sInstance.setLastTimeStartFillAppContainer(System.currentTimeMillis());

            final Intent intentLv = new Intent(AGApplication.appContext, HotelInfoHotelAndCityEnterActivity.class);
            intentLv.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentLv.putExtra("startGetFullCouchJson", true);
            intentLv.putExtra("autoReturnToCitiesList", autoReturnToCitiesList);
            if (showCityInUpperContainer)
                intentLv.putExtra("showCityInUpperContainer", true);
            startActivity(intentLv);
            finish();
            overridePendingTransition(0, 0);
        } else if (requestCode.equals("N_L")) {

            // "N_L" is the app-language change. Here "-1" is checked on the hotel id rather than
            // the first hotel id, and the listener is built with 0.
            QRResponseDataHolder qrResponseDataHolder = (QRResponseDataHolder) resultHolder.getResponse();

            if (qrResponseDataHolder.getHotelId() != null && qrResponseDataHolder.getHotelId().equals("-1") ) {
                DialogManagerHolder.instance.createDialog(HotelInfoStartPageLoadMultiCityActivity.this,
                        getString(R.string.data_unavailable_title),
                        getString(R.string.data_unavailable_text),
                        getString(R.string.close),
                        new DismissAndFinishListener(this, 0))
                        .show();
                return;
            }

            // A missing language in the response falls back to the stored value, so that side then
            // counts as unchanged.
            Language destLang = qrResponseDataHolder.getDestinationLanguage();
            String sDestLang;
            if (destLang != null) {
                sDestLang = destLang.toString();
            } else {
                sDestLang = AppPreferences.sInstance.getDestinationLanguage();
            }
            Language hotelLang = qrResponseDataHolder.getHotelLanguage();
            String sHotelLang;
            if (hotelLang != null) {
                sHotelLang = hotelLang.toString();
            } else {
                sHotelLang = AppPreferences.sInstance.getHotelLanguage();
            }
            boolean currentLangEqualsDestLang = AppPreferences.sInstance.getDestinationLanguage().equals(sDestLang);
            // The hotel language is compared only when a hotel id is stored and the response names
            // a non-empty hotel. In every other case the hotel counts as unchanged.
            boolean currentLangEqualsHotelLang = ((AppPreferences.sInstance.hasHotelId()) && (qrResponseDataHolder.getHotelId() != null) && (!qrResponseDataHolder.getHotelId().isEmpty())) ?
                    AppPreferences.sInstance.getHotelLanguage().equals(sHotelLang) : true;

            // The destination stored before this response. Loading state is reset under this id,
            // while the "citiesData" entry is written under the response's destination id.
            final String prevDestinationId = AppPreferences.sInstance.getDestinationId();
            final Map<String, String> destData = AppPreferences.sInstance.getStringMap("citiesData");
            // Set to 1 if updating the destination fails. The hotel handling below still runs, and
            // the method then returns at the check further down without leaving this screen.
            int i = 0;
            if (!currentLangEqualsDestLang) {
                // The loading mode of the previous destination is reset to "0" unless it is absent
                // or "online".
                final Map<String, String> isLoadMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
                if ((isLoadMap.get(prevDestinationId) != null) && (!isLoadMap.get(prevDestinationId).equals("online"))) {
                    isLoadMap.put(prevDestinationId, "0");
                    AppPreferences.sInstance.putStringMap("citiesViewMode", isLoadMap);
                }

                try {
                    final String destName = qrResponseDataHolder.getDestinationName();
                    final String destPassword = qrResponseDataHolder.getDestinationPassword();
                    final String destImage = qrResponseDataHolder.getDestinationImage();
                    final String destStayId = qrResponseDataHolder.getUserStayId();
                    final String destCurrentLanguage = AppPreferences.sInstance.getCurrentLanguage();

                    // On this branch the destination preferences are overwritten with the
                    // response's values. The equal-language branch below writes only the
                    // "citiesData" entry.
                    AppPreferences.sInstance.setRealDestinationName(qrResponseDataHolder.getDestinationName());
                    AppPreferences.sInstance.setDestinationLanguage(sDestLang);
                    AppPreferences.sInstance.setDestinationPassword(qrResponseDataHolder.getDestinationPassword());
                    AppPreferences.sInstance.setDestinationImage(qrResponseDataHolder.getDestinationImage());
                    AppPreferences.sInstance.setStayId(qrResponseDataHolder.getUserStayId());

                    destData.put(qrResponseDataHolder.getDestinationId(),
                            destName + "@@" + sDestLang + "@@" + destPassword +
                                    "@@" + destImage + "@@" + destStayId +
                                    "@@" + destCurrentLanguage);
                    AppPreferences.sInstance.putStringMap("citiesData", destData);

                    // The previous destination's timers are cancelled and removed, its percent is
                    // dropped, and its loading is flagged to interrupt, the same reset "G_C_N_L"
                    // applies to destId.
                    Timer timerForDLS = AppData.getInstance().getCheckDlsTimerForMap2().get(prevDestinationId);
                    if ( timerForDLS != null ) {
                        timerForDLS.cancel();
                        AppData.getInstance().getCheckDlsTimerForMap2().remove(prevDestinationId);
                    }
                    timerForDLS = AppData.getInstance().getCheckDlsTimer2().get(prevDestinationId);
                    if ( timerForDLS != null ) {
                        timerForDLS.cancel();
                        AppData.getInstance().getCheckDlsTimer2().remove(prevDestinationId);
                    }
                    AppData.getInstance().getCitiesTotalPercents().remove(prevDestinationId);
                    AppData.getInstance().isInterruptLoading.put(prevDestinationId, true);
                } catch (Exception exc) {
                    Logger2.logErrorWithCause("HotelInfoStartPageLoadMultiCityActivity", "Exception!", exc);
                    i = 1;
                }
            } else {
                String destName = qrResponseDataHolder.getDestinationName();
                String destPassword = qrResponseDataHolder.getDestinationPassword();
                String destImage = qrResponseDataHolder.getDestinationImage();
                String destStayId = qrResponseDataHolder.getUserStayId();
                String destCurrentLanguage = AppPreferences.sInstance.getCurrentLanguage();

                destData.put(qrResponseDataHolder.getDestinationId(),
                        destName + "@@" + sDestLang + "@@" + destPassword +
                                "@@" + destImage + "@@" + destStayId +
                                "@@" + destCurrentLanguage);
                AppPreferences.sInstance.putStringMap("citiesData", destData);
            }

            // Read once and shared by both hotel branches below. Each branch saves the map only
            // when it rewrites a record.
            final Map<String, String> partnersMap = AppPreferences.sInstance.getStringMap("partnersData");
            // The hotel language changed: the hotel preferences are replaced from the response,
            // the partner record is rebuilt, and the hotel timer is cancelled.
            if ( (qrResponseDataHolder.getHotelId() != null) && (!qrResponseDataHolder.getHotelId().isEmpty()) &&
                    (!currentLangEqualsHotelLang) ) {
                try {
                    AppPreferences.sInstance.setHotelLanguage(sHotelLang);
                    AppPreferences.sInstance.setHotelPassword(qrResponseDataHolder.getHotelPassword());
                    AppPreferences.sInstance.setHotelName(qrResponseDataHolder.getHotelName());
                    AppPreferences.sInstance.setHotelImage(qrResponseDataHolder.getHotelImage());

                    // A hotel with no partnersData entry (taken off the partners list) is given
                    // none. An existing entry needs at least six fields, or the exception is logged
                    // and the method returns without leaving this screen. Slots 4 and 5 are carried
                    // over from the stored entry, and all other fields come from the response.
                    if (partnersMap.get(qrResponseDataHolder.getHotelId()) != null) {
                        String[] partnerData = partnersMap.get(qrResponseDataHolder.getHotelId()).split("@@");
                        String destName = qrResponseDataHolder.getHotelName();
                        String partnerDestLang = sHotelLang;
                        String destPassword = qrResponseDataHolder.getHotelPassword();
                        String destImage = qrResponseDataHolder.getHotelImage();
                        String destStayId = partnerData[4];
                        String destPartnerLanguage = partnerData[5];
                        String destCurrentLanguage = AppPreferences.sInstance.getCurrentLanguage();
                        final String hotelStartpageViewType = qrResponseDataHolder.getHotelStartpageViewType();
                        final String hotelStartpageImageSize = qrResponseDataHolder.getHotelStartpageImageSize();

                        partnersMap.put(qrResponseDataHolder.getHotelId(),
                                destName + "@@" + partnerDestLang + "@@" + destPassword +
                                        "@@" + destImage + "@@" + destStayId +
                                        "@@" + destPartnerLanguage +
                                        "@@" + destCurrentLanguage + "@@" +
                                        hotelStartpageViewType + "@@" + hotelStartpageImageSize);
                        Map<String, String> removedMap = AppPreferences.sInstance.getStringMap("removedPartners");
                        removedMap.remove(qrResponseDataHolder.getHotelId());
                        AppPreferences.sInstance.putStringMap("removedPartners", removedMap);
                        AppPreferences.sInstance.putStringMap("partnersData", partnersMap);
                        AGActionBarActivity.unhidePartnerInChat(qrResponseDataHolder.getHotelId());
                    }
                    // The timer map is checked even when no partner record was found above.
                    Timer timerForDLS = AppData.getInstance().getCheckDlsTimerForHotel2().get(qrResponseDataHolder.getHotelId());
                    if ( timerForDLS != null ) {
                        timerForDLS.cancel();
                        AppData.getInstance().getCheckDlsTimerForHotel2().remove(qrResponseDataHolder.getHotelId());
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageLoadMultiCityActivity", "Exception!", e);
                    return;
                }
            } else if ( (qrResponseDataHolder.getHotelId() != null) && (!qrResponseDataHolder.getHotelId().isEmpty()) &&
                    (partnersMap.get(qrResponseDataHolder.getHotelId()) != null) ) {

                try {
                    String hotelDestName = qrResponseDataHolder.getHotelName();
                    String hotelDestLang = sHotelLang;
                    String hotelPassword = qrResponseDataHolder.getHotelPassword();
                    String hotelImage = qrResponseDataHolder.getHotelImage();
                    // Same rebuild as above for an unchanged hotel language, the response's or,
                    // when it names none, the stored one.
                    String hotelDestStayId = partnersMap.get(qrResponseDataHolder.getHotelId()).split("@@")[4];
                    String hotelDestCurrentLanguage = partnersMap.get(qrResponseDataHolder.getHotelId()).split("@@")[5];
                    String hotelDestCurrentAppLanguage = AppPreferences.sInstance.getCurrentLanguage();
                    String hotelStartpageViewType = qrResponseDataHolder.getHotelStartpageViewType();
                    String hotelStartpageImageSize = qrResponseDataHolder.getHotelStartpageImageSize();

                    partnersMap.put(qrResponseDataHolder.getHotelId(),
                            hotelDestName + "@@" + hotelDestLang + "@@" + hotelPassword +
                                    "@@" + hotelImage + "@@" + hotelDestStayId +
                                    "@@" + hotelDestCurrentLanguage + "@@" + hotelDestCurrentAppLanguage +
                                    "@@" + hotelStartpageViewType + "@@" + hotelStartpageImageSize);
                    Map<String, String> removedMap = AppPreferences.sInstance.getStringMap("removedPartners");
                    removedMap.remove(qrResponseDataHolder.getHotelId());
                    AppPreferences.sInstance.putStringMap("removedPartners", removedMap);
                    AppPreferences.sInstance.putStringMap("partnersData", partnersMap);
                    AGActionBarActivity.unhidePartnerInChat(qrResponseDataHolder.getHotelId());
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageLoadMultiCityActivity", "Exception!", e);
                    return;
                }
            }
            // The partner maps above may already be saved when this early return happens.
            if (i == 1)
                return;

            // If either language changed, AppData is reset by hand rather than with clearAppData.
            // The destination id, the map filters, the route and the last-call time are kept.
            // AppDataUpdateRunnable(0) is posted only in this case, and with no change the loaded
            // container is kept.
            if ( !currentLangEqualsDestLang || !currentLangEqualsHotelLang ) {
                AppData.getInstance().setContainer(null);
                AppData.getInstance().setDestination(null);
                AppData.getInstance().setListOfAllPossibleFilterMenuItems(null);
                AppData.getInstance().clearAppDataUpdateHandler();
                AppData.getInstance().stopAppDataUpdate();
                AppData.getInstance().setWasContainerUpdated(false);
                AppData.getInstance().setTimeOfLastCheckOfDbTimestamp(0L);
                AppData.getInstance().setTimeOfLastCycle(0L);

                AppPreferences.sInstance.setLastPageId(null);
                AppData.getInstance().setCurrentSubdestinationId(null);
                AdsManager.reset();

                AppDataUpdateRunnable updateAppContainer2 = new AppDataUpdateRunnable(0);
                HandlerThread handlerThread2 = new HandlerThread(randomThreadName());
                handlerThread2.start();
                Handler handler2 = new Handler(handlerThread2.getLooper());
                handler2.post(updateAppContainer2);
            }

            // Recorded even when no runnable was posted above.
            AppPreferences.sInstance.setLastTimeStartFillAppContainer(System.currentTimeMillis());

            final Intent intentLv = new Intent(AGApplication.appContext, HotelInfoHotelAndCityEnterActivity.class);
            intentLv.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentLv.putExtra("startGetFullCouchJson", true);
            intentLv.putExtra("autoReturnToCitiesList", autoReturnToCitiesList);
            if (showCityInUpperContainer)
                intentLv.putExtra("showCityInUpperContainer", true);

            // When the hotel language changed, an existing "hotelsLoad" entry is set to "0". A
            // hotel without an entry is not added.
            if ((qrResponseDataHolder.getHotelId() != null) && (!qrResponseDataHolder.getHotelId().isEmpty()) &&
                    (!currentLangEqualsHotelLang) ) {
                final Map<String, String> isLoadMap = AppPreferences.sInstance.getStringMap("hotelsLoad");
                if ((isLoadMap.get(qrResponseDataHolder.getHotelId()) != null)) {
                    isLoadMap.put(qrResponseDataHolder.getHotelId(), "0");
                    AppPreferences.sInstance.putStringMap("hotelsLoad", isLoadMap);
                }
            }
            AppData.getInstance().setServicesLoaded(0L);
            // newLang is non-null here, because "N_L" is started only when onCreate found a new
            // language.
            applyLanguage( newLang );

            // The speaker locale comes from the current language, which is read only after
            // applyLanguage has run. speak is then called with an empty sentence.
            final Locale newLocale = new Locale(AppPreferences.sInstance.getCurrentLanguage());
            TtsSentenceSpeaker.getInstance().setLanguage(newLocale);
            TtsSentenceSpeaker.getInstance().speak("", 0, null, "");

            ((SharedPreferences) AppPreferences.sInstance.source).edit().putString("lang_at_last_change", newLang).apply();

            startActivity(intentLv);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Enters a cached city without a request: used when the cache matches the current language,
     * and offline when it does not. The old data is cleared with true before the new id is stored,
     * the container is refilled with AppDataUpdateRunnable(3) on its own thread, and the task is
     * replaced with the enter screen.
     */
    public final void startHotelEnter(String myId) {
        // clearAppData also stops the update, so the update is stopped twice. The first stop comes
        // before anything is cleared.
        AppData.getInstance().stopAppDataUpdate();
        clearAppData( true );
        AppPreferences.sInstance.setDestinationId(myId);
        AppData.cachingFinished = false;
        AppData.clearFilter();
        AppData.getInstance().setWasContainerUpdated( false );
        AppDataUpdateRunnable fillAppContainer = new AppDataUpdateRunnable(3);
        HandlerThread handlerThread = new HandlerThread(randomThreadName());
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(fillAppContainer);
        AppPreferences.sInstance.setLastTimeStartFillAppContainer( System.currentTimeMillis() );

        final Intent intentLv = new Intent(this, HotelInfoHotelAndCityEnterActivity.class);
        // setFlags replaces all earlier flags on the intent, while the other branches add them
        // with addFlags. Either way, NEW_TASK and CLEAR_TASK start a fresh task.
        intentLv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentLv.putExtra("startGetFullCouchJson", true);
        intentLv.putExtra("autoReturnToCitiesList", autoReturnToCitiesList);
        if ( showCityInUpperContainer)
            intentLv.putExtra("showCityInUpperContainer", true);
        startActivity(intentLv);
        // ActivityTransitionHelper.finishTask runs before finish() and the animation-free
        // transition.
        ActivityTransitionHelper.finishTask(this);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Every failure path closes the screen through here, so the reverse move animation also plays
     * after errors.
     */
    @Override
    public final void onBackPressed () {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }

    /**
     * Builds a 10-letter lowercase name for each HandlerThread. nextFloat() lies in [0, 1), so
     * times 26 it truncates to 0..25: 0.0 gives 'a', and 0.999 gives 25.97, truncated to 25, which
     * is 'z'. Names are not checked for uniqueness. Java does not require unique thread names.
     */
    public static String randomThreadName() {

        Random random = new Random();
        StringBuilder sb = new StringBuilder( 10 );
        for ( int i = 0; i < 10; i++ )  { // имя из 10 букв
            char c = (char)( 'a' + (int)( random.nextFloat() * 26 ) );
            sb.append( c );
        }
        return sb.toString();
    }
}
