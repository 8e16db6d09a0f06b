/*
 * Each instance pairs a target object with an integer kind set at construction, and run() switches
 * on that kind, casts target to the type the branch expects and performs one short action on it.
 * These actions include rebuilding an options menu, recreating an activity, cancelling a job,
 * showing or hiding views, recomputing a POI filter result and re-verifying stored sessions. Two
 * longer branches live in helper methods: a() resets a table change tracker under its lock, and
 * b() starts a constraint-tracking worker's delegate. b() itself creates a new kind-9 instance so
 * that the constraint listening job is cancelled when the worker's future completes. The
 * instance's own fields are final, so one object can be posted more than once; what a repeat run
 * does depends only on the target's state.
 */
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleSteps;
import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import app.async.ClickListener;
import app.async.CancellableJob;
import app.async.TrackingJob;
import app.auth.AuthSession;
import app.auth.SessionStore;
import app.auth.UserSession;
import app.clicks.CountryViewHolder;
import app.compat.ActivityRestarter;
import app.compat.RecreateCallbacks;
import app.constraints.ConstraintsListening;
import app.constraints.ConstraintsTracker;
import app.data.TableChangeTracker;
import futures.CancelledFuture;
import app.futures.ListenableResult;
import app.futures.SettableResult;
import app.log.Logger2;
import app.common.ObjectPool;
import app.prefs.AppPreferences;
import app.session.SessionVerificationTask;
import app.session.VerificationState;
import app.tasks2.TaskThread;
import app.trackers.ConstraintTrackers;
import app.ui.MgcJsInterface;
import app.util.ApiClient;
import app.util.WorkSpecRecord;
import app.util.WorkSpecStore;
import app.work.WorkRuntime;
import app.workers.ConstraintTrackingWorker;
import app.workers.DelegateWorker;
import app.workers.FailureResult;
import app.workers.PanelStateListener;
import app.workers.WorkLogger;
import results.WorkStoppedException;
import app.worklog.WorkLogTags;
import app.ws.WebRtcHolder;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.google.androidbrowserhelper.trusted.LauncherActivity;
import com.google.firebase.installations.FirebaseInstallations;
import com.cyrotia.audioguide.ui.activities.chat.ParentMessagesActivity;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.FilterWrapper;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.GotoMgcKotlinActivity;
import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;
import com.cyrotia.audioguide.ui.activities.WebActivityForHtmlCustomNode;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoListenerHub;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOICommentsGridActivity;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.cyrotia.model.StructureNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.misc.DownloadPartnerInfo;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.cyrotia.mtg.model.misc.QRCodeData;
import com.cyrotia.mtg.model.misc.TagIndex;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.twitter.sdk.android.core.services.AccountService;

import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.Functions;
import org.apache.commons.lang3.concurrent.TimedSemaphore;
import org.apache.commons.lang3.concurrent.TimedSemaphorePeriods;
import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailableRunnable;

/* Runs one of several small actions on target, chosen by kind. */
public final class d_2 implements Runnable {
    /**
     * Selects the branch in run() and fixes the type target is cast to. A mismatched pair fails with
     * ClassCastException.
     */
    public final int kind;
    /**
     * Receiver of the chosen action. The reference is stored as given, and each branch of run()
     * casts it to its own type.
     */
    public final Object target;

    /**
     * Argument order is target first, then kind; b() depends on this when it builds new
     * d_2(trackingJob, 9).
     */
    public d_2(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Kind 6. It clears the tracker's initialized flag and resets its observed-table state while
     * holding tracker.lock. Any code that also synchronizes on that lock therefore sees both
     * changes together, never just one of them.
     */
    private final void a() {
        TableChangeTracker tableChangeTracker = (TableChangeTracker) this.target;
        synchronized (tableChangeTracker.lock) {
            tableChangeTracker.initialized = false;
            tableChangeTracker.observedTables.reset();
        }
    }

    /**
     * Kind 8. It does nothing if the worker's future already holds a CancelledFuture value.
     * Otherwise it reads the delegate class name from the input data, creates the delegate through
     * the worker factory and loads the work spec by the worker's id. It then starts listening for
     * constraint changes and either requests a retry or starts the delegate. A missing name, a
     * missing delegate or a missing work spec each complete the future with FailureResult.
     */
    private final void b() {
        ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
        util.StringUtils.checkNotNullParameter(constraintTrackingWorker, "this$0");
        // A cancelled worker is left untouched: no delegate is created, and the future is not set
        // again.
        if (!(constraintTrackingWorker.future.value instanceof CancelledFuture)) {
            Object obj = constraintTrackingWorker.params.inputData.keyValueMap.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
            // An absent value or a non-String value becomes null, which later sends control to the
            // error path at the end of the method.
            String str = obj instanceof String ? (String) obj : null;
            WorkLogger logger = WorkLogger.get();
            util.StringUtils.checkNotNullExpressionValue(logger, "get()");
            // A null or empty class name skips this whole block; for example, str = "" fails
            // length() != 0 and reaches logger.error below.
            if (str != null && str.length() != 0) {
                PanelStateListener factory = constraintTrackingWorker.params.workerFactory;
                Context context = constraintTrackingWorker.context;
                WorkerParameters workerParameters = constraintTrackingWorker.workerParameters;
                // Throws NullPointerException here if no worker factory is set; the worker itself
                // is created through the static createWorker call.
                factory.getClass();
                constraintTrackingWorker.delegate = PanelStateListener.createWorker(context, str, workerParameters);
                // A null delegate is logged only at debug level, unlike the error log for a
                // missing name, and it still fails the worker.
                if (constraintTrackingWorker.delegate == null) {
                    logger.debug(WorkLogTags.TAG, "No worker to delegate to.");
                    SettableResult future = constraintTrackingWorker.future;
                    util.StringUtils.checkNotNullExpressionValue(future, "future");
                    future.set(new FailureResult());
                    return;
                }
                WorkRuntime workRuntime = WorkRuntime.getInstance(constraintTrackingWorker.context);
                WorkSpecStore workSpecStore = workRuntime.database.workSpecDao();
                String uuid = constraintTrackingWorker.params.id.toString();
                util.StringUtils.checkNotNullExpressionValue(uuid, "id.toString()");
                // The spec is looked up by the worker's id string; a missing row fails the worker
                // instead of throwing.
                WorkSpecRecord workSpec = workSpecStore.findById(uuid);
                if (workSpec == null) {
                    SettableResult future2 = constraintTrackingWorker.future;
                    util.StringUtils.checkNotNullExpressionValue(future2, "future");
                    future2.set(new FailureResult());
                    return;
                }
                ConstraintTrackers trackers = workRuntime.trackers;
                util.StringUtils.checkNotNullExpressionValue(trackers, "workManagerImpl.trackers");
                // This one tracker, built over the runtime's constraint trackers, is used both for
                // listening and for the immediate check below.
                ConstraintsTracker constraintsTracker = new ConstraintsTracker(trackers);
                ClickListener dispatcher = workRuntime.workTaskExecutor.taskCoroutineDispatcher;
                util.StringUtils.checkNotNullExpressionValue(dispatcher, "workManagerImpl.workTask…r.taskCoroutineDispatcher");
                TrackingJob trackingJob = ConstraintsListening.listen(constraintsTracker, workSpec, dispatcher, constraintTrackingWorker);
                // Registers a kind-9 d_2 on the worker's future, so the listening job is cancelled
                // by this file's run() when the future's listeners fire, whatever result was set.
                constraintTrackingWorker.future.addListener(new d_2(trackingJob, 9), new CountryViewHolder(1));
                // The constraints are checked once against the current state. If they are unmet, a
                // retry (WorkStoppedException) is requested rather than a failure, and the
                // delegate is never started.
                if (!constraintsTracker.areAllConstraintsMet(workSpec)) {
                    logger.debug(WorkLogTags.TAG, "Constraints not met for delegate " + str + ". Requesting retry.");
                    SettableResult future3 = constraintTrackingWorker.future;
                    util.StringUtils.checkNotNullExpressionValue(future3, "future");
                    future3.set(new WorkStoppedException());
                    return;
                }
                logger.debug(WorkLogTags.TAG, "Constraints met for delegate ".concat(str));
                try {
                    DelegateWorker delegate = constraintTrackingWorker.delegate;
                    util.StringUtils.requireNonNull(delegate);
                    // startWork() can throw synchronously; the catch below turns that into a retry
                    // or a failure, depending on constraintsUnmet.
                    ListenableResult startResult = delegate.startWork();
                    util.StringUtils.checkNotNullExpressionValue(startResult, "delegate!!.startWork()");
                    // The delegate's result is handed back through this listener, which runs on
                    // executor params.backgroundExecutor.
                    startResult.addListener(new app.clicks.DispatchRunnable(11, constraintTrackingWorker, startResult), constraintTrackingWorker.params.backgroundExecutor);
                    return;
                } catch (Throwable th) {
                    String tag2 = WorkLogTags.TAG;
                    String message = util.StringUtils.concat("Delegated worker ", str, " threw exception in startWork.");
                    // Level 3 equals android.util.Log.DEBUG, so the stack trace is printed only
                    // when the logger's level is debug or lower.
                    if (logger.level <= 3) {
                        Log.d(tag2, message, th);
                    }
                    // constraintsUnmet is read under lock. When it is set the exception is reported as a retry
                    // (WorkStoppedException), otherwise as a failure.
                    synchronized (constraintTrackingWorker.lock) {
                        if (constraintTrackingWorker.constraintsUnmet) {
                            logger.debug(tag2, "Constraints were unmet, Retrying.");
                            SettableResult future4 = constraintTrackingWorker.future;
                            util.StringUtils.checkNotNullExpressionValue(future4, "future");
                            future4.set(new WorkStoppedException());
                            return;
                        }
                        SettableResult future5 = constraintTrackingWorker.future;
                        util.StringUtils.checkNotNullExpressionValue(future5, "future");
                        future5.set(new FailureResult());
                        return;
                    }
                }
            }
            // Reached only when the class name is null or empty, because every other outcome of
            // the block above returns earlier.
            logger.error(WorkLogTags.TAG, "No worker to delegate to.");
            SettableResult future6 = constraintTrackingWorker.future;
            util.StringUtils.checkNotNullExpressionValue(future6, "future");
            future6.set(new FailureResult());
        }
    }

    /**
     * Both fields are read once into locals, and each case ends in return, so exactly one action
     * runs per call. The exceptions are kinds 3, 12 and 29, which share the default branch.
     */
    @Override
    public final void run() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ((ComponentActivity) obj).invalidateOptionsMenu();
                return;
            case 1:
                // The pending runnable runs at most once, because clearing holder.runnable makes a
                // second run() a no-op. If the runnable throws, holder.runnable is not cleared.
                m_2 holder = (m_2) obj;
                Runnable runnable = holder.runnable;
                if (runnable != null) {
                    runnable.run();
                    holder.runnable = null;
                    return;
                }
                return;
            case 2:
                n_2.a((n_2) obj);
                return;
            case 3:
            case 12:
            case 29:
            // Kinds 3, 12, 29 and any unlisted value run target as a FailableRunnable. Any other
            // type in target throws ClassCastException.
            default:
                Failable.run((FailableRunnable) obj);
                return;
            case 4:
                // Recreates the activity; on API 26 and 27 the relaunch goes through the activity thread.
                Activity activity = (Activity) obj;
                // A finishing activity is skipped entirely, on every API level.
                if (!activity.isFinishing()) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 (P) up, the platform recreate() is used directly and none of the
                    // reflective members are touched.
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        // The value read here is unused; reading a static field triggers
                        // ActivityRestarter's class initialization if it has not already run.
                        Class threadClass = ActivityRestarter.activityThreadClass;
                        activity.recreate();
                        return;
                    }
                    Class threadClass2 = ActivityRestarter.activityThreadClass;
                    int needsRelaunch = 0;
                    // needsRelaunch is 1 only on API 26 and 27, and only there must the reflective
                    // relaunch method have been found.
                    if (sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1) {
                        needsRelaunch = 1;
                    }
                    Method relaunchMethod = ActivityRestarter.relaunchMethod;
                    // The reflective path needs the relaunch method when needsRelaunch is 1, and
                    // in every case at least one perform-stop method. For example, on API 25 with
                    // performStopMethod present it proceeds, and the recreate() call further down
                    // is used. If the members are missing, control goes straight to the fallback
                    // recreate() at the end.
                    if ((needsRelaunch == 0 || relaunchMethod != null) && (ActivityRestarter.legacyPerformStopMethod != null || ActivityRestarter.performStopMethod != null)) {
                        try {
                            // Reflection failures are caught by the outer try; a null token or a
                            // null activity thread drops to the fallback below.
                            Object token = ActivityRestarter.tokenField.get(activity);
                            if (token != null) {
                                Object activityThread = ActivityRestarter.mainThreadField.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                    // The callbacks object is registered with the application
                                    // before anything is posted; the same object, together with
                                    // the token, is handed to the first task posted to the main
                                    // handler.
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    Handler handler = ActivityRestarter.mainHandler;
                                    try {
                                        handler.post(new androidx.appcompat.widget.j_2(callbacks, token, 1));
                                        try {
                                            if (sdkInt != Build.VERSION_CODES.O && sdkInt != Build.VERSION_CODES.O_MR1) {
                                                activity.recreate();
                                                return;
                                            }
                                            // On API 26 and 27, the activity thread's relaunch
                                            // method is called reflectively with the token and
                                            // fixed null, 0 and false arguments, in place of
                                            // recreate().
                                            relaunchMethod.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            return;
                                        } finally {
                                            // This task is posted in finally, so a second
                                            // main-handler task, given the application and the
                                            // callbacks, is queued whether the relaunch returns or
                                            // throws.
                                            handler.post(new androidx.appcompat.widget.j_2(application, callbacks, 2));
                                        }
                                    } catch (Throwable unused) {
                                    }
                                }
                            }
                        } catch (Throwable unused2) {
                        }
                    }
                    // This is the fallback for missing reflective members, a null token or null
                    // thread, and any throwable swallowed above; the successful branches return
                    // before reaching it.
                    activity.recreate();
                }
                return;
            case 5:
                ProcessLifecycleOwner lifecycleOwner = (ProcessLifecycleOwner) obj;
                util.StringUtils.checkNotNullParameter(lifecycleOwner, "this$0");
                // ON_STOP is sent only after ON_PAUSE, so stop never comes before pause.
                ProcessLifecycleSteps.dispatchPauseAndStop(lifecycleOwner);
                return;
            case 6:
                a();
                return;
            case 7:
                // Kind 7. The coroutine job is cancelled, with a null cause, only if the worker's
                // future was cancelled; a future that completed normally or is still pending
                // leaves the job running.
                CoroutineWorker coroutineWorker = (CoroutineWorker) obj;
                util.StringUtils.checkNotNullParameter(coroutineWorker, "this$0");
                if (coroutineWorker.getFuture$work_runtime_ktx_release().isCancelled()) {
                    coroutineWorker.getJob$work_runtime_ktx_release().cancel((java.util.concurrent.CancellationException) null);
                    return;
                }
                return;
            case 8:
                b();
                return;
            case 9:
                // Kind 9, which b() registers on the worker's future to stop the
                // constraint-listening job. The job is cancelled with a null cause.
                CancellableJob job = (CancellableJob) obj;
                util.StringUtils.checkNotNullParameter(job, "$job");
                job.cancel(null);
                return;
            case 10:
                ((WorkInitializer) obj).ensureContextsScheduled();
                return;
            case 11:
                CarouselLayoutManager.c((CarouselLayoutManager) obj);
                return;
            case 13:
                ((MaterialBackOrchestrator) obj).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 14:
                LauncherActivity.a((LauncherActivity) obj);
                return;
            case 15:
                FirebaseInstallations.b((FirebaseInstallations) obj);
                return;
            case 16:
                ((ParentMessagesActivity) obj).loadMessages(0);
                return;
            case 17:
                // Acts only when the interface's activity is a GotoMgcKotlinActivity; a null
                // activity or any other activity type makes this branch a no-op.
                MgcJsInterface mgcJsInterface = (MgcJsInterface) obj;
                util.StringUtils.checkNotNullParameter(mgcJsInterface, "this$0");
                Activity activity2 = mgcJsInterface.activity;
                if (activity2 instanceof GotoMgcKotlinActivity) {
                    ((GotoMgcKotlinActivity) activity2).goToMgc(null);
                    return;
                }
                return;
            case 18:
                GotoMgcKotlinActivity gotoMgcKotlinActivity = (GotoMgcKotlinActivity) obj;
                util.StringUtils.checkNotNullParameter(gotoMgcKotlinActivity, "this$0");
                // The spinner is set to GONE, so it stops taking layout space; a null spinner view
                // is ignored.
                View view = gotoMgcKotlinActivity.spinnerLayout;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    return;
                }
                return;
            case 19:
                // Kind 19. The loading flags are set before the request is made. hotelInfoLoaded
                // stays false while the user info and the download history are fetched, and the
                // finally block sets it to true on success, on an exception or on an Error.
                WebActivityBackOffice webActivityBackOffice = (WebActivityBackOffice) obj;
                webActivityBackOffice.getClass();
                try {
                    WebActivityBackOffice.fetchUserInfo();
                    webActivityBackOffice.noHistoryPending = true;
                    webActivityBackOffice.partnerListLoaded = true;
                    webActivityBackOffice.hotelInfoLoaded = false;
                    HashMap stringMap = AppPreferences.sInstance.getStringMap("partnersData");
                    HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                    HashMap hashMap = new HashMap();
                    hashMap.put("language", AppPreferences.sInstance.getCurrentLanguage());
                    ResponseHolder sendHttpRequest = HttpRequestHelper.sendHttpRequest("https://tours.example/rest/auth/getDownloadHistory", hashMap, QRCodeData.class);
                    // If the holder, its response or the history is null, or the history list is
                    // empty, the update is skipped without any logging.
                    if (sendHttpRequest != null && sendHttpRequest.getResponse() != null && ((QRCodeData) sendHttpRequest.getResponse()).getDownloadPartnerHistory() != null) {
                        List<DownloadPartnerInfo> downloadPartnerHistory = ((QRCodeData) sendHttpRequest.getResponse()).getDownloadPartnerHistory();
                        if (downloadPartnerHistory != null && !downloadPartnerHistory.isEmpty()) {
                            webActivityBackOffice.currentPartnerCount = downloadPartnerHistory.size();
                            // Partner data is rewritten only when the history has more entries
                            // than the stored partnersData map. For example, 5 history entries
                            // against 3 stored partners triggers an update, while 3 against 3 does
                            // not.
                            if (webActivityBackOffice.currentPartnerCount > stringMap.size()) {
                                QRResponseDataHolder qRResponseDataHolder = new QRResponseDataHolder();
                                qRResponseDataHolder.setDownloadPartnerHistory(downloadPartnerHistory);
                                AGActionBarActivity.updatePartnersData(qRResponseDataHolder);
                            }
                        }
                    }
                } catch (Exception e10) {
                    Logger2.logErrorWithCause("WebActivityBackOffice", "Exception!!!", e10);
                } catch (Error error) {
                    // Errors are caught as well as exceptions, so they are logged and not
                    // rethrown, and the flag in finally is still set.
                    Logger2.logErrorWithCause("WebActivityBackOffice", "Exception!!!", error);
                } finally {
                    webActivityBackOffice.hotelInfoLoaded = true;
                }
                return;
            case 20:
                WebActivityForHtmlCustomNode webActivityForHtmlCustomNode = (WebActivityForHtmlCustomNode) obj;
                View view2 = webActivityForHtmlCustomNode.spinnerContainer;
                // The container is shown and then invalidated so that it redraws; a null container
                // is ignored.
                if (view2 != null) {
                    view2.setVisibility(View.VISIBLE);
                    webActivityForHtmlCustomNode.spinnerContainer.invalidate();
                    return;
                }
                return;
            case 21:
                ((WebRtcHolder) obj).statusView.setVisibility(View.VISIBLE);
                return;
            case 22:
                ((TaskThread) obj).launchNotification();
                return;
            case 23:
                ((HotelInfoPOICommentsGridActivity) obj).loadItems();
                return;
            case 24:
                ((TaskThread) obj).launchNotification();
                return;
            case 25:
                // Kind 25. It rebuilds the POI filter result from AppData's selected tags and
                // sub-tag map, may pick a partner node matching a single selected tag, and passes
                // the matching POIs to showResultCount.
                FilterViewFast filterViewFast = (FilterViewFast) obj;
                FastMapActivity fastMapActivity = filterViewFast.mapActivity;
                if (fastMapActivity != null) {
                    // Any earlier partner node is cleared first, so one exists afterwards only if
                    // the matching step below finds it again.
                    fastMapActivity.partnerNode = null;
                }
                HashSet hashSet = new HashSet();
                // With no selected tags and no sub-tag entries, the count is shown for an empty
                // list and the rest of the branch is skipped.
                if (AppData.getInstance().getSelectedTags().isEmpty() && AppData.getInstance().getSubTagIndexMap().isEmpty()) {
                    filterViewFast.showResultCount(new ArrayList());
                    return;
                }
                TagIndex tagIndex = null;
                TagIndex tagIndex2 = null;
                int selectedCount = 0;
                int subTagCount = 0;
                // The first pass builds the union of POI ids. A tag without an entry in the
                // sub-tag map adds its own ids. A tag with an entry adds the ids of each of its
                // sub-tags, or its own ids if the entry's value is null. selectedCount and
                // subTagCount count the tags and sub-tags seen, and tagIndex and tagIndex2 keep
                // the first of each.
                for (PoiTagIndex poiTagIndex : AppData.getInstance().getSelectedTags()) {
                    if (!AppData.getInstance().getSubTagIndexMap().containsKey(poiTagIndex.getDictionaryNodeId())) {
                        hashSet.addAll(poiTagIndex.getAllPoiIds());
                        selectedCount++;
                        if (tagIndex == null) {
                            tagIndex = poiTagIndex;
                        }
                    } else {
                        selectedCount++;
                        if (tagIndex == null) {
                            tagIndex = poiTagIndex;
                        }
                        Set<PoiTagIndex> set = (Set) AppData.getInstance().getSubTagIndexMap().get(poiTagIndex.getDictionaryNodeId());
                        if (set != null) {
                            for (PoiTagIndex poiTagIndex2 : set) {
                                if (tagIndex2 == null) {
                                    tagIndex2 = poiTagIndex2;
                                }
                                subTagCount++;
                                hashSet.addAll(poiTagIndex2.getAllPoiIds());
                            }
                        } else {
                            hashSet.addAll(poiTagIndex.getAllPoiIds());
                        }
                    }
                }
                try {
                    // Partner matching runs only for exactly one selected tag with at most one
                    // sub-tag; for example, one tag with two sub-tags gives subTagCount 2 and
                    // skips it. The filter path is the tag's own path when there are no sub-tags,
                    // and otherwise the first sub-tag's path.
                    if (filterViewFast.mapActivity != null && selectedCount == 1 && (subTagCount == 0 || subTagCount == 1)) {
                        String filterPath = subTagCount == 0 ? tagIndex.getPath() : tagIndex2.getPath();
                        // The node is looked up by a text fragment of its link JSON: a POI_GRID
                        // activity whose filters array starts with that path.
                        filterViewFast.mapActivity.partnerNode = AppData.getInstance().getDestinationNodeByLikeParameter("\"link\":{\"activity\":\"POI_GRID\",\"filters\":[\"" + filterPath + "\"");
                        Node node = filterViewFast.mapActivity.partnerNode;
                        Map<String, Object> params;
                        // A node with no link, or with null or empty link params, is dropped.
                        if (node == null || node.getLink() == null || (params = filterViewFast.mapActivity.partnerNode.getLink().getParams()) == null || params.isEmpty()) {
                            filterViewFast.mapActivity.partnerNode = null;
                        } else {
                            // A node that is not map-only shows the list panel; any other node is dropped and the panel hidden.
                            boolean listShown = false;
                            for (String key : params.keySet()) {
                                if (key.equals("poiGridDisplay")) {
                                    String display = (String) params.get(key);
                                    // Any display value other than MAPONLY, including null, makes
                                    // the node list-capable.
                                    if (!StructureNode.POIGRID_DISPLAY.MAPONLY.name().equals(display)) {
                                        if (AppData.getInstance().getMapOfNodeFilters() == null) {
                                            AppData.getInstance().setMapOfNodeFilters(new HashMap<String, FilterWrapper>());
                                        }
                                        if (AppData.getInstance().getMapOfNodeFilters().get(filterViewFast.mapActivity.partnerNode.getId()) == null) {
                                            // One FilterWrapper is kept per partner node id; it is
                                            // created on first use and then reused, and it is
                                            // given the current trimmed search word.
                                            AppData.getInstance().getMapOfNodeFilters().put(filterViewFast.mapActivity.partnerNode.getId(), new FilterWrapper());
                                        }
                                        FilterWrapper filterWrapper = AppData.getInstance().getMapOfNodeFilters().get(filterViewFast.mapActivity.partnerNode.getId());
                                        if (filterWrapper != null) {
                                            filterWrapper.setSearchWord((AppData.getInstance().getMapSearchWordFilter() + "").trim());
                                        }
                                        // The list panel opens only while the filter view is gone
                                        // and fromMyPoints is false.
                                        if (filterViewFast.mapActivity.filterView.getVisibility() == View.GONE) {
                                            FastMapActivity fastMapActivity2 = filterViewFast.mapActivity;
                                            if (!fastMapActivity2.fromMyPoints) {
                                                fastMapActivity2.showListPanel = true;
                                                fastMapActivity2.listPanel.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        listShown = true;
                                        break;
                                    }
                                }
                            }
                            // No poiGridDisplay key, or only MAPONLY, clears the partner node; the
                            // list panel is hidden only while the filter view is gone.
                            if (!listShown) {
                                FastMapActivity fastMapActivity3 = filterViewFast.mapActivity;
                                fastMapActivity3.partnerNode = null;
                                if (fastMapActivity3.filterView.getVisibility() == View.GONE) {
                                    FastMapActivity fastMapActivity4 = filterViewFast.mapActivity;
                                    fastMapActivity4.showListPanel = false;
                                    fastMapActivity4.listPanel.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Exception unused3) {
                }
                // Any exception during partner matching is swallowed, so the result list below is
                // still computed and shown.
                ArrayList arrayList2 = new ArrayList();
                // Intersect mode narrows the union. Each selected tag without a sub-tag entry
                // keeps only the ids in its own set, or in every child tag's set when it has
                // children. A tag with sub-tags keeps only the ids found in every sub-tag's set.
                // For example, a union of {1,2,3} with sub-tags {1,2} and {2,3} leaves {2}.
                if (filterViewFast.intersectMode) {
                    for (PoiTagIndex poiTagIndex3 : AppData.getInstance().getSelectedTags()) {
                        if (!AppData.getInstance().getSubTagIndexMap().containsKey(poiTagIndex3.getDictionaryNodeId())) {
                            if (poiTagIndex3.getChildTags().isEmpty()) {
                                hashSet.retainAll(poiTagIndex3.getAllPoiIds());
                            } else {
                                for (PoiTagIndex poiTagIndex4 : poiTagIndex3.getChildTags().values()) {
                                    hashSet.retainAll(poiTagIndex4.getAllPoiIds());
                                }
                            }
                        } else {
                            Set<PoiTagIndex> set2 = (Set) AppData.getInstance().getSubTagIndexMap().get(poiTagIndex3.getDictionaryNodeId());
                            if (set2 != null) {
                                for (PoiTagIndex poiTagIndex5 : set2) {
                                    hashSet.retainAll(poiTagIndex5.getAllPoiIds());
                                }
                            }
                        }
                    }
                    // An empty id set skips the database lookup and shows a count for an empty
                    // list.
                    if (!hashSet.isEmpty()) {
                        // A blank trimmed search word queries by ids alone; otherwise the trimmed
                        // word is passed as an extra filter.
                        if ((AppData.getInstance().getMapSearchWordFilter() + "").trim().isEmpty()) {
                            arrayList2 = GlobalSearchHelper.getAGPoisFromCurrentDbByIds(new ArrayList<>(hashSet));
                        } else {
                            arrayList2 = GlobalSearchHelper.getAGPoisFromCurrentDbByIds(new ArrayList<>(hashSet), (AppData.getInstance().getMapSearchWordFilter() + "").trim());
                        }
                    }
                } else if (!hashSet.isEmpty()) {
                    if ((AppData.getInstance().getMapSearchWordFilter() + "").trim().isEmpty()) {
                        arrayList2 = GlobalSearchHelper.getAGPoisFromCurrentDbByIds(new ArrayList<>(hashSet));
                    } else {
                        arrayList2 = GlobalSearchHelper.getAGPoisFromCurrentDbByIds(new ArrayList<>(hashSet), (AppData.getInstance().getMapSearchWordFilter() + "").trim());
                    }
                }
                filterViewFast.showResultCount(arrayList2);
                return;
            case 26:
                // Kind 26. It loads the stored sessions, then calls
                // verifyCredentials(...).execute() once for each session before recording
                // completion.
                SessionVerificationTask verificationTask = (SessionVerificationTask) obj;
                SessionStore sessionStore = verificationTask.sessionStore;
                sessionStore.load();
                Iterator it2 = Collections.unmodifiableMap(sessionStore.sessions).values().iterator();
                while (it2.hasNext()) {
                    AuthSession credentials = (AuthSession) it2.next();
                    HotelInfoListenerHub hotelInfoListenerHub = verificationTask.verifier;
                    hotelInfoListenerHub.getClass();
                    // Every stored session is cast to UserSession; any other type throws
                    // ClassCastException here, before the verification state is updated.
                    UserSession userSession = (UserSession) credentials;
                    ObjectPool objectPool = (ObjectPool) hotelInfoListenerHub.target;
                    objectPool.getClass();
                    ApiClient apiClient = new ApiClient(userSession);
                    // putIfAbsent keeps any service already stored under AccountService.class.
                    // Because a new ApiClient is built for each session, each session gets its own
                    // service.
                    if (!((ConcurrentHashMap) apiClient.services).contains(AccountService.class)) {
                        ((ConcurrentHashMap) apiClient.services).putIfAbsent(AccountService.class, ((com.squareup.picasso.r_2) apiClient.serviceFactory).e(AccountService.class));
                    }
                    AccountService accountService = (AccountService) ((ConcurrentHashMap) apiClient.services).get(AccountService.class);
                    try {
                        // IO and runtime failures from one session are ignored, so the remaining
                        // sessions are still verified.
                        accountService.verifyCredentials(true, false, false).execute();
                    } catch (IOException | RuntimeException unused4) {
                    }
                }
                VerificationState verificationState = verificationTask.state;
                verificationTask.clock.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                // The time is taken after every session has been processed. Both fields are
                // written under the state's monitor, so readers that lock the state see verifying
                // and lastVerifiedAt change together.
                synchronized (verificationState) {
                    verificationState.verifying = false;
                    verificationState.lastVerifiedAt = currentTimeMillis;
                }
                return;
            case 27:
                Functions.run((Functions.FailableRunnable) obj);
                return;
            case 28:
                TimedSemaphorePeriods.endOfPeriod((TimedSemaphore) obj);
                return;
        }
    }
}
