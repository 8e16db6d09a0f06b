/*
 * Loads a video page into the owning intro pager on the first tap. It creates a WebView of the
 * stored width and height, adds it to the pager's video container and loads the stored URL. Once
 * the pager's videoReady flag is set, later taps return at once, so only one WebView is ever
 * added.
 */
package app.hotel.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.view.ViewCompat;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

public final class VideoPlayClickListener implements View.OnClickListener {
    public final IntroPagerAdapter owner;
    public final int width;
    public final int height;
    public final String url;

    public VideoPlayClickListener(IntroPagerAdapter introPagerAdapter, int width, int height, String str) {
        this.owner = introPagerAdapter;
        this.width = width;
        this.height = height;
        this.url = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        IntroPagerAdapter introPagerAdapter = this.owner;
        if (introPagerAdapter.videoReady) {
            return;
        }
        // When offline, a toast is shown and videoReady stays false, so a later tap can try again.
        if (!NetworkUtils.isConnected()) {
            AGActionBarActivity.showToast(introPagerAdapter.context.getResources().getString(R.string.network_unavailable));
            return;
        }
        introPagerAdapter.webView = new WebView(introPagerAdapter.context);
        // MEASURED_STATE_MASK is 0xFF000000, so the background is opaque black.
        introPagerAdapter.webView.setBackgroundColor(ViewCompat.MEASURED_STATE_MASK);
        introPagerAdapter.webView.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
        introPagerAdapter.videoContainer.addView(introPagerAdapter.webView);
        introPagerAdapter.webView.loadUrl(this.url);
        introPagerAdapter.videoReady = true;
    }
}
