/*
 * Holds in one object everything the app loaded for a destination and its hotel: DAOs, parsed JSON
 * documents, media URL maps, timestamps, ad data, weather and crowd info. Fields are public and
 * filled by the constructor. The constructor then checks the saved hotel id against the partner
 * alter-mode states kept in preferences, and may swap hotelInfoDoc and hotelImage for the
 * alternate hotel documents and the DAO image. It also pushes the chosen mode to
 * HotelInfoDocWrapper as a static setting, so building a container changes shared state.
 */
package com.cyrotia.audioguide.json;

import com.cyrotia.audioguide.data.sqllite.AdvertisementDAO;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.mtg.model.json.AdsNodeTagIndexDoc;
import com.cyrotia.mtg.model.json.DestinationInfoDoc;
import com.cyrotia.mtg.model.json.HotelInfoDoc;
import com.cyrotia.mtg.model.json.MapClusterListDoc;
import com.cyrotia.mtg.model.json.NodeIndexDoc;
import com.cyrotia.mtg.model.json.PoiTagIndexDoc;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.mtg.model.mobile.Meteo;

import app.prefs.AppPreferences;

import app.ads.AdCampaign;

import java.util.List;
import java.util.Map;

public class AppDataContainer {

    public DestinationDAO destinationDAO;
    public HotelDAO hotelDAO;
    public AdvertisementDAO adsDAO;
    public PoiTagIndexDoc poiTagIndexDoc;
    public DestinationInfoDoc destinationInfoDoc;
    public HotelInfoDoc hotelInfoDoc;
    public MapArea mapArea ;
    public NodeIndexDoc nodeIndexDoc;
    public Map<String, String> attachNameToDocId;
    public String parentSpecialNodeId;
    public String hotelImage;
    public Map<String,String> cityMediaUrls;
    public Map<String, String> cityLangMediaUrls;
    public Map<String, String> hotelMediaUrls;
    public Map<String, String> hotelLangMediaUrls;
    public String cityJsonDbTimestamp;
    public String hotelJsonDbTimestamp;
    public String cityadsJsonTimestamp;
    public AdsSettings adsSettings;
    public Map<String, String> cityadsMediaUrls;
    public List<AdCampaign> advertisments;
    public AdsNodeTagIndexDoc adsTagIndexDoc;
    public Meteo meteo;
    public MapClusterListDoc crowdInfo;
    public Map<String,String> mediaAttributes;
    public Map<String,String> mediaAttributesV2;
    /**
     * Alternate hotel documents. When non-null, the constructor points hotelInfoDoc at
     * hotelInfoDoc2 in state "state_2" and at hotelInfoDoc3 in state "state_0".
     */
    public HotelInfoDoc hotelInfoDoc2;
    public HotelInfoDoc hotelInfoDoc3;
    /**
     * True only after the saved hotel's partner state is "state_2"; every other case leaves it
     * false.
     */
    public boolean isAlterModeForPartner = false;



    /**
     * Each argument is stored as given, before the alter-mode override below; the last parameter
     * fills mediaAttributesV2.
     */
    public AppDataContainer(DestinationDAO destinationDAO, HotelDAO hotelDAO, AdvertisementDAO adsDAO, PoiTagIndexDoc poiTagIndexDoc, DestinationInfoDoc destinationInfoDoc, HotelInfoDoc hotelInfoDoc, MapArea mapArea, NodeIndexDoc nodeIndexDoc, Map<String, String> attachNameToDocId, String parentSpecialNodeId, String hotelImage, Map<String, String> cityMediaUrls, Map<String, String> cityLangMediaUrls, Map<String, String> hotelMediaUrls,
                            Map<String, String> hotelLangMediaUrls, String cityJsonDbTimestamp, String hotelJsonDbTimestamp, String cityadsJsonTimestamp, AdsSettings adsSettings, Map<String, String> cityadsMediaUrls,
                            List<AdCampaign> advertisments, AdsNodeTagIndexDoc adsTagIndexDoc, Meteo meteo, MapClusterListDoc crowdInfo, Map<String, String> mediaAttributes, HotelInfoDoc hotelInfoDoc2, HotelInfoDoc hotelInfoDoc3, Map<String, String> mediaAtttributesV2) {
        this.destinationDAO = destinationDAO;
        this.hotelDAO = hotelDAO;
        this.adsDAO = adsDAO;
        this.poiTagIndexDoc = poiTagIndexDoc;
        this.destinationInfoDoc = destinationInfoDoc;
        this.hotelInfoDoc = hotelInfoDoc;
        this.mapArea = mapArea;
        this.nodeIndexDoc = nodeIndexDoc;
        this.attachNameToDocId=attachNameToDocId;
        this.cityMediaUrls = cityMediaUrls;
        this.cityLangMediaUrls = cityLangMediaUrls;
        this.hotelMediaUrls = hotelMediaUrls;
        this.hotelLangMediaUrls = hotelLangMediaUrls;
        this.parentSpecialNodeId = parentSpecialNodeId;
        this.hotelImage = hotelImage;
        this.cityJsonDbTimestamp = cityJsonDbTimestamp;
        this.hotelJsonDbTimestamp = hotelJsonDbTimestamp;
        this.cityadsJsonTimestamp = cityadsJsonTimestamp;
        this.adsSettings = adsSettings;
        this.cityadsMediaUrls = cityadsMediaUrls;
        this.advertisments = advertisments;
        this.adsTagIndexDoc = adsTagIndexDoc;
        this.meteo = meteo;
        this.crowdInfo = crowdInfo;
        this.mediaAttributes = mediaAttributes;
        this.mediaAttributesV2 = mediaAtttributesV2;
        this.hotelInfoDoc2 = hotelInfoDoc2;
        this.hotelInfoDoc3 = hotelInfoDoc3;

        // Pick the hotel data matching the partner's alter mode state
        String hid = AppPreferences.sInstance.getHotelId();
        // Without a saved hotel id nothing is overridden, and the static HotelInfoDocWrapper flag
        // keeps whatever value it had.
        if(hid!=null){
            // The state map is read and the static flag is set while holding
            // FirebaseService.partnerLock, so they cannot interleave with other code synchronizing
            // on that lock.
            synchronized (FirebaseService.partnerLock) {
                // A hotel missing from the map gives null, which matches neither state, so the
                // arguments stand and the static flag is untouched.
                String val = AppPreferences.sInstance.getStringMap("partnersInAlterMode").get(hid);
                if(val!=null && val.equals("state_2")){
                    this.isAlterModeForPartner = true;
                    HotelInfoDocWrapper.setAlterModeForPartner(isAlterModeForPartner);
                    // The DAO image replaces the hotelImage argument only when both the DAO and
                    // its image are non-null.
                    if(hotelDAO!=null && hotelDAO.getHotelImage()!=null)
                        this.hotelImage = hotelDAO.getHotelImage();
                    if(hotelInfoDoc2!=null)
                        this.hotelInfoDoc = hotelInfoDoc2;
                }

                // Unlike an unknown or missing state, "state_0" explicitly resets the static flag
                // to false.
                if(val!=null && val.equals("state_0")){
                    this.isAlterModeForPartner = false;
                    HotelInfoDocWrapper.setAlterModeForPartner(isAlterModeForPartner);
                    if(hotelInfoDoc3!=null)
                        this.hotelInfoDoc = hotelInfoDoc3;
                    if(hotelDAO!=null && hotelDAO.getHotelImage()!=null)
                        this.hotelImage = hotelDAO.getHotelImage();
                }
            }
        }

        AppPreferences.sInstance.getDestinationIdOrNull();
    }
}
