/*
 * Bundles an integer type, a target object and a payload so that one Runnable class can carry many
 * unrelated deferred actions. run() switches on the type and casts target and payload to the
 * classes that case expects, so a mismatched pairing fails with ClassCastException when it runs.
 * Types 0 and 6 drive SerialExecutor's chain: they run a queued task and then schedule the next
 * one. Other cases forward font, future, job, observer and listener callbacks. Several run
 * background work for activities and hand the result to the UI thread through runOnUiThread, then
 * quit the HandlerThread they were given.
 */
package app.clicks;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.androidbrowserhelper.trusted.splashscreens.PwaWrapperSplashScreenStrategy;
import com.google.common.util.concurrent.ListenableFuture;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.GotoMgcKotlinActivity;
import com.cyrotia.audioguide.ui.activities.PrivacyPolicyKotlinActivity;
import com.cyrotia.audioguide.ui.activities.TermsAndConditionsActivity;
import com.cyrotia.audioguide.ui.activities.TermsAndConditionsPartnerKotlinActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatMessageData;
import com.cyrotia.audioguide.ui.activities.chat.ChatMessagesFetcher;
import com.cyrotia.audioguide.ui.activities.chat.ChatSessionActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatStartActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatStartRunnable;
import com.cyrotia.audioguide.ui.activities.chat.ChatRoomHelper;
import com.cyrotia.audioguide.ui.activities.chat.ChatSyncTask;
import com.cyrotia.audioguide.ui.activities.chat.CustomHolderMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.ImageLoadCallback;
import com.cyrotia.audioguide.ui.activities.chat.ImageLoadCallback2;
import com.vontobelcoaching.guide.R;

import java.util.Collections;
import util.readonly.EmptyCollection;
import util.readonly.ListSlices;
import constraints.ConstraintHolder;
import db.InvalidationClient;
import db.ObserverRegistry;
import db.TableObserver;
import db.TableObserverWrapper;
import events.Listener;
import fonts.FontRetrievalCallback;
import futures.CancelledFuture;
import futures.ResultFuture;
import app.log.Logger2;
import maps.ObserverIterator;
import app.prefs.AppPreferences;
import strictmode.StrictModeConfig;
import strictmode.StrictModePolicy;
import strictmode.StrictModeViolation;
import text.StringExtensions;
import trackers.ListenerOwner;
import app.ui.DelayedActionRunner;
import app.ui.TaskThread;
import app.ui.TermsLoader;
import app.ui.TermsPartnerRunnable;
import app.ui.WifiWebClient;
import util.StringUtils;
import app.work.FutureHolder;
import app.work.Token;
import app.work.TokenRegistry;
import workers.TokenRegistryHolder;
import app.ws.OpenViduSocket;
import app.ws.WebRtcHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Runs one of several posted actions, chosen by type.
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the case in run(). Any value without its own case falls to the default branch, which
     * treats the pair as an image-load result.
     */
    public final int type;
    /**
     * Usually the object acted on, but in some cases the roles swap with payload: in case 9 the
     * target is the listener list and the payload is the owner.
     */
    public final Object target;
    public final Object payload;

    /**
     * Stores the three values unchecked. Null or mistyped values surface only when run() reaches
     * the matching case.
     */
    public DispatchRunnable(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Handles type 5, where target is the InvalidationClient and payload is the array of changed
     * table names. For every registered observer it computes the case-insensitive overlap between
     * those names and the tables the observer's wrapper watches. onInvalidated is called only when
     * that overlap is non-empty. Example: changed {"Users"} against watched {"users","posts"}
     * yields onInvalidated({"users"}).
     */
    private void notifyObservers() {
        InvalidationClient database = (InvalidationClient) target;
        String[] tables = (String[]) payload;

        StringUtils.checkNotNullParameter(database, "this$0");
        StringUtils.checkNotNullParameter(tables, "$tables");

        ObserverRegistry tracker = database.tracker;
        // The loop reads this copy, so later writes to the caller's array do not change which
        // tables are reported.
        String[] tableNames = Arrays.copyOf(tables, tables.length);
        tracker.getClass();

        StringUtils.checkNotNullParameter(tableNames, "tables");

        // Observer callbacks run while this lock is held. Any code that also synchronizes on the
        // observers collection waits until every observer has been told.
        synchronized (tracker.observers) {
            Iterator iterator = tracker.observers.iterator();
            while (true) {
                // The collection's iterator must be an ObserverIterator; any other iterator type
                // makes this cast throw on the first pass.
                ObserverIterator observers = (ObserverIterator) iterator;
                if (!observers.hasNext()) {
                    return;
                }
                Map.Entry entry = observers.next();
                StringUtils.checkNotNullExpressionValue(entry, "(observer, wrapper)");
                TableObserver observer = (TableObserver) entry.getKey();
                TableObserverWrapper wrapper = (TableObserverWrapper) entry.getValue();
                observer.getClass();
                // The observer is told the changed tables among those it watches, if any.
                Set<String> invalidated = new LinkedHashSet<>();
                // The LinkedHashSet keeps first-match order and collapses repeats. For example,
                // changed names {"a","A"} against watched {"a"} report "a" once. The cost is
                // changed count times watched count comparisons.
                for (String table : tableNames) {
                    for (String watched : wrapper.tableNames) {
                        if (watched.equalsIgnoreCase(table)) {
                            // The watched spelling is reported, not the spelling of the changed
                            // name.
                            invalidated.add(watched);
                        }
                    }
                }
                if (!invalidated.isEmpty()) {
                    observer.onInvalidated(invalidated);
                }
            }
        }
    }

    /**
     * Reads an instance field of ConstraintTrackingWorker by name, making it accessible first. An
     * absent name throws NoSuchFieldException, which case 11 turns into an IllegalStateException.
     */
    private static Object workerField(ConstraintTrackingWorker worker, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = ConstraintTrackingWorker.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(worker);
    }

    @Override
    public final void run() {
        switch (type) {
            // A task queued by SerialExecutor's mode-0 path. The finally block advances the queue
            // even when the task throws; without it active would stay set and every later task
            // would wait forever. The exception still propagates after scheduling.
            case 0: {
                SerialExecutor executor = (SerialExecutor)target;
                Runnable r = (Runnable)payload;
                executor.getClass();
                try {
                    r.run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            }
            case 1: {
                ((FontRetrievalCallback)target).onFontRetrieved((Typeface)payload);
                return;
            }
            case 3: {
                // The violation is logged with the tag and then rethrown, so the thread running
                // this runnable ends with it. This compiles only because StrictModeViolation is an
                // unchecked throwable.
                String tag = (String)target;
                StrictModeViolation violation = (StrictModeViolation)payload;
                StrictModePolicy policy = StrictModeConfig.defaultPolicy;
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + tag, violation);
                throw violation;
            }
            case 4: {
                // Only payload is used, as the Context passed to the download runnable; target is
                // ignored.
                Context ctx = (Context) payload;
                // On API 28 and above the handler posts asynchronous messages, which are not held
                // back by synchronization barriers on the main looper.
                Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(Looper.getMainLooper())
                        : new Handler(Looper.getMainLooper());

                Random random = new Random();
                // delay is always 1000, so jitter lies in 0..999.
                int delay = Math.max(1000, 1);
                int jitter = random.nextInt(delay);

                Context appContext = ctx;
                Handler h = handler;
                Runnable r = new DownloadRunnable(appContext, 1);
                // The download starts between 5000 and 5999 ms after this case runs; for example,
                // jitter 250 gives 5250 ms.
                h.postDelayed(r, jitter + 5000);
                return;
            }
            case 5: {
                notifyObservers();
                return;
            }
            // Same chaining as case 0, but built by the two-argument constructor from
            // SerialExecutor's non-zero mode. Null checks run first and fail before the command is
            // touched.
            case 6: {
                Runnable command = (Runnable)payload;
                SerialExecutor executor = (SerialExecutor)target;
                StringUtils.checkNotNullParameter(command, "$command");
                StringUtils.checkNotNullParameter(executor, "this$0");
                try {
                    command.run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            }
            case 7: {
                // Cancellation flows one way: when the holder's future has been cancelled, the
                // payload future is cancelled with interruption; otherwise nothing happens.
                FutureHolder holder = (FutureHolder)target;
                ListenableFuture future = (ListenableFuture)payload;
                if (holder.future.value instanceof CancelledFuture) {
                    future.cancel(true);
                }
                return;
            }
            case 8: {
                TokenRegistryHolder tokenHolder2 = (TokenRegistryHolder)target;
                Token token = (Token)payload;
                StringUtils.checkNotNullParameter(tokenHolder2, "this$0");
                StringUtils.checkNotNullParameter(token, "$token");
                ((TokenRegistry)tokenHolder2.registry).stop(token, 3);
                return;
            }
            case 9: {
                // Here target is the listener list and payload its owner.
                List list = (List)target;
                ListenerOwner owner = (ListenerOwner)payload;
                StringUtils.checkNotNullParameter(list, "$listenersList");
                StringUtils.checkNotNullParameter(owner, "this$0");
                for (Listener listener : (Iterable<Listener>) list) {
                    // owner.state is read again for each listener, so a state change made during
                    // the loop is seen by the listeners after it.
                    listener.onChanged(owner.state);
                }
                return;
            }
            case 10: {
                // The worker's startWork is called only while the holder's future is still
                // uncancelled. Its result is then chained into the payload future; otherwise that
                // future is cancelled.
                ConstraintHolder holder = (ConstraintHolder)target;
                ResultFuture future = (ResultFuture)payload;
                if (!(holder.future.value instanceof CancelledFuture)) {
                    future.setFuture(holder.worker.startWork());
                } else {
                    future.cancel(true);
                }
                return;
            }
            case 11: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker)target;
                ListenableFuture innerFuture = (ListenableFuture)payload;
                StringUtils.checkNotNullParameter(worker, "this$0");
                StringUtils.checkNotNullParameter(innerFuture, "$innerFuture");
                // The worker library's own lock, flag and future (mLock, mAreConstraintsUnmet,
                // mFuture): the flag is tested and acted on under the lock. Unmet constraints
                // complete the worker's future with a retry and innerFuture is never adopted.
                try {
                    Object lock = workerField(worker, "mLock");
                    synchronized (lock) {
                        androidx.work.impl.utils.futures.SettableFuture future =
                                (androidx.work.impl.utils.futures.SettableFuture) workerField(worker, "mFuture");
                        if ((Boolean) workerField(worker, "mAreConstraintsUnmet")) {
                            future.set(androidx.work.ListenableWorker.Result.retry());
                        } else {
                            future.setFuture(innerFuture);
                        }
                    }
                } catch (ReflectiveOperationException e) {
                    // A worker class lacking any of the three fields turns this into an unchecked
                    // failure rather than silently skipping completion.
                    throw new IllegalStateException("Work library without constraint fields", e);
                }
                return;
            }
            case 12: {
                JobInfoSchedulerService service = (JobInfoSchedulerService)target;
                JobParameters params = (JobParameters)payload;
                // Passing false tells JobScheduler the job is finished and needs no reschedule.
                service.jobFinished(params, false);
                return;
            }
            case 13: {
                PwaWrapperSplashScreenStrategy strategy = (PwaWrapperSplashScreenStrategy)target;
                Runnable r = (Runnable)payload;
                // Passes the strategy and the runnable to the strategy class's static helper.
                PwaWrapperSplashScreenStrategy.b(strategy, r);
                return;
            }
            case 14: {
                GraphHopperHelper helper = (GraphHopperHelper)target;
                String line = (String)payload;
                // Hands one line of text to processLine together with the helper that should
                // receive it.
                GraphHopperHelper.processLine(helper, line);
                return;
            }
            case 15: {
                OpenViduSocket callback = (OpenViduSocket) target;
                Exception e = (Exception) payload;
                // The exception text may be null; the toast then shows whatever Toast makes of a
                // null message.
                String message = e.getMessage();
                ChatSessionActivity activity = callback.activity;
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                activity.endCall();
                // After ending the call, finishAffinity closes this activity and the activities
                // below it that share its affinity in the task.
                activity.finishAffinity();
                return;
            }
            case 16: {
                AGActionBarActivity activity = (AGActionBarActivity) target;
                // Whatever the outcome, the finally block quits this thread's looper, so the
                // thread serves only this one job.
                HandlerThread handlerThread = (HandlerThread) payload;
                String TAG = "AGActionBarActivity";
                try {
                    ChatMessagesFetcher fetcher = new ChatMessagesFetcher();
                    // Only the result "3" triggers the UI follow-up. A null result throws on
                    // equals and is logged by the catch like any other failure.
                    String result = fetcher.call();
                    if (result.equals("3")) {
                        activity.runOnUiThread(new DelayedActionRunner(activity, 0));
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                } finally {
                    handlerThread.quit();
                }
                return;
            }
            case 17: {
                GotoMgcKotlinActivity activity = (GotoMgcKotlinActivity) target;
                GotoMgcKotlinActivity self = (GotoMgcKotlinActivity) payload;
                String TAG = "GotoMgcKotlinActivity";
                StringUtils.checkNotNullParameter(activity, "$activity");
                StringUtils.checkNotNullParameter(self, "this$0");
                try {
                    WifiWebClient client = new WifiWebClient(activity, self, 0);
                    // The box carries the chosen page address to the UI runnable, which reads it
                    // after this case has settled the value.
                    ValueRef webUrlBox = new ValueRef();
                    webUrlBox.value = "https://app-host.example/assets/map-page/index.html";
                    AppPreferences prefs = AppPreferences.sInstance;
                    String language = prefs.getCurrentLanguage();
                    // Only a non-English language triggers the check. urlExists is called here on
                    // the posting thread, and the language-specific page replaces the default only
                    // when the check succeeds.
                    if (!StringUtils.areEqual(language, "en")) {
                        String newUrl = "https://app-host.example/assets/map-page-" + language + "/index.html";
                        if (AGActionBarActivity.urlExists(newUrl)) {
                            webUrlBox.value = newUrl;
                        }
                    }
                    activity.runOnUiThread(new androidx.emoji2.text.m_2(self, 4, client, webUrlBox));
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    // Any failure, including in the existence check, is logged and reported with
                    // the generic error string; nothing is posted to the UI.
                    AGActionBarActivity.showToast(self.getResources().getString(R.string.something_went_wrong));
                }
                return;
            }
            case 18: {
                PrivacyPolicyKotlinActivity activity = (PrivacyPolicyKotlinActivity) target;
                PrivacyPolicyKotlinActivity self = (PrivacyPolicyKotlinActivity) payload;
                String TAG = "PrivacyPolicyKotlinActivity";
                StringUtils.checkNotNullParameter(activity, "$activity");
                StringUtils.checkNotNullParameter(self, "this$0");
                try {
                    // Argument order is (self, activity), the reverse of case 17, with mode 1.
                    WifiWebClient client = new WifiWebClient(self, activity, 1);
                    // The address always embeds the current language code, with no existence check
                    // or English fallback as case 17 has.
                    String url = "https://app-host.example/legal/privacy_policy_" + AppPreferences.sInstance.getCurrentLanguage() + ".html";
                    activity.runOnUiThread(new androidx.emoji2.text.m_2(self, 5, client, url));
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    AGActionBarActivity.showToast(self.getResources().getString(R.string.something_went_wrong));
                }
                return;
            }
            case 19: {
                TaskThread base = (TaskThread) target;
                String s = (String) payload;
                ((TermsAndConditionsActivity) base.target).loadHtml(s);
                return;
            }
            case 20: {
                TermsLoader loader = (TermsLoader) target;
                String html = (String) payload;
                loader.getClass();
                TermsAndConditionsActivity activity = loader.activity;
                activity.loadHtml(html);
                // The spinner may be absent, so it is hidden only when present.
                View spinner = activity.spinner;
                if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                }
                return;
            }
            case 21: {
                TermsLoader loader = (TermsLoader) target;
                byte[] bytes = (byte[]) payload;
                loader.getClass();
                // The raw bytes go unchanged to showAgreement, which does any decoding.
                loader.activity.showAgreement(bytes);
                return;
            }
            // Picks which terms file to show from the comma-separated terms_address resource. It
            // takes the entry containing "_<lang>." for the current language, or else the first
            // entry, trimmed. A blank resource posts the fallback runnable instead. Example: "
            // a.html, b_de.html " with lang "de" yields "b_de.html".
            case 22: {
                TermsAndConditionsPartnerKotlinActivity self = (TermsAndConditionsPartnerKotlinActivity) target;
                TermsAndConditionsPartnerKotlinActivity activity = (TermsAndConditionsPartnerKotlinActivity) payload;
                StringUtils.checkNotNullParameter(self, "this$0");
                StringUtils.checkNotNullParameter(activity, "$activity");
                try {
                    WifiWebClient client = new WifiWebClient(activity, self, 2);
                    String address = self.getString(R.string.terms_address);
                    StringUtils.checkNotNullExpressionValue(address, "getString(...)");
                    AppPreferences prefs = AppPreferences.sInstance;
                    String lang = prefs.getCurrentLanguage();
                    // trim characters up to ' ' from both ends
                    int first = 0;
                    int last = address.length() - 1;
                    int mode = 0;
                    // Two-phase scanner: mode 0 moves first forward past characters at or below
                    // code 32, then mode 1 moves last back, matching String.trim. For example, "
                    // x " gives first 2 and last 2.
                    while (first <= last) {
                        boolean isBlank = StringUtils.compare(address.charAt(mode == 0 ? first : last), 32) <= 0;
                        if (mode == 0) {
                            if (!isBlank) mode = 1;
                            else first++;
                        } else {
                            if (!isBlank) break;
                            last--;
                        }
                    }
                    // This trimmed copy only decides between the two branches; the split below
                    // trims the address again for its own input.
                    String trimmed = address.subSequence(first, last + 1).toString();
                    boolean hasAddress = trimmed.length() > 0;
                    Runnable runnable;

                    if (hasAddress) {
                        ValueRef fileBox = new ValueRef();
                        fileBox.value = "";
                        int af = 0;
                        int al = address.length() - 1;
                        int am = 0;
                        while (af <= al) {
                            boolean as = StringUtils.compare(address.charAt(am == 0 ? af : al), 32) <= 0;
                            if (am == 0) {
                                if (!as) am = 1;
                                else af++;
                            } else {
                                if (!as) break;
                                al--;
                            }
                        }
                        CharSequence input = address.subSequence(af, al + 1).toString();
                        // split by commas
                        Pattern pattern = Pattern.compile(",");
                        StringUtils.checkNotNullExpressionValue(pattern, "compile(...)");
                        StringUtils.checkNotNullParameter(input, "input");
                        StringExtensions.requireNonNegativeLimit(0);
                        Matcher matcher = pattern.matcher(input);
                        List list;
                        // With no comma, the whole trimmed address becomes the single piece.
                        if (!matcher.find()) {
                            list = Collections.singletonList(input.toString());
                        } else {
                            ArrayList pieces = new ArrayList<>(10);
                            int from = 0;
                            do {
                                // Each piece is the text between separators, with surrounding
                                // spaces kept. For example, "a , b" gives "a " and " b".
                                pieces.add(input.subSequence(from, matcher.start()).toString());
                                from = matcher.end();
                            } while (matcher.find());
                            pieces.add(input.subSequence(from, input.length()).toString());
                            list = pieces;
                        }
                        // drop trailing empty parts
                        Collection collection;
                        // Trailing empty pieces are removed, as String.split does: "a,b,," gives
                        // ["a","b","",""] and keeps the first two. If every piece is empty, for
                        // example an address of ",", the result is empty, parts[0] below throws,
                        // the catch logs it, and nothing is posted.
                        dropEmpty: {
                            if (!list.isEmpty()) {
                                ListIterator iterator = list.listIterator(list.size());
                                while (iterator.hasPrevious()) {
                                    if (((String) iterator.previous()).length() != 0) {
                                        collection = ListSlices.take(list, iterator.nextIndex() + 1);
                                        break dropEmpty;
                                    }
                                }
                            }
                            collection = EmptyCollection.INSTANCE;
                        }
                        String[] parts = (String[]) collection.toArray(new String[0]);
                        boolean found = false;
                        // The loop does not stop on a match, so with several matching entries the
                        // last one wins.
                        for (int index = 0; index < parts.length; index++) {
                            String part = parts[index];
                            StringBuilder expected = new StringBuilder("_");
                            expected.append(lang);
                            expected.append(".");
                            // The marker needs the dot, so with lang "de" the entry "x_de.html"
                            // matches but "x_dev.html" does not.
                            if (StringExtensions.contains(part, expected.toString())) {
                                int cl = part.length() - 1;
                                int cf = 0;
                                int cm = 0;
                                while (cf <= cl) {
                                    boolean cs = StringUtils.compare(part.charAt(cm == 0 ? cf : cl), 32) <= 0;
                                    if (cm == 0) {
                                        if (!cs) cm = 1;
                                        else cf++;
                                    } else {
                                        if (!cs) break;
                                        cl--;
                                    }
                                }
                                StringBuilder sb = new StringBuilder();
                                sb.append(part.subSequence(cf, cl + 1).toString());
                                fileBox.value = sb.toString();
                                found = true;
                            }
                        }
                        // With no entry for the current language, the first entry, trimmed the
                        // same way, is used.
                        if (!found) {
                            String defaultErr = parts[0];
                            int cl = defaultErr.length() - 1;
                            int cf = 0;
                            int cm = 0;
                            while (cf <= cl) {
                                boolean cs = StringUtils.compare(defaultErr.charAt(cm == 0 ? cf : cl), 32) <= 0;
                                if (cm == 0) {
                                    if (!cs) cm = 1;
                                    else cf++;
                                } else {
                                    if (!cs) break;
                                    cl--;
                                }
                            }
                            StringBuilder sb = new StringBuilder();
                            sb.append(defaultErr.subSequence(cf, cl + 1).toString());
                            fileBox.value = sb.toString();
                        }

                        runnable = new androidx.emoji2.text.m_2(self, 6, client, fileBox);
                    } else {
                        runnable = new TermsPartnerRunnable(self, 0);
                    }

                    // Both branches hand their runnable to the UI thread; the file choice itself
                    // is made here.
                    activity.runOnUiThread(runnable);

                } catch (Exception e) {
                    Logger2.logErrorWithCause("TermsAndConditionsPartnerKotlinActivity", "Exception!!!", e);
                }
                return;
            }
            case 24: {
                ChatSessionActivity activity = (ChatSessionActivity) target;
                WebRtcHolder self = (WebRtcHolder) payload;
                // The remote view is cleared and released before init, so it is re-initialised on
                // the fresh EGL context rather than left on the old one. init gets no renderer
                // events callback and mirroring is switched off.
                self.renderer = activity.remoteSurfaceView;
                self.renderer.clearImage();
                self.renderer.release();
                self.eglBase = org.webrtc.e_2.b();
                self.renderer.init(self.eglBase.getEglBaseContext(), null);
                self.renderer.setMirror(false);
                return;
            }
            case 25: {
                ChatStartActivity activity = (ChatStartActivity) target;
                HandlerThread handlerThread = (HandlerThread) payload;
                String TAG = "ChatStartActivity";
                boolean failed = false;
                try {
                    try {
                        Future future;
                        // Two threads let the fetch and the sync run at the same time in the
                        // branch that submits both before awaiting. The finally block shuts the
                        // pool down whatever happens.
                        ExecutorService executor = Executors.newFixedThreadPool(2);
                        try {
                        // The looked-up user is stored in the static currentUser, shared by every
                        // ChatStartActivity, and decides the ordering below.
                        ChatStartActivity.currentUser = activity.chatDB.getChatUserById(null);
                        // With no stored user the sync starts only after the fetch has finished;
                        // with one, both are submitted before either is awaited. The sync is
                        // skipped while ChatRoomHelper.running is set.
                        if (ChatStartActivity.currentUser == null) {
                            future = executor.submit(new ChatMessagesFetcher());
                            // get() blocks this thread until the fetch ends and rethrows its
                            // failure wrapped in ExecutionException, which the inner catch
                            // handles.
                            future.get();
                            if (!ChatRoomHelper.running) {
                                future = executor.submit(new ChatSyncTask(null));
                                future.get();
                            }
                        } else {
                            future = executor.submit(new ChatMessagesFetcher());
                            Future syncFuture = !ChatRoomHelper.running ? executor.submit(new ChatSyncTask(null)) : null;
                            future.get();
                            if (syncFuture != null) syncFuture.get();
                        }
                        } finally {
                            executor.shutdown();
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                        // Any Exception from lookup, fetch or sync leads to ChatStartRunnable mode
                        // 1 rather than mode 0.
                        failed = true;
                    }
                } catch (Throwable th) {
                    // Only throwables that are not Exceptions reach here; they post mode 2, quit
                    // the thread and propagate.
                    activity.runOnUiThread(new ChatStartRunnable(activity, 2));
                    handlerThread.quit();
                    throw th;
                }
                if (failed) {
                    activity.runOnUiThread(new ChatStartRunnable(activity, 1));
                } else {
                    activity.runOnUiThread(new ChatStartRunnable(activity, 0));
                }
                // The thread is quit on both normal paths, after the UI runnable is posted.
                handlerThread.quit();
                return;
            }
            case 26: {
                CustomHolderMessagesActivity activity = (CustomHolderMessagesActivity) target;
                ProgressBar spinner = (ProgressBar) payload;
                // The progress bar may be null; the error toast is shown either way.
                if (spinner != null) spinner.setVisibility(View.GONE);
                AGActionBarActivity.showToast(activity.getString(R.string.something_went_wrong));
                return;
            }
            case 27: {
                CustomHolderMessagesActivity activity = (CustomHolderMessagesActivity) target;
                ChatMessageData resource = (ChatMessageData) payload;
                // Adds the video result to the activity's message list.
                activity.addVideoMessage(resource);
                return;
            }
            case 28: {
                ImageLoadCallback holder = (ImageLoadCallback) target;
                ChatMessageData resource = (ChatMessageData) payload;
                // The image result goes to the activity held by the load callback.
                CustomHolderMessagesActivity.addImageMessage(holder.activity, resource);
                return;
            }
            default: {
                // Every type without a case ends here, so a target that is not an
                // ImageLoadCallback2 throws ClassCastException.
                ImageLoadCallback2 holder = (ImageLoadCallback2) target;
                ChatMessageData resource = (ChatMessageData) payload;
                // The callback's owner must be a CustomHolderMessagesActivity for this cast to
                // succeed.
                CustomHolderMessagesActivity.addImageMessage((CustomHolderMessagesActivity) holder.owner, resource);
                return;
            }
        }
    }

    /**
     * Fixes type 6, the wrapper SerialExecutor's non-zero mode queues, with executor as target and
     * command as payload.
     */
    public DispatchRunnable(SerialExecutor executor, Runnable command) {
        this.type = 6;
        this.payload = command;
        this.target = executor;
    }
}
