/*
 * Bundles many unrelated callbacks into one class. The kind chosen at construction and the untyped
 * source and target fields decide which interface methods apply and what each method casts those
 * fields to. Kind 7 records vector path commands into two lists, and replay later feeds them to
 * another path listener in the same order. Kind 2 pairs a LiveData of UI state with a future that
 * publish completes. Other setups serve chat audio recording, data-fetch results, point filtering,
 * popup menu clicks and network callbacks. Each assumes the matching objects were passed in, and a
 * wrong pairing fails with a ClassCastException.
 */
package app.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.View;

import app.decoding.CustomHolderUiUpdater;
import app.decoding.DecodeCallbacks;

import com.squareup.picasso.s_2;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.chat.CustomHolderMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.ErrorToastRunnable;
import com.cyrotia.audioguide.ui.activities.chat.ParentMessagesActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowCommentActivity;
import com.cyrotia.utils.hotels.GuideEventHandler;
import com.vontobelcoaching.guide.R;

import app.background.RequestResult;
import app.background.TaskRunnable;
import app.filter.MarkerStyle;
import app.filter.MenuItemListener;
import app.guide.PoiItem;
import app.log.Logger2;
import app.util.GeoUtils;
import app.util.RecorderTickListener;
import app.util2.MiscUtils;

import http.CallHolder;
import http.Response;
import http.ResponseCallback;

import app.concurrent.SettableFuture;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import events.ConnectionEvent;

import app.errors.ErrorDetails;
import app.errors.ErrorSource;
import app.errors.ReportedException;

import app.fetch.DataCallback;
import app.fetch.DataFetcher;

import app.geometry.Circle;
import app.geometry.Point2;

import app.vector.OnCompletionListener;

import predicates.ObjectPredicate;

import app.load.CameraCallback;
import app.load.DataSource;
import app.load.HeaderParser;

import app.pool.BitmapPool;
import app.pool.BufferPool;

import app.recorder.RecorderListener;

import app.engine.CacheKey;
import app.engine.CacheStrategy;
import app.engine.PlayerEventHandler;

import app.state.UiState;

import app.stream.ExceptionCatchingStream;

import app.tasks.ResultRunnable;

import app.ui.ChangeCityConfirmListener;
import app.ui.RouteDialogListener;
import app.ui.ScrollTouchListener;

import app.loader.LoadRequest;

/**
 * Multi-purpose callback whose behaviour depends on {@link #kind}; {@link #source} and {@link #target}
 * hold the state each kind works on.
 */
public final class ActionHandler implements ChangeCityConfirmListener, DataCallback, DecodeCallbacks, OnCompletionListener, ObjectPredicate, RecorderListener, MenuItemListener, ConnectionEvent, ResponseCallback {
    /**
     * Selects behaviour and stays fixed for the life of the object. The code tests only 2, 7, 8
     * and 9 directly; other methods ignore it and rely on the types found in source and target.
     */
    public final int kind;
    public Object source;
    public Object target;
    /**
     * Shared kind 0 instance, created lazily by getInstance. It stays null while the user database
     * is unavailable.
     */
    public static ActionHandler instance;
    /** Journal tracking: the timer that runs the location task, and that task. */
    public Object timer;
    public Object timerTask;

    /**
     * Synchronized so two threads cannot both see null and create separate instances. It returns
     * null while no instance exists and UserDb.getInstance yields null, so callers must handle
     * null.
     */
    public static synchronized ActionHandler getInstance() {
        if (instance == null && UserDb.getInstance(AGApplication.context) != null) {
            instance = new ActionHandler(0);
        }
        return instance;
    }
    public ActionHandler(int kind) {
        this.kind = kind;

        // Kind 2 needs both fields in place before publish runs, because publish casts target to
        // the future and source to the LiveData. Kind 7 gets the command list in source and the
        // coordinate list in target. Any other kind leaves both null here.
        switch (kind) {
            case 2:
                source = new  androidx.lifecycle.MutableLiveData<UiState>();
                target = new SettableFuture();

                publish(UiState.INITIAL_STATE);
                break;
            case 7:
                this.source = new ArrayList();
                this.target = new ArrayList();
                break;
            default:
                break;
        }
    }

    /**
     * Recorder callbacks use kind 8, with the listener in target and no source; they go to that
     * listener. Other kinds report to the chat screen in target.
     */
    public ActionHandler(RecorderTickListener recorderTickListener) {
        kind = 8;
        this.target = recorderTickListener;
        this.source = null;
    }

    /**
     * Takes target before source, the reverse of the constructor below, so swapped arguments
     * compile but fail later when cast.
     */
    public ActionHandler(Object target, Object source, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }
    public ActionHandler(int kind, Object source, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    // Path recording: command bytes go to source, their coordinates to target.

    @Override
    public void moveTo(float x, float y) {
        ((List) source).add((byte)0);
        ((List) target).add(x);
        ((List) target).add(y);
    }

    /**
     * Each segment appends one command byte and then its floats in call order: two for move and
     * line, six for cubic, four for quad, five for arc and none for close. Replay depends on every
     * command consuming exactly that many floats.
     */
    @Override
    public void lineTo(float x, float y) {
        ((List) source).add((byte)1);
        ((List) target).add(x);
        ((List) target).add(y);
    }

    @Override
    public void cubicTo(
            float x1, float y1, float x2, float y2, float x3, float y3) {
        ((List) source).add((byte)2);
        ((List) target).add(x1);
        ((List) target).add(y1);
        ((List) target).add(x2);
        ((List) target).add(y2);
        ((List) target).add(x3);
        ((List) target).add(y3);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        ((List) source).add((byte)3);
        ((List) target).add(x1);
        ((List) target).add(y1);
        ((List) target).add(x2);
        ((List) target).add(y2);
    }

    @Override
    public void arcTo(
            float r1, float r2, float angle, boolean largeArc, boolean sweep, float x, float y) {
        // The arc byte packs both flags: bit 2 marks an arc, bit 1 large-arc and bit 0 sweep,
        // giving 4 to 7, which never collides with 0 to 3 or 8. Example: largeArc true and sweep
        // false give 0x04 | 0x02 = 6. The endpoint is stored after the angle, and replay reads the
        // five floats back in that order.
        int flags = 0x04 | (largeArc ? 0x02 : 0) | (sweep ? 0x01 : 0);
        ((List) source).add((byte)flags);
        ((List) target).add(r1);
        ((List) target).add(r2);
        ((List) target).add(angle);
        ((List) target).add(x);
        ((List) target).add(y);
    }

    /**
     * Close writes only a command byte, so it adds nothing to the coordinate list.
     */
    @Override
    public void close() {
        ((List) source).add((byte)8);
    }

    @Override
    public void onDataReady(Object result) {

        PlayerEventHandler classPlayerEventHandler = ((PlayerEventHandler) target);
        final LoadRequest finalReq = (LoadRequest) this.source;

        // A result for a request that is no longer the handler's active one is dropped. The
        // comparison is by identity, so an equal but different request object is also dropped.
        LoadRequest current = classPlayerEventHandler.activeRequest;
        if (current == null || current != finalReq) {
            return;
        }

        CacheStrategy strategy = classPlayerEventHandler.helper.cacheStrategy;
        boolean desired = result != null && strategy.isCacheable(finalReq.fetcher.getDataSource());
        // A non-null result whose data source the cache strategy accepts is parked in pendingData,
        // and the callback is asked to reschedule so the result is handled on a later pass.
        if (desired) {
            classPlayerEventHandler.pendingData = result;
            classPlayerEventHandler.callback.reschedule();

            return;
        }

        // Anything else, including a null result, goes straight to onFetchReady with the request's
        // key, its fetcher, that fetcher's data source and the handler's original key.
        CameraCallback key = finalReq.key;
        DataFetcher fetcher = finalReq.fetcher;
        classPlayerEventHandler.callback.onFetchReady(key, result, fetcher, fetcher.getDataSource(), classPlayerEventHandler.originalKey);
    }

    /**
     * Does nothing unless the wrapped stream captured an IOException. In that case a decoded
     * bitmap goes back to the pool before the exception is rethrown, so the bitmap is not handed
     * on.
     */
    @Override
    public void deliverBitmap(Bitmap bitmap, BitmapPool bitmapPool) throws IOException {
        ExceptionCatchingStream classRequest=(ExceptionCatchingStream)target;
        IOException error = classRequest.exception;
        if(error != null){
            if(bitmap!=null)
                bitmapPool.put(bitmap);
            throw error;
        }
    }

    /**
     * Casts to Point2 and delegates to the overload below whatever the kind, so a non-point value
     * fails with a ClassCastException.
     */
    @Override
    public boolean test(Object value) {
        switch (kind) {
            case 9:
                return test((Point2) value);
            default:
                return test((Point2) value);
        }
    }

    public boolean test(Point2 point) {

        switch (kind) {
            case 9:
                // Kind 9 treats source as a Double upper bound on the point's x value, inclusive:
                // a bound of 5.0 accepts x 5.0 and rejects 5.1.
                return point.getX().doubleValue() <= ((Double) source).doubleValue();
            default:
                // Every other kind treats source as a Circle. It passes when the GeoUtils distance
                // between the point and the centre, each given y first and then x, is no more than
                // the radius, so a point exactly on the boundary passes.
                double distance = GeoUtils.distance(point.getY().doubleValue(), point.getX().doubleValue(), ((Circle)source).center.getY().doubleValue(),((Circle) source).center.getX().doubleValue());

                return  distance <= ((Circle)source).radius.doubleValue();
        }
    }



    @Override
    public void markFilled() {
        CustomHolderUiUpdater classCustomHolderUIUpdater = (CustomHolderUiUpdater) this.source;

        // Updates markLimit under the updater's own lock, matching any code that synchronizes on
        // it. Afterwards the limit equals the whole current buffer length, for example 64 for a
        // 64-byte buffer.
        synchronized (classCustomHolderUIUpdater) {
            classCustomHolderUIUpdater.markLimit = classCustomHolderUIUpdater.buffer.length;
        }
    }

    @Override
    public void startRecording() {
        // Kind 8 forwards to the listener. Every other kind drives the chat screen in target and
        // uses source as the recording's base name.
        if (kind == 8) { ((RecorderTickListener) target).startRecording(); return; }
        try {
            String recordPath = ParentMessagesActivity.cacheDir;

            MiscUtils.ensureDirectory(recordPath);

            // Builds the output path from the cache directory, a separator and the source string
            // plus .mp4, so source "42" gives cacheDir/42.mp4. The chronometer base is then set to
            // now, so the display starts at zero and processRecording can measure the length from
            // it.
            String recordName = (String) this.source + ".mp4";
            recordPath = recordPath + File.separator + recordName;

            ((CustomHolderMessagesActivity)target).soundRecorder.filePath = recordPath;
            ((CustomHolderMessagesActivity)target).recordChronometer.setBase(SystemClock.elapsedRealtime());
            ((CustomHolderMessagesActivity)target).recordChronometer.start();

            ((CustomHolderMessagesActivity)target).recordIndicator.setEnabled(true);
        } catch (Exception e) {
            // Any failure is logged and not rethrown, so the caller carries on.
            Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", e);
        }
    }

    @Override
    public void stopPlayback() {
        if (kind == 8) { ((RecorderTickListener) target).stopPlayback(); return; }
        try {
            // Resets the recording UI: the overlay and card are hidden only if present, the
            // chronometer stops and shows 00:00, and the card reference is cleared. No file is
            // sent on this path.
            if(((CustomHolderMessagesActivity)target).shadowLayout != null) {
                ((CustomHolderMessagesActivity) target).shadowLayout.setVisibility(View.GONE);
                ((CustomHolderMessagesActivity) target).shadowLayout.invalidate();
            }

            ((CustomHolderMessagesActivity)target).recordChronometer.stop();
            ((CustomHolderMessagesActivity)target).recordIndicator.setEnabled(false);

            if(((CustomHolderMessagesActivity)target).recorderCard != null) {
                ((CustomHolderMessagesActivity) target).recorderCard.setVisibility(View.GONE);
            }

            ((CustomHolderMessagesActivity)target).recordChronometer.setText("00:00");
            ((CustomHolderMessagesActivity)target).recorderCard = null;

        } catch (Exception e) {
            // On failure the card reference is still cleared, and an error toast runnable with
            // kind 1 is posted to run on the UI thread.
            if(((CustomHolderMessagesActivity)target).recorderCard != null) {
                ((CustomHolderMessagesActivity) target).recorderCard = null;
            }
            ((CustomHolderMessagesActivity)target).runOnUiThread(new ErrorToastRunnable(this, 1));
            Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", e);
        }
    }

    @Override
    public void processRecording() {
        if (kind == 8) { ((RecorderTickListener) target).processRecording(); return; }
        try {
            // Runs the same UI reset as stopPlayback. The chronometer base is left as set, so the
            // elapsed time can still be measured below.
            if(((CustomHolderMessagesActivity)target).shadowLayout != null) {
                ((CustomHolderMessagesActivity) target).shadowLayout.setVisibility(View.GONE);
                ((CustomHolderMessagesActivity) target).shadowLayout.invalidate();
            }

            ((CustomHolderMessagesActivity)target).recordChronometer.stop();
            ((CustomHolderMessagesActivity)target).recordIndicator.setEnabled(false);

            if(((CustomHolderMessagesActivity)target).recorderCard != null) {
                ((CustomHolderMessagesActivity) target).recorderCard.setVisibility(View.GONE);
            }

            ((CustomHolderMessagesActivity)target).recordChronometer.setText("00:00");

            String myAudioPath = ((CustomHolderMessagesActivity)target).soundRecorder.filePath;
            // A null path shows the not-found toast and sends nothing. The card reference is
            // cleared in either branch.
            if (myAudioPath != null) {

                File audioFile = new File(myAudioPath);
                // 10 MB upload limit
                if(audioFile.length() > 10485760L) {
                    // Files over 10485760 bytes (10 x 1024 x 1024) are rejected and deleted, and
                    // any delete failure is ignored. The reported size is truncated to whole
                    // megabytes: 15,000,000 bytes gives 14.3, shown as 14 next to the limit of 10.
                    int fileSizeInMb = (int) (audioFile.length() / (1024.0f * 1024));
                    AGActionBarActivity.showToast(String.format(((CustomHolderMessagesActivity) target).getResources().getString(R.string.chat_file_too_large), fileSizeInMb + "", "10"));
                    try {
                        audioFile.delete();
                    } catch (Exception e) {

                    }
                } else {
                    // Length in whole seconds since the base set at recording start, truncated, so
                    // 12,500 ms gives 12.
                    final int recordTimeLength = (int)((SystemClock.elapsedRealtime() - ((CustomHolderMessagesActivity)target).recordChronometer.getBase())/1000);
                    // send new audio
                    HandlerThread _mHandlerThread = new HandlerThread((String) this.source);
                    _mHandlerThread.start();
                    final Handler _mHandler = new Handler(_mHandlerThread.getLooper());
                    String _sUserId = (String) this.source;
                    _mHandler.post(new com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2(this, _sUserId, recordTimeLength, _mHandlerThread, 1));
                }
            } else {
                AGActionBarActivity.showToast(((CustomHolderMessagesActivity)target).getResources().getString(R.string.object_not_found));
            }

            ((CustomHolderMessagesActivity) target).recorderCard = null;

        } catch (Exception e) {
            if(((CustomHolderMessagesActivity)target).recorderCard != null) {
                ((CustomHolderMessagesActivity) target).recorderCard = null;
            }
            ((CustomHolderMessagesActivity)target).runOnUiThread(new ErrorToastRunnable(this, 0));
            Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", e);
        }
    }

    @Override
    public boolean onMenuItemClick(MarkerStyle mi, View view) {

        // Uses the item's size field as the action code. Codes 1 to 4 first set the item's padding
        // to a light gray colour resource. Each handled code dismisses the popup before acting on
        // the view in source. Unknown codes do nothing, and true is returned in every case.
        switch (mi.size) {
            case 1:
                mi.padding = R.color.color_very_light_gray;
                ((HotelInfoPOIGridActivity)target).popupMenu.popupWindow.dismiss();
                HotelInfoPOIGridActivity.onLinkClick((HotelInfoPOIGridActivity)target, (View) source);
                break;
            case 2:
                mi.padding = R.color.color_very_light_gray;
                ((HotelInfoPOIGridActivity)target).popupMenu.popupWindow.dismiss();
                HotelInfoPOIGridActivity.onDeleteClick((HotelInfoPOIGridActivity)target, (View)source);
                break;
            case 3:
                mi.padding = R.color.color_very_light_gray;
                ((HotelInfoPOIGridActivity)target).popupMenu.popupWindow.dismiss();
                ((HotelInfoPOIGridActivity)target).sendLink((View) source);
                break;
            case 4:
                mi.padding = R.color.color_very_light_gray;
                ((HotelInfoPOIGridActivity)target).popupMenu.popupWindow.dismiss();
                final Bundle bundleAnimation = new Bundle();
                Intent intent = new Intent((HotelInfoPOIGridActivity)target, SlideShowCommentActivity.class);
                bundleAnimation.putBoolean("autoPlay",true);
                bundleAnimation.putString("jurnal_year",((HotelInfoPOIGridActivity)target).journalYear);
                bundleAnimation.putString("destinationId",((HotelInfoPOIGridActivity)target).destinationId);
                bundleAnimation.putString("journal_month", ((HotelInfoPOIGridActivity)target).journalMonth);

                // The slideshow always opens at index 0 and auto-plays over every point of
                // interest returned for this journal date.
                int position = 0;



                List<PoiItem> array = null;

                // With a device id the query also filters by device. Either way the result is
                // reduced to point ids in the order returned.
                if(((HotelInfoPOIGridActivity)target).poiDeviceId != null) {
                    array = AppData.getInstance().getUserPOIByDateAndDeviceId(((HotelInfoPOIGridActivity)target).poiId, ((HotelInfoPOIGridActivity)target).poiDeviceId, ((HotelInfoPOIGridActivity)target).destinationId);
                } else {
                    array = AppData.getInstance().getUserPOIByDate(((HotelInfoPOIGridActivity)target).poiId, ((HotelInfoPOIGridActivity)target).destinationId);
                }
                ArrayList<String> poiList = new ArrayList<>();
                for(int index = 0; index < array.size(); index++)
                    poiList.add(array.get(index).poi.getId());

                bundleAnimation.putInt("KEY_IMAGEINDEX", position);
                bundleAnimation.putStringArrayList("poiList",poiList);

                intent.putExtras(bundleAnimation);

                ((HotelInfoPOIGridActivity)target).startActivity(intent);
                ((HotelInfoPOIGridActivity)target).overridePendingTransition(R.anim.move_in, R.anim.move_out);
                break;
            case 7:
                ((HotelInfoPOIGridActivity)target).popupMenu.popupWindow.dismiss();
                // Codes 7 and 8 call the same comment handler and differ only in its last
                // argument, 0 or 1.
                HotelInfoPOIGridActivity.handleCommentClick((HotelInfoPOIGridActivity)target, (View) source, 0);
                break;
            case 8:
                ((HotelInfoPOIGridActivity)target).popupMenu.popupWindow.dismiss();
                HotelInfoPOIGridActivity.handleCommentClick((HotelInfoPOIGridActivity)target, (View) source, 1);
                break;
        }

        return true;
    }

    /**
     * postValue lets any thread call this, and the LiveData delivers on the main thread. A
     * ScrollTouchListener state completes the future with itself, and a RouteDialogListener state
     * fails it with that state's error. Any other state only updates the LiveData.
     */
    public void publish(UiState uiModel) {
        SettableFuture changeNotifier = (SettableFuture)target;

        ((androidx.lifecycle.MutableLiveData<UiState>) source).postValue(uiModel);

        if (uiModel instanceof ScrollTouchListener) {
            changeNotifier.set((ScrollTouchListener) uiModel);
        } else if (uiModel instanceof RouteDialogListener) {
            changeNotifier.setException(((RouteDialogListener)uiModel).error);
        }
    }

    @Override
    public void reportError(Exception e) {
        // Applies the same identity staleness check as onDataReady. An error for a request that is
        // not the active one is ignored; otherwise the failure is reported with the original key,
        // the fetcher and its data source.
        PlayerEventHandler eventManager = ((PlayerEventHandler)target);
        LoadRequest current = (LoadRequest) this.source;
        LoadRequest active = eventManager.activeRequest;
        if (active == null || active != current) {
            return;
        }

        final CacheKey image = eventManager.originalKey;
        final DataFetcher request = current.fetcher;
        final DataSource network = request.getDataSource();
        eventManager.callback.onFetchFailed(image,  e, request, network);
    }

    public void publishResult(RequestResult result){
        // Both branches post to the Handler in target, so the follow-up runs on its looper thread
        // rather than the caller's. Status 0 carries the result value, and any other status
        // carries the status code.
        int status = result.status;
        if (status == 0) {
            GuideEventHandler classGoogleAnalyticsHelper=(GuideEventHandler) this.source;
            ((Handler)target).post(new TaskRunnable(this, 0, classGoogleAnalyticsHelper, result.value));
        } else {
            GuideEventHandler classGoogleAnalyticsHelper=(GuideEventHandler) this.source;
            ((Handler)target).post(new ResultRunnable(this, classGoogleAnalyticsHelper, status, 5));
        }
    }

    /**
     * Always throws. Source must be an ErrorDetails; its message is used when non-null, and
     * otherwise the exception has none.
     */
    public void throwError() {
        ErrorSource errorSource = (ErrorSource) this.source;
        String message = ((ErrorDetails) errorSource).message;
        if (message != null) {
            throw new ReportedException(message);
        }
        throw new ReportedException();
    }

    /**
     * Does no work itself: the response is wrapped and run on the call holder's callback executor.
     * onFailure does the same with a different code, so the two outcomes stay apart.
     */
    @Override
    public void onResponse(Response response) {
        ((CallHolder) target).callbackExecutor.execute(new s_2(23, this, response));
    }

    @Override
    public void onFailure(Throwable throwable) {
        ((CallHolder) target).callbackExecutor.execute(new s_2(24, this, throwable));
    }

    /**
     * Walks command bytes and coordinates in lockstep, consuming the same number of floats each
     * recorder method wrote. Java evaluates arguments left to right, so each next() lands in the
     * matching parameter. A list with too few coordinates ends in a NoSuchElementException.
     */
    public void replay(OnCompletionListener path) {
        Iterator<Float> points = ((List<Float>) target).iterator();
        Iterator<Byte> iter = ((List<Byte>) source).iterator();
        while (iter.hasNext()) {
            byte command = iter.next();
            if (command == 0) {
                path.moveTo(points.next(), points.next());
            } else if (command == 1) {
                path.lineTo(points.next(), points.next());
            } else if (command == 2) {
                path.cubicTo(
                        points.next(), points.next(), points.next(), points.next(), points.next(), points.next());
            } else if (command == 3) {
                path.quadTo(points.next(), points.next(), points.next(), points.next());
            } else if (command == 8) {
                path.close();
            } else {
                // Any byte other than 0, 1, 2, 3 or 8 is decoded as an arc from its low two bits,
                // so 5 gives largeArc false and sweep true.
                boolean largeArc = (command & 0x02) != 0;
                boolean sweep = (command & 0x01) != 0;
                path.arcTo(
                        points.next(),
                        points.next(),
                        points.next(),
                        largeArc,
                        sweep,
                        points.next(),
                        points.next()
                );
            }
        }
    }

    /**
     * Returns the parser's result for the stream and buffer pool. The finally block resets the
     * stream to its mark even when parsing throws, so the next reader starts from the same
     * position. Reset can itself throw an IOException if the mark is no longer valid.
     */
    public int readWith(HeaderParser parser) throws IOException {
        try {
            return parser.parse((InputStream) source, (BufferPool) target);
        } finally {
            ((InputStream) source).reset();
        }
    }
}
