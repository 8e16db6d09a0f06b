/*
 * Holds the parsed guide data as public mutable fields that HotelInfoDocWrapper reads and writes
 * directly. The timestamp-only constructor leaves the maps as empty HashMaps and the documents
 * null. The full constructor assigns every field from its arguments, so a null argument replaces
 * the empty default. Fields ending in 2 are the alternate copies the wrapper prefers in partner
 * mode.
 */
package com.cyrotia.audioguide.json;

import android.database.sqlite.SQLiteDatabase;

import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.json.AdsNodeTagIndexDoc;
import com.cyrotia.mtg.model.json.DestinationInfoDoc;
import com.cyrotia.mtg.model.json.HotelInfoDoc;
import com.cyrotia.mtg.model.json.MapClusterListDoc;
import com.cyrotia.mtg.model.json.NodeIndexDoc;
import com.cyrotia.mtg.model.json.PoiTagIndexDoc;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.mtg.model.mobile.Meteo;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Route;

import java.util.HashMap;
import java.util.Map;

public class JsonDoc {
    /**
     * Keyed by string; HotelInfoDocWrapper reads and writes the hotel location under the key
     * "poi".
     */
    public Map<String, Poi> pois = new HashMap<String, Poi>();
    /**
     * Alternate POIs; any non-null map, even an empty one, makes the wrapper's partner-mode
     * location lookup ignore pois.
     */
    public Map<String, Poi> pois2 = new HashMap<String, Poi>();
    /**
     * Keyed by node id, as HotelInfoDocWrapper.addNode stores them.
     */
    public Map<String, Node> nodes = new HashMap<String, Node>();
    public Map<String, Route> routes = new HashMap<String, Route>();
    public PoiTagIndexDoc poiTagIndexDoc = null;
    public DestinationInfoDoc destinationInfoDoc = null;
    public HotelInfoDoc hotelInfoDoc = null;
    /**
     * Alternate hotel doc; when null the wrapper falls back to hotelInfoDoc for name, description,
     * logo and logo dimensions.
     */
    public HotelInfoDoc hotelInfoDoc2 = null;
    public HotelInfoDoc hotelInfoDoc3 = null;
    public MapArea mapArea = null;
    public NodeIndexDoc nodeIndexDoc = null;
    public String parentSpecialNodeId = null;
    public Map<String, String> attachNameToDocId = new HashMap<String,String>();
    public String jsonDbTimestamp;
    public String hotelImage;
    public String hotelImage2;
    public Map<String, String> mediaUrls = new HashMap<String, String>();
    public Map<String, String> langMediaUrls = new HashMap<String, String>();
    /**
     * Unlike most of the maps it has no initializer, so it stays null after the timestamp-only
     * constructor.
     */
    public Map<String, String> cityadsMediaUrls;
    public Map<String, AdsBannerContentDocWrapper> adsBannerContentObjects = new HashMap<String, AdsBannerContentDocWrapper>();
    public AdsSettings adsSettings;
    public AdsNodeTagIndexDoc adsNodeTagIndexDoc;
    public Meteo meteo;
    public MapClusterListDoc crowdInfo;
    public SQLiteDatabase mDatabase;
    public String dbFilePass;

    /**
     * Only the timestamp is set; adsSettings, meteo, mDatabase, dbFilePass, mediaAttributes and
     * the other fields without initializers stay null.
     */
    public JsonDoc(String timestamp) {
        this.jsonDbTimestamp = timestamp;
    }

    /**
     * Assigns each argument straight to its field, with no copying and no null checks, so the
     * caller's maps become the document's maps and later changes on either side are shared.
     */
    public JsonDoc(String timestamp, Map<String, Poi> pois, Map<String, Node> nodes, Map<String, Route> routes,
                   PoiTagIndexDoc poiTagIndexDoc, DestinationInfoDoc destinationInfoDoc,
                   HotelInfoDoc hotelInfoDoc, MapArea mapArea, NodeIndexDoc nodeIndexDoc,
                   Map<String, String> attachNameToDocId,
                   String parentSpecialNodeId, String hotelImage, Map<String, String> mediaUrls,
                   Map<String, String> langMediaUrls, Map<String,
            AdsBannerContentDocWrapper> adsBannerContentObjects, AdsSettings adsSettings,
                   Map<String, String> cityadsMediaUrls, AdsNodeTagIndexDoc adsNodeTagIndexDoc,
                   Meteo meteo, MapClusterListDoc crowdInfo,
                   Map<String, String> mediaAttributes, SQLiteDatabase database, String pass,
                   Map<String, Poi> pois2, HotelInfoDoc hotelInfoDoc2, String hotelImage2,
                   HotelInfoDoc hotelInfoDoc3, Map<String, String> mediaAttributesV2) {
        this.jsonDbTimestamp = timestamp;
        this.pois = pois;
        this.nodes = nodes;
        this.routes = routes;
        this.poiTagIndexDoc = poiTagIndexDoc;
        this.destinationInfoDoc = destinationInfoDoc;
        this.hotelInfoDoc = hotelInfoDoc;
        this.mapArea = mapArea;
        this.nodeIndexDoc = nodeIndexDoc;
        this.attachNameToDocId = attachNameToDocId;
        this.parentSpecialNodeId = parentSpecialNodeId;
        this.hotelImage = hotelImage;
        this.mediaUrls = mediaUrls;
        this.langMediaUrls = langMediaUrls;
        this.cityadsMediaUrls = cityadsMediaUrls;
        this.adsBannerContentObjects = adsBannerContentObjects;
        this.adsSettings = adsSettings;
        this.adsNodeTagIndexDoc = adsNodeTagIndexDoc;
        this.meteo = meteo;
        this.crowdInfo = crowdInfo;
        this.mediaAttributes = mediaAttributes;
        this.mDatabase = database;
        this.dbFilePass = pass;
        this.pois2 = pois2;
        this.hotelInfoDoc2 = hotelInfoDoc2;
        this.hotelImage2 = hotelImage2;
        this.hotelInfoDoc3 = hotelInfoDoc3;
        this.mediaAttributesV2 = mediaAttributesV2;
    }

    /**
     * Declared after the constructor, which changes nothing since these fields have no
     * initializers; they are null unless the full constructor sets them.
     */
    public Map<String, String> mediaAttributes;
    public Map<String, String> mediaAttributesV2;
}
