/*
 * Click listener that, in mode 0, hands the hotel code to the hotel navigator and, in any other
 * mode, plays the first video of the activity's node. The video branch checks four media URL maps
 * from the shared app data container in a fixed order to find a remote path and a local folder,
 * and falls back to a default node path if none match. It then opens the video player activity
 * with the local file when it exists, or with the remote URL when the device is online. With
 * neither available, it shows a network-required toast.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;
import environment.NetworkUtils;
import strings.StringUtils;

import java.io.File;
import java.util.HashMap;

/**
 *  Click handler: mode 0 starts the hotel navigator, other modes play the node video
 * 
 */
public final class HotelVideoClickListener implements View.OnClickListener {
    
    /**
     * hotel information activity
     */
    public final HotelInfoInformationActivity activity;
    
    /**
     * hotel code that is used to navigate
     */
    public final String hotelCode;
    
    public final int mode;
    
    /**
     * init all fields
     * @param activity hotel info activity
     * @param hotelCode hotel code that is used to navigate
     */
    public HotelVideoClickListener(HotelInfoInformationActivity activity, String hotelCode, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.hotelCode = hotelCode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
        case 0:
            HotelNavigator.navigate(activity, hotelCode);
            break;
        default:
            if (v != null) {
                // The tap animation is skipped when the listener is called without a view.
                v.startAnimation(AGActionBarActivity.clickAnimation);
            }
            // A node without videos makes the click a no-op.
            if (activity.node.getVideos() != null && activity.node.getVideos().length > 0) {
                // The first video entry, passed through the pair helper, becomes the key for all
                // four map lookups and the local file name.
                String videoName = util.StringUtils.appendPair(new StringBuilder(), activity.node.getVideos()[0], "");
                
                String videoUrl = null;
                String videoPath = null;
                String dir = null;
                
                AppData data = AppData.getInstance();
                AppDataContainer container = data.getContainer();
                
                String destinationId = AppPreferences.sInstance.getDestinationId();
                String destinationLanguage = AppPreferences.sInstance.getDestinationLanguage();
                String hotelId = AppPreferences.sInstance.getHotelId();
                String hotelLanguage = AppPreferences.sInstance.getHotelLanguage();
                
                // Lookup order is city, hotel, city by language, hotel by language. Each later map
                // is consulted only while no URL has been found, so the first match wins and also
                // fixes the local folder, for example city_ plus the destination id for a city
                // match.
                if (container != null) {
                    if (container.cityMediaUrls != null && container.cityMediaUrls.containsKey(videoName)) {
                        videoUrl = StringUtils.appendPair(new StringBuilder(), container.cityMediaUrls.get(videoName), videoName);
                        dir = StringUtils.concatPair("city_", destinationId);
                    }
                    
                    if (videoUrl == null && container.hotelMediaUrls != null && container.hotelMediaUrls.containsKey(videoName)) {
                        videoUrl = StringUtils.appendPair(new StringBuilder(), container.hotelMediaUrls.get(videoName), videoName);
                        dir = StringUtils.concatPair("hotel_", hotelId);
                    }

                    if (videoUrl == null && container.cityLangMediaUrls != null && container.cityLangMediaUrls.containsKey(videoName)) {
                        videoUrl = StringUtils.appendPair(new StringBuilder(), container.cityLangMediaUrls.get(videoName), videoName);
                        dir = util.StringUtils.concatFourStrings("city_", destinationId, "_", destinationLanguage);
                    }

                    if (videoUrl == null && container.hotelLangMediaUrls != null && container.hotelLangMediaUrls.containsKey(videoName)) {
                        videoUrl = StringUtils.appendPair(new StringBuilder(), container.hotelLangMediaUrls.get(videoName), videoName);
                        dir = util.StringUtils.concatFourStrings("hotel_", hotelId, "_", hotelLanguage);
                    }
                    
                }
                
                // When no container entry matched, the remote path is built from the hotel code
                // instead.
                if (videoUrl == null) {
                    videoUrl = StringUtils.appendPath(new StringBuilder("node/1/"), hotelCode, "/", videoName); // in case there's no info in JSON, try default one
                }
                
                videoPath = StringUtils.joinPath(new StringBuilder().append(NetworkUtils.getStorageDir()), File.separator, dir, File.separator, videoName);
                
                // A local copy takes precedence over streaming, so playback works offline once the
                // file is stored.
                boolean existLocally = new File(videoPath).exists();
                
                if (existLocally || NetworkUtils.isOnline()) {
                    HashMap params = new HashMap<>();
                    params.put("videoPath", existLocally ? videoPath : StringUtils.concatPair("https://media.example/pub", videoUrl));
                    params.put("activityTitle", activity.node.getName());
                    // The player activity receives the chosen path and uses the node name as its
                    // title.
                    activity.openActivityNode(".hotels.SlideShowVideoHelpActivity", params);
                    // Applies the custom slide-in transition right after the player is started.
                    activity.overridePendingTransition(R.anim.move_in, R.anim.move_out);
                } else {
                    AGActionBarActivity.showToast(activity.getString(R.string.network_connection_reqired));
                }
            }
            
        }
        
    }
    
}
