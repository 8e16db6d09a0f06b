/*
 * Stores and reads the partner account fields as strings in one private shared-preferences file,
 * each under its own fixed key. Every public getter and setter goes through the same two private
 * helpers. Those helpers look the file up again on each call through AGApplication.instance, so
 * that instance must be set before any of them runs.
 */
package com.cyrotia.audioguide.data.hotels;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrotia.audioguide.AGApplication;

/**
 * The signed-in partner account (token, user id, login and profile names), kept in the app's
 * shared preferences. A value never stored reads as the empty string.
 */
public class HotelInfoPreferences {

    /**
     * Name of the preferences file; changing it leaves every value stored under the old name
     * unreachable, so all getters would read empty strings again.
     */
    private static final String PREFS = "hotel_info_preferences";

    private static SharedPreferences prefs() {
        return AGApplication.instance.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * get right after a store already sees the new value, even though the disk write may not have
     * finished.
     */
    private static void store(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getToken() {
        return get("token");
    }

    public static void storeToken(String token) {
        store("token", token);
    }

    public static String getUserId() {
        return get("userId");
    }

    public static void storeUserId(String userId) {
        store("userId", userId);
    }

    public static String getLogin() {
        return get("login");
    }

    public static void storeLogin(String login) {
        store("login", login);
    }

    public static String getFirstName() {
        return get("firstName");
    }

    public static void storeFirstName(String firstName) {
        store("firstName", firstName);
    }

    public static String getLastName() {
        return get("lastName");
    }

    public static void storeLastName(String lastName) {
        store("lastName", lastName);
    }

    public static String getProfileName() {
        return get("profileName");
    }

    public static void storeProfileName(String profileName) {
        store("profileName", profileName);
    }

    public static String getCompanyName() {
        return get("companyName");
    }

    public static void storeCompanyName(String companyName) {
        store("companyName", companyName);
    }

    public static String getSnUser() {
        return get("snUser");
    }

    public static void storeSnUser(String snUser) {
        store("snUser", snUser);
    }
}
