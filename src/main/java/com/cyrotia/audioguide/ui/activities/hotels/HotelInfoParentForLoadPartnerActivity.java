/*
 * Turns a partner (hotel) QR answer into the app's active destination and partner. sendQrRequest
 * sets the HTTP token, runs a QrRequestSupplier on the IO scheduler and delivers the result on the
 * main thread to a ResponseCallback. saveResponseData stores the answer's questions, writes
 * destination and partner records as "@@"-joined strings into preference maps, and resets
 * AppData's global caches before switching the destination and hotel preferences. It then updates
 * first and second download partner tracking, posts background work on new HandlerThreads, and
 * clears the task stack to open HotelInfoHotelAndCityEnterActivity.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.QRData;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.questions.QuestionsHelper;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.SubscribeWorkerHotelSystemMessages;
import com.cyrotia.mtg.model.hotel.Question;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import app.prefs.AppPreferences;
import app.rx.main.AndroidSchedulers;
import app.log.Logger2;
import app.ui.UiTaskRunner;
import app.actions.BackgroundTask;
import app.requests.QrRequestSupplier;
import app.rx.observable.ObservableChain;
import app.rx.schedulers.IoScheduler;
import environment.NetworkUtils;

import java.util.HashMap;
import java.util.Random;

public class HotelInfoParentForLoadPartnerActivity extends AsyncTaskActivity{
    /** Request code of the partner screens' activity results. */
    public static int requestCode = 0;

    public String pendingId;
    /**
     * Forwarded unchanged as extras to the enter activity; nothing in this class assigns them.
     */
    public String subPartnerCityId;
    public String subPartnerHotelId;
    public final static int DEFAULT_FLAG = 0;
    /**
     * Set at the start of onCreate, before the parent's onCreate runs.
     */
    public HotelInfoParentForLoadPartnerActivity self;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        self = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds ten lowercase letters: nextFloat in [0,1) times 26 gives an offset from 0 to 25, so
     * 0.5 maps to 13, the letter 'n'. Used only to name HandlerThreads; names are random, not
     * guaranteed unique.
     */
    public static String generateRandomName(){
        Random rand = new Random();
        StringBuilder sb = new StringBuilder(10);
        for(int i = 0; i < 10; i++){
            char tmp = (char) ('a' + (int) (rand.nextFloat() * ('z' - 'a' + 1)));
            sb.append(tmp);
        }
        return sb.toString();
    }

    /**
     * The request sent carries an empty id and the language code lng.
     */
    public final void submitQrCode(String pendingId, String lng) {
        QRData qrData = new QRData(pendingId, lng);
        QRData requestData = new QRData("", lng);
        sendQrRequest(requestData);
    }

    public final void sendQrRequest(QRData requestData) {
        // The token is installed before the request is built and subscribed.
        HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
        QrRequestSupplier requestSupplier = new QrRequestSupplier(requestData, 3);
        ObservableChain requestChain = new ObservableChain(requestSupplier, 0);
        // Network work runs on the IO scheduler, and the callback runs on the Android main thread.
        requestChain.subscribeOn(IoScheduler.instance)
                .observeOn(AndroidSchedulers.getScheduler())
                .subscribe(new ResponseCallback(this, 1));
    }

    public final void saveResponseData(QRResponseDataHolder dh) {
        // A failure while importing questions is logged and the rest of the answer is still saved.
        try {
            if (dh.getQuestionAnswers() != null) {
                for (Question question : dh.getQuestionAnswers()) {
                    QuestionsHelper.addQuestionToLocalDb(question);
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoParentForLoadPartnerActivity", "Exception!!!", e);
        }
        String name = dh.getDestinationName();
        // An answer that names no destination language stores "en", as the QR scan does.
        String language = dh.getDestinationLanguage() != null ? dh.getDestinationLanguage().toString() : "en";
        String password = dh.getDestinationPassword();
        String imageUrl = dh.getDestinationImage();
        String stayId = dh.getUserStayId();
        String appLanguage = AppPreferences.sInstance.getCurrentLanguage();
        HashMap<String, String> currentCitiesData = AppPreferences.sInstance.getStringMap("citiesData");
        // Stores six fields keyed by destination id, for example "Rome@@it@@pw@@img@@s1@@en"; a
        // null field is written as "null".
        currentCitiesData.put(dh.getDestinationId(), name + "@@" + language + "@@" + password + "@@" + imageUrl + "@@" + stayId + "@@" + appLanguage);
        AppPreferences.sInstance.putStringMap("citiesData", currentCitiesData);
        AppPreferences.sInstance.setStayId(dh.getUserStayId());
        // Both old values must be read here: the destination id is cleared just below and the
        // hotel id is replaced later, while oldDestinationId still decides the first-partner
        // choice.
        String oldHotelId = null;
        if(AppPreferences.sInstance.getHotelId() != null){
            oldHotelId = new String(AppPreferences.sInstance.getHotelId());
        }
        String oldDestinationId = AppPreferences.sInstance.getDestinationId().isEmpty() ? null :
                AppPreferences.sInstance.getDestinationId();

        AppPreferences.sInstance.clearDestinationId();

        // Clear all global data
        AppData.getInstance().setContainer(null);
        AppData.getInstance().setDestination(null);
        AppData.getInstance().setListOfAllPossibleFilterMenuItems(null);
        AppData.getInstance().setMapOfNodeFilters(null);
        AppData.getInstance().setMapFilter(null);
        AppData.getInstance().setTimeOfLastCheckOfDbTimestamp(0);
        AppData.getInstance().setTimeOfLastCycle(0);
        AppData.getInstance().setCurrentSubdestinationId(null);
        AppPreferences.sInstance.setLastPageId(null);

        // The running data update is stopped before the new destination id is stored.
        AppData.getInstance().clearAppDataUpdateHandler();
        AppData.getInstance().stopAppDataUpdate();

        AppPreferences.sInstance.setDestinationId(dh.getDestinationId());
        // Reset so caching for the new destination runs again.
        AppData.cachingFinished = false;

        // Prepare filter
        AppData.clearFilter();
        AppPreferences.sInstance.setRealDestinationName(dh.getDestinationName());
        AppPreferences.sInstance.setDestinationLanguage(language);
        AppPreferences.sInstance.setDestinationPassword(dh.getDestinationPassword());
        AppPreferences.sInstance.setDestinationImage(dh.getDestinationImage());

        AppPreferences.sInstance.setHotelId(dh.getHotelId());
        // A failure to enqueue the subscription worker is swallowed and saving continues.
        try {
            // Start Firebase subscription
            FirebaseService.enqueueWorker(SubscribeWorkerHotelSystemMessages.class);
        } catch (Exception e) {
            // Do nothing
            e.toString();
        }
        // Unlike the destination language, the hotel language has no fallback, so the answer must
        // carry one.
        AppPreferences.sInstance.setHotelLanguage(dh.getHotelLanguage().toString());
        AppPreferences.sInstance.setHotelPassword(dh.getHotelPassword());
        AppPreferences.sInstance.setHotelName(dh.getHotelName());
        AppPreferences.sInstance.setHotelImage(dh.getHotelImage());
        AppPreferences.sInstance.setHotelCityId(dh.getHotelDestinationId());

        // Read before this hotel is added, so it tells whether any partner was stored earlier.
        boolean isNeedEnableSearchForSecondPartner = !AppPreferences.sInstance.getStringMap("partnersData").isEmpty();

        AGActionBarActivity.updatePartnersData(dh);

        {
            String fileName = dh.getHotelName();
            String hotelLanguage = dh.getHotelLanguage().toString();
            String hotelPassword = dh.getHotelPassword();
            String fileUrl = dh.getHotelImage();
            long date = System.currentTimeMillis();
            String idForMap = dh.getDestinationId();
            String destinationLanguageValue = AppPreferences.sInstance.getCurrentLanguage();
            String viewType = dh.getHotelStartpageViewType();
            String imageSize = dh.getHotelStartpageImageSize();
            HashMap<String, String> currentPartnerData = AppPreferences.sInstance.getStringMap("partnersData");
            // Nine fields keyed by hotel id; the fifth is the current time in milliseconds,
            // marking when the partner was added.
            currentPartnerData.put(dh.getHotelId(), fileName + "@@" + hotelLanguage + "@@" + hotelPassword + "@@" + fileUrl + "@@" + date + "@@" + idForMap + "@@" + destinationLanguageValue + "@@" + viewType + "@@" + imageSize);
            HashMap<String, String> currentRemovedPartnersData = AppPreferences.sInstance.getStringMap("removedPartners");
            // Taking the hotel out of "removedPartners" lets a previously removed partner appear
            // again.
            currentRemovedPartnersData.remove(dh.getHotelId());
            AppPreferences.sInstance.putStringMap("removedPartners", currentRemovedPartnersData);
            AppPreferences.sInstance.putStringMap("partnersData", currentPartnerData);
            AGActionBarActivity.unhidePartnerInChat(dh.getHotelId());
            if(oldHotelId != null){
                oldHotelId.equals(dh.getHotelId());
            }
        }
        String id1 = dh.getFirstHotelId();
        String firstDownloadedPartnerId = AppPreferences.sInstance.getFirstDownloadPartner();
        // Once a first-download value exists it becomes the "noFDPForever" marker. A non-empty
        // hotel id that differs from the value read back afterwards is stored as the second
        // download partner.
        if(firstDownloadedPartnerId != null){
            if(!AppPreferences.sInstance.getFirstDownloadPartner().equals("noFDPForever")){
                AppPreferences.sInstance.setFirstDownloadPartnerValue("noFDPForever");
            }
            if(dh.getHotelId() != null && !dh.getHotelId().isEmpty() && !dh.getHotelId().equals(AppPreferences.sInstance.getFirstDownloadPartner())){
                AppPreferences.sInstance.setSecondDownloadPartner(dh.getHotelId());
            }
        } else {
            dh.getFirstHotelName();
            dh.getFirstHotelImage();
            dh.getFirstHotelDestinationId();
            dh.getFirstHotelLanguage();
            dh.getFirstHotelStartpageViewType();
            // This hotel becomes the first download partner only when no partner data and no
            // destination existed before; otherwise the marker is stored.
            if(dh.getHotelId() != null && !dh.getHotelId().isEmpty() && !isNeedEnableSearchForSecondPartner && oldDestinationId == null) {
                AppPreferences.sInstance.setFirstDownloadPartnerValue(dh.getHotelId());
            } else {
                AppPreferences.sInstance.setFirstDownloadPartnerValue("noFDPForever");
            }
        }
        AppPreferences.sInstance.setObbUriPathString("https://content-host.example/static/mtg/output//"
                + dh.getHotelId() + "/");
        SharedPreferences preferences = (SharedPreferences) AppPreferences.sInstance.source;

        // First-run work runs only online, but the flag is cleared either way, so an offline first
        // run never posts that task.
        if (preferences.getBoolean("is_first_run", true)) {
            if (NetworkUtils.isOnline()) {
                HandlerThread handlerThread = new HandlerThread(generateRandomName());
                handlerThread.start();
                Handler backgroundHandler = new Handler(handlerThread.getLooper());
                backgroundHandler.post(new UiTaskRunner(this, 21));
            }
            AppPreferences.sInstance.setFirstRun(false);
        }

        AppData.getInstance().setWasContainerUpdated(false);
        if (AppData.getInstance().getContainer() != null) {
            AppData.getInstance().getContainer().hotelDAO = null;
        }

        // A fresh thread runs the container-filling task, and the task receives the thread itself.
        HandlerThread handlerThread = new HandlerThread(generateRandomName());
        handlerThread.start();
        Handler backgroundHandler = new Handler(handlerThread.getLooper());
        BackgroundTask fillApplicationMapWithContainerData = new BackgroundTask(handlerThread, 3);
        backgroundHandler.post(fillApplicationMapWithContainerData);

        // The state is set before the values are requested, and the start time of the container
        // fill is recorded.
        FirebaseService.partnerContextState.set(1);
        FirebaseService.requestPartnerContextValues();
        AppPreferences.sInstance.setLastTimeStartFillAppContainer(System.currentTimeMillis());
        Intent intent = new Intent(this, HotelInfoHotelAndCityEnterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("startGetFullCouchJson", true);
        bundle.putBoolean("hotelContentAutoStart", true);
        bundle.putString("subPartnerCityId", subPartnerCityId);
        bundle.putString("subPartnerHotelId", subPartnerHotelId);
        intent.putExtras(bundle);
        // finishAffinity closes this activity and those below it in the task, so the enter
        // activity starts as the only screen.
        finishAffinity();
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
