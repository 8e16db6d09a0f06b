/*
 * Intercepts page loads and link clicks inside the web view of a WebActivityForHtmlCustomNode and
 * decides where each link goes. Links ending in _node_<id> open the matching node screen, tel:
 * opens the dialer, mailto: opens a mail app, and PDF and MP4 links open in-app viewers. When the
 * network is available, other URLs open in a custom tab or through a VIEW intent. It reads and
 * writes state on the hosting activity, such as lastActionTime, isHotel, the current node n and
 * customTabsReady. After each page finishes, it hides the spinner and injects a script that shows
 * the spinner again on link clicks.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.SystemClock;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivityForHtmlCustomNode;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPdfViewActivity;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;
import app.prefs.AppPreferences;
import environment.NetworkUtils;

import java.io.File;
import java.util.HashMap;

public final class CustomNodeWebViewClient extends WebViewClient {
    public final WebActivityForHtmlCustomNode activity;

    public CustomNodeWebViewClient(WebActivityForHtmlCustomNode activity) {
        this.activity = activity;
        }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The injected script below leaves out mail and PDF links. shouldOverrideUrlLoading
        // handles both without loading a new page, so no later onPageFinished would hide the
        // spinner again for them.
        activity.spinnerContainer.setVisibility(View.GONE);
        // this is js code that adds a listener for every <a> (link) in a web page
        view.loadUrl("javascript: Object.prototype.each = function (fn, bind) {\n" +
                "                console.log(bind);\n" +
                "                for (var i = 0; i < this.length; i++) {\n" +
                "                    if (i in this) {\n" +
                "                        fn.call(bind, this[i], i, this);\n" +
                "                    }\n" +
                "                }\n" +
                "            };\n" +
                "\n" +
                "            var _addListener = document.addEventListener || document.attachEvent,\n" +
                "                _eventClick = window.addEventListener ? 'click' : 'onclick';\n" +
                "\n" +
                "            var elements = document.getElementsByTagName(\"a\");\n" +
                "\n" +
                "            elements.each(function (el) {\n" +
                "               _addListener.call(el, _eventClick, function () {\n" +
                "               const href = el.getAttribute('href'); \n" +
                "               if (href.toLowerCase().indexOf(\"mailto\")==-1 && href.toLowerCase().indexOf(\".pdf\")==-1)" +
                "               JSInterface.startSpinner();    \n" +
                "                }, false);\n" +
                "            })");
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        
    }
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // On any certificate error the load is cancelled rather than continued; the null check
        // guards the handler before it is called.
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// If the view or the request is missing
		if (view == null || request == null || request.getUrl() == null) {
            // Returning false hands the request back to the WebView to load as usual.
            return false;
        }
		String url = request.getUrl().toString();
		if (url.trim().isEmpty()) {
			return false;
		}
		try {
			// Ignore a click that follows the previous one within a second
			long currentTimeMillis = SystemClock.elapsedRealtime();
			// lastActionTime lives on the activity and is only updated for clicks that get
			// through. With the last accepted click at 5000 ms, a click at 5800 ms is consumed and
			// dropped, and one at 6100 ms is handled.
			if (currentTimeMillis - activity.lastActionTime <= 1000L) {
                return true;
            }
            activity.lastActionTime = currentTimeMillis;

			String[] parts = url.toLowerCase().split("_");
			// If the link points to a node (it could be custom Node, info node)
			if ((parts.length > 1) && (parts[parts.length - 2].equals("node"))) {
				String nodeId = parts[(parts.length - 1)];
				Node node = AppData.getInstance().getNodeById(nodeId);
				if (node != null) {
					Intent intent = null;
					// If it is an info node it will be loaded natively
					if (node.getType().equals(IHotelNode.NODE_TYPE.INFO.name())) {
						// Attachment-based info nodes open through openActivityNode with
						// documentNumber 0 and return here, skipping the intent code below.
						if (node.isFromAttachment()) {
							HashMap<String, Object> data = new HashMap<>();
							data.put("nodeId", node.getId());
							data.put("documentNumber", "0");
							data.put("activityTitle", node.getName());
							activity.openActivityNode(".hotels.HotelInfoInformationActivity", data);
							return true;
						} else {
							intent = new Intent(activity, HotelInfoInformationActivity.class);
						}
					} else if (node.getType().equals(IHotelNode.NODE_TYPE.CUSTOM.name())) { // IF it is a custom node it will be loaded in a web view
						intent = new Intent(activity, WebActivityForHtmlCustomNode.class);
					}
					// intent stays null for node types that are neither INFO nor CUSTOM, and the
					// activity's openNode handles those.
					if (intent != null) {
						intent.putExtra("nodeId", nodeId);
						activity.startActivity(intent);
					} else {
						activity.openNode(node);
					}
					return true;
				}
			}
			if (url.toLowerCase().startsWith("tel:")) { // opens the phone app (Handler) for a phone number link
				String tel; // get the phone number from the link
				try {
					// For tel: with nothing after it, split gives a one-element array, so index 1
					// throws and tel becomes null; tel:+4912345 gives +4912345.
					tel = url.toLowerCase().split(":")[1];
				} catch (Exception e1) {
					tel = null;
				}
				if ((tel == null) || (tel.isEmpty())) { // if phone number is "" or null only the toast will be shown
					AGActionBarActivity.showToast(activity.getResources().getString(R.string.wrong_format));
					return true;
				}
				try { // creates and sends the intent to open the phone app (Handler)
					// DIAL opens the dialer with the number filled in but does not place the call.
					// This branch has no return, so control reaches the final return true.
					Intent intent = new Intent("android.intent.action.DIAL");
					intent.setData(Uri.parse(url.toLowerCase()));
					activity.startActivity(intent);
				} catch (Exception e1) {
					AGActionBarActivity.showToast(activity.getResources().getString(R.string.no_phone_app_text)); 
				}
			} else if (url.toLowerCase().startsWith("mailto:")) { // if it is a mail
				try { 
					String email; // get the email from the link, if email is not there only the toast will be displayed
					try {
						email = url.split(":")[1];
					} catch (Exception e1) {
						email = null;
					}
					if ((email != null) && (email.contains("@"))) {
						String[] addresses = { email };
						Intent intent = new Intent("android.intent.action.SENDTO"); // creates the intent to open a mail app
						// SENDTO with a bare mailto: URI limits the choice to mail apps, and the
						// address travels in EXTRA_EMAIL as a one-element array.
						intent.setData(Uri.parse("mailto:"));
						intent.putExtra("android.intent.extra.EMAIL", addresses); // add the email to the intent
						activity.startActivity(intent); // and send it 
					} else {
						AGActionBarActivity.showToast(activity.getResources().getString(R.string.wrong_format));
					}
				} catch (Exception e) {
					AGActionBarActivity.showToast(activity.getResources().getString(R.string.no_email_app_text));
				}
				return true;
			}else if (url.toLowerCase().contains(".pdf")) {
				try {
					Intent intent = new Intent(activity, HotelInfoPdfViewActivity.class);
					intent.putExtra("urlForPdf", url);
					intent.putExtra("isHotelItem", activity.isHotel);
					activity.startActivity(intent);
				} catch (Exception e1) {
					Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					activity.startActivity(viewIntent);
				}
				return true;
			} else if (url.toLowerCase().contains(".mp4")) {
				String videoName = url.substring(url.lastIndexOf("/") + 1);
				AppDataContainer container = AppData.getInstance().getContainer();
				String fileWithoutName = null;
				if (container != null) {
					// Non-hotel screens look the name up in the city media maps and hotel screens
					// in the hotel maps. Each tries the language-independent map before the
					// per-language one.
					if (!activity.isHotel) {
						if ((container.cityMediaUrls != null) && (container.cityMediaUrls.containsKey(videoName))) {
							fileWithoutName = "city_" + AppPreferences.sInstance.getDestinationId();
						} else if ((container.cityLangMediaUrls != null) && (container.cityLangMediaUrls.containsKey(videoName))) {
							fileWithoutName = "city_" + AppPreferences.sInstance.getDestinationId() + "_" + AppPreferences.sInstance.getDestinationLanguage();
						}
					} else if ((container.hotelMediaUrls != null) && (container.hotelMediaUrls.containsKey(videoName))) {
						fileWithoutName = "hotel_" + AppPreferences.sInstance.getHotelId();
					} else if ((container.hotelLangMediaUrls != null) && (container.hotelLangMediaUrls.containsKey(videoName))) {
						fileWithoutName = "hotel_" + AppPreferences.sInstance.getHotelId() + "_" + AppPreferences.sInstance.getHotelLanguage();
					}
				}
				String filePath = null;
				File file = null;
				if (fileWithoutName != null) {
					// For example, destination 7 gives <media directory>/city_7/tour.mp4, or
					// <media directory>/city_7_en/tour.mp4 when the name is found only in the
					// per-language map.
					filePath = NetworkUtils.getMediaDirectory() + File.separator + fileWithoutName + File.separator + videoName;
                    file = new File(filePath);
				}
				// With no known local folder or a missing file, the video streams from the
				// original URL, which needs the network. Otherwise the local path plays offline.
				if ((fileWithoutName == null) || (!file.exists())) {
					if (NetworkUtils.isNetworkAvailable()) {
						HashMap<String, Object> data = new HashMap<>();
						data.put("videoPath", url);
						data.put("activityTitle", activity.n.getName());
						data.put("isFromHtmlCustomNode", true);
						activity.openActivityNode(".hotels.SlideShowVideoHelpActivity", data);
						activity.overridePendingTransition(R.anim.move_in, R.anim.move_out);
					} else {
						AGActionBarActivity.showToast(activity.getString(R.string.network_connection_reqired));
					}
				} else {
					HashMap<String, Object> data = new HashMap<>();
					data.put("videoPath", filePath);
					data.put("activityTitle", activity.n.getName());
					data.put("isFromHtmlCustomNode", true);
					activity.openActivityNode(".hotels.SlideShowVideoHelpActivity", data);
					activity.overridePendingTransition(R.anim.move_in, R.anim.move_out);
				}
				return true;
			} else {
				// Every remaining URL needs the network; without it, only the network toast is
				// shown.
				if (NetworkUtils.isNetworkAvailable()) {
					// Embedded-browser URLs that are no "tel:" link and have no "mailto" open
					// through VIEW before any history logging.
					if((AppData.useEmbededBrowser(url))&&!(url.toLowerCase().startsWith("tel:"))&&!(url.contains("mailto"))) {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
						activity.startActivity(intent);
						return true;
					}
					Node node = activity.n;
					// History is written only on hotel screens with a hotel id set and a current
					// node. A failure there is logged and does not stop the link from opening.
					if ((AppPreferences.sInstance.getHotelId()!= null)&&(node!=null)){
						try {
							if (activity.isHotel) {
                                PushHistoryDB.getInstance().insertExternalLinkCase(node.getId(),url);
                            }
						} catch (Exception e2) {
							Logger2.logErrorWithCause("WebActivityForCustomNode", "Exception!!!", e2);
						}
					}
					// A ready custom tab takes precedence over the system VIEW intent.
					if (activity.customTabsReady) {
						WebActivityForHtmlCustomNode.openUrl(activity,url);
						return true;
					}
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					activity.startActivity(intent);
					return true;
				}
				AGActionBarActivity.showToast(activity.getResources().getString(R.string.network_unavailable));
				return true;
			}
		} catch (Exception e) {
			// Any unexpected exception in the branches above ends here. It is logged and the raw
			// URL is handed to the system through VIEW, with a second log if that fails too. The
			// click is consumed either way.
			Logger2.logErrorWithCause("WebActivityForCustomNode", "Exception!!!", e);

			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				activity.startActivity(intent);
			} catch (Exception e3) {
				Logger2.logErrorWithCause("WebActivityForCustomNode", "Exception!!!", e3);
			}
			return true;
		}
		// Reached only after the tel: branch, the one branch without a return of its own.
		return true;
	}

}
