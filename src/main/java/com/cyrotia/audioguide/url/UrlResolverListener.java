package com.cyrotia.audioguide.url;

/**
 * Gets the partner (hotel) and destination ids a short link leads to; either may be null.
 */
public interface UrlResolverListener {
    void onUrlResolved(String hotelId, String destinationId);
}
