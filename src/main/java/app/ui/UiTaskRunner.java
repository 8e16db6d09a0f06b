/*
 * Runs one of many small UI jobs, chosen by an integer task code, against an object whose type
 * depends on that code. run() switches on taskType, casts payload to the type that case expects,
 * and touches its views, timers or handler. Several cases keep themselves going by posting a
 * runnable again after 100, 200, 500 or 3000 ms, so they act as periodic updaters until their
 * guard fails. The PDF cases poll a shared AtomicInteger in AppData, keyed by the file name. Once
 * it reaches 100 they stop the activity's timer and open the cached file with PdfRenderer. Two
 * cases make network checks or requests and hand the result to the activity through runOnUiThread.
 */
package app.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.clicks.MessageHandler;
import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;
import app.guide.PhotoUrls;
import app.guide.PoiItem;
import tasks.HotelCityEnterHolder;
import app.log.Logger2;
import app.prefs.AppPreferences;
import util.StringUtils;
import app.transport.VideoPlayerView;
import environment.NetworkUtils;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.CommentHelper;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.hotels.HelpData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.activities.SlideShowActivity;
import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;
import com.cyrotia.audioguide.ui.activities.chat.ChatTaskRunnable;
import com.cyrotia.audioguide.ui.activities.chat.SlideShowChatActivity;
import com.cyrotia.audioguide.ui.activities.chat.VideoWithSurfaceVwActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ActivityUiTask;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoAdvertisementsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoBeaconItemsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoCameraActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoIntroFromMenuActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoLayoutListener;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoParentForLoadPartnerActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPartnersHistoryActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPdfViewActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoQuestionnaireActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoRouteActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoTakePhotoActivity;
import com.cyrotia.audioguide.ui.activities.hotels.JournalCompletionDispatcher;
import com.cyrotia.audioguide.ui.activities.hotels.JournalPlaybackActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowVideoHelpActivity;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Immutable pairing of a task code and its target. A given instance always runs the same case, so
 * it can be posted to a Handler again and again, and case 6 reposts itself.
 */
public final class UiTaskRunner implements Runnable {
    /**
     * Selects the switch case in run(); 0 to 28 have their own cases, and any other value falls to
     * the default filter case.
     */
    public final int taskType;
    /**
     * Its runtime type must match what the chosen case casts it to, or run() throws
     * ClassCastException on the first cast.
     */
    public final Object payload;

    public UiTaskRunner(Object payload, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        // Read once per run but used only by the low-memory dialog cases 12 and 17.
        DialogManager dialogManager = DialogManagerHolder.manager;
        // Used only by case 21; after the loop it holds the trimmed last terms entry that matched
        // the current language.
        String matchedTerm = "";
        // Case 27 sets this to 1 once it has started media or posted the next step itself, so that
        // the 200 ms fallback repost is skipped.
        int posted = 0;
        switch (taskType) {
            case 0:
                refreshMapMarkers();
                return;
            case 1:
                ((FastMapActivity) ((TaskThread) this.payload).target).updateAddressResult(true);
                return;
            case 2: {
                RouteActivity routeActivity = (RouteActivity) this.payload;
                // One-shot sync: turns the compass image to match the map's current rotation so
                // that it shows the same heading.
                routeActivity.compassImage.setRotation(routeActivity.mapFragment.mapView.getMapRotation());
                return;
            }
            case 3: {
                SlideShowActivity slideShow = (SlideShowActivity) this.payload;
                // Progress only updates while a video exists and is playing; once it pauses or
                // ends, no new post is made and the loop stops until something posts pageUpdater
                // again.
                if (slideShow.currentPage().videoView != null && slideShow.currentPage().videoView.isPlaying()) {
                    int currentPosition = slideShow.currentPage().videoView.getCurrentPosition();
                    int duration = slideShow.currentPage().videoView.getDuration();
                    // setMax is called only when the duration differs, for example once for a
                    // 93000 ms clip, and later ticks only move the progress.
                    if (slideShow.currentPage().seekBar.getMax() != duration) {
                        slideShow.currentPage().seekBar.setMax(duration);
                    }
                    slideShow.currentPage().seekBar.setProgress(currentPosition);
                    slideShow.currentPage().timeView.setText(SlideShowActivity.formatDuration(slideShow, Long.valueOf(currentPosition)));
                    // Repost every 500 ms; progress and the time label are both in milliseconds
                    // from getCurrentPosition.
                    slideShow.handler.postDelayed(slideShow.pageUpdater, 500L);
                }
                return;
            }
            case 4: {
                DialogDismissListener2 dismissListener = (DialogDismissListener2) this.payload;
                // The back press is performed first, then the HandlerThread stored in the
                // listener's dialog field is quit so its looper ends.
                WebActivityBackOffice.performSuperBackPressed((WebActivityBackOffice) dismissListener.activity);
                ((HandlerThread) dismissListener.dialog).quit();
                return;
            }
            case 5: {
                SlideShowChatActivity chatSlideShow = (SlideShowChatActivity) this.payload;
                // Same polling as case 3, but gated by the page's own playing flag rather than
                // asking the video view.
                if (chatSlideShow.currentPage().videoView != null && chatSlideShow.currentPage().playing) {
                    int currentPosition = chatSlideShow.currentPage().videoView.getCurrentPosition();
                    int duration = chatSlideShow.currentPage().videoView.getDuration();
                    if (chatSlideShow.currentPage().seekBar.getMax() != duration) {
                        chatSlideShow.currentPage().seekBar.setMax(duration);
                    }
                    chatSlideShow.currentPage().seekBar.setProgress(currentPosition);
                    chatSlideShow.currentPage().timeText.setText(SlideShowChatActivity.formatDuration(chatSlideShow, Long.valueOf(currentPosition)));
                    chatSlideShow.handler.postDelayed(chatSlideShow.progressUpdater, 500L);
                }
                return;
            }
            case 6: {
                VideoWithSurfaceVwActivity videoActivity = (VideoWithSurfaceVwActivity) this.payload;
                // Time in the current segment is measured from recordStartTime with the uptime
                // clock, which does not jump when the wall clock changes, and is stored for later
                // use.
                long elapsed = videoActivity.segmentElapsed = SystemClock.uptimeMillis() - videoActivity.recordStartTime;
                // Total shown time adds earlier segments: totalElapsed 60000 plus elapsed 5500
                // gives duration 65500, which is 65 whole seconds.
                int totalSeconds = (int) ((videoActivity.duration = videoActivity.totalElapsed + elapsed) / 1000L);
                // 65 seconds splits into 1 minute and 5 seconds, shown as "01:05"; minutes are not
                // capped at 59, so 6000 seconds shows "100:00".
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                TextView timerView = videoActivity.timerView;
                if (timerView != null) {
                    timerView.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                }
                // Reposts itself every 100 ms without any stop condition here; the label keeps
                // ticking until this runnable is removed from the handler.
                videoActivity.handler.postDelayed(this, 100L);
                return;
            }
            case 7: {
                HotelInfoAdvertisementsGridActivity adsActivity = (HotelInfoAdvertisementsGridActivity) this.payload;
                // Restores the saved grid scroll position, for example after the adapter has been
                // refilled.
                adsActivity.gridLayoutManager.scrollToPosition(adsActivity.scrollPosition);
                return;
            }
            case 8: {
                HotelInfoBeaconItemsGridActivity beaconActivity = (HotelInfoBeaconItemsGridActivity) ((ActivityActionListener) this.payload).activity;
                // Refreshing needs the adapter, so nothing happens when none has been set yet.
                if (beaconActivity.adapter != null) {
                    beaconActivity.refreshBeaconItems();
                }
                return;
            }
            case 9: {
                Object cameraActivity = this.payload;
                try {
                    // Autofocus is requested only while the camera is marked running; any
                    // exception, such as from an unavailable camera, is silently ignored.
                    if (((HotelInfoCameraActivity) cameraActivity).cameraRunning) {
                        ((HotelInfoCameraActivity) cameraActivity).cameraPreview.getCamera().autoFocus(((HotelInfoCameraActivity) cameraActivity).focusCallback);
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            case 10: {
                ((HotelInfoHotelAndCityEnterActivity) ((HotelCityEnterHolder) this.payload).activity).updateCityList();
                return;
            }
            case 11:
                ((HotelInfoHotelNotificationViewActivity) this.payload).hotelScrollView.fullScroll(View.FOCUS_UP);
                return;
            case 12: {
                MessageHandler messageHandler = (MessageHandler) this.payload;
                HotelInfoHotelNotificationViewActivity notificationView = (HotelInfoHotelNotificationViewActivity) messageHandler.target;
                // The progress view is looked up again before it is hidden, so the field is set
                // even if it was never assigned before.
                notificationView.loadProgressView = (TextView) notificationView.findViewById(R.id.loadPdfProgress);
                View progressView = ((HotelInfoHotelNotificationViewActivity) messageHandler.target).loadProgressView;
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                // Cancelling and nulling pageTimer stops further progress ticks, and
                // updatePdfLoadProgress will then never open the PDF, because it requires a
                // non-null timer.
                Timer timer = ((HotelInfoHotelNotificationViewActivity) messageHandler.target).pageTimer;
                if (timer != null) {
                    timer.cancel();
                    ((HotelInfoHotelNotificationViewActivity) messageHandler.target).pageTimer = null;
                }
                String str = ((HotelInfoHotelNotificationViewActivity) messageHandler.target).getString(R.string.insufficient_memory);
                HotelInfoHotelNotificationViewActivity dialogActivity = (HotelInfoHotelNotificationViewActivity) messageHandler.target;
                // Memory-warning dialog with a single cancel button; its listener is built with
                // this runner and code 11.
                Dialog dialog = dialogManager.createDialog(dialogActivity.selfRef, dialogActivity.getString(R.string.memory_check), str, ((HotelInfoHotelNotificationViewActivity) messageHandler.target).getString(android.R.string.cancel), new DialogActionListener(this, 11));
                // Touching outside the dialog does not close it, so the user must press the
                // button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return;
            }
            case 13:
                updatePdfLoadProgress();
                return;
            case 14:
                ((HotelInfoHotelNotificationViewActivity) ((androidx.appcompat.view.menu.e_2) this.payload).b).hotelScrollView.fullScroll(View.FOCUS_UP);
                return;
            case 15: {
                AppData instance = AppData.getInstance();
                Object taskObject = this.payload;
                ActivityUiTask task = (ActivityUiTask) taskObject;
                // The counter is shared through AppData under the PDF file name in task.text and
                // read on each tick.
                AtomicInteger loadedPdfProgress = instance.getLoadedPdfProgress(task.text);
                int loadedPercent;
                if (loadedPdfProgress != null) {
                    loadedPercent = loadedPdfProgress.get();
                } else {
                    // When no counter exists yet, a zero counter is registered under this name so
                    // later ticks and other users read the same object, and this tick shows 0.
                    AtomicInteger integer = new AtomicInteger(0);
                    AppData.getInstance().setLoadedPdfProgress(task.text, integer);
                    loadedPercent = 0;
                }
                // The localised loaded_percent format gets the number through withPrefix with an
                // empty prefix, and a literal "%" is appended after formatting.
                String progressText = String.format(((HotelInfoInformationActivity) task.activity).getString(com.vontobelcoaching.guide.R.string.loaded_percent), StringUtils.withPrefix("", loadedPercent));
                TextView progressView = ((HotelInfoInformationActivity) task.activity).loadPdfProgressView;
                if (progressView != null) {
                    progressView.setText(progressText + "%");
                    ((HotelInfoInformationActivity) task.activity).loadPdfProgressView.invalidate();
                }
                // Opening waits until the counter reaches 100; values above 100 also count as
                // complete.
                if (loadedPercent >= 100) {
                    Timer scrollTimer = ((HotelInfoInformationActivity) task.activity).scrollTimer;
                    // The timer check makes this a one-time step: the first complete tick nulls
                    // scrollTimer, so later ticks skip the opening even at 100.
                    if (scrollTimer != null) {
                        scrollTimer.cancel();
                        HotelInfoInformationActivity information = (HotelInfoInformationActivity) task.activity;
                        information.scrollTimer = null;
                        View progressHolder = information.loadPdfProgressView;
                        if (progressHolder != null) {
                            progressHolder.setVisibility(View.GONE);
                        }
                        try {
                            String cacheRoot = NetworkUtils.getStoragePath();
                            String separator = File.separator;
                            // The PDF is expected in the RESTImageCache folder under the storage
                            // root, named by task.text; this path is also saved for sharing below.
                            String pdfPath = cacheRoot + separator + "RESTImageCache" + separator + ((ActivityUiTask) taskObject).text;
                            File file = new File(pdfPath);
                            ((HotelInfoInformationActivity) ((ActivityUiTask) taskObject).activity).pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                            // The share bar is set up only when the first page renders; otherwise
                            // only the renderer is kept.
                            if (((HotelInfoInformationActivity) ((ActivityUiTask) taskObject).activity).renderPdfPage()) {
                                View view = (LinearLayout) ((HotelInfoInformationActivity) ((ActivityUiTask) taskObject).activity).findViewById(R.id.saveAndShare_LL);
                                // Only the PDF share card is shown; the gallery and image share
                                // cards are hidden because the content is a document.
                                view.setVisibility(View.VISIBLE);
                                ((CardView) ((HotelInfoInformationActivity) ((ActivityUiTask) taskObject).activity).findViewById(R.id.saveToGallery_CV)).setVisibility(View.GONE);
                                ((CardView) ((HotelInfoInformationActivity) ((ActivityUiTask) taskObject).activity).findViewById(R.id.shareImage_CV)).setVisibility(View.GONE);
                                ((CardView) ((HotelInfoInformationActivity) ((ActivityUiTask) taskObject).activity).findViewById(R.id.sharePdf_CV)).setVisibility(View.VISIBLE);
                                ((HotelInfoInformationActivity) ((ActivityUiTask) taskObject).activity).pdfFilePath = pdfPath;
                                // Only when deviceType is 0 and in landscape is
                                // the share bar moved to the top-left (ALIGN_PARENT_TOP,
                                // ALIGN_PARENT_LEFT) with a 12 dp margin. For example, density 2.0
                                // gives 24 px. In portrait, its layout params are left as they
                                // are.
                                if (AGActionBarActivity.screenSize == 0) {
                                    if (((HotelInfoInformationActivity) ((ActivityUiTask) taskObject).activity).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                        int margin = (int) (AGActionBarActivity.displayMetrics.density * 12.0f);
                                        params.setMargins(margin, margin, margin, margin);
                                        view.setLayoutParams(params);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Every failure from opening or rendering is logged under the
                            // activity's tag and not rethrown, so the timer stays cancelled.
                            Logger2.logErrorWithCause("HotelInfoInformationActivity", "Exception!!!", e);
                        }
                    }
                }
                return;
            }
            case 16:
                ((HotelInfoInformationActivity) ((androidx.appcompat.view.menu.e_2) this.payload).b).nodeScrollView.fullScroll(View.FOCUS_UP);
                return;
            case 17: {
                MessageHandler messageHandler = (MessageHandler) this.payload;
                HotelInfoInformationActivity informationActivity = (HotelInfoInformationActivity) messageHandler.target;
                // Mirrors case 12 for the information activity: hides progress, stops scrollTimer
                // so case 15 can no longer open the file, then shows the memory dialog.
                informationActivity.loadPdfProgressView = (TextView) informationActivity.findViewById(R.id.loadPdfProgress);
                View progressView = ((HotelInfoInformationActivity) messageHandler.target).loadPdfProgressView;
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                Timer scrollTimer = ((HotelInfoInformationActivity) messageHandler.target).scrollTimer;
                if (scrollTimer != null) {
                    scrollTimer.cancel();
                    ((HotelInfoInformationActivity) messageHandler.target).scrollTimer = null;
                }
                String str = ((HotelInfoInformationActivity) messageHandler.target).getString(R.string.insufficient_memory);
                HotelInfoInformationActivity dialogActivity = (HotelInfoInformationActivity) messageHandler.target;
                // Same dialog as case 12, but built from this activity's instance field and with
                // listener code 12.
                Dialog dialog = dialogManager.createDialog(dialogActivity.instance, dialogActivity.getString(R.string.memory_check), str, ((HotelInfoInformationActivity) messageHandler.target).getString(android.R.string.cancel), new DialogActionListener(this, 12));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return;
            }
            case 18:
                ((HotelInfoInformationActivity) this.payload).nodeScrollView.fullScroll(View.FOCUS_UP);
                return;
            case 19:
                try {
                    // The help list is requested for the current language code appended to the
                    // path and parsed as a HelpData array; the call blocks until it returns.
                    ResponseHolder holder = HttpRequestHelper.sendHttpRequest("https://service.example/rest/site/howitworks/" + AppPreferences.sInstance.getCurrentLanguage(), "", HelpData[].class, false);
                    ((HotelInfoIntroFromMenuActivity) this.payload).thisActivity.runOnUiThread(new ChatTaskRunnable(4, this, holder));
                    return;
                } catch (Exception e) {
                    // On any failure, the error is logged and nothing is posted to the UI thread.
                    Logger2.logErrorWithCause("HotelInfoIntroFromMenuActivity", "Exception!!!", e);
                    return;
                }
            case 20: {
                HotelInfoLayoutListener listener = (HotelInfoLayoutListener) this.payload;
                // Setting height 0 and GONE, then WRAP_CONTENT and VISIBLE, in the same run leaves
                // the view visible with wrap-content params, which makes the layout measure it
                // again.
                listener.activity.descriptionView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
                listener.activity.descriptionView.setVisibility(View.GONE);
                listener.activity.descriptionView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                listener.activity.descriptionView.setVisibility(View.VISIBLE);
                return;
            }
            case 21:
                try {
                    // The default partner page, used for English and whenever the localised page
                    // cannot be confirmed.
                    String url = "https://portal.example/assets/partner-google/index.html";
                    String language = AppPreferences.sInstance.getCurrentLanguage();
                    if (!language.equals("en")) {
                        String localizedUrl = "https://portal.example/assets/partner-google/index_" + language + ".html";
                        // The localised variant is used only if urlExists confirms it, for example
                        // when the language is "de" and the file for "_de" exists.
                        if (AGActionBarActivity.urlExists(localizedUrl)) {
                            url = localizedUrl;
                        }
                    }
                    ((HotelInfoParentForLoadPartnerActivity) this.payload).self.runOnUiThread(new com.google.androidbrowserhelper.trusted.b_2(url, 3));
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoParentForLoadPartnerActivity", "Exception!!!", e);
                }
                try {
                    String string = ((HotelInfoParentForLoadPartnerActivity) this.payload).getString(R.string.terms_address);
                    if (string != null && !string.trim().isEmpty()) {
                        // terms_address holds a comma-separated list of addresses; each entry is
                        // trimmed only when chosen.
                        String[] ss = string.trim().split(",");
                        String language = AppPreferences.sInstance.getCurrentLanguage();
                        int length = ss.length;
                        int matched = 0;
                        // There is no break, so the last entry containing "_<language>." wins when
                        // several match.
                        for (int index = 0; index < length; index++) {
                            String term = ss[index];
                            if (term.contains("_" + language + ".")) {
                                matchedTerm = term.trim();
                                matched = 1;
                            }
                        }
                        // With "x_en.html,x_de.html" and language "de" the result is "x_de.html";
                        // with "fr" nothing matches and the first entry, "x_en.html", is used.
                        String termUrl = matched == 0 ? ss[0].trim() : matchedTerm;
                        ((HotelInfoParentForLoadPartnerActivity) this.payload).self.runOnUiThread(new com.google.androidbrowserhelper.trusted.b_2(termUrl, 4));
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoParentForLoadPartnerActivity", "Exception!!!", e);
                }
                return;
            case 22:
                ((HotelInfoPartnersHistoryActivity) this.payload).searchPartners(null);
                return;
            case 23: {
                AppData instance = AppData.getInstance();
                Object taskObject = this.payload;
                ActivityUiTask task = (ActivityUiTask) taskObject;
                // Same counter lookup as case 15, but a missing counter is created at 0 and the
                // run ends without touching the UI.
                AtomicInteger loadedPdfProgress = instance.getLoadedPdfProgress(task.text);
                if (loadedPdfProgress != null) {
                    if (loadedPdfProgress.get() >= 100) {
                        // The loading timer guard makes opening happen once: after it is nulled,
                        // later ticks at 100 do nothing.
                        Timer timer = ((HotelInfoPdfViewActivity) task.activity).loadingTimer;
                        if (timer != null) {
                            timer.cancel();
                            HotelInfoPdfViewActivity pdfActivity = (HotelInfoPdfViewActivity) task.activity;
                            pdfActivity.loadingTimer = null;
                            // The spinner is hidden before the file is opened, so it also stays
                            // hidden when opening fails.
                            pdfActivity.spinnerLayout.setVisibility(View.GONE);
                            try {
                                String separator;
                                File file = new File(NetworkUtils.getStoragePath() + (separator = File.separator) + "RESTImageCache" + separator + ((ActivityUiTask) taskObject).text);
                                ((HotelInfoPdfViewActivity) ((ActivityUiTask) taskObject).activity).pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                ((HotelInfoPdfViewActivity) ((ActivityUiTask) taskObject).activity).showPdfPage();
                                // Page navigation buttons appear only for documents with more than
                                // one page; a one-page PDF keeps them hidden.
                                if (((HotelInfoPdfViewActivity) ((ActivityUiTask) taskObject).activity).pdfRenderer.getPageCount() > 1) {
                                    ((HotelInfoPdfViewActivity) ((ActivityUiTask) taskObject).activity).prevButton.setVisibility(View.VISIBLE);
                                    ((HotelInfoPdfViewActivity) ((ActivityUiTask) taskObject).activity).nextButton.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                Logger2.logErrorWithCause("HotelInfoPdfViewActivity", "Exception!!!", e);
                            }
                        }
                    }
                    return;
                }
                AtomicInteger integer = new AtomicInteger(0);
                AppData.getInstance().setLoadedPdfProgress(task.text, integer);
                return;
            }
            case 24:
                ((HotelInfoQuestionnaireActivity) ((ActionBarLayoutListener) this.payload).activity).scrollView.fullScroll(View.FOCUS_DOWN);
                return;
            case 25: {
                ((HotelInfoRouteActivity) ((com.squareup.picasso.t_2) this.payload).c).mapFragment.mapView.invalidate();
                return;
            }
            case 26: {
                Object activity = this.payload;
                try {
                    // Same guarded autofocus as case 9, with the photo activity's surface
                    // callback; errors are ignored.
                    if (((HotelInfoTakePhotoActivity) activity).active) {
                        ((HotelInfoTakePhotoActivity) activity).cameraPreview.getCamera().autoFocus(((HotelInfoTakePhotoActivity) activity).surfaceCallback);
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            case 27: {
                JournalPlaybackActivity playback = (JournalPlaybackActivity) this.payload;
                // Each run handles the event at currentEvent and advances the index; while paused,
                // nothing happens and nothing is reposted.
                if (!playback.animationPaused) {
                    playback.progressView.setVisibility(View.GONE);
                    LatLng position;
                    // The tracker is also stored on the activity so that showCurrentEvent and
                    // other code see the event being played.
                    playback.currentTracker = playback.events.get(playback.currentEvent);
                    // A latitude or a longitude of exactly 0.0 counts as having no position, so
                    // such events do not move or update the map.
                    if (playback.currentTracker.getLat() != 0.0 && playback.currentTracker.getLng() != 0.0) {
                        position = new LatLng(playback.currentTracker.getLat(), playback.currentTracker.getLng());
                    } else {
                        position = null;
                    }
                    // Centering is reset at the first event and at every start tracker, so each
                    // new track segment centres the map once.
                    if (playback.currentEvent == 0 || playback.currentTracker.getType() == Tracker.TYPE.start) {
                        playback.mapCentered = false;
                    }
                    if (!playback.mapCentered && position != null) {
                        ((VtmMapViewAdapter) playback.mapFragment.mapView).moveTo(position, null, 0);
                        playback.mapCentered = true;
                    }
                    Tracker.TYPE type = playback.currentTracker.getType();
                    Tracker.TYPE commentType = Tracker.TYPE.comment;
                    UiTaskRunner advanceRunnable = playback.playbackRunnable;
                    Handler handler = playback.handler;
                    commentBlock:
                    {
                        if (type == commentType) {
                            // Comments are looked up by the tracker's time value; an event with no
                            // matching comment plays nothing and falls through.
                            Comment comment = playback.comments.get(playback.currentTracker.getTime());
                            if (comment != null) {
                                if (comment.getMimeType() != Comment.CommentMimeType.PHOTO) {
                                    View view;
                                    float alpha;
                                    // Video comments hide the map and audio image and show the
                                    // video at full opacity; completion dispatcher 0 handles the
                                    // end.
                                    if (comment.getMimeType() == Comment.CommentMimeType.VIDEO) {
                                        playback.videoView.setOnCompletionListener(new JournalCompletionDispatcher(playback, 0));
                                        playback.videoView.setVideoSource(AppData.getInstance().getVideoResourceInputStream(comment.getId()), null);
                                        playback.audioImage.setVisibility(View.GONE);
                                        playback.mapFragment.mapView.setVisibility(View.GONE);
                                        playback.videoView.setVisibility(View.VISIBLE);
                                        view = playback.videoView;
                                        alpha = 1.0f;
                                    } else {
                                        // Any mime type other than photo, video or audio leaves
                                        // the labelled block without starting media or setting
                                        // posted.
                                        if (comment.getMimeType() != Comment.CommentMimeType.AUDIO) {
                                            break commentBlock;
                                        }
                                        playback.videoView.setOnCompletionListener(new JournalCompletionDispatcher(playback, 1));
                                        playback.videoView.setVideoSource(AppData.getInstance().getVideoResourceInputStream(comment.getId()), null);
                                        playback.audioImage.setVisibility(View.VISIBLE);
                                        playback.videoView.setVisibility(View.VISIBLE);
                                        view = playback.videoView;
                                        // Audio plays through the same video view, kept visible
                                        // but fully transparent, with the audio image shown
                                        // instead; completion dispatcher 1 handles the end.
                                        alpha = 0.0f;
                                    }
                                    view.setAlpha(alpha);
                                    // Playback resumes from the stored videoPosition, which lets a
                                    // paused clip continue.
                                    playback.videoView.seekTo(playback.videoPosition);
                                    playback.videoView.start();
                                    // Media was started, so no delay is posted here; the
                                    // completion listener continues the sequence.
                                    posted = 1;
                                } else {
                                    // Photo comments show the tablet image named from the comment
                                    // id, with the formatted date as caption, for 3 seconds before
                                    // the next step.
                                    playback.showPoiPicture(comment.getId() + "-tablet.jpg", CommentHelper.formatDate(comment.getDate()), null);
                                    handler.postDelayed(advanceRunnable, 3000L);
                                    posted = 1;
                                }
                            }
                        } else if (playback.currentTracker.getType() == Tracker.TYPE.poi && playback.currentTracker.getObjectId() != null) {
                            PoiItem poiById = AppData.getInstance().getPoiById(playback.currentTracker.getObjectId());
                            // Only the first photo set of the POI is used, and only when it has a
                            // non-empty tablet URL; otherwise the POI event shows no picture.
                            if (poiById != null && poiById.getPhotoSets() != null && !((ArrayList) poiById.getPhotoSets()).isEmpty()) {
                                PhotoUrls photoUrls = (PhotoUrls) ((ArrayList) poiById.getPhotoSets()).get(0);
                                String tabletUrl = photoUrls.tabletUrl;
                                if (tabletUrl != null && !tabletUrl.isEmpty()) {
                                    playback.showPoiPicture(photoUrls.tabletUrl, poiById.poi.getTitle(), "poi");
                                    handler.postDelayed(advanceRunnable, 3000L);
                                    posted = 1;
                                }
                            }
                        }
                    }
                    // Only events with a position update the map view, and only they receive the
                    // 200 ms repost when nothing else was scheduled.
                    if (position != null) {
                        playback.showCurrentEvent();
                        if (posted == 0) {
                            handler.postDelayed(advanceRunnable, 200L);
                        }
                    }
                    // setCurrentEvent always runs, even when a photo delay or a media completion
                    // listener is already set to run the next step. That step then handles the
                    // tracker at the new index. If the index is 0 afterwards, the sequence has
                    // wrapped, so playback is marked finished and the play icon is restored.
                    playback.setCurrentEvent(playback.currentEvent + 1);
                    // The index wrapped to 0, so the last event was just handled.
                    if (playback.currentEvent == 0) {
                        playback.animationPaused = true;
                        playback.playPauseButton.setImageResource(R.drawable.play_28_blue);
                    }
                }
                return;
            }
            case 28: {
                SlideShowVideoHelpActivity slideShow = (SlideShowVideoHelpActivity) this.payload;
                VideoPlayerView player = slideShow.currentPage().videoView;
                // Same 500 ms polling as case 3 for help videos, but it reposts hideRunnable and
                // formats with formatTime.
                if (player != null && player.isPlaying()) {
                    int currentPosition = player.getCurrentPosition();
                    int duration = player.getDuration();
                    if (slideShow.currentPage().seekBar.getMax() != duration) {
                        slideShow.currentPage().seekBar.setMax(duration);
                    }
                    slideShow.currentPage().seekBar.setProgress(currentPosition);
                    slideShow.currentPage().timeLabel.setText(SlideShowVideoHelpActivity.formatTime(slideShow, Long.valueOf(currentPosition)));
                    slideShow.handler.postDelayed(slideShow.hideRunnable, 500L);
                }
                return;
            }
            default:
                ((FilterViewFast) this.payload).scheduleFilter();
        }
    }

    /**
     * Replaces all map markers with the list carried in the payload, redraws overlays, then zooms
     * to fit every marker except the hotel location.
     */
    private void refreshMapMarkers() {
        com.squareup.picasso.s_2 dispatch = (com.squareup.picasso.s_2) this.payload;
        // another filter pass may have cleared the map and drawn its markers since this one started
        ((VtmMapViewAdapter) ((FastMapActivity) dispatch.owner).mapView).markerLayer.removeAllItems();
        ((VtmMapViewAdapter) ((FastMapActivity) dispatch.owner).mapView).markers.clear();
        // The payload's own payload field must hold an ArrayList of Marker; an empty list leaves
        // the map with no markers.
        for (Marker marker : (ArrayList<Marker>) dispatch.payload) {
            ((VtmMapViewAdapter) ((FastMapActivity) dispatch.owner).mapView).addMarker(marker);
        }
        ((FastMapActivity) dispatch.owner).drawTransportOverlays();
        if (((FastMapActivity) dispatch.owner).mapView instanceof VtmMapViewAdapter) {
            ArrayList points = new ArrayList<>();
            // Zoom points come from the adapter's marker map after adding, so they match what is
            // on screen.
            for (Marker marker : ((VtmMapViewAdapter) ((FastMapActivity) dispatch.owner).mapView).getMarkers().keySet()) {
                // Markers for the POI with id "hotel_location" are left out of the zoom, so the
                // view fits only the other places.
                if (marker.getRelatedObject() != null && marker.getRelatedObject() instanceof PoiItem && ((PoiItem) marker.getRelatedObject()).poi.getId().equals("hotel_location")) {
                    continue;
                }
                points.add(marker.getPoint());
            }
            ((FastMapActivity) dispatch.owner).zoomToPois(points);
        }
        ((FastMapActivity) dispatch.owner).mapView.invalidate();
    }

    /**
     * Notification-view version of the PDF progress tick: shows the percent, and once the shared
     * counter reaches 100 and pageTimer is still set, stops the timer and opens the cached PDF.
     */
    private void updatePdfLoadProgress() {
        AppData instance = AppData.getInstance();
        Object taskObject = this.payload;
        AtomicInteger loadedPdfProgress = instance.getLoadedPdfProgress(((ActivityUiTask) taskObject).text);
        int loadedPercent;
        if (loadedPdfProgress != null) {
            loadedPercent = loadedPdfProgress.get();
        } else {
            // No counter yet means nothing has started; a zero counter is registered so later
            // ticks read the same object.
            AtomicInteger integer = new AtomicInteger(0);
            AppData.getInstance().setLoadedPdfProgress(((ActivityUiTask) taskObject).text, integer);
            loadedPercent = 0;
        }
        // Built as in case 15: the localised format gets the number, then "%" is appended.
        String progressText = String.format(((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).getString(R.string.loaded_percent), StringUtils.withPrefix("", loadedPercent));
        if (((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).loadProgressView != null) {
            ((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).loadProgressView.setText(progressText + "%");
            ((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).loadProgressView.invalidate();
        }
        // Both conditions are needed: a complete counter and a live timer, so the file is opened
        // at most once per timer.
        if (loadedPercent >= 100 && ((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).pageTimer != null) {
            ((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).pageTimer.cancel();
            ((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).pageTimer = null;
            if (((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).loadProgressView != null) {
                ((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).loadProgressView.setVisibility(View.GONE);
            }
            try {
                String cacheRoot = NetworkUtils.getStoragePath();
                String separator = File.separator;
                // Same cache location as the other PDF cases: storage root, RESTImageCache, then
                // the file name from task.text.
                String pdfPath = cacheRoot + separator + "RESTImageCache" + separator + ((ActivityUiTask) taskObject).text;
                File file = new File(pdfPath);
                ((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                // The share bar and sharePdfPath are set only when the first page rendered.
                if (((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).renderCurrentPage()) {
                    View view = (LinearLayout) ((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).findViewById(R.id.saveAndShare_LL);
                    view.setVisibility(View.VISIBLE);
                    ((CardView) ((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).findViewById(R.id.saveToGallery_CV)).setVisibility(View.GONE);
                    ((CardView) ((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).findViewById(R.id.shareImage_CV)).setVisibility(View.GONE);
                    ((CardView) ((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).findViewById(R.id.sharePdf_CV)).setVisibility(View.VISIBLE);
                    ((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).sharePdfPath = pdfPath;
                    // Only deviceType 0 gets its layout params replaced; other device types keep
                    // the layout's own placement.
                    if (AGActionBarActivity.screenSize == 0) {
                        RelativeLayout.LayoutParams params;
                        // In landscape, the bar is placed top-left with a 12 dp
                        // margin. Otherwise it is placed at the bottom centre
                        // (ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL) with a 50 dp bottom margin. For
                        // example, density 3.0 gives 150 px.
                        if (((HotelInfoHotelNotificationViewActivity) ((ActivityUiTask) taskObject).activity).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            float density = AGActionBarActivity.displayMetrics.density;
                            params.setMargins((int) (density * 12.0f), (int) (density * 12.0f), (int) (density * 12.0f), (int) (density * 12.0f));
                        } else {
                            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            params.setMargins(0, 0, 0, (int) (AGActionBarActivity.displayMetrics.density * 50.0f));
                        }
                        view.setLayoutParams(params);
                    }
                }
            } catch (Exception e) {
                // Errors from opening or rendering are logged and dropped; the timer is already
                // cancelled, so the PDF is not retried.
                Logger2.logErrorWithCause("HotelInfoHotelNotificationViewActivity", "Exception!!!", e);
            }
        }
    }
}
