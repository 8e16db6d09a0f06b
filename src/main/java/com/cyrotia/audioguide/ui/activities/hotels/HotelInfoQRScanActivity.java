/*
 * Runs a portrait camera screen that reads QR codes with a ZBar ImageScanner, checks each accepted
 * code with a server request, and turns the answer into stored destination and partner-hotel
 * settings before starting the hotel data load. Scanned text goes to handleScannedCode, which
 * drops invalid or repeated codes and starts a request tagged "scan". onPostExecute branches on
 * that tag: it may apply the result at once, ask about a city change in a two-button dialog, or
 * switch to a stored partner through selectPartnerHotel. applyScanResult releases the camera and
 * writes "@@"-joined records into preference string maps. It then either requests the city list
 * with the "placesRequest" tag or calls startHotelLoad, and the "placesRequest" reply also ends in
 * startHotelLoad. currentQrData is the state these steps share: it holds the code being processed,
 * and applyScanResult overwrites its ids with the server's values.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdsManager;
import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;
import app.filter.CameraPreview;
import app.log.Logger2;
import app.media.DisplayDuration;
import app.media.MediaTask;
import app.prefs.AppPreferences;
import app.ui.DialogActionListener;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.AGAsyncTask;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.QRData;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.data.questions.QuestionsHelper;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.SubscribeWorkerHotelSystemMessages;
import com.cyrotia.mtg.model.hotel.Question;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;

public class HotelInfoQRScanActivity extends AsyncTaskActivity {
    public Runnable autoFocusRunnable;


    /**
     * Passed as both the enter and the exit animation to overridePendingTransition in
     * selectPartnerHotel; a value of 0 means no transition animation is played.
     */
    public static final int DEFAULT_FLAGS = 0;

    static {
        // Runs once, when the class is first initialised, so the native iconv library is loaded
        // before onCreate builds the ZBar ImageScanner; if the library cannot be found, class
        // initialisation fails with an UnsatisfiedLinkError.
        System.loadLibrary("iconv");
    }

    /**
     * Stays null when camera permission is missing in onCreate, which is why every camera access
     * below checks it first.
     */
    public CameraPreview cameraPreview;
    public Handler handler;
    public TextView infoText;
    public TextView acceptedText;
    public ImageView backgroundImage;
    public ImageView acceptedImage;
    public LinearLayout acceptedLayout;
    public ImageScanner scanner;
    public Animation fadeOutAnimation;
    public Animation hideAnimation;
    /**
     * Counts consecutive invalid codes; handleScannedCode resets it to 0 on the first valid one.
     */
    public int invalidScanCount;
    /**
     * Set to false by stopCamera.
     */
    public boolean scanEnabled = true;
    /**
     * The code now being processed; a code equal to it is ignored. It is reset to null when there
     * is no network, so the same code can be accepted again on a later frame.
     */
    public QRData currentQrData = null;
    /**
     * Set once applyScanResult has released the camera, so stopCamera (for example from
     * onBackPressed) no longer calls into a released Camera.
     */
    private boolean cameraReleased = false;
    public final QRScanRunnable retryTask = new QRScanRunnable(this, 0);

    /**
     * Both callbacks are created with the activity and handed to CameraPreview in onCreate, so
     * they exist before any preview frame arrives.
     */
    public final HotelQrScanPreviewCallback previewCallback = new HotelQrScanPreviewCallback(this, 1);

    public final CameraAutoFocusCallback cameraErrorCallback = new CameraAutoFocusCallback(this, 1);

    /**
     * A null text leaves the current text in place and a negative visibility leaves the visibility
     * unchanged, so showInfoText(-1, "x") only changes the text; before onCreate has bound
     * infoText the call does nothing.
     */
    public final void showInfoText(final int visibility, final String text) {
        if (infoText == null) {
            return;
        }
        if(text != null) {
            infoText.setText(text);
        }
        if(visibility >= 0) {
            infoText.setVisibility(visibility);
        }
    }

    public final void startHotelLoad(){
        // The container is flagged as not updated and the start time is recorded before the
        // background fill is posted, so the fill never runs against the old flag.
        AppData.getInstance().setWasContainerUpdated(false);
        AppPreferences.sInstance.setLastTimeStartFillAppContainer(System.currentTimeMillis());

        // The hotel DAO is dropped from the current container so that the fill below does not
        // reuse the one from the previous hotel.
        if (AppData.getInstance().getContainer() != null) {
            AppData.getInstance().getContainer().hotelDAO = null;
        }
        // A new HandlerThread with a random 10-letter name is made on each call; the thread is
        // passed to HotelInfoSyncRunnable, and after this method returns no other reference to it
        // is kept here.
        HandlerThread handlerThread = new HandlerThread(randomName());
        handlerThread.start();

        Handler hotelInfoFillHandler = new Handler(handlerThread.getLooper());
        hotelInfoFillHandler.post(new HotelInfoSyncRunnable(handlerThread, 1));

        // Partner context state is set to 1 before the values are requested.
        FirebaseService.partnerContextState.set(1);
        FirebaseService.requestPartnerContextValues();

        // Проигрываем звук обработки
        final ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        // The tone plays for 150 ms, and the runnable below releases the generator after the same
        // 150 ms, so the generator is freed once the tone has ended.
        tg.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 150);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tg.release();
            }
        }, 150L);
        // The listener attached in onCreate (QRScanAnimationEndListener with 0) runs when this
        // fade ends.
        acceptedLayout.startAnimation(fadeOutAnimation);
    }

    /**
     * Returns false on every path. An invalid code only raises the counter, so the warning appears
     * from the 11th invalid code in a row onward, because the test is invalidScanCount > 10. A
     * valid code is ignored when it matches currentQrData either as read or with "dash" replaced
     * by "-" in both ids; for example, a hotel id "abcdash1" counts as already seen when the
     * stored code holds "abc-1".
     */
    public final boolean handleScannedCode(String scannedCode) {
        QRData newQrData = new QRData(scannedCode);
        // qr wasn't scanned. Continue scanning
        if (!newQrData.isValid()) {
            ++invalidScanCount;
            if (invalidScanCount > 10) {
                showInfoText(View.VISIBLE, getString(R.string.qr_code_invalid));
            }
            return false;
        }
        invalidScanCount = 0;
        // A second QRData is parsed here so that the normalised ids can be compared without
        // changing newQrData before the repeat check.
        QRData dashStateQRData = new QRData(scannedCode);
        dashStateQRData.setDestinationId(dashStateQRData.getDestinationId().replace("dash", "-"));
        dashStateQRData.setHotelId(dashStateQRData.getHotelId().replace("dash", "-"));

        // qr has been successfully scanned. Check, if we have to stop scanner - if we continue with
        // scanned qr or continue scanning
        if (newQrData.equals(currentQrData) || dashStateQRData.equals(currentQrData)) {
            return false;
        }
        else {
            // currentQrData now refers to the same object as newQrData, so the "dash" replacement
            // further down also changes the stored copy.
            currentQrData = newQrData;
        }

        if (!NetworkUtils.instance.isNetworkAvailable()) {
            // Without a network the code is shown as rejected in red and forgotten, so holding the
            // camera on the same code retries it once the network returns.
            showAcceptedStatus(View.VISIBLE, Color.RED, getString(R.string.hotel_info_network_unavaliable));
            currentQrData = null;
        } else {
            showAcceptedStatus(View.INVISIBLE, Color.GREEN, "");
            MediaTask.instance.play(DisplayDuration.Short);
            showInfoText(View.VISIBLE, getString(R.string.qr_code_processing));
            // The request is sent with ids that already have "dash" replaced by "-".
            newQrData.setDestinationId(newQrData.getDestinationId().replace("dash", "-"));
            newQrData.setHotelId(newQrData.getHotelId().replace("dash", "-"));

            final Object args = newQrData;
            // The QRData becomes params[0] of MakeRequestTask, and the "scan" tag is the one
            // onPostExecute matches to handle the reply.
            runTaskInFragment(new MakeRequestTask(), args, "scan");
        }
        return false;
    }

    public final void stopCamera() {
        scanEnabled = false;
        if (cameraPreview != null && !cameraReleased) {
            Camera mCamera = cameraPreview.getCamera();
            // The preview callback is cleared before stopPreview so that no more frames reach the
            // scanner while the preview shuts down.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    /**
     * Expects currentQrData to be set, which handleScannedCode does before the request that leads
     * here. Steps run in this order: release the camera, copy the server ids into currentQrData,
     * save questions, write the city record, update hotel and destination settings, choose first
     * and second download partners, then start the city check or the hotel load.
     */
    public final void applyScanResult(QRResponseDataHolder result){
        stopCamera();
        if (cameraPreview != null) {
            Camera mCamera = cameraPreview.getCamera();
            // After release the Camera object cannot be used again, so cameraReleased is set here
            // to keep stopCamera from touching it.
            mCamera.release();
            cameraReleased = true;
        }

        // An empty hotel id from the server is stored as null, so the hotelId read below is either
        // null or the server's non-empty value.
        if (result.getHotelId() != null && ! result.getHotelId().isEmpty()) {
            currentQrData.setHotelId(result.getHotelId());
        } else {
            currentQrData.setHotelId(null);
        }
        currentQrData.setDestinationId(result.getDestinationId());
        String hotelId = currentQrData.getHotelId();

        // Сохраним Вопросы
        try {
            // Each question is saved on its own; an exception stops the remaining ones and is only
            // logged, so the rest of the scan result is still applied.
            if (result.getQuestionAnswers() != null) {
                for (Question q : result.getQuestionAnswers()) {
                    QuestionsHelper.addQuestionToLocalDb(q);
                }
            }
        }catch (Exception e){
            Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!!!", e);
        }

        // Name destination, language destination, password destination, Image destination, stayID
        HashMap<String, String> data = AppPreferences.sInstance.getStringMap("citiesData");
        // The record holds six "@@"-separated fields: name, language (defaulting to "en" when the
        // server gives none), password, image, stay id and the app's current language. For
        // example, "Rome@@it@@pw@@img@@42@@en" is stored under the destination id.
        String cityDataLine = result.getDestinationName() + "@@" + (result.getDestinationLanguage() != null ? result.getDestinationLanguage().toString() : "en")
                + "@@" + result.getDestinationPassword() + "@@" + result.getDestinationImage() + "@@" + result.getUserStayId() + "@@" + AppPreferences.sInstance.getCurrentLanguage();
        data.put(currentQrData.getDestinationId(), cityDataLine);
        AppPreferences.sInstance.putStringMap("citiesData", data);
        HashMap<String, String> scannedCities = AppPreferences.sInstance.getStringMap("scannedCities");
        // The value is the scan time in milliseconds as a string; the keys of this map later form
        // the list of destination ids in the places request.
        scannedCities.put(currentQrData.getDestinationId(), System.currentTimeMillis() + "");
        AppPreferences.sInstance.putStringMap("scannedCities", scannedCities);
        AppPreferences.sInstance.setStayId(result.getUserStayId());

        // Флаг проверки отелей, сохранённых пользователем ранее
        boolean hasPartnersData = !AppPreferences.sInstance.getStringMap("partnersData").isEmpty();

        AGActionBarActivity.updatePartnersData(result);

        // An empty stored destination id counts as none. It is read before clearAppData, which
        // clears the destination id.
        String oldDestId = null;
        if(!AppPreferences.sInstance.getDestinationId().isEmpty())
            oldDestId = AppPreferences.sInstance.getDestinationId();

        // Hotel branch: app data is cleared and the destination is saved even when it did not
        // change, and only then is the hotel id stored.
        if (hotelId != null && ! hotelId.isEmpty()) {
            String savedHotelId = null;
            if (AppPreferences.sInstance.getHotelId() != null) {
                savedHotelId = AppPreferences.sInstance.getHotelId();
            }

            clearAppData();
            saveDestination(result);

            AppPreferences.sInstance.setHotelId(hotelId);

            try {
                FirebaseService.enqueueWorker(SubscribeWorkerHotelSystemMessages.class);
            } catch (Exception e) {
                e.toString();
            }

            AppPreferences.sInstance.setHotelLanguage((result.getHotelLanguage() != null ? result.getHotelLanguage().toString() : "en"));
            AppPreferences.sInstance.setHotelPassword(result.getHotelPassword());
            AppPreferences.sInstance.setHotelName(result.getHotelName());
            AppPreferences.sInstance.setHotelImage(result.getHotelImage());
            AppPreferences.sInstance.setHotelCityId(currentQrData.getDestinationId());
            if (savedHotelId != null){
                if (savedHotelId.equals(hotelId)){
                }
            }

            HashMap<String, String> data2 = AppPreferences.sInstance.getStringMap("partnersData");
            // Nine fields: name, language, password, image, save time, destination id, app
            // language, start page view type and start page image size; selectPartnerHotel reads
            // this layout by index 0 to 8.
            String hotelDataLine = result.getHotelName() + "@@" + (result.getHotelLanguage() != null ? result.getHotelLanguage().toString() : "en")
                    + "@@" + result.getHotelPassword() + "@@" + result.getHotelImage() + "@@" + System.currentTimeMillis() + "@@" +
                    currentQrData.getDestinationId() + "@@" + AppPreferences.sInstance.getCurrentLanguage() + "@@" +
                    result.getHotelStartpageViewType() + "@@" + result.getHotelStartpageImageSize();
            data2.put(hotelId, hotelDataLine);

            // Удалим запись об отеле из списка удалённых (если он там был)
            HashMap<String, String> data3 = AppPreferences.sInstance.getStringMap("removedPartners");
            // The hotel is taken off the removed list before the partner map is written, so a
            // partner removed earlier comes back once it is scanned again.
            data3.remove(hotelId);
            AppPreferences.sInstance.putStringMap("removedPartners", data3);
            AppPreferences.sInstance.putStringMap("partnersData", data2);

            AGActionBarActivity.unhidePartnerInChat(hotelId);
        }
        else if (oldDestId == null || !oldDestId.equals(currentQrData.getDestinationId())) {
            clearAppData();

            // Сохранение данных для Destination
            saveDestination(result);
        }

        // Данные первого скачиваемого партнёра (FDP)
        String fdp = result.getFirstHotelId();

        // The first download partner is decided again only when none is stored yet, or when the
        // server names a non-empty first hotel that differs from the stored one; otherwise the
        // else branch at the end keeps it.
        if (AppPreferences.sInstance.getFirstDownloadPartner() == null
                || (fdp != null && !fdp.isEmpty() && !fdp.equals(AppPreferences.sInstance.getFirstDownloadPartner()))) {

            // The server's first hotel is used only when its id, name, image, language and
            // destination id are all non-empty.
            if (fdp != null && !fdp.isEmpty()
                    && result.getFirstHotelName() != null && !result.getFirstHotelName().isEmpty()
                    && result.getFirstHotelImage() != null && !result.getFirstHotelImage().isEmpty()
                    && result.getFirstHotelLanguage() != null && !result.getFirstHotelLanguage().isEmpty()
                    && result.getFirstHotelDestinationId() != null && !result.getFirstHotelDestinationId().isEmpty()) {

                // The first hotel differs from the scanned one, or no hotel was scanned. The inner
                // check limits this to scans that carry a hotel id, so a city-only scan changes
                // nothing here.
                if (hotelId == null || hotelId.isEmpty() || !fdp.equals(hotelId)){
                    if (hotelId != null && !hotelId.isEmpty()){
                        HashMap<String, String> data2 = AppPreferences.sInstance.getStringMap("partnersData");
                        // A record for the first hotel is added only when none exists, so a
                        // partner saved earlier keeps its own data.
                        if (data2.get(fdp) == null) {
                            String firstHotelDataLine = result.getFirstHotelName() + "@@" + result.getFirstHotelLanguage()
                                    + "@@" + "0123456789" + "@@" + result.getFirstHotelImage() + "@@" + System.currentTimeMillis() + "@@" +
                                    result.getFirstHotelDestinationId() + "@@" + AppPreferences.sInstance.getCurrentLanguage() + "@@" +
                                    result.getFirstHotelStartpageViewType() + "@@" + result.getFirstHotelStartpageImageSize();
                            data2.put(fdp, firstHotelDataLine);

                            // Удалим запись об отеле из списка удалённых (если он там был)
                            HashMap<String, String> data3 = AppPreferences.sInstance.getStringMap("removedPartners");
                            data3.remove(fdp);
                            AppPreferences.sInstance.putStringMap("removedPartners", data3);
                            AppPreferences.sInstance.putStringMap("partnersData", data2);

                            AGActionBarActivity.unhidePartnerInChat(fdp);
                        }

                        AppPreferences.sInstance.setFirstDownloadPartnerValue(fdp);

                        String fontColor = result.getFirstHotelGalleryFontColor();
                        if (fontColor != null){
                            AppPreferences.sInstance.setFirstDownloadPartnerFontColor(fontColor);
                        }
                        String bgColor = result.getFirstHotelGradientBGColor();
                        if (bgColor != null){
                            AppPreferences.sInstance.setFirstDownloadPartnerBgColor(bgColor);
                        }

                        // The scanned hotel becomes the second partner next to the first one
                        // chosen above.
                        AppPreferences.sInstance.setSecondDownloadPartner(hotelId);
                    }
                }
                else {
                    // The scanned hotel is itself the server's first hotel, so it is stored as the
                    // first download partner with its colours.
                    AppPreferences.sInstance.setFirstDownloadPartnerValue(hotelId);

                    String fontColor = result.getFirstHotelGalleryFontColor();
                    if (fontColor != null){
                        AppPreferences.sInstance.setFirstDownloadPartnerFontColor(fontColor);
                    }
                    String bgColor = result.getFirstHotelGradientBGColor();
                    if (bgColor != null){
                        AppPreferences.sInstance.setFirstDownloadPartnerBgColor(bgColor);
                    }
                }
            }
            else if (hotelId == null || hotelId.isEmpty() || hasPartnersData || oldDestId != null) {
                AppPreferences.sInstance.setFirstDownloadPartnerValue("noFDPForever");
            }
            else {
                AppPreferences.sInstance.setFirstDownloadPartnerValue(hotelId);

                String fontColor = result.getFirstHotelGalleryFontColor();
                if (fontColor != null){
                    AppPreferences.sInstance.setFirstDownloadPartnerFontColor(fontColor);
                }
                String bgColor = result.getFirstHotelGradientBGColor();
                if (bgColor != null){
                    AppPreferences.sInstance.setFirstDownloadPartnerBgColor(bgColor);
                }
            }
        }
        else {
            // Here a first download partner is already stored and not null. It is replaced by
            // "noFDPForever" when the server names no first hotel, and a scanned hotel other than
            // the stored first partner is saved as the second one.
            if (!AppPreferences.sInstance.getFirstDownloadPartner().equals("noFDPForever")
                    && (fdp == null || fdp.isEmpty())){
                AppPreferences.sInstance.setFirstDownloadPartnerValue("noFDPForever");
            }

            if (hotelId != null && !hotelId.isEmpty()) {
                if (!hotelId.equals(AppPreferences.sInstance.getFirstDownloadPartner())){
                    AppPreferences.sInstance.setSecondDownloadPartner(hotelId);
                }
            }
        }

        // The path ends with the hotel id taken from currentQrData after it was set from the
        // server result above.
        AppPreferences.sInstance.setObbUriPathString("https://app.example/static/mtg/output//" + currentQrData.getHotelId() + "/");

        showAcceptedView();

        // Проверяем есть ли информация по новому городу в кэше, если нет -- запрашиваем
        boolean needChecking = true;
        // The cache file is read while holding CITIES_MONITOR, which is the same lock that other
        // readers of the city data use.
        synchronized (AppData.CITIES_MONITOR) {

            // needChecking stays true when the cache file is missing, cannot be parsed, or has no
            // city with this destination id.
            File ff = new File(NetworkUtils.getFilesDirPath() + File.separator + "placesCache.json");
            if (ff.exists()) {
                try {
                    InputStream iss = new FileInputStream(ff);
                    CitiesContainer fromServer = ResourceProvider.getInstance().parseJson(iss, CitiesContainer.class);

                    List<City> listOfCities = fromServer.getList();
                    for (City city : listOfCities) {
                        if (currentQrData.getDestinationId().equals(city.getId())) {
                            needChecking = false;
                            break;
                        }
                    }
                    // For this fixed destination id, a City holding only the id is added to the
                    // cached list and the list is set into AppData, so no request is needed.
                    if(needChecking && currentQrData.getDestinationId().equals("6013cb190c0ab3a3829adfdc")){
                        City fakeCity = new City();
                        fakeCity.setId("6013cb190c0ab3a3829adfdc");
                        listOfCities.add(fakeCity);
                        AppData.getInstance().setCitiesInfo(fromServer);
                        needChecking = false;
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!!!", e);
                }
            }
        }

        if (needChecking) {
            // With scanned ids "a" and "b", the loop builds {"withDestinationIds": ["a","b"],
            // "getActive":"true"}; the comma goes before every id except the first.
            final StringBuilder sb = new StringBuilder("{\"withDestinationIds\": [");

            int count = 0;
            for (String destanationId : scannedCities.keySet()) {
                if (count > 0) {
                    sb.append(",");
                }
                sb.append("\"").append(destanationId).append("\"");
                ++count;
            }
            sb.append("], \"getActive\":\"true\"}");

            // The "placesRequest" reply stores the cities and calls startHotelLoad, so the hotel
            // load starts on both branches, here only after the request returns.
            runTaskInFragmentSafely(new HotelServerTask((Object) null),sb.toString(),"placesRequest");
        } else {
            startHotelLoad();
        }
    }

    /**
     * Reads the destination id from currentQrData, so applyScanResult must have set it from the
     * server result first. cachingFinished is set to false and filters are cleared along with the
     * new destination.
     */
    public final void saveDestination(QRResponseDataHolder result){
        // Сохранение данных для Destination
        AppPreferences.sInstance.setDestinationId(currentQrData.getDestinationId());
        AppData.cachingFinished = false;
        //если отсканировали город то все фильтры должны сброситься
        AppData.clearFilter();
        AppPreferences.sInstance.setRealDestinationName(result.getDestinationName());
        AppPreferences.sInstance.setDestinationLanguage((result.getDestinationLanguage() != null ? result.getDestinationLanguage().toString() : "en"));
        AppPreferences.sInstance.setDestinationPassword(result.getDestinationPassword());
        AppPreferences.sInstance.setDestinationImage(result.getDestinationImage());
    }

    public final void showAcceptedView() {
        // The info line is hidden and the accepted text and image are shown over the scan
        // background, marking the scan as accepted.
        infoText.setVisibility(View.GONE);
        backgroundImage.setImageResource(R.drawable.bg_qr_scan);
        acceptedText.setTextAppearance(this, R.style.HotelInfoAcceptedText);
        acceptedText.setVisibility(View.VISIBLE);
        acceptedImage.setVisibility(View.VISIBLE);
    }

    /**
     * Follows the same rules as showInfoText for null text and negative visibility; the colour is
     * set only when text is given, so showAcceptedStatus(View.VISIBLE, Color.RED, null) changes
     * only the visibility.
     */
    public final void showAcceptedStatus(final int visibility, final int color, final String text) {
        if(text != null) {
            acceptedText.setText(text);
        }
        if(visibility >= 0) {
            acceptedText.setVisibility(visibility);
        }
        if(text != null) {
            acceptedText.setTextColor(color);
        }
    }

    @Override
    public final void onBackPressed() {
        // The camera preview is stopped before the activity finishes, so no frames are delivered
        // while the screen closes.
        stopCamera();
        finish();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotel_info_qrscan);

        // The toolbar is set as the action bar with an empty, hidden title and a custom back icon
        // shown as the up button.
        setSupportActionBar(findViewById(R.id.app_actionbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().show();
        setSupportActionBar(findViewById(R.id.app_actionbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_hotel_info_btn_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Created on the main thread, so work posted to it runs on the UI thread; onDestroy clears
        // it.
        handler = new Handler();

        scanner = new ImageScanner();
        // Symbology 0 applies the setting to every code type; a density of 3 makes ZBar scan every
        // third row and column of each frame.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        boolean hasCameraPermission = hasPermissions(new String[]{
                Manifest.permission.CAMERA
        });

        // Without camera permission no preview is added and a dialog is shown with
        // CameraPermissionClickListener; scanning then cannot start from this onCreate.
        if (hasCameraPermission){
            cameraPreview = new CameraPreview(this,previewCallback, cameraErrorCallback);
            FrameLayout preview = (FrameLayout) findViewById(R.id.hotelInfoScanCameraPreview);
            preview.addView(cameraPreview);
        }
        else {

            DialogManagerHolder.manager.createDialogWithLayout(this, "", getString(R.string.camera_access),
                    getString(android.R.string.yes),
                    new CameraPermissionClickListener(this), R.layout.alert_dialog_planning).show();
        }

        // The views are bound after the camera setup, so showInfoText and showAcceptedStatus check
        // for null or rely on onCreate having finished.
        infoText = (TextView) findViewById(R.id.hotelInfoScanInfoText);
        acceptedText = (TextView) findViewById(R.id.hotelInfoScanAcceptedText);
        backgroundImage = (ImageView) findViewById(R.id.hotelInfoScanBackground);
        acceptedImage = (ImageView) findViewById(R.id.hotelInfoScanAcceptedImage);
        acceptedLayout = (LinearLayout) findViewById(R.id.hotelInfoScanAcceptedLayout);

        // Both animations load the same resource but carry listeners with different selectors;
        // startHotelLoad starts fadeOutAnimation.
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_slow);
        fadeOutAnimation.setAnimationListener(new QRScanAnimationEndListener(this, 0));

        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_slow);
        hideAnimation.setAnimationListener(new QRScanAnimationEndListener(this, 1));
    }

    /**
     * Static, so it can be called without an instance. It forgets the stored destination id, the
     * cached container, destination and filters, zeroes both timestamps, clears the subdestination
     * and last page, then clears and stops the data update.
     */
    public static void clearAppData() {
        AppPreferences.sInstance.clearDestinationId();
        AppData.getInstance().setContainer(null);
        AppData.getInstance().setDestination(null);
        AppData.getInstance().setListOfAllPossibleFilterMenuItems(null);
        AppData.getInstance().setMapOfNodeFilters(null);
        AppData.getInstance().setMapFilter(null);
        AppData.getInstance().setTimeOfLastCheckOfDbTimestamp(0);
        AppData.getInstance().setTimeOfLastCycle(0);
        AppData.getInstance().setCurrentSubdestinationId(null);
        AppPreferences.sInstance.setLastPageId(null);
        AppData.getInstance()
                .clearAppDataUpdateHandler();
        AppData.getInstance().stopAppDataUpdate();
    }
    /**
     * Builds ten lowercase letters: nextFloat is in [0, 1), so times 26 it gives 0 to 25 after
     * truncation. For example, 0.5 gives 13, which is 'n'.
     */
    public static String randomName() {
        Random r = new Random();
        StringBuilder builder = new StringBuilder(10);
        for (int i = 0; i < 10; ++i) {
            builder.append((char) ('a' + (int) (r.nextFloat() * 26)));
        }

        return builder.toString();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // removeCallbacksAndMessages(null) drops every pending runnable and message on the field
        // handler, and the finally block sets it to null even when that call throws.
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!!!", e);
        } finally {
            handler = null;
        }
    }

    /**
     * params[0] is the QRData passed from handleScannedCode. The stored hotel token is set before
     * the request, and the reply is parsed as a QRResponseDataHolder inside a ResponseHolder.
     */
    public static class MakeRequestTask extends AGAsyncTask<Object, Void, ResponseHolder<Object>> {
        private MakeRequestTask() {}

        @Override
        public ResponseHolder<Object> doInBackground(final Object... params){
            HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
            return (ResponseHolder) HttpRequestHelper.sendHttpRequest("https://app.example/rest/qrresolver/validateWithConfirmation", params[0], QRResponseDataHolder.class);
        }

    }

    /**
     * Receives results with the tag they were started with. A null response shows the
     * no-connection text and retries after one second; a response code marks the code invalid; a
     * response body is handled by its tag; anything else only clears the skip flag.
     */
    @Override
    public final void onPostExecute(final Object resultObject, final String requestTag) {
        final ResponseHolder response = (ResponseHolder) resultObject;

        if (response != null) {
            if (response.getResponseCode() != null) {
                showInfoText(View.VISIBLE, getString(R.string.qr_code_invalid));
                AppData.getInstance().setSkipAskingAfterScan(false);
            } else if (response.getResponse() != null) {
                // The preferences source is cast to SharedPreferences, and the flag is written
                // with apply, which saves it asynchronously.
                SharedPreferences sp = (SharedPreferences) AppPreferences.sInstance.source;
                SharedPreferences.Editor edt = sp.edit();
                edt.putBoolean("partners_list_updated", false);
                edt.apply();
                if (requestTag.equals("placesRequest")) {
                    AppData.getInstance().setSkipAskingAfterScan(false);
                    // The city list is stamped with the current app language before it is stored,
                    // then the hotel load starts.
                    CitiesContainer fromServer = (CitiesContainer) response.getResponse();
                    fromServer.setLanguage(AppPreferences.sInstance.getCurrentLanguage());
                    AppData.getInstance().setCitiesInfo(fromServer);
                    startHotelLoad();
                } else if (requestTag.equals("scan")) {
                    final QRResponseDataHolder result = (QRResponseDataHolder) response.getResponse();

                    Dialog d;
                    DialogManager dialogManager = DialogManagerHolder.manager;

                    // A hotel id of "-1" leads to the data-unavailable dialog in the else branch;
                    // a null id or any other value continues here.
                    if (result.hotelId == null || !result.hotelId.equals("-1")) {
                        showAcceptedStatus(View.VISIBLE, Color.GREEN, getString(R.string.hotel_info_scan_accepted));
                        showInfoText(View.GONE, "");
                        // These two calls together leave the info text empty and visible.
                        showInfoText(View.VISIBLE, "");

                        if (result.getHotelId() == null || result.getHotelId().isEmpty()) {
                            AppData.getInstance().setSkipAskingAfterScan(false);
                            // With no hotel in the result, the currently stored hotel id is filled
                            // in, so applyScanResult keeps that hotel.
                            result.hotelId = AppPreferences.sInstance.getHotelId();
                            applyScanResult(result);
                            return;
                        }

                        String resultHotelDestinationId = result.getHotelDestinationId();
                        if (resultHotelDestinationId == null || resultHotelDestinationId.isEmpty()){
                            // A missing hotel destination is replaced with the fixed destination
                            // id used elsewhere in this class.
                            result.setHotelDestinationId("6013cb190c0ab3a3829adfdc");
                            resultHotelDestinationId = "6013cb190c0ab3a3829adfdc";
                        }
                        String currentDestinationId = AppPreferences.sInstance.getDestinationIdOrNull();
                        // The result is applied without asking when the skip flag is set, no
                        // destination is stored, or the hotel's destination equals the stored one.
                        if (AppData.getInstance().isSkipAskingAfterScan() || currentDestinationId == null
                                || currentDestinationId.isEmpty() || resultHotelDestinationId.equals(currentDestinationId)){
                            AppData.getInstance().setSkipAskingAfterScan(false);
                            applyScanResult(result);
                            return;
                        }

                        // If exactly the result side has the fixed id (stored "X", result fixed),
                        // the stored partner is opened through selectPartnerHotel; if the stored
                        // destination is the fixed id, the result is applied directly.
                        if (currentDestinationId.equals("6013cb190c0ab3a3829adfdc") || resultHotelDestinationId.equals("6013cb190c0ab3a3829adfdc")){

                            if (!currentDestinationId.equals("6013cb190c0ab3a3829adfdc")){
                                selectPartnerHotel(result, result.hotelId);
                                return;
                            }
                            else {
                                AppData.getInstance().setSkipAskingAfterScan(false);
                                applyScanResult(result);
                                return;
                            }

                        }

                        String cityName = result.getDestinationName();

                        // The city name, when known, is inserted into the dialog text after the
                        // "to" string; the two QrDialogClickListener instances use selectors 0 and
                        // 1 for the two buttons.
                        d = dialogManager.createTwoButtonDialog(this,
                                "",
                                getString(R.string.change_city_dialog_text,
                                        (cityName != null ? (" " + getString(R.string.to) + " " + cityName) : "")),
                                getString(R.string.answer_yes),
                                getString(R.string.answer_no),
                                new QrDialogClickListener(this, result, 0), new QrDialogClickListener(this, result, 1),
                                R.layout.alert_dialog_3);

                        // Touching outside does not close the dialog, so one of the two buttons
                        // has to be pressed.
                        d.setCanceledOnTouchOutside(false);
                    } else {
                        d = dialogManager.createDialog(this, getString(R.string.data_unavailable_title),
                                getString(R.string.data_unavailable_text), getString(R.string.close),
                                new DialogActionListener(this, 17));
                    }

                    d.show();
                }
            } else {
                AppData.getInstance().setSkipAskingAfterScan(false);
            }
        } else {
            AppData.getInstance().setSkipAskingAfterScan(false);
            showInfoText(View.VISIBLE, getString(R.string.qr_code_no_connection));

            // The retry is posted on a new Handler rather than the handler field, so removing
            // callbacks in onDestroy does not cancel it.
            new Handler().postDelayed(new QRScanRunnable(this, 1), 1000L);
        }
    }

    /**
     * Reads the partner record by hotel id, refreshing the partner map from the result when the
     * record is missing. It then checks offline availability, clears the current city data, stores
     * the partner as the current hotel, starts the background fill and restarts the app on the
     * hotel entry screen.
     */
    public final void selectPartnerHotel(final QRResponseDataHolder result, String hotelId) {

        // --== Получаем данные партнёрского отеля из внутреннего хранилища ==--
        HashMap<String, String> data = AppPreferences.sInstance.getStringMap("partnersData");
        String hotelDataLine = data.get(hotelId);
        if (hotelDataLine == null) {
            try {
                // updatePartnersData returns the refreshed map, which replaces data, so the write
                // below starts from the refreshed content.
                data = AGActionBarActivity.updatePartnersData(result);
                hotelDataLine = data.get(hotelId);
            }
            catch (Exception e){
                Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!!!", e);
                AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
                if (NetworkUtils.isOnline()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Exception on QR code scan", e.toString());
                    AGActionBarActivity.sendPartnersData(map);
                }
                return;
            }
        }

        if (hotelDataLine != null) {

            // различные данные отеля
            String partnerLanguage;
            String partnerPassword;
            String partnerName;
            String partnerImage;
            String partnerCityId;

            // The record must have at least nine fields, because index 8 is read when it is
            // written back; a shorter record throws inside the try, which shows a toast and
            // returns. Only index 4, the save time, is refreshed.
            String[] thisHotelData = hotelDataLine.split("@@"); // 0 Name, 1 Language, 2 Password, 3 Image, 5 City id

            try{
                partnerLanguage = thisHotelData[1];
                partnerPassword = thisHotelData[2];
                partnerName = thisHotelData[0];
                partnerImage = thisHotelData[3];
                partnerCityId = thisHotelData[5];

                data.put(hotelId, thisHotelData[0] + "@@" + thisHotelData[1] + "@@" + thisHotelData[2]
                        + "@@" + thisHotelData[3] + "@@" + System.currentTimeMillis() + "@@" + thisHotelData[5] +
                        "@@" + thisHotelData[6] + "@@" + thisHotelData[7] + "@@" + thisHotelData[8]);

                HashMap<String, String> data3 = AppPreferences.sInstance.getStringMap("removedPartners");
                data3.remove(hotelId);
                AppPreferences.sInstance.putStringMap("removedPartners", data3);
                AppPreferences.sInstance.putStringMap("partnersData", data);

                AGActionBarActivity.unhidePartnerInChat(hotelId);
            }
            catch (Exception e){
                Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!!!", e);
                AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
                if (NetworkUtils.isOnline()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Exception on QR code scan", e.toString());
                    AGActionBarActivity.sendPartnersData(map);
                }
                return;
            }

            // Без сети отель открывается только если его база уже скачана полностью
            if(!NetworkUtils.isOnline()) {
                String hotelObbPart = "hotel_" + hotelId + "_" + partnerLanguage;
                boolean hasObb = false;
                try {
                    File folder = new File(NetworkUtils.getFilesDirPath());
                    File[] listOfFiles = folder.listFiles();

                    if (listOfFiles != null) {
                        for (File file : listOfFiles) {
                            if (file.getName().endsWith(".sqlite") && file.getName().contains(hotelObbPart)) {
                                hasObb = true;
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!", e);
                }

                if (!hasObb) {
                    AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
                    return;
                }
                HashMap<String, String> progressData = AppPreferences.sInstance.getStringMap("hotelsLoad");
                String progress = progressData.get(hotelId);
                if (progress == null || !progress.equals("100")) {
                    AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
                    return;
                }
            }

            // Очистка данных текущего города
            AppData.getInstance().stopAppDataUpdate();
            AppData.getInstance().setContainer(null);
            AppData.getInstance().setDestination(null);
            AppData.getInstance().setListOfAllPossibleFilterMenuItems(null);
            AppData.getInstance().setMapOfNodeFilters(null);
            AppData.getInstance().setMapFilter(null);
            AppData.getInstance().clearAppDataUpdateHandler();

            AdsManager.reset();


            AppPreferences.sInstance.setHotelId(hotelId);

            try {
                FirebaseService.enqueueWorker(SubscribeWorkerHotelSystemMessages.class);
            } catch (Exception e) {
                e.toString();
            }


            AppPreferences.sInstance.setHotelLanguage(partnerLanguage);
            AppPreferences.sInstance.setHotelPassword(partnerPassword);
            AppPreferences.sInstance.setHotelName(partnerName);
            AppPreferences.sInstance.setHotelImage(partnerImage);
            AppPreferences.sInstance.setHotelCityId(partnerCityId);

            // Posts the same background fill as startHotelLoad but with selector 0, and without
            // clearing the hotel DAO or playing the tone.
            AppData.getInstance().setWasContainerUpdated(false);
            HandlerThread handlerThread = new HandlerThread(randomName());
            handlerThread.start();
            Handler hotelInfoFillHandler = new Handler(handlerThread.getLooper());
            hotelInfoFillHandler.post(new HotelInfoSyncRunnable(handlerThread, 0));

            FirebaseService.partnerContextState.set(1);
            FirebaseService.requestPartnerContextValues();
            AppPreferences.sInstance.setLastTimeStartFillAppContainer(System.currentTimeMillis());

            Intent intent = new Intent(HotelInfoQRScanActivity.this, HotelInfoHotelAndCityEnterActivity.class);
            // NEW_TASK together with CLEAR_TASK makes the entry screen the only activity in a new
            // task, so this screen cannot be reached with the back button.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("startGetFullCouchJson", true);
            intent.putExtra("setLastIdToNull", true);
            startActivity(intent);
            finish();
            overridePendingTransition(DEFAULT_FLAGS, DEFAULT_FLAGS);

        }
        else {
            // The record was still missing after the refresh, so the partner cannot be opened.
            AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
        }
    }
}
