/*
 * Routes link taps inside a hotel content web view. A URL whose "_"-separated parts end in "node"
 * and an id opens that app node, if it exists. tel: and mailto: links open the dialer or mail app,
 * and PDF links open the in-app viewer. MP4 links play a downloaded copy or stream the URL. Other
 * links go to an external or internal browser when a network is available. A tap within a second
 * of the last accepted one, tracked in the activity's lastLinkClickTime, is swallowed. After each
 * page loads, the page HTML is read back through a callback and a click-listener script is
 * injected.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.SystemClock;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivityForHtmlCustomNode;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;
import app.log.Logger2;
import app.prefs.AppPreferences;

import java.io.File;
import java.util.HashMap;

public final class HotelLinkWebViewClient extends WebViewClient {

    public final HotelInfoHotelAndCityEnterActivity activity;
    /**
     * The node whose page is shown. Its name titles video screens, and its owner type decides
     * whether external links are recorded.
     */
    public final Node node;

    public HotelLinkWebViewClient(HotelInfoHotelAndCityEnterActivity activity, Node node) {
        super();
        this.activity = activity;
        this.node = node;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load the URL itself. Only a missing or blank URL gets
        // false; every other path returns true.
        if (view == null || request == null || request.getUrl() == null){
            return false;
        }

        String url = request.getUrl().toString();
        if (url.trim().isEmpty()) {
            return false;
        }

        try {
            // elapsedRealtime does not jump when the wall clock is changed, so the debounce stays
            // steady. For example, taps at 5000 ms and 5800 ms differ by 800, so the second
            // returns true and does nothing. The time is stored only for taps that pass.
            long milliSinceBoot = SystemClock.elapsedRealtime();
            long diff = milliSinceBoot - activity.lastLinkClickTime;
            if(diff <= 1000){
                return true;
            }
            activity.lastLinkClickTime = milliSinceBoot;
            // The URL is lowercased and split on "_". A URL ending in "_node_ABC" yields "node"
            // then "abc", so the id looked up is "abc". An unknown id falls through to the scheme
            // checks below.
            String[] temp = url.toLowerCase().split("_");
            if (temp.length > 1 && (temp[temp.length - 2].equals("node"))) {
                String nodeId = temp[temp.length - 1];
                Node node = AppData.getInstance().getNodeById(nodeId);
                if (node == null) {
                } else {
                    Intent intent = null;
                    // INFO nodes from an attachment open through loadActivity with document "0".
                    // Other INFO nodes, and CUSTOM nodes, get an explicit intent. Any other type
                    // goes to openNode.
                    if (node.getType().equals(IHotelNode.NODE_TYPE.INFO.name())) {
                        if(node.isFromAttachment()){
                            HashMap<String, Object> activity_to_load_params = new HashMap<>();
                            activity_to_load_params.put("nodeId", node.getId());
                            activity_to_load_params.put("documentNumber", "0");
                            activity_to_load_params.put("activityTitle", node.getName());
                            activity.loadActivity(".hotels.HotelInfoInformationActivity", activity_to_load_params);
                            return true;
                        } else {
                            intent = new Intent(this.activity, HotelInfoInformationActivity.class);
                        }
                    } else if (node.getType().equals(IHotelNode.NODE_TYPE.CUSTOM.name())) {
                        intent = new Intent(this.activity, WebActivityForHtmlCustomNode.class);
                    }

                    if (intent != null) {
                        // The extra carries the lowercased id taken from the URL.
                        intent.putExtra("nodeId", nodeId);
                        activity.startActivity(intent);
                    } else {
                        activity.openNode(node);
                    }
                    return true;
                }
            }

            // These checks use the lowercased URL, so "TEL:" and "MAILTO:" also match. Because of
            // the order, a tel or mailto link that contains ".pdf" or ".mp4" is still handled as
            // tel or mailto.
            if (url.toLowerCase().startsWith("tel:")) {
                // muststay stays true until the number passes its check. That lets the catch tell
                // a malformed link (wrong_format toast) apart from a dialer that could not start
                // (no_phone_app_text toast).
                boolean muststay = true;
                try {
                    // "tel:" with nothing after it splits to just "tel", because trailing empty
                    // strings are dropped. Reading index 1 then throws, which also ends in the
                    // wrong_format toast.
                    String number = url.toLowerCase().split(":")[1];
                    if (number == null || number.isEmpty()) { //just in case that someone formats the href for phone with 2 ':'
                        throw new Exception();
                    }
                    muststay = false;
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse(url.toLowerCase()));
                    activity.startActivity(i);
                    return true;
                } catch (Exception e) {
                    if (muststay) {
                        AGActionBarActivity.showToast(activity.getResources().getString(R.string.wrong_format));
                    } else {
                        AGActionBarActivity.showToast(activity.getResources().getString(R.string.no_phone_app_text));
                    }
                    return true;
                }
            } else if (url.toLowerCase().startsWith("mailto:")) {
                boolean muststay = true;
                try {
                    // The address keeps its original case. Only the text between the first and
                    // second colon is used, and it must contain "@". The intent data is a bare
                    // "mailto:", with the address passed in EXTRA_EMAIL.
                    String[] receiver = url.split(":");
                    if (receiver[1] == null || !receiver[1].contains("@")) {
                        throw new Exception();
                    }
                    muststay = false;
                    String email = receiver[1];
                    String[] TO = new String[]{email};
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                    activity.startActivity(emailIntent);
                    return true;
                } catch (Exception e) {
                    if (muststay) {
                        AGActionBarActivity.showToast(activity.getResources().getString(R.string.wrong_format));
                    } else {
                        AGActionBarActivity.showToast(activity.getResources().getString(R.string.no_email_app_text));
                    }
                    return true;
                }
            } else if (url.toLowerCase().contains(".pdf")) {
                try {
                    Intent intent = new Intent(activity, HotelInfoPdfViewActivity.class);
                    intent.putExtra("urlForPdf", url);
                    intent.putExtra("isHotelItem", true);
                    activity.startActivity(intent);
                    return true;
                } catch (Exception ex) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    this.activity.startActivity(i);
                    return true;
                }
            } else if (url.toLowerCase().contains(".mp4")) {

                // The file name is the text after the last "/", so a URL ending in
                // "/media/tour.mp4" gives "tour.mp4". It is looked up in hotelMediaUrls first,
                // then in hotelLangMediaUrls, to choose the local subfolder.
                String filename = url.substring(url.lastIndexOf("/") + 1);
                String hotelMediaType = null;
                AppDataContainer container = AppData.getInstance().getContainer();
                if( container!=null ) {
                    if (container.hotelMediaUrls != null && container.hotelMediaUrls.containsKey(filename)) {
                        // Hotel-wide media sit under "hotel_<hotelId>" and language-specific media
                        // under "hotel_<hotelId>_<language>", both inside the media directory.
                        hotelMediaType = "hotel_" + AppPreferences.sInstance.getHotelId();
                    } else if (container.hotelLangMediaUrls != null && container.hotelLangMediaUrls.containsKey(filename)) {
                        hotelMediaType = "hotel_" + AppPreferences.sInstance.getHotelId() + "_" + AppPreferences.sInstance.getHotelLanguage();
                    }
                }

                String localPath = null;
                File file = null;

                if (hotelMediaType != null) {
                    localPath = NetworkUtils.getMediaDirectory() + File.separator + hotelMediaType + File.separator + filename;
                    file = new File(localPath);
                }

                // file is set whenever hotelMediaType is non-null, and the short-circuit test
                // relies on that. Without a local copy, the remote URL is streamed, which needs a
                // network.
                if (hotelMediaType != null && file.exists()) {
                    HashMap<String, Object> activity_to_load_params = new HashMap<>();
                    activity_to_load_params.put("videoPath", localPath);
                    activity_to_load_params.put("activityTitle", this.node.getName());
                    activity_to_load_params.put("isFromHtmlCustomNode", true);

                    activity.loadActivity(".hotels.SlideShowVideoHelpActivity", activity_to_load_params);
                    activity.overridePendingTransition(R.anim.move_in, R.anim.move_out);
                } else {
                    if (NetworkUtils.isNetworkAvailable()) {
                        HashMap<String, Object> activity_to_load_params = new HashMap<>();
                        activity_to_load_params.put("videoPath", url);
                        activity_to_load_params.put("activityTitle", this.node.getName());
                        activity_to_load_params.put("isFromHtmlCustomNode", true);

                        activity.loadActivity(".hotels.SlideShowVideoHelpActivity", activity_to_load_params);
                        activity.overridePendingTransition(R.anim.move_in, R.anim.move_out);
                    } else {
                        AGActionBarActivity.showToast(activity.getString(R.string.network_connection_reqired));
                    }
                }

                return true;
            } else {
                // Without a network, every remaining link only shows a toast.
                if (NetworkUtils.isNetworkAvailable()) {
                    // When useEmbededBrowser accepts the URL, it is no "tel:" link and contains no
                    // "mailto", ACTION_VIEW is used. Otherwise the link is recorded and opened
                    // according to useInternalBrowser.
                    if (AppData.useEmbededBrowser(url) &&
                            !url.toLowerCase().startsWith("tel:") &&
                            !url.contains("mailto")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(i);
                    } else {
                        // remember links opened from hotel-owned nodes
                        if (AppPreferences.sInstance.getHotelId() != null && node != null) {
                            // If recording the link fails, the error is logged and the link still
                            // opens.
                            try {
                                if (node.getOwnerType() != null && node.getOwnerType().equals("HTL")) {
                                    PushHistoryDB.getInstance().insertExternalLinkCase(node.getId(), url);
                                }
                            } catch (Exception e) {
                                Logger2.logErrorWithCause("HotelInfoHotelAndCityEnterActivity", "Exception!!!", e);
                            }
                        }
                        // The activity's useInternalBrowser flag chooses between the in-app
                        // browser and an external ACTION_VIEW app.
                        if (activity.useInternalBrowser) {
                            activity.openInternalBrowser(url);
                        } else {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(i);
                        }
                    }
                } else {
                    String offline_text = activity.getResources().getString(R.string.network_unavailable);
                    AGActionBarActivity.showToast(offline_text);
                }

                return true;
            }
        } catch (Exception e) {
            // Any routing exception, such as no activity for an intent, is logged. The URL is then
            // offered once more to an ACTION_VIEW handler; a failure there is also logged, and the
            // tap is still reported as handled.
            Logger2.logErrorWithCause("HotelInfoHotelAndCityEnterActivity", "Exception!!!", e);
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(i);
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoHotelAndCityEnterActivity", "Exception!!!", e);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * The HTML snapshot wraps the html element's inner markup back in html tags and reaches
     * PageHtmlCallback asynchronously.
     */
    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);

        //try to take link data
        view.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                new PageHtmlCallback());

        // Run as a javascript: URL after the page finishes. It defines an each helper on the
        // page's Object.prototype and adds a click listener to every anchor present at that
        // moment.
        String javascriptForAllLinks = "javascript: Object.prototype.each = function (fn, bind) {\n"+
                "                console.log(bind);\n"+
                "                for (var i = 0; i < this.length; i++) {\n"+
                "                    if (i in this) {\n"+
                "                        fn.call(bind, this[i], i, this);\n"+
                "                    }\n"+
                "                }\n"+
                "            };\n"+
                "\n"+
                "            var _addListener = document.addEventListener || document.attachEvent,\n"+
                "                _eventClick = window.addEventListener ? 'click' : 'onclick';\n"+
                "\n"+
                "            var elements = document.getElementsByTagName(\"a\");\n"+
                "\n"+
                "            elements.each(function (el) {\n"+
                "               _addListener.call(el, _eventClick, function () {\n"+
                "               const href = el.getAttribute('href'); \n"+
                "                }, false);\n"+
                "            })";

        view.loadUrl(javascriptForAllLinks);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load, so a page with a failing certificate is not shown.
        if (handler != null){
            handler.cancel();
        }
    }
}
