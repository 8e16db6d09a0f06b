package app.web;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Dialog that shows a web page until the page redirects to expectedRedirectUrl; the redirect's
 * parameters, or an error, go once to onCompleteListener. GuideWebViewClient in mode 0 drives it.
 */
public class ImageInfoClickListener extends Dialog {
    public String expectedRedirectUrl;
    public WebViewTouchListener onCompleteListener;
    public boolean listenerCalled;
    public boolean isDetached;
    public boolean isPageFinished;
    public Dialog spinner;
    public View contentFrame;
    public View contentView;
    public ImageView closeButton;

    public ImageInfoClickListener(Context context, String expectedRedirectUrl) {
        super(context);
        this.expectedRedirectUrl = expectedRedirectUrl;
    }

    /**
     * Query and fragment parameters of the URL, the fragment's winning on equal names.
     */
    public Bundle parseResponseUrl(String url) {
        Uri uri = Uri.parse(url);
        Bundle values = new Bundle();
        putAll(values, uri.getEncodedQuery());
        putAll(values, uri.getEncodedFragment());
        return values;
    }

    private static void putAll(Bundle values, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
            values.putString(key, value);
        }
    }

    /**
     * Hands the error to the listener, once, and closes the dialog.
     */
    public void sendError(Exception error) {
        if (onCompleteListener != null && !listenerCalled) {
            listenerCalled = true;
            onCompleteListener.onComplete(null, error);
        }
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        isDetached = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        isDetached = false;
        super.onAttachedToWindow();
    }
}
