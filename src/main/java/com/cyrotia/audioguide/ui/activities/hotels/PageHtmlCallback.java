package com.cyrotia.audioguide.ui.activities.hotels;

import android.webkit.ValueCallback;

/**
 * Receives the HTML snapshot that HotelLinkWebViewClient requests when a page has finished. The
 * links themselves reach the screen through the click script installed right after, so the
 * snapshot is not kept.
 */
final class PageHtmlCallback implements ValueCallback<String> {
    @Override
    public void onReceiveValue(String html) {
    }
}
