/*
 * WebView chrome client that answers a page's file-upload request by launching the platform picker
 * intent built from its FileChooserParams. The type chosen at construction decides where the
 * WebView's callback is kept. Type 0 stores it in WebActivity2.fileCallback, type 1 in
 * WebActivityBackOffice.filePathCallback, and any other type defers to WebChromeClient's default.
 * The picker is started for result with request code 100, and the stored callback is what receives
 * the chosen files.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivity2;
import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;

public final class FileChooserChromeClient extends WebChromeClient {

    public final int type;

    public final AGActionBarActivity activity;

    public FileChooserChromeClient(AGActionBarActivity aGActionBarActivity, int i) {
        this.type = i;
        this.activity = aGActionBarActivity;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        int i = this.type;
        AGActionBarActivity aGActionBarActivity = this.activity;
        switch (i) {
            case 0:
                WebActivity2 webActivity2 = (WebActivity2) aGActionBarActivity;
                ValueCallback<Uri[]> valueCallback2 = webActivity2.fileCallback;
                // A request that is still pending is first answered with null, which ends it
                // without files, and only then is it replaced by the new callback.
                if (valueCallback2 != null) {
                    valueCallback2.onReceiveValue(null);
                    webActivity2.fileCallback = null;
                }
                webActivity2.fileCallback = valueCallback;
                Intent intentCreateIntent = fileChooserParams.createIntent();
                try {
                    ((WebActivity2) aGActionBarActivity).startActivityForResult(intentCreateIntent, 100);
                    // Returning true tells the WebView that this client has taken the request and
                    // owns the callback.
                    return true;
                } catch (ActivityNotFoundException e) {
                    // When no activity can handle the picker intent, the stored callback is
                    // dropped and false is returned, so the request counts as not handled.
                    webActivity2.fileCallback = null;
                    Toast.makeText(AGApplication.context, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
            case 1:
                WebActivityBackOffice webActivityBackOffice = (WebActivityBackOffice) aGActionBarActivity;
                ValueCallback<Uri[]> valueCallback3 = webActivityBackOffice.filePathCallback;
                // This is the same cancel-then-replace step as type 0. The field is not cleared in
                // between because the next line overwrites it.
                if (valueCallback3 != null) {
                    valueCallback3.onReceiveValue(null);
                }
                webActivityBackOffice.filePathCallback = valueCallback;
                Intent intentCreateIntent2 = fileChooserParams.createIntent();
                try {
                    ((WebActivityBackOffice) aGActionBarActivity).startActivityForResult(intentCreateIntent2, 100);
                    return true;
                } catch (ActivityNotFoundException e2) {
                    webActivityBackOffice.filePathCallback = null;
                    Toast.makeText(AGApplication.context, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
            default:
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }
    }
}
