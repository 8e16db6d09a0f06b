/*
 * Runs one of many small tasks, chosen by the integer kind given at construction, with owner and
 * payload carrying the objects that task casts and acts on. run() switches on kind, and most
 * branches hand off to a private method that updates UI, audio progress, BLE scan delivery, HTTP
 * callbacks or a limited dispatcher. The default branch is reached by the SyncResponseParser
 * constructor's kind 25 and by any kind without its own case, such as 10. It is an HTTP worker: it
 * sends every DataRequest of a ResponseParser whose status is NEW, follows Location redirects by
 * hand, keeps cookies in the CookieManager held as owner, and reports START, OKLOCAL, OKPART or
 * ERRPART through notifyResult. payload is mutable, and some tasks replace it with a caught error
 * or the next task to run.
 */
package com.squareup.picasso;

import app.ui.FastMapEventHandler;
import app.ui.RouteMapFragment;
import app.ui.UiTaskRunner;
import app.transport.TtsPlayerHolder;
import app.web.ListenerRegistry;
import app.prefs.AppPreferences;
import app.util.GeoUtils;
import app.log.Logger2;
import app.background.TaskRunnable;
import app.adapter.TypedHolder;
import app.audio.TtsSentenceSpeaker;
import app.audio2.SpeechItem;
import app.audio2.SpeechQueue;
import app.coroutine.LimitedDispatcher;
import app.actions.ActionHandler;
import tooltip.TooltipBuilder;
import events.EventObserver;
import events.EventStream;
import nav.NavigationContext;
import nav.NavigationTarget;
import crash.CrashReporter;
import tags.LogTags;
import ble.BleScanController;
import ble.BleScanResultFactory;
import ble.BleScanSession;
import ble.ScanResultMapper;
import http.CallHolder;
import http.Response;
import http.ResponseCallback;
import environment.NetworkUtils;
import app.guide.PoiItem;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.data.transport.Plan;
import com.cyrotia.audioguide.data.transport.TransportGraph;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;
import com.cyrotia.audioguide.ui.activities.chat.ChatMessagesFetcher;
import com.cyrotia.audioguide.ui.activities.chat.ChatHotel;
import com.cyrotia.audioguide.ui.activities.chat.ChatTask;
import com.cyrotia.audioguide.ui.activities.chat.ImageDownloadTask;
import com.cyrotia.audioguide.ui.activities.customtab.AppServicesActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoRouteActivity;
import com.cyrotia.audioguide.ui.components.AudioSeekBar;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.utils.hotels.GuideEventHandler;
import com.vontobelcoaching.guide.R;

import tg.mob.datatools.Attachment;
import tg.mob.datatools.DataRequest;
import tg.mob.datatools.HttpMethod;
import tg.mob.datatools.ObjectDbHelper;
import tg.mob.datatools.ResponseParser;
import tg.mob.datatools.ResultCode;
import tg.mob.datatools.SyncResponseParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * The class has no state beyond the three fields, so each instance carries exactly one task, fixed
 * by kind.
 */
public final class s_2 implements Runnable {
    /**
     * Selects the branch in run(). It is final, so an instance always performs the same task each
     * time it runs.
     */
    public final int kind;
    /**
     * The object the selected task works on, cast to a different type per branch. In the HTTP
     * branch it is a CookieManager, or null when the SyncResponseParser constructor was used.
     */
    public final Object owner;
    /**
     * The task's argument, cast per branch. It is public and not final: the chat branches store a
     * caught Throwable here and the worker loop stores the next Runnable here.
     */
    public Object payload;

    /**
     * Builds a task for any kind, with its owner and argument given up front.
     */
    public s_2(int kind, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.payload = extra;
    }

    @Override
    public final void run() {
        // Each branch casts owner and payload to the types it expects. A mismatch throws
        // ClassCastException out of run().
        switch (kind) {
            case 0:
                rethrowError();
                break;
            case 1:
                failUnhandledStats();
                break;
            case 2:
                dispatchInstruction();
                break;
            case 3:
                postToUiThread();
                break;
            case 4:
                applyTransportPlan();
                break;
            case 5:
                hideLayout();
                break;
            case 6:
                finishBackOffice();
                break;
            case 7:
                applyDownloadedImage();
                break;
            case 8:
                runChatCapturingError();
                break;
            case 9:
                fitServiceListWidth();
                break;
            case 11:
                fillHotelAppData();
                break;
            case 12:
                fillPartnersAppData();
                break;
            case 13:
                zoomToHotelPois();
                break;
            case 14:
                setFilterText();
                break;
            case 15:
                updateHitRect();
                break;
            // Here payload must be a Dialog, which is dismissed directly.
            case 16:
                ((Dialog) payload).dismiss();
                break;
            case 17:
                runChatCapturingErrorAgain();
                break;
            case 18:
                relayEvent();
                break;
            case 19:
                failNullDispatch();
                break;
            case 20:
                runWorkerLoop();
                break;
            case 21:
                reportScanResult();
                break;
            case 22: {
                long now = SystemClock.elapsedRealtime();
                BleScanSession session = (BleScanSession) owner;
                // results arriving sooner than the configured interval are dropped
                if (!(session.lastScanTime > now - session.controller.config.intervalMs + 5L)) {
                    // lastScanTime moves only when a batch is accepted, so dropped batches don't
                    // extend the wait. Worked example with intervalMs 1000 and lastScanTime 5000:
                    // at now 5990 the bound is 4995, 5000 > 4995, and the batch is dropped; at now
                    // 5995 the bound is 5000, the test fails, and the batch is processed. A batch
                    // therefore passes once at least intervalMs minus 5 ms have elapsed.
                    session.lastScanTime = now;
                    // Each platform ScanResult in payload is converted by the factory's mapper,
                    // and the mapped list is handed to the controller in the original order.
                    ScanResultMapper scanResultMapper = (ScanResultMapper) BleScanResultFactory.getInstance();
                    List results = (List) payload;
                    List mappedResults = new ArrayList();
                    Iterator resultIterator = results.iterator();
                    while (resultIterator.hasNext()) {
                        mappedResults.add(scanResultMapper.map((android.bluetooth.le.ScanResult) resultIterator.next()));
                    }
                    ((BleScanSession) owner).controller.deliverResults(mappedResults);
                    return;
                }
                return;
            }
            // Even when a Response has arrived, a cancelled call is reported to the callback as a
            // failure with an IOException reading "Canceled" instead of the response.
            case 23:
                if (((CallHolder) ((ActionHandler) owner).target).call.isCanceled()) {
                    ((ResponseCallback) ((ActionHandler) owner).source).onFailure(new IOException("Canceled"));
                    return;
                } else {
                    ((ResponseCallback) ((ActionHandler) owner).source).onResponse((Response) payload);
                    return;
                }
            // payload holds the Throwable to pass on to the callback's onFailure.
            case 24:
                ((ResponseCallback) ((ActionHandler) owner).source).onFailure((Throwable) payload);
                return;
            default: {
                // payload must be a ResponseParser. All requests run one after another on the
                // calling thread, so this branch blocks until every request has finished or
                // failed.
                ResponseParser responseParser = (ResponseParser) payload;
                logRequest("run(): " + ((ResponseParser) payload).status + ", " + ((ResponseParser) payload).getRequests().size());
                Thread.currentThread();
                responseParser.getClass();
                ((ResponseParser) payload).getClass();
                // Only a parser in status NEW is processed; any other status returns without a
                // callback. START is always reported first, and an empty request list ends with
                // OKLOCAL and no network traffic.
                if (((ResponseParser) payload).status == ResultCode.NEW) {
                    ((ResponseParser) payload).notifyResult(ResultCode.START, null);
                    if (((ResponseParser) payload).getRequests().size() == 0) {
                        ((ResponseParser) payload).notifyResult(ResultCode.OKLOCAL, null);
                        return;
                    }
                    logRequest("RQ size : " + ((ResponseParser) payload).getRequests().size());
                    Iterator requestIterator = ((ResponseParser) payload).getRequests().iterator();
                    while (requestIterator.hasNext()) {
                        // The try sits inside the loop, so a failing request is reported as
                        // ERRPART on its own and the remaining requests are still sent.
                        DataRequest dataRequest = (DataRequest) requestIterator.next();
                        HttpURLConnection connection = null;
                        try {
                            dataRequest.response = null;
                            // Stays ERRPART unless a hop reaches processResponse. The outcome is
                            // reported once per DataRequest, after its last hop.
                            ResultCode resultCode = ResultCode.ERRPART;
                            // The same DataRequest object is reused for every hop. A redirect
                            // updates it through setRedirectUrl and appends to its redirect list,
                            // and that list's size decides the method, the query and the header
                            // handling below.
                            DataRequest currentRequest = dataRequest;
                            // The host of the first hop: only it is sent the token.
                            String firstHost = null;
                            // follows redirects until there is no Location header left
                            while (currentRequest != null) {
                                String requestUrl = currentRequest.url;
                                HttpMethod httpMethod = ((ResponseParser) payload).method;
                                // Every hop after a redirect is sent as GET, whatever method the
                                // parser holds.
                                if (currentRequest.getRedirectLocations().size() > 0) {
                                    httpMethod = HttpMethod.GET;
                                }
                                if (httpMethod == HttpMethod.GET && currentRequest.params != null && currentRequest.getRedirectLocations().size() == 0) {
                                    try {
                                        Map params = (Map) currentRequest.params;
                                        if (params.size() > 0) {
                                            StringBuffer stringBuffer = new StringBuffer();
                                            Iterator keyIterator = params.keySet().iterator();
                                            while (keyIterator.hasNext()) {
                                                String key = (String) keyIterator.next();
                                                if (stringBuffer.length() > 0) {
                                                    stringBuffer.append("&");
                                                }
                                                stringBuffer.append(key);
                                                stringBuffer.append("=");
                                                stringBuffer.append(URLEncoder.encode((String) params.get(key), "UTF-8"));
                                            }
                                            // An address that already has a query gets the
                                            // parameters after "&" instead of a second "?".
                                            if (requestUrl.contains("?")) {
                                                requestUrl = requestUrl + "&";
                                            } else {
                                                requestUrl = requestUrl + "?";
                                            }
                                            requestUrl = requestUrl + stringBuffer.toString();
                                        }
                                    } catch (Exception e) {
                                        Log.e("HTTPWorker", "er> " + e.getMessage(), e);
                                        ((ResponseParser) payload).getClass();
                                        e.getMessage();
                                    }
                                }
                                if (requestUrl.contains("?&")) {
                                    requestUrl = requestUrl.replace("?&", "?");
                                }
                                // The connection goes to whatever GuideServerSetting.url returns
                                // for requestUrl. That resolved host is the one recorded and
                                // compared for the token.
                                URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(requestUrl));
                                // firstHost is recorded once per DataRequest, from its first hop,
                                // and kept through the redirects.
                                if (firstHost == null) {
                                    firstHost = url.getHost();
                                }
                                connection = (HttpURLConnection) url.openConnection();
                                connection.setRequestMethod(httpMethod.name());
                                logRequest(" reqUrl=" + requestUrl);
                                logRequest(" reqContent=" + ((ResponseParser) payload).contentType);
                                // The default content type is written into the shared parser, so
                                // it also applies to that parser's later requests and decides the
                                // body encoding below.
                                if (httpMethod == HttpMethod.POST && ((ResponseParser) payload).contentType == null) {
                                    ((ResponseParser) payload).contentType = "application/json; charset=UTF-8";
                                }
                                if (((ResponseParser) payload).getContentType() != null) {
                                    connection.setRequestProperty("Content-Type", ((ResponseParser) payload).getContentType());
                                }
                                // owner is the CookieManager here. The cookies its store holds
                                // for this hop's address are sent, joined by "; ". With the
                                // SyncResponseParser constructor owner is null and no cookies are
                                // sent or stored.
                                CookieManager cookieManager = (CookieManager) this.owner;
                                if (cookieManager != null && cookieManager.getCookieStore().get(url.toURI()).size() > 0) {
                                    String join = TextUtils.join("; ", ((CookieManager) this.owner).getCookieStore().get(url.toURI()));
                                    logRequest(" reqCookies=" + cookieManager.getCookieStore().get(url.toURI()).size() + " cookie(s)");
                                    connection.setRequestProperty("Cookie", join);
                                }
                                // A chunk length of 0 makes HttpURLConnection use its default
                                // chunk size, so a POST body is streamed without being buffered.
                                if (httpMethod == HttpMethod.POST) connection.setChunkedStreamingMode(0);
                                // A connect or read that exceeds 30 seconds throws, and the
                                // request is reported as ERRPART.
                                connection.setReadTimeout(30000);
                                connection.setConnectTimeout(30000);
                                // Redirects are followed by hand so that each hop's Set-Cookie
                                // headers can be captured and the Authorization header limited to
                                // the first host.
                                connection.setInstanceFollowRedirects(false);
                                // A fixed desktop-browser User-Agent, Accept and Accept-Language
                                // are sent on every hop.
                                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.100 Safari/537.36 OPR/48.0.2685.39");
                                connection.setRequestProperty("Accept-Language", "en-US, en;q=0.8");
                                connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
                                connection.setRequestProperty("Host", "" + url.getHost());
                                connection.setRequestProperty("Connection", "keep-alive");
                                // The bearer token goes only to hops whose host matches the first
                                // hop's host, compared without regard to case. A redirect to
                                // another host is sent without it.
                                if (((ResponseParser) payload).getAuthToken() != null && url.getHost().equalsIgnoreCase(firstHost)) {
                                    connection.setRequestProperty("Authorization", "Bearer " + ((ResponseParser) payload).getAuthToken());
                                }
                                // The body is encoded only for a POST with a non-null body. The
                                // encoding is picked by an exact match on the content-type string,
                                // and any other type sends an empty string.
                                if (httpMethod == HttpMethod.POST) {
                                    if (currentRequest.getBody() != null) {
                                        String dataToSend;
                                        if ("application/json; charset=UTF-8".equals(((ResponseParser) payload).getContentType())) {
                                            // The Gson instance comes from a pool and is released
                                            // in finally, so it goes back to the pool even when
                                            // toJson throws.
                                            Gson gson = ObjectDbHelper.acquireGson();
                                            try {
                                                dataToSend = gson.toJson(currentRequest.getBody());
                                            } finally {
                                                ObjectDbHelper.releaseGson(gson);
                                            }
                                        } else if ("application/x-www-form-urlencoded".equals(((ResponseParser) payload).getContentType())) {
                                            // The body must be a Map here. Keys are cast to String
                                            // and values go through String.valueOf; for example
                                            // {a: "1", b: 2} becomes "a=1&b=2".
                                            StringBuilder stringBuilder = new StringBuilder();
                                            for (Object item : ((Map) currentRequest.getBody()).entrySet()) {
                                                Map.Entry entry = (Map.Entry) item;
                                                if (stringBuilder.length() != 0) {
                                                    stringBuilder.append('&');
                                                }
                                                stringBuilder.append(URLEncoder.encode((String) entry.getKey(), "UTF-8"));
                                                stringBuilder.append('=');
                                                stringBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                                            }
                                            dataToSend = stringBuilder.toString();
                                        } else {
                                            dataToSend = "";
                                        }
                                        logRequest("dataToSend " + dataToSend);
                                        // The byte count is the UTF-8 length, so a character such
                                        // as "é" counts as two bytes in Content-Length.
                                        byte[] bytes = dataToSend.getBytes("UTF-8");
                                        // With this content type the encoding step above leaves
                                        // dataToSend empty, so the zip's "postData" entry holds
                                        // zero bytes and the attachments follow as their own
                                        // entries.
                                        if (((ResponseParser) payload).getContentType().equals("application/octet-stream")) {
                                            connection.setDoOutput(true);
                                            ZipOutputStream zipOutputStream = new ZipOutputStream(connection.getOutputStream());
                                            zipOutputStream.putNextEntry(new ZipEntry("postData"));
                                            zipOutputStream.write(bytes);
                                            zipOutputStream.closeEntry();
                                            zipOutputStream.flush();
                                            if (currentRequest.getAttachments() != null && currentRequest.getAttachments().size() > 0) {
                                                // One 16 KiB buffer is shared by all attachments.
                                                // Each attachment becomes its own zip entry, named
                                                // after the file or after the attachment's name, and
                                                // it is copied until read returns 0 or less.
                                                byte[] buffer = new byte[16384];
                                                Iterator attachmentIterator = currentRequest.getAttachments().iterator();
                                                while (attachmentIterator.hasNext()) {
                                                    Attachment attachment = (Attachment) attachmentIterator.next();
                                                    // A File is matched by exact class, a stream by
                                                    // type. Anything else is only logged and skipped.
                                                    if (attachment.getAttachment().getClass() == File.class) {
                                                        File file = (File) attachment.getAttachment();
                                                        FileInputStream fileInputStream = new FileInputStream(file);
                                                        zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                                                        while (true) {
                                                            int read = fileInputStream.read(buffer);
                                                            if (read <= 0) {
                                                                break;
                                                            }
                                                            zipOutputStream.write(buffer, 0, read);
                                                        }
                                                        zipOutputStream.closeEntry();
                                                        fileInputStream.close();
                                                    } else {
                                                        if (attachment.getAttachment() instanceof InputStream) {
                                                            InputStream inputStream = (InputStream) attachment.getAttachment();
                                                            zipOutputStream.putNextEntry(new ZipEntry(attachment.getName()));
                                                            while (true) {
                                                                int read2 = inputStream.read(buffer);
                                                                if (read2 <= 0) {
                                                                    break;
                                                                }
                                                                zipOutputStream.write(buffer, 0, read2);
                                                            }
                                                            zipOutputStream.closeEntry();
                                                            inputStream.close();
                                                        } else {
                                                            logRequest("TODO(else): attachment.getAttachment().getClass()=" + attachment.getAttachment().getClass());
                                                        }
                                                    }
                                                    zipOutputStream.flush();
                                                }
                                            }
                                            // Closing the zip stream also finishes the archive on
                                            // the connection's output before the response is read.
                                            zipOutputStream.close();
                                        } else {
                                            // The non-zip path declares an explicit Content-Length
                                            // of the encoded bytes.
                                            connection.addRequestProperty("Content-Length", String.valueOf(bytes.length));
                                            connection.setDoOutput(true);
                                            OutputStream outputStream = connection.getOutputStream();
                                            outputStream.write(bytes);
                                            outputStream.flush();
                                        }
                                    }
                                }
                                List cookies;
                                Map headers;
                                // getResponseCode sends the request if it has not gone out yet.
                                // For statuses of 400 and above, getInputStream throws, which
                                // sends the request to the ERRPART catch.
                                logRequest(" ResponseCode = " + connection.getResponseCode());
                                connection.getResponseCode();
                                ((ResponseParser) payload).processResponse(currentRequest, connection.getInputStream());
                                resultCode = ResultCode.OKPART;
                                // On a hop after a redirect, headers and cookies are added to
                                // those saved from the earlier hops; the first hop starts with
                                // empty containers.
                                if (currentRequest.getRedirectLocations().size() != 0) {
                                    headers = currentRequest.getHeaders();
                                    cookies = currentRequest.getCookies();
                                } else {
                                    headers = new HashMap();
                                    cookies = new ArrayList();
                                }
                                logRequest("RESP header START ---");
                                // Header values are appended per name, so a header repeated across
                                // hops collects every value in order.
                                Iterator headerIterator = connection.getHeaderFields().entrySet().iterator();
                                String redirectUrl = null;
                                while (headerIterator.hasNext()) {
                                    Map.Entry entry = (Map.Entry) headerIterator.next();
                                    List values = (List) headers.get(entry.getKey());
                                    if (values == null) {
                                        values = new ArrayList();
                                    }
                                    boolean isCookieHeader = "Set-Cookie".equalsIgnoreCase((String) entry.getKey());
                                    boolean isLocationHeader = "Location".equalsIgnoreCase((String) entry.getKey());
                                    for (String value : (List<String>) entry.getValue()) {
                                        values.add(value);
                                        if (isCookieHeader) {
                                            // Every parsed cookie goes into the per-request list,
                                            // but only the first cookie of each Set-Cookie value
                                            // goes into the shared CookieManager, under this hop's
                                            // address.
                                            List parsedCookies = HttpCookie.parse(value);
                                            if (parsedCookies != null && parsedCookies.size() > 0) {
                                                cookies.addAll(parsedCookies);
                                                if (this.owner != null) {
                                                    logRequest("RESP cookie: " + ((HttpCookie) parsedCookies.get(0)).getName());
                                                    ((CookieManager) this.owner).getCookieStore().add(url.toURI(), (HttpCookie) parsedCookies.get(0));
                                                }
                                            }
                                        }
                                        if (isLocationHeader) {
                                            // If a response carries several Location values, the
                                            // last one is followed.
                                            redirectUrl = value;
                                        }
                                    }
                                    logRequest("RESP header> " + ((String) entry.getKey()) + " : " + values);
                                    headers.put(entry.getKey(), values);
                                }
                                logRequest("RESP header END ---");
                                logRequest("new redirect url:" + redirectUrl + " , number of redirect locations already in the list = " + currentRequest.getRedirectLocations().size());
                                // No Location header ends the loop. Counting the first hop as 0:
                                // while the list holds 0 to 10 entries, the redirect is followed
                                // and appended, and once it holds 11 the loop stops. At most 11
                                // redirects are followed, and stopping still reports OKPART.
                                if (redirectUrl == null) {
                                    currentRequest = null;
                                } else {
                                    if (currentRequest.getRedirectLocations().size() > 10) {
                                        Log.w("HTTPWorker", "redirect: TOO MANY (>10): " + currentRequest.getRedirectLocations().size());
                                        currentRequest = null;
                                    } else {
                                        currentRequest.setRedirectUrl(redirectUrl);
                                    }
                                    if (currentRequest != null) {
                                        currentRequest.getRedirectLocations().add(redirectUrl);
                                    }
                                }
                                // Headers and cookies are stored on the request only when another
                                // hop follows, so that the next hop can extend them.
                                if (currentRequest != null) {
                                    currentRequest.setHeaders(headers);
                                    currentRequest.setCookies(cookies);
                                }
                                // Each hop's connection is closed before the next is opened, so
                                // only the current hop's connection is open at any time.
                                connection.disconnect();
                            }
                            ((ResponseParser) payload).notifyResult(resultCode, dataRequest);
                        } catch (Exception e) {
                            ((ResponseParser) payload).notifyResult(ResultCode.ERRPART, dataRequest);
                            // If the failure came before any connection was opened, connection is
                            // null. The resulting NullPointerException is caught here and logged.
                            try {
                                connection.disconnect();
                            } catch (Exception e2) {
                                Log.e("HTTPWorker", "Exception on try disconnect: " + e2.getMessage(), e2);
                                ((ResponseParser) payload).getClass();
                                e2.getMessage();
                                e2.printStackTrace();
                            }
                            Log.e("HTTPWorker", "Exception!!! " + e.getMessage(), e);
                            ((ResponseParser) payload).getClass();
                            e.getMessage();
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * payload must be an Exception. It is wrapped in an unchecked RuntimeException and thrown on
     * the thread that runs this task.
     */
    private void rethrowError() {
        throw new RuntimeException((Exception) payload);
    }

    /**
     * Builds the message with no separator; for example what = 7 gives "Unhandled stats
     * message.7". It always ends in an AssertionError.
     */
    private void failUnhandledStats() {
        StringBuilder stringBuilder = new StringBuilder("Unhandled stats message.");
        stringBuilder.append(((Message) payload).what);
        throw new AssertionError(stringBuilder.toString());
    }

    /**
     * payload is the utterance id that has just finished. Any id except "#instruction" moves the
     * segment index forward and sets progress to index*100/segments, truncated; for example index
     * 3 of 8 segments gives 300/8 = 37.5, so 37. Seek bars the user is dragging (tracking) are
     * left alone, and an empty segment list skips the update.
     */
    private void dispatchInstruction() {
        if (!((String) payload).equals("#instruction")) {
            ((ListenerRegistry) ((TypedHolder) owner).target).segmentIndex++;
            double completed = (double) (((ListenerRegistry) ((TypedHolder) owner).target).segmentIndex * 100);
            if (((ListenerRegistry) ((TypedHolder) owner).target).segments.size() > 0) {
                int size = (int) (completed / ((double) ((ListenerRegistry) ((TypedHolder) owner).target).segments.size()));
                ListenerRegistry listenerRegistry = (ListenerRegistry) ((TypedHolder) owner).target;
                Iterator listenerIterator = listenerRegistry.listeners != null ? ((ArrayList) listenerRegistry.listeners).iterator() : new ArrayList().iterator();
                while (listenerIterator.hasNext()) {
                    TtsPlayerHolder ttsPlayerHolder = (TtsPlayerHolder) listenerIterator.next();
                    AudioSeekBar seekBar = ttsPlayerHolder.playerView.seekBar;
                    if (!seekBar.tracking) {
                        seekBar.setProgress(size);
                    }
                }
            }
        }
        // Whatever the id, an empty instruction queue ends with notifyAllDone. Otherwise the next
        // item is polled and spoken under the id "#instruction", which the check above recognises,
        // so those utterances never move the progress.
        if (SpeechQueue.getInstance().instructions.isEmpty()) {
            ((ListenerRegistry) ((TypedHolder) owner).target).notifyAllDone();
            return;
        }
        ListenerRegistry listenerRegistry2 = (ListenerRegistry) ((TypedHolder) owner).target;
        String text = ((SpeechItem) SpeechQueue.getInstance().instructions.poll()).text;
        listenerRegistry2.getClass();
        TtsSentenceSpeaker.getInstance().speak(text, 0, listenerRegistry2.typedHolder, "#instruction");
    }

    /**
     * Posts a UiTaskRunner built on this instance with the value 0 to the activity's UI thread.
     */
    private void postToUiThread() {
        ((FastMapActivity) owner).runOnUiThread(new UiTaskRunner(this, 0));
    }

    /**
     * owner is a TaskRunnable whose own owner is the map activity, and payload is the
     * TransportGraph, which may be null. The wait dialog is always dismissed and cleared first.
     * The plan is applied only while transport is being set.
     */
    private void applyTransportPlan() {
        FastMapActivity fastMapActivity = (FastMapActivity) ((TaskRunnable) owner).owner;
        TransportGraph transportGraph = (TransportGraph) payload;
        if (fastMapActivity.waitDialog != null) {
            fastMapActivity.waitDialog.dismiss();
            fastMapActivity.waitDialog = null;
        }
        if (AppData.getInstance().isSettingTransport()) {
            // A null graph or plan shows a 3000 ms message and clears both the shown plan and the
            // current itinerary.
            if (transportGraph == null || transportGraph.getPlan() == null) {
                fastMapActivity.showTimedMessage(3000L, fastMapActivity.getString(R.string.could_not_find_route));
                fastMapActivity.transportSettingsView.setPlan(null);
                AppData.getInstance().setCurrentItinerary(null);
                return;
            }
            Plan plan = transportGraph.getPlan();
            fastMapActivity.transportSettingsView.setPlan(plan);
            // The first itinerary is selected and drawn only when the plan has one. An empty plan
            // is shown, but the current itinerary is left as it was.
            if (plan.getItineraries().size() > 0) {
                AppData.getInstance().setCurrentItinerary(plan.getItineraries().get(0));
                fastMapActivity.drawTransportRoutes();
            }
        }
    }

    /**
     * payload must be a RelativeLayout. GONE hides it and also removes its space from the layout.
     */
    private void hideLayout() {
        ((RelativeLayout) payload).setVisibility(View.GONE);
    }

    /**
     * Performs the activity's default back handling, then stops the HandlerThread held in payload
     * with quit, which drops any messages still pending on its looper.
     */
    private void finishBackOffice() {
        WebActivityBackOffice.performSuperBackPressed((WebActivityBackOffice) owner);
        ((HandlerThread) payload).quit();
    }

    /**
     * Sets the downloaded Drawable on the task's ImageView. Any failure, such as a wrong cast, is
     * logged and not thrown.
     */
    private void applyDownloadedImage() {
        try {
            ImageDownloadTask imageDownloadTask = (ImageDownloadTask) owner;
            Drawable drawable = (Drawable) payload;
            imageDownloadTask.imageView.setImageDrawable(drawable);
        } catch (Exception e) {
            Logger2.logErrorWithCause("ImageDownloader", "Exception!!!", e);
        }
    }

    /**
     * Runs the chat task and keeps any Throwable, including Errors, in payload instead of letting
     * it escape run(). This replaces payload's previous value.
     */
    private void runChatCapturingError() {
        try {
            ((ChatTask) owner).runTask();
        } catch (Throwable error) {
            payload = error;
        }
    }

    /**
     * Until the services fragment's view and the container exist, this same runnable is reposted
     * every 500 ms on the Handler held in payload, with no limit on the number of tries.
     */
    private void fitServiceListWidth() {
        try {
            FrameLayout frameLayout = (FrameLayout) ((AppServicesActivity) owner).findViewById(R.id.serviceListContainer);
            if (((AppServicesActivity) owner).servicesFragment == null || ((AppServicesActivity) owner).servicesFragment.getView() == null || frameLayout == null) {
                ((Handler) payload).postDelayed(this, 500);
                return;
            }
            ((AppServicesActivity) owner).servicesFragment.getView().setVisibility(View.VISIBLE);
            // The width is capped at the shorter side of the screen. For example a 1080x1920
            // display gives 1080, so a width of 1200 becomes 1080 and a width of 900 is kept.
            int min = Math.min(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
            if (((AppServicesActivity) owner).servicesFragment.getView().getLayoutParams().width > min) {
                ((AppServicesActivity) owner).servicesFragment.getView().getLayoutParams().width = min;
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("AppServicesActivity", "Exception!!!", e);
        }
    }

    /**
     * Both fetch branches need a non-empty token and a network connection. With fewer than 2
     * hotels having an active chat, messages are always fetched. With 2 or more and a hotel id
     * set, they are fetched only when that id is not among the allowed hotels. A fetch failure is
     * logged and the container fill still runs.
     */
    private void fillHotelAppData() {
        try {
            if (AppPreferences.sInstance.getHotelsWithActiveChatExist() < 2 && !HotelInfoPreferences.getToken().isEmpty() && NetworkUtils.isOnline()) {
                try {
                    new ChatMessagesFetcher().call();
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoPOIBusinessActivity", "Exception!!!", e);
                }
            } else if (AppPreferences.sInstance.getHotelsWithActiveChatExist() >= 2 && !HotelInfoPreferences.getToken().isEmpty() && NetworkUtils.isOnline() && AppPreferences.sInstance.getHotelId() != null) {
                try {
                    // messages are fetched only when the current hotel is not among the allowed ones
                    boolean isAllowed = false;
                    Iterator hotelIterator = ChatDB.getInstance().getAllAllowedHotels().iterator();
                    while (hotelIterator.hasNext()) {
                        if (AppPreferences.sInstance.getHotelId().equals(((ChatHotel) hotelIterator.next()).id)) {
                            isAllowed = true;
                            break;
                        }
                    }
                    if (!isAllowed) {
                        new ChatMessagesFetcher().call();
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoPOIBusinessActivity", "Exception!!!", e);
                }
            }
            // The first flag is true here, which is the only change from the partners variant
            // apart from its log tag.
            JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), true, false);
        } catch (Exception e2) {
            // The finally block quits the HandlerThread in payload with quitSafely whether or not
            // this step fails, so messages already due are still handled before the thread ends.
            Logger2.logErrorWithCause("HotelInfoPOIBusinessActivity", "Exception!!!", e2);
        } finally {
            ((HandlerThread) payload).quitSafely();
        }
    }

    /**
     * Same flow as fillHotelAppData, but the container is filled with false as its first flag, and
     * errors are logged under this tag.
     */
    private void fillPartnersAppData() {
        try {
            if (AppPreferences.sInstance.getHotelsWithActiveChatExist() < 2 && !HotelInfoPreferences.getToken().isEmpty() && NetworkUtils.isOnline()) {
                try {
                    new ChatMessagesFetcher().call();
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoPartnersHistoryActivity", "Exception!!!", e);
                }
            } else if (AppPreferences.sInstance.getHotelsWithActiveChatExist() >= 2 && !HotelInfoPreferences.getToken().isEmpty() && NetworkUtils.isOnline() && AppPreferences.sInstance.getHotelId() != null) {
                try {
                    // messages are fetched only when the current hotel is not among the allowed ones
                    boolean isAllowed = false;
                    Iterator hotelIterator = ChatDB.getInstance().getAllAllowedHotels().iterator();
                    while (hotelIterator.hasNext()) {
                        if (AppPreferences.sInstance.getHotelId().equals(((ChatHotel) hotelIterator.next()).id)) {
                            isAllowed = true;
                            break;
                        }
                    }
                    if (!isAllowed) {
                        new ChatMessagesFetcher().call();
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoPartnersHistoryActivity", "Exception!!!", e);
                }
            }
            JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), false, false);
        } catch (Exception e2) {
            Logger2.logErrorWithCause("HotelInfoPartnersHistoryActivity", "Exception!!!", e2);
        } finally {
            ((HandlerThread) payload).quitSafely();
        }
    }

    /**
     * Without a true "zoomToPoi" extra in the intent, the map only reapplies its current zoom
     * level. Otherwise payload must be a List of PoiItem.
     */
    private void zoomToHotelPois() {
        try {
            if (((HotelInfoRouteActivity) owner).getIntent() == null || ((HotelInfoRouteActivity) owner).getIntent().getExtras() == null || !((HotelInfoRouteActivity) owner).getIntent().getExtras().getBoolean("zoomToPoi")) {
                ((HotelInfoRouteActivity) owner).mapFragment.updateZoomLevel(((HotelInfoRouteActivity) owner).mapFragment.mapView.getZoomLevel());
                return;
            }
            // Only POI locations whose GeoUtils.distance from the initial centre is below 15000
            // are kept. The kept list, which may be empty, is passed to zoomToFit together with a
            // GuideEventHandler built on this instance with the value 29.
            LatLng initialCenter = RouteMapFragment.getInitialCenter();
            ArrayList nearbyPoints = new ArrayList();
            Iterator poiIterator = ((List) payload).iterator();
            while (poiIterator.hasNext()) {
                LatLng latLng = ((PoiItem) poiIterator.next()).location;
                if (GeoUtils.distance(latLng.getLat(), latLng.getLng(), initialCenter.getLat(), initialCenter.getLng()) < 15000.0d) {
                    nearbyPoints.add(latLng);
                }
            }
            RouteActivity routeActivity = (HotelInfoRouteActivity) owner;
            ((VtmMapViewAdapter) routeActivity.mapFragment.mapView).zoomToFit(nearbyPoints, new GuideEventHandler(this, 29));
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the filter label from payload, then passes the results already stored on the view to
     * the listener when one is set.
     */
    private void setFilterText() {
        ((FilterViewFast) owner).poiFilteredText.setText((String) payload);
        if (((FilterViewFast) owner).filterResultListener != null) {
            ((FastMapEventHandler) ((FilterViewFast) owner).filterResultListener).applyFilter(((FilterViewFast) owner).filteredResults);
        }
    }

    /**
     * The hit rectangle is the anchor view's on-screen bounds shifted by the offsets. For example
     * location (100, 200), size 50x20 and offsets (5, -10) give Rect(105, 190, 155, 210). The
     * Runnable in payload runs only after the rectangle is updated.
     */
    private void updateHitRect() {
        int[] location = new int[2];
        ((TooltipBuilder) owner).anchorView.getLocationOnScreen(location);
        ((TooltipBuilder) owner).hitRect = new Rect(location[0] + ((TooltipBuilder) owner).offsetX, location[1] + ((TooltipBuilder) owner).offsetY, (location[0] + ((TooltipBuilder) owner).anchorView.getWidth()) + ((TooltipBuilder) owner).offsetX, (location[1] + ((TooltipBuilder) owner).anchorView.getHeight()) + ((TooltipBuilder) owner).offsetY);
        ((Runnable) payload).run();
    }

    /**
     * Behaves the same as runChatCapturingError: any Throwable from the chat task is kept in
     * payload instead of being thrown.
     */
    private void runChatCapturingErrorAgain() {
        try {
            ((ChatTask) owner).runTask();
        } catch (Throwable error) {
            payload = error;
        }
    }

    /**
     * Subscribes the observer in payload to the bus of the EventStream in owner.
     */
    private void relayEvent() {
        ((EventStream) owner).bus.subscribe((EventObserver) payload);
    }

    /**
     * Always ends in an exception. The casts throw ClassCastException for wrong types, the
     * getClass calls throw NullPointerException for null values, and throw null raises a
     * NullPointerException otherwise.
     */
    private void failNullDispatch() {
        ((NavigationTarget) payload).getClass();
        ((NavigationContext) owner).getClass();
        throw null;
    }

    /**
     * Runs the Runnable in payload, then keeps taking tasks from the dispatcher. A failure is
     * reported and does not stop the loop, and an empty queue ends the worker.
     */
    private void runWorkerLoop() {
        int i = 0;
        // after 16 tasks in a row, hands itself back to the dispatcher if it asks for it
        do {
            try {
                ((Runnable) payload).run();
            } catch (Throwable error) {
                CrashReporter.report(LogTags.TAG, error);
            }
            Runnable runnable = ((LimitedDispatcher) owner).takeNextTask();
            if (runnable == null) {
                return;
            }
            // The next task is stored before the loop condition is checked. When the loop exits to
            // redispatch, that task is still in payload and runs first on the next run.
            payload = runnable;
        } while (++i < 16 || !((LimitedDispatcher) owner).dispatcher.isDispatchNeeded());
        LimitedDispatcher limitedDispatcher = (LimitedDispatcher) owner;
        limitedDispatcher.dispatcher.dispatch(limitedDispatcher, this);
    }

    /**
     * Forwards the single result in payload to the scanner's handler with the callback type 4.
     */
    private void reportScanResult() {
        ((BleScanController) owner).scanner.handler.handleScanResult(4, (ScanResult) payload);
    }

    /**
     * Debug-logs under the "HTTPWorker" tag. payload must be non-null here, or the getClass call
     * throws NullPointerException.
     */
    public final void logRequest(String message) {
        Log.d("HTTPWorker", message);
        ((ResponseParser) payload).getClass();
    }

    /**
     * Builds the HTTP worker: kind 25 has no case of its own, so run() takes the default branch.
     * Because owner is null, no cookies are sent or stored.
     */
    public s_2(SyncResponseParser requests) {
        this.kind = 25;
        this.owner = null;
        this.payload = requests;
    }

    /**
     * payload is left null, so any kind whose branch reads payload needs it assigned before run()
     * is called.
     */
    public s_2(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
