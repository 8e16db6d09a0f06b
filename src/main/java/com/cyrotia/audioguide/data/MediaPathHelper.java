/*
 * Maps a media path to the place the file can be loaded from: the local copy if it has been
 * downloaded, otherwise its server URL. The file name is looked up in up to five URL maps of the
 * current AppData container: city, hotel, city language, hotel language and city ads, in that
 * order. The first map that has the name decides both the server URL and the local folder. That
 * folder is built from the destination or hotel id and the language kept in AppPreferences.
 */
package com.cyrotia.audioguide.data;

import strings.StringUtils;

import app.prefs.AppPreferences;
import app.prefs.TextUtils2;

import com.cyrotia.audioguide.json.AppDataContainer;

import environment.NetworkUtils;

import java.io.File;
import java.util.Map;

public class MediaPathHelper {
    public static String getFullImagePath(String path) {
        // Keeps the text after the last separator. A path with no separator is used whole, since
        // lastIndexOf gives -1. Example: "media/img/tower.jpg" gives "tower.jpg".
        String fName = path.substring(path.lastIndexOf(File.separator) + 1, path.length());

        AppDataContainer container = AppData.getInstance().getContainer();

        String storeUrl = null;
        String fileServerUrl = null;
        String filePath = null;

        String fullImgPath = null;

        AppPreferences prefs = AppPreferences.sInstance;
        String cityId = prefs.getDestinationId();
        String language = prefs.getDestinationLanguage();

        String hotelId = prefs.getHotelId();
        String hotelLanguage = prefs.getHotelLanguage();

        if (container != null) {
            Map<String, String> cityMediaUrls = container.cityMediaUrls;
            if ((cityMediaUrls != null) && cityMediaUrls.containsKey(fName)) {
                storeUrl = cityMediaUrls.get(fName);

                // The server URL is built from the stored base and the file name, and the local
                // folder is named from "city_" and the destination id.
                fileServerUrl = StringUtils.buildString(new StringBuilder(), storeUrl, fName);
                filePath = StringUtils.concat("city_", cityId);
            }

            // Later maps are checked only while no URL has been found, so a name present in
            // several maps always resolves through the earliest one.
            if (fileServerUrl == null) {
                cityMediaUrls = container.hotelMediaUrls;
                if ((cityMediaUrls != null) && cityMediaUrls.containsKey(fName)) {
                    storeUrl = cityMediaUrls.get(fName);
                    fileServerUrl = StringUtils.buildString(new StringBuilder(), storeUrl, fName);
                    filePath = StringUtils.concat("hotel_", hotelId);
                }
            }

            if (fileServerUrl == null) {
                cityMediaUrls = container.cityLangMediaUrls;
                if ((cityMediaUrls != null) && cityMediaUrls.containsKey(fName)) {
                    storeUrl = cityMediaUrls.get(fName);
                    fileServerUrl = StringUtils.buildString(new StringBuilder(), storeUrl, fName);
                    filePath = TextUtils2.concatFourStrings("city_", cityId, "_", language);
                }
            }

            if (fileServerUrl == null) {
                cityMediaUrls = container.hotelLangMediaUrls;
                if ((cityMediaUrls != null) && cityMediaUrls.containsKey(fName)) {
                    storeUrl = cityMediaUrls.get(fName);
                    fileServerUrl = StringUtils.buildString(new StringBuilder(), storeUrl, fName);
                    filePath = TextUtils2.concatFourStrings("hotel_", hotelId, "_", hotelLanguage);
                }
            }

            if (fileServerUrl == null) {
                cityMediaUrls = container.cityadsMediaUrls;
                if ((cityMediaUrls != null) && cityMediaUrls.containsKey(fName)) {
                    storeUrl = cityMediaUrls.get(fName);
                    fileServerUrl = StringUtils.buildString(new StringBuilder(), storeUrl, fName);
                    filePath = StringUtils.concat("cityads_", cityId);
                }
            }
        }

        // Example: for tower.jpg found under hotel id 7, the local candidate is the base path,
        // then hotel_7, then tower.jpg. That path is returned if the file exists; otherwise the
        // server URL is returned.
        if (fileServerUrl != null) {
            fullImgPath = NetworkUtils.getBasePath() + File.separator + filePath + File.separator + fName;

            File file = new File(fullImgPath);
            if (file.exists()) {
                return fullImgPath;
            } else {
                return fileServerUrl;
            }
        }

        // Reached only when no map has the name or the container is null, so the result is null.
        return fullImgPath;
    }
}
