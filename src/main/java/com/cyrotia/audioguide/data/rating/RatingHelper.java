/*
 * Keeps per-question ratings as decimal strings in one string map stored in AppPreferences under
 * "ratings". getRating reads one entry back, and setRating loads the whole map, replaces one entry
 * and writes the map back.
 */
package com.cyrotia.audioguide.data.rating;

import app.prefs.AppPreferences;

import java.util.HashMap;

public class RatingHelper {

    public final static String RATINGS_KEY = "ratings";

    public final static String TAG = "RatingHelper";

    public static int getRating(final String questionId) {
        final HashMap<String, String> ratingsMap = AppPreferences.sInstance.getStringMap(RATINGS_KEY);
        final String ratingText = ratingsMap.get(questionId);
        // -1 is returned when the question has no entry, an empty entry, or text that does not
        // parse as an int.
        int rating = -1;
        if (ratingText != null && !ratingText.isEmpty()) {
            try {
                rating = Integer.parseInt(ratingText);
            } catch (final NumberFormatException e) {
            }
        }
        return rating;
    }

    public static void setRating(final String questionId, final int rating) {
        final AppPreferences ap = AppPreferences.sInstance;
        final HashMap<String, String> ratingsMap = ap.getStringMap(RATINGS_KEY);
        // A rating of 5 is stored as "5".
        ratingsMap.put(questionId, "" + rating);
        ap.putStringMap(RATINGS_KEY, ratingsMap);
    }

}
