/*
 * Holds many unrelated deferred actions behind one Runnable: the numeric kind picks a branch in
 * run(), which casts the stored target to the type that branch needs and does one step of work.
 * The steps cover UI updates, list auto-scrolling, database change detection, background
 * reporting, audio progress polling, notification polling and download-progress display. Several
 * branches post this same instance again to repeat: the auto-scroll step on the next animation
 * frame, audio progress every 250 ms, and the notification poll every 20000 ms. Many branches
 * check CrashReporter.isCrashing first and pass any Throwable to CrashReporter.handleThrowable, so
 * the failure does not reach the thread that runs them. Helper a() serves only the invalidation
 * branch and must run inside that branch's transaction.
 */
package androidx.activity;

import app.ui.CommonServicesFragment;
import app.ui.FastMapGraphListener;
import app.ui.ActivityActionListener;
import app.ui.ProgressUpdateTask;
import appbar.ToolbarMenuHost;
import drawable.ToggleDrawable;
import scroll.AutoScroller;
import scroll.ScrollAnimation;
import scroll.ListScrolls;
import compat.ObjectHelper;
import room.InvalidationTracker;
import room.ObserverWrapper;
import sqlite.SqlDatabase;
import sqlite.SimpleQuery;
import sqlite.SqlStatement;
import maps.ObserverIterator;
import collections.EmptySet;
import builders.SetBuilder;
import runtime.Checks;
import intrinsics.SetUtils;
import app.work.FileStorage;
import queue.EventDispatcher;
import queue.QueuedEvent;
import crash.CrashReporter;
import events.EventFlusher;
import events.EventBatch;
import sdk.GraphCall;
import sdk.GraphCallFactory;
import sdk.TokenTrackerRegistry;
import tools.AttributionInfo;
import tools.AttributionLookup;
import tools.DotsScrollListener;
import session.AppState;
import session.SessionTracker;
import session.SessionInfo;
import session.DeactivationEvent;
import session.SessionLogger;
import indexing.IndexingManager;
import indexing.ViewIndexer;
import indexing.IndexingListener;
import indexing.IndexingSession;
import suggestions.ViewObserver;
import suggestions.ViewTraversal;
import suggestions.ViewListenerInstaller;
import sensitive.SensitiveViews;
import tasks.PendingTask;
import widget.PagedView;
import app.audio2.SpeechDoneListener;
import app.audio2.AudioPlayer;
import app.audio2.PlaybackListeners;
import app.prefs.AppPreferences;
import environment.NetworkUtils;
import compat.NotificationBuilder;
import app.actions.NotificationChannels;
import app.media.MediaTask;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.h_2;
import androidx.lifecycle.b0_2;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Worker;

import com.bumptech.glide.l_2;
import com.facebook.login.DeviceAuthDialog;
import com.google.gson.Gson;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.services.NotificationService;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.NotificationActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.model.Notification;
import com.cyrotia.model.NotificationCriteria;
import com.cyrotia.model.NotificationList;
import com.cyrotia.mtg.model.json.NodeDoc;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Objects;

/**
 * Runnable whose action is chosen by {@link #kind}; {@link #target} holds the object the action
 * works on.
 */
public final class i_2 implements Runnable {
    /**
     * Branch selector for run(). Codes 0 to 16 and 18 to 28 have their own cases. Code 17,
     * negative codes and codes above 28 all reach the default branch, which treats target as a map
     * activity.
     */
    public final int kind;
    /**
     * Object the chosen branch works on. It is cast again at each use, so it must never be
     * replaced by an object of another type for the same kind.
     */
    public final Object target;

    /**
     * Stores the pair unchecked; a mismatch between kind and target only shows up later as a
     * ClassCastException when run() executes.
     */
    public i_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds the audio-progress poller (kind 22). new Handler() binds to the Looper of the calling
     * thread, so this must be called on a thread that has one, and the repeated polls then run on
     * that same thread.
     */
    public i_2() {
        this.kind = 22;
        this.target = new Handler();
    }

    @Override
    public final void run() {
        // Each case casts target to its own type, so kind and target must be paired as that case
        // expects; a wrong pairing fails with ClassCastException inside run(). Codes with no case,
        // including 17, fall to the default branch.
        switch (this.kind) {
            // Back navigation where two known lifecycle failures are ignored: the state-loss error
            // after onSaveInstanceState and a missing fragment host. Any other exception, or
            // either type with a different message, is rethrown.
            case 0:
                try {
                    ((ComponentActivity) this.target).onBackPressed();
                    return;
                } catch (IllegalStateException e) {
                    // The message is compared exactly; TextUtils.equals tolerates a null message,
                    // which simply does not match and leads to the rethrow.
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e2) {
                    if (TextUtils.equals(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e2;
                }
            // Rebuilds the toolbar menu from the window callback. Item-change dispatch is paused
            // so that clearing and refilling the menu reaches observers as one change when
            // dispatch restarts.
            case 1:
                ToolbarMenuHost menuHost = (ToolbarMenuHost) this.target;
                Window.Callback callback = menuHost.windowCallback;
                Menu menu = menuHost.getMenu();
                // A menu that is not a MenuBuilder cannot pause dispatch, so it is rebuilt with
                // each change delivered at once.
                MenuBuilder menuBuilder = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                if (menuBuilder != null) {
                    menuBuilder.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    // If the callback declines either to create or to prepare the panel, the
                    // half-filled menu is cleared again and left empty.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                        return;
                    }
                    return;
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.startDispatchingItemsChanged();
                    }
                }
            case 2:
                ((ToggleDrawable) this.target).setActive(true);
                ((ToggleDrawable) this.target).invalidateSelf();
                return;
            // One frame of auto-scrolling. The branch reposts itself with postOnAnimation at the
            // end, so it keeps running every frame until animating is turned off here or
            // elsewhere.
            case 3:
                AutoScroller autoScroller = (AutoScroller) this.target;
                if (!autoScroller.animating) {
                    return;
                }
                // Restarting the ramp: startTime and deltaTime both become now, so the first delta
                // is measured from the start. A stopTime of -1 marks that no stop has been
                // requested yet.
                if (autoScroller.needsReset) {
                    autoScroller.needsReset = false;
                    ScrollAnimation animation = autoScroller.scroller;
                    animation.startTime = AnimationUtils.currentAnimationTimeMillis();
                    animation.stopTime = -1L;
                    animation.deltaTime = animation.startTime;
                    animation.stopValue = 0.5f;
                }
                ScrollAnimation animation2 = ((AutoScroller) this.target).scroller;
                // Ends the loop once a requested stop has finished its ramp-down (stopTime
                // positive and now past stopTime + rampDownDuration), or when the scroller reports
                // that it no longer needs to move. Returning here without reposting ends the frame
                // chain.
                if ((animation2.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > animation2.stopTime + animation2.rampDownDuration)
                        || !((AutoScroller) this.target).shouldAnimate()) {
                    ((AutoScroller) this.target).animating = false;
                    return;
                }
                AutoScroller autoScroller2 = (AutoScroller) this.target;
                // Sends the target view one synthetic ACTION_CANCEL at the current uptime, so its
                // own touch handling drops the gesture in progress. The flag makes this happen
                // only once per request, and the event is recycled right after.
                if (autoScroller2.needsCancel) {
                    autoScroller2.needsCancel = false;
                    autoScroller2.getClass();
                    long uptimeMillis = SystemClock.uptimeMillis();
                    MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                    autoScroller2.targetView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                // A deltaTime of zero means the ramp was never started, so no elapsed time can be
                // measured.
                if (animation2.deltaTime == 0) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                float value = animation2.getValueAt(currentAnimationTimeMillis);
                // Elapsed time is taken since the previous frame, and deltaTime moves to now so
                // the next frame measures only its own interval.
                long elapsed = currentAnimationTimeMillis - animation2.deltaTime;
                animation2.deltaTime = currentAnimationTimeMillis;
                // Scales the ramp value v by 4v - 4v², times elapsed ms, times velocity. Example:
                // v = 0.5, 16 ms elapsed, velocity 0.1 gives 1 × 16 × 0.1 = 1.6, cast to 1 pixel.
                // v = 1 gives 0, and the cast truncates toward zero.
                int delta = (int) (((4.0f * value) + ((-4.0f * value) * value)) * ((float) elapsed) * animation2.targetVelocity);
                ListScrolls.scrollListBy(((AutoScroller) this.target).list, delta);
                View targetView = ((AutoScroller) this.target).targetView;
                // Reposts this same instance so the next frame repeats the branch; the early
                // returns above are the only exits from the chain.
                ViewCompat.postOnAnimation(targetView, this);
                return;
            case 4:
                ((h_2) this.target).setDragState(0);
                return;
            case 5:
                ObjectHelper.inspect(this.target);
                SystemClock.uptimeMillis();
                throw null;
            case 6:
                b0_2 pendingHolder = (b0_2) this.target;
                Object pendingValue = null;
                // The pending value is taken and replaced with the sentinel b0_2.NOT_SET inside the
                // lock, then delivered outside it. Values posted while delivery runs start a new
                // pending value and do not change this one.
                synchronized (pendingHolder.mDataLock) {
                    pendingValue = pendingHolder.mPendingData;
                    pendingHolder.mPendingData = b0_2.NOT_SET;
                }
                ((b0_2) this.target).i(pendingValue);
                return;
            // Change-detection pass over the database. The read side of the close lock keeps the
            // database from being closed while the pass runs; the finally below releases it on
            // every path, including the early returns.
            case 7:
                Lock lock = ((InvalidationTracker) this.target).database.closeLock.readLock();
                Checks.checkNotNullValue(lock, "readWriteLock.readLock()");
                lock.lock();
                Set invalidatedIds;
                try {
                    // Nothing happens until the tracker reports that it is initialized.
                    if (!((InvalidationTracker) this.target).ensureInitialized()) {
                        return;
                    }
                    // compareAndSet both checks and clears the pending flag, so when several
                    // passes are queued only one finds it set and does the work. The flag stays
                    // cleared on the returns after this point.
                    if (!((InvalidationTracker) this.target).pendingRefresh.compareAndSet(true, false)) {
                        return;
                    }
                    // A transaction already open on the writable database skips the pass, because
                    // the read-and-reset below needs its own transaction.
                    if (((InvalidationTracker) this.target).database.getOpenHelper().getWritableDatabase().inTransaction()) {
                        return;
                    }
                    SqlDatabase database = ((InvalidationTracker) this.target).database.getOpenHelper().getWritableDatabase();
                    // a() reads the invalidated table ids and resets their flags; the transaction
                    // makes the read and the reset commit together or not at all.
                    database.beginTransaction();
                    try {
                        invalidatedIds = a();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } catch (IllegalStateException e) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    invalidatedIds = EmptySet.INSTANCE;
                } catch (SQLiteException e) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    invalidatedIds = EmptySet.INSTANCE;
                } finally {
                    lock.unlock();
                    ((InvalidationTracker) this.target).getClass();
                }
                // Observers are notified after the read lock is released, but while holding the
                // observer map's monitor, so the set of observers cannot change mid-loop. Each
                // observer receives the same id set and picks out its own tables.
                if (!invalidatedIds.isEmpty()) {
                    InvalidationTracker invalidationTracker = (InvalidationTracker) this.target;
                    synchronized (invalidationTracker.observerMap) {
                        Iterator it = invalidationTracker.observerMap.iterator();
                        // The loop exits only through the return once the iterator is exhausted.
                        while (true) {
                            ObserverIterator observerIterator = (ObserverIterator) it;
                            if (!observerIterator.hasNext()) {
                                return;
                            }
                            ((ObserverWrapper) observerIterator.next().getValue()).notifyTables(invalidatedIds);
                        }
                    }
                }
                return;
            case 8:
                // The pager's own end-of-scroll step is private: a layout pass repopulates it.
                ((ViewPager) this.target).requestLayout();
                return;
            case 9:
                // The served Worker runs doWork() on its background executor and completes its own
                // future with the result, or with any Throwable, Errors included.
                try {
                    ((Worker) this.target).startWork();
                    return;
                } catch (Throwable th) {
                    Log.e("Worker", "startWork failed", th);
                    return;
                }
            case 10:
                l_2 glideManager = (l_2) this.target;
                glideManager.lifecycle.addListener(glideManager);
                return;
            // Endless consumer loop: each removed event is dispatched in turn. An interruption
            // only sets the thread's interrupt flag again and the loop carries on, so this branch
            // never returns normally and holds its thread for good.
            case 11:
                EventDispatcher dispatcher = (EventDispatcher) this.target;
                dispatcher.getClass();
                while (true) {
                    try {
                        dispatcher.dispatch((QueuedEvent) dispatcher.queue.remove());
                    } catch (InterruptedException unused) {
                        Thread.currentThread().interrupt();
                    }
                }
            // Flushes the batch held in target. It is skipped entirely while this class is marked
            // as crashing, and a failure marks it through the crash handler.
            case 12:
                if (!CrashReporter.isCrashing(this)) {
                    try {
                        EventFlusher.flush((EventBatch) this.target);
                        return;
                    } catch (Throwable th) {
                        CrashReporter.handleThrowable(this, th);
                        return;
                    }
                }
                return;
            // Asks the server whether view indexing is enabled for this app; target is the id
            // string used as the path prefix. The answer is stored in the shared indexing flag,
            // which decides whether the view indexer is scheduled or the device session id is
            // dropped. The running flag is reset at the end so another check can start.
            case 13:
                if (!CrashReporter.isCrashing(this)) {
                    try {
                        // Example: a target of "123" gives the request path
                        // "123/app_indexing_session".
                        String format = String.format(Locale.US, "%s/app_indexing_session", Arrays.copyOf(new Object[]{(String) this.target}, 1));
                        Checks.checkNotNullValue(format, "java.lang.String.format(locale, format, *args)");
                        GraphCall graphCall = GraphCallFactory.newRequest(null, format, null, null);
                        Bundle bundle = graphCall.parameters;
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        AttributionInfo attributionInfo = AttributionLookup.lookup(TokenTrackerRegistry.getContext());
                        // extinfo holds five string entries in a fixed order: device model,
                        // attribution id, "0", the enabled state as "1" or "0", and the locale
                        // tag. A missing model or attribution id is sent as "" so the positions
                        // never shift.
                        JSONArray extInfo = new JSONArray();
                        String model = Build.MODEL;
                        if (model == null) {
                            model = "";
                        }
                        extInfo.put(model);
                        if ((attributionInfo != null ? attributionInfo.getAttributionId() : null) != null) {
                            extInfo.put(attributionInfo.getAttributionId());
                        } else {
                            extInfo.put("");
                        }
                        extInfo.put("0");
                        extInfo.put(AppState.isEnabled() ? "1" : "0");
                        // Falls back to the system default locale when no current locale is set.
                        Locale locale = DotsScrollListener.getCurrentLocale();
                        if (locale == null) {
                            locale = Locale.getDefault();
                            Checks.checkNotNullValue(locale, "Locale.getDefault()");
                        }
                        // Language and country joined with an underscore, e.g. "en_US". A locale
                        // without a country yields "en_".
                        extInfo.put(locale.getLanguage() + '_' + locale.getCountry());
                        String extInfoString = extInfo.toString();
                        Checks.checkNotNullValue(extInfoString, "extInfoArray.toString()");
                        bundle.putString("device_session_id", IndexingManager.getDeviceSessionId());
                        bundle.putString("extinfo", extInfoString);
                        graphCall.parameters = bundle;
                        JSONObject response = graphCall.execute().jsonObject;
                        AtomicBoolean enabledFlag = null;
                        if (CrashReporter.isCrashing(IndexingManager.class)) {
                            enabledFlag = null;
                        } else {
                            try {
                                enabledFlag = IndexingManager.indexingEnabled;
                            } catch (Throwable th) {
                                CrashReporter.handleThrowable(IndexingManager.class, th);
                            }
                        }
                        // A null response or a missing key counts as disabled, so only an explicit
                        // true enables indexing.
                        enabledFlag.set(response != null ? response.optBoolean("is_app_indexing_enabled", false) : false);
                        AtomicBoolean enabledFlag2 = null;
                        if (CrashReporter.isCrashing(IndexingManager.class)) {
                            enabledFlag2 = null;
                        } else {
                            try {
                                enabledFlag2 = IndexingManager.indexingEnabled;
                            } catch (Throwable th) {
                                CrashReporter.handleThrowable(IndexingManager.class, th);
                            }
                        }
                        // The flag is read back from the shared holder rather than from the local
                        // response value, so the decision follows whatever the holder now
                        // contains.
                        if (enabledFlag2.get()) {
                            ViewIndexer viewIndexer = null;
                            if (!CrashReporter.isCrashing(IndexingManager.class)) {
                                try {
                                    viewIndexer = IndexingManager.viewIndexer;
                                } catch (Throwable th) {
                                    CrashReporter.handleThrowable(IndexingManager.class, th);
                                }
                            }
                            if (viewIndexer != null) {
                                viewIndexer.schedule();
                            }
                        } else if (!CrashReporter.isCrashing(IndexingManager.class)) {
                            try {
                                IndexingManager.deviceSessionId = null;
                            } catch (Throwable th) {
                                CrashReporter.handleThrowable(IndexingManager.class, th);
                            }
                        }
                        IndexingListener indexingListener = IndexingManager.listener;
                        if (CrashReporter.isCrashing(IndexingManager.class)) {
                            return;
                        }
                        // Clearing sessionCheckRunning allows a new check to be started; this is
                        // skipped while the indexing manager is marked as crashing.
                        try {
                            IndexingManager.sessionCheckRunning = false;
                        } catch (Throwable th) {
                            CrashReporter.handleThrowable(IndexingManager.class, th);
                        }
                        return;
                    } catch (Throwable th) {
                        CrashReporter.handleThrowable(this, th);
                        return;
                    }
                }
                // When this class is marked as crashing, the branch breaks out of the switch
                // having done nothing.
                break;
            // Runs the session check under two guards: one for this class and one for the session
            // class, each with its own crash handler.
            case 14:
                if (!CrashReporter.isCrashing(this)) {
                    try {
                        IndexingSession indexingSession = (IndexingSession) this.target;
                        if (CrashReporter.isCrashing(IndexingSession.class)) {
                            return;
                        }
                        try {
                            indexingSession.check();
                            return;
                        } catch (Throwable th) {
                            CrashReporter.handleThrowable(IndexingSession.class, th);
                            return;
                        }
                    } catch (Throwable th) {
                        CrashReporter.handleThrowable(this, th);
                        return;
                    }
                }
                return;
            // Handles an activity deactivation. It first makes sure a current session exists,
            // built from the event's start time. Only when no activity remains active (count 0 or
            // less) does it log the deactivation, erase the persisted session and source-app keys,
            // and drop the session.
            case 15:
                if (!CrashReporter.isCrashing(this)) {
                    try {
                        DeactivationEvent deactivationEvent = (DeactivationEvent) this.target;
                        if (SessionTracker.currentSession == null) {
                            SessionTracker.currentSession = new SessionInfo(deactivationEvent.startTime, null);
                        }
                        if (SessionTracker.activityCount.get() <= 0) {
                            SessionLogger.logDeactivation(deactivationEvent.activityName, SessionTracker.currentSession, SessionTracker.appId);
                            // apply() writes the removals in the background, so readers in this
                            // process see them at once but the disk write may finish later.
                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(TokenTrackerRegistry.getContext()).edit();
                            edit.remove("com.facebook.appevents.SessionInfo.sessionStartTime");
                            edit.remove("com.facebook.appevents.SessionInfo.sessionEndTime");
                            edit.remove("com.facebook.appevents.SessionInfo.interruptionCount");
                            edit.remove("com.facebook.appevents.SessionInfo.sessionId");
                            edit.apply();
                            SharedPreferences.Editor edit2 = PreferenceManager.getDefaultSharedPreferences(TokenTrackerRegistry.getContext()).edit();
                            edit2.remove("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage");
                            edit2.remove("com.facebook.appevents.SourceApplicationInfo.openedByApplink");
                            edit2.apply();
                            SessionTracker.currentSession = null;
                        }
                        // Clearing the pending task under the tracker's lock lets the next
                        // deactivation schedule a new one; this happens whether or not the session
                        // was ended.
                        synchronized (SessionTracker.lock) {
                            SessionTracker.pendingTask = null;
                        }
                        return;
                    } catch (Throwable th) {
                        CrashReporter.handleThrowable(this, th);
                        return;
                    }
                }
                return;
            // Attaches click listeners to the clickable views of the observed activity's window.
            // If the activity has already been collected, get() returns null and nothing is
            // attached.
            case 16:
                if (!CrashReporter.isCrashing(this)) {
                    try {
                        ViewObserver viewObserver = (ViewObserver) this.target;
                        Reference activityRef;
                        if (!CrashReporter.isCrashing(ViewObserver.class)) {
                            try {
                                activityRef = viewObserver.activityReference;
                            } catch (Throwable th) {
                                CrashReporter.handleThrowable(ViewObserver.class, th);
                                activityRef = null;
                            }
                        } else {
                            activityRef = null;
                        }
                        View rootView = AppState.getRootView((Activity) activityRef.get());
                        ViewObserver viewObserver2 = (ViewObserver) this.target;
                        WeakReference activityRef2 = null;
                        if (!CrashReporter.isCrashing(ViewObserver.class)) {
                            try {
                                activityRef2 = viewObserver2.activityReference;
                            } catch (Throwable th) {
                                CrashReporter.handleThrowable(ViewObserver.class, th);
                            }
                        }
                        Activity activity = (Activity) activityRef2.get();
                        if (rootView != null && activity != null) {
                            for (View clickableView : ViewTraversal.getClickableViews(rootView)) {
                                // Views marked as sensitive are skipped before their text is read.
                                if (!SensitiveViews.isSensitive(clickableView)) {
                                    String viewText = ViewTraversal.getTextOfView(clickableView);
                                    // Only texts of 1 to 300 characters qualify. For example, an
                                    // icon button with empty text or a 301-character label gets no
                                    // listener.
                                    if (viewText.length() > 0 && viewText.length() <= 300) {
                                        String localClassName = activity.getLocalClassName();
                                        Checks.checkNotNullValue(localClassName, "activity.localClassName");
                                        ViewListenerInstaller.attach(clickableView, rootView, localClassName);
                                    }
                                }
                            }
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    } catch (Throwable th) {
                        CrashReporter.handleThrowable(this, th);
                        return;
                    }
                }
                return;
            // Catches every code without its own case, 17 included. Its position in the middle of
            // the switch does not change which codes reach it.
            default:
                FastMapActivity fastMapActivity = (FastMapActivity) this.target;
                fastMapActivity.addMarkers(fastMapActivity.mapPois, true);
                return;
            // Same crash-guard pattern as the other reporting branches: skipped while this class
            // is marked as crashing, and failures go to the handler.
            case 18:
                if (!CrashReporter.isCrashing(this)) {
                    try {
                        ((DeviceAuthDialog) this.target).l();
                        return;
                    } catch (Throwable th) {
                        CrashReporter.handleThrowable(this, th);
                        return;
                    }
                }
                return;
            // Runs the pending task under the crash guard, so a throwing task never reaches the
            // posting thread.
            case 19:
                if (!CrashReporter.isCrashing(this)) {
                    try {
                        ((PendingTask) this.target).execute();
                        return;
                    } catch (Throwable th) {
                        CrashReporter.handleThrowable(this, th);
                        return;
                    }
                }
                return;
            case 20:
                ((PagedView) this.target).scrollToPage(0);
                return;
            case 21:
                ((SpeechDoneListener) this.target).controller.playNext();
                return;
            // Progress tick for audio playback: while the player is playing, listeners get a
            // progress update and the tick reposts itself 250 ms later. Once playback stops, or
            // the player throws IllegalStateException, the chain ends and must be started again by
            // posting a new tick.
            case 22:
                try {
                    if (AudioPlayer.instance.isPlaying()) {
                        PlaybackListeners.getInstance().updateProgress();
                        ((Handler) this.target).postDelayed(this, 250L);
                        return;
                    }
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                }
            // Kind 23 does nothing.
            case 23:
                break;
            // Notification poll. It runs only while the service's updatesRunning is set, and then
            // reposts itself every 20000 ms, even when the fetch was skipped for missing language,
            // missing hotel id or no network. Clearing updatesRunning stops the chain at its next
            // run.
            case 24:
                if (((NotificationService) this.target).updatesRunning) {
                    if (AppPreferences.sInstance.getCurrentLanguage() != null && AppPreferences.sInstance.getHotelId() != null && NetworkUtils.isOnline()) {
                        NotificationCriteria notificationCriteria = new NotificationCriteria();
                        // Only notifications newer than the stored timestamp are requested; 0 on
                        // first use fetches all of them.
                        long lastTimestamp = ((SharedPreferences) AppPreferences.sInstance.source).getLong("last_notification_time_stamp", 0L);
                        notificationCriteria.setTimestampFrom(lastTimestamp);
                        notificationCriteria.setLanguage(AppPreferences.sInstance.getCurrentLanguage());
                        notificationCriteria.setOwnerId(AppPreferences.sInstance.getHotelId());
                        ResponseHolder sendHttpRequest = HttpRequestHelper.sendHttpRequest("https://api.example/rest/notifications/getnew", notificationCriteria, NotificationList.class);
                        // A response counts as successful only when it exists and its response
                        // code is null; anything else skips the batch until the next poll.
                        if (sendHttpRequest != null && sendHttpRequest.getResponseCode() == null) {
                            List<Notification> notifications = ((NotificationList) sendHttpRequest.getResponse()).getNotifications();
                            if (notifications != null) {
                                for (Notification notification : notifications) {
                                    // Only owners listed for push produce a system notification,
                                    // but the timestamp below still advances for every
                                    // notification in the batch.
                                    if (AppPreferences.sInstance.getEnPushOwners().contains(notification.getOwnerId())) {
                                        NodeDoc nodeDoc = new NodeDoc();
                                        nodeDoc.name = notification.getTitle();
                                        nodeDoc.description = notification.getDescription();
                                        nodeDoc.photos = notification.getImageUrls().toArray();
                                        NodeDocWrapper nodeDocWrapper = new NodeDocWrapper(nodeDoc);
                                        nodeDocWrapper.setId(notification.getId());
                                        new Intent(AGApplication.appContext, NotificationActivity.class).setAction("android.intent.action.MAIN");
                                        String name = nodeDocWrapper.getName();
                                        Bundle bundle2 = new Bundle();
                                        String json = new Gson().toJson(nodeDocWrapper);
                                        // Saved notifications are deduplicated by their exact JSON
                                        // text, so a notification whose fields changed is saved
                                        // again as a new entry.
                                        if (!AppPreferences.sInstance.getSavedNotifications().contains(json)) {
                                            AppPreferences.sInstance.addSavedNotification(json);
                                        }
                                        Intent intent = new Intent(AGApplication.appContext, HotelInfoInformationActivity.class);
                                        bundle2.putString("json_node", json);
                                        bundle2.putString("owner_id", notification.getOwnerId());
                                        bundle2.putString("activityTitle", name);
                                        intent.putExtras(bundle2);
                                        intent.addCategory("android.intent.category.LAUNCHER");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        int sdkInt = Build.VERSION.SDK_INT;
                                        // The notification id's hash is used as the request code,
                                        // so each notification gets its own PendingIntent.
                                        // FLAG_UPDATE_CURRENT refreshes the extras when the same
                                        // id arrives again.
                                        PendingIntent pendingIntent = PendingIntent.getActivity(AGApplication.appContext, nodeDocWrapper.getId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                        String string = AGApplication.appContext.getString(R.string.app_name_any);
                                        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        NotificationBuilder builder = new NotificationBuilder(AGApplication.appContext, string);
                                        builder.notification.icon = R.drawable.ic_launcher_any;
                                        builder.contentTitle = NotificationBuilder.limitLength(name);
                                        builder.contentText = NotificationBuilder.limitLength(Html.fromHtml(nodeDocWrapper.getDescription()));
                                        builder.setFlag(16, true);
                                        builder.setSound(defaultUri);
                                        builder.contentIntent = pendingIntent;
                                        // This second icon assignment replaces the one set just
                                        // after the builder was created.
                                        builder.notification.icon = R.drawable.ic_launcher_any_tr;
                                        builder.color = -7829368;
                                        NotificationManager notificationManager = (NotificationManager) AGApplication.appContext.getSystemService("notification");
                                        // Notification channels exist only from API 26 on.
                                        // Creating a channel that already exists does not create a
                                        // duplicate.
                                        if (sdkInt >= Build.VERSION_CODES.O) {
                                            notificationManager.createNotificationChannel(NotificationChannels.createChannel(string, name));
                                        }
                                        // Posting with the same hash-derived id replaces an
                                        // earlier notification for the same item instead of
                                        // stacking a new one.
                                        notificationManager.notify(nodeDocWrapper.getId().hashCode(), builder.build());
                                    }
                                    // The timestamp is kept as the maximum seen so far and saved
                                    // at each step. Example: stored 1000 and updates 1500 then
                                    // 1200 leave 1500, which the next poll sends.
                                    if (notification.getUpdated() > lastTimestamp) {
                                        lastTimestamp = notification.getUpdated();
                                        AppPreferences.sInstance.setLastNotificationTimeStamp(lastTimestamp);
                                    }
                                }
                            }
                        }
                    }
                    ((NotificationService) this.target).mainHandler.postDelayed(this, 20000L);
                    return;
                }
                return;
            case 25:
                ((ActivityActionListener) this.target).activity.updateBeaconButton();
                return;
            // Refreshes download progress for the city keyed by the target's text and for the
            // current hotel, then decides whether to hide the progress bar and stop the spinner
            // timer. A value of "online" for the city means no offline download, so its progress
            // is not shown.
            case 26:
                HashMap progressMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
                boolean citiesLoaded = false;
                boolean hotelsLoaded = false;
                int cityPercent = 0;
                int hotelPercent = 0;
                if (progressMap.get(((ProgressUpdateTask) this.target).text) != null) {
                    String cityMode = (String) progressMap.get(((ProgressUpdateTask) this.target).text);
                    Objects.requireNonNull(cityMode);
                    if (!cityMode.equals("online")) {
                        try {
                            String cityValue = (String) progressMap.get(((ProgressUpdateTask) this.target).text);
                            Objects.requireNonNull(cityValue);
                            // A value that does not parse as an integer throws, leaving
                            // citiesLoaded false as if no download existed.
                            cityPercent = Integer.parseInt(cityValue);
                            try {
                                if (((ProgressUpdateTask) this.target).activity.cityProgressText != null) {
                                    // Example: a value of "42" formats the loaded_percent text
                                    // with 42 and then appends '%'. At 100 or more, the
                                    // loaded_percent_2 text is used without '%', the delete icon
                                    // is shown and sights are cached.
                                    String format2 = String.format(((ProgressUpdateTask) this.target).activity.getString(R.string.loaded_percent), cityPercent + "");
                                    if (cityPercent >= 100) {
                                        format2 = String.format(((ProgressUpdateTask) this.target).activity.getString(R.string.loaded_percent_2), "");
                                    }
                                    String str4 = format2 + '%';
                                    if (cityPercent >= 100) {
                                        str4 = format2;
                                    }
                                    ((ProgressUpdateTask) this.target).activity.cityProgressText.setText(str4);
                                    ((ProgressUpdateTask) this.target).activity.cityProgressText.invalidate();
                                    if (cityPercent >= 100 && ((ProgressUpdateTask) this.target).activity.cityDeleteButton != null) {
                                        ((ProgressUpdateTask) this.target).activity.cityDeleteButton.setImageResource(R.drawable.delete2);
                                        AppData.getInstance().cacheSights();
                                    }
                                }
                            } catch (Exception e) {
                            }
                            citiesLoaded = true;
                        } catch (Exception e) {
                        }
                    }
                }
                String ownerId = AppPreferences.sInstance.getHotelId();
                HashMap hotelsMap;
                // Hotel progress is read only when a hotel is selected and has an entry;
                // hotelsLoaded is set first and set back to false if parsing fails.
                if (ownerId != null && (hotelsMap = AppPreferences.sInstance.getStringMap("hotelsLoad")).get(ownerId) != null) {
                    hotelsLoaded = true;
                    try {
                        String hotelValue = (String) hotelsMap.get(ownerId);
                        Objects.requireNonNull(hotelValue);
                        hotelPercent = Integer.parseInt(hotelValue);
                        try {
                            if (((ProgressUpdateTask) this.target).activity.hotelProgressText != null) {
                                String format3 = String.format(((ProgressUpdateTask) this.target).activity.getString(R.string.loaded_percent), hotelPercent + "");
                                if (hotelPercent >= 100) {
                                    format3 = String.format(((ProgressUpdateTask) this.target).activity.getString(R.string.loaded_percent_2), hotelPercent + "");
                                }
                                String str5 = format3 + '%';
                                ((ProgressUpdateTask) this.target).activity.hotelProgressText.setText(str5);
                                ((ProgressUpdateTask) this.target).activity.hotelProgressText.invalidate();
                                if (hotelPercent >= 100) {
                                    if (((ProgressUpdateTask) this.target).activity.hotelProgressView != null) {
                                        ((ProgressUpdateTask) this.target).activity.hotelProgressView.setVisibility(View.GONE);
                                        ((ProgressUpdateTask) this.target).activity.hotelProgressView.invalidate();
                                    } else if (((ProgressUpdateTask) this.target).activity.hotelDeleteButton != null) {
                                        ((ProgressUpdateTask) this.target).activity.hotelDeleteButton.setImageResource(R.drawable.delete2);
                                        ((ProgressUpdateTask) this.target).activity.hotelDeleteButton.invalidate();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        hotelsLoaded = false;
                    }
                }
                // The bar is hidden only when every download that exists has reached 100. The
                // special city id is treated as finished for the city check whatever its
                // percentage; for example, a city at 100 and a hotel at 60 keep the bar visible.
                if (citiesLoaded && hotelsLoaded) {
                    if ((cityPercent < 100 && !((ProgressUpdateTask) this.target).text.equals("6013cb190c0ab3a3829adfdc")) || hotelPercent < 100) {
                        return;
                    }
                    ((ProgressUpdateTask) this.target).progressBar.setVisibility(View.GONE);
                    Timer timer2 = ((ProgressUpdateTask) this.target).activity.spinnerTimer;
                    // The spinner timer may already be cancelled and null, and then only the bar
                    // is hidden.
                    if (timer2 == null) {
                        return;
                    }
                    timer2.cancel();
                    ((ProgressUpdateTask) this.target).activity.spinnerTimer = null;
                    return;
                } else if (citiesLoaded) {
                    if (cityPercent < 100 && !((ProgressUpdateTask) this.target).text.equals("6013cb190c0ab3a3829adfdc")) {
                        return;
                    }
                    ((ProgressUpdateTask) this.target).progressBar.setVisibility(View.GONE);
                    Timer timer3 = ((ProgressUpdateTask) this.target).activity.spinnerTimer;
                    if (timer3 == null) {
                        return;
                    }
                    timer3.cancel();
                    ((ProgressUpdateTask) this.target).activity.spinnerTimer = null;
                    return;
                } else if (hotelsLoaded) {
                    if (hotelPercent < 100) {
                        return;
                    }
                    ((ProgressUpdateTask) this.target).progressBar.setVisibility(View.GONE);
                    Timer timer4 = ((ProgressUpdateTask) this.target).activity.spinnerTimer;
                    if (timer4 == null) {
                        return;
                    }
                    timer4.cancel();
                    ((ProgressUpdateTask) this.target).activity.spinnerTimer = null;
                    return;
                }
                ((ProgressUpdateTask) this.target).progressBar.setVisibility(View.GONE);
                Timer timer5 = ((ProgressUpdateTask) this.target).activity.spinnerTimer;
                if (timer5 == null) {
                    return;
                }
                timer5.cancel();
                ((ProgressUpdateTask) this.target).activity.spinnerTimer = null;
                return;
            // Loads services from the fragment's cache file only when the file exists and is not
            // empty; otherwise nothing happens.
            case 27:
                File file = ((CommonServicesFragment) ((MediaTask) this.target).target).cacheFile;
                if (file != null && file.exists() && ((CommonServicesFragment) ((MediaTask) this.target).target).cacheFile.length() > 0) {
                    CommonServicesFragment commonServicesFragment = (CommonServicesFragment) ((MediaTask) this.target).target;
                    commonServicesFragment.loadServices(commonServicesFragment.cacheFile);
                    return;
                }
                return;
            // Shows the map activity's current points of interest through the graph listener's
            // activity.
            case 28:
                FastMapActivity mapActivity = ((FastMapGraphListener) this.target).activity;
                mapActivity.showPois(mapActivity.mapPois);
                return;
        }
    }

    /**
     * Used by the invalidation branch inside its transaction. It collects the integer id in the
     * first column of each log row marked as invalidated, closes the cursor on both the normal and
     * the failing path, and resets the marks only when at least one id was found. For example,
     * rows with ids 2 and 5 give the set {2, 5}, followed by one cleanup update.
     */
    public final SetBuilder a() {
        InvalidationTracker invalidationTracker = (InvalidationTracker) this.target;
        SetBuilder tableIds = new SetBuilder();
        Cursor cursor = invalidationTracker.database.query(new SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"), null);
        try {
            while (cursor.moveToNext()) {
                tableIds.add(Integer.valueOf(cursor.getInt(0)));
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                FileStorage.closeFinally(cursor, th);
            }
        }
        FileStorage.closeFinally(cursor, null);
        SetBuilder builtIds = SetUtils.build(tableIds);
        // When nothing was invalidated, the cleanup update is skipped and the empty set is
        // returned.
        if (!builtIds.backing.isEmpty()) {
            // The cleanup statement must already have been prepared by the tracker; when it is
            // missing, an IllegalStateException is thrown here, which the calling branch logs and
            // treats as no invalidations.
            if (((InvalidationTracker) this.target).cleanupStatement == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            SqlStatement statement = ((InvalidationTracker) this.target).cleanupStatement;
            if (statement == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            }
            statement.executeUpdateDelete();
        }
        return builtIds;
    }
}
