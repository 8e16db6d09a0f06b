/*
 * Adapts a JsonDoc to the Destination type: most getters and setters read or write the doc's
 * destinationInfoDoc, pois, nodes and mapArea in place. The root node, center, root id and
 * language setters go to the superclass instead. Points live in a map keyed by POI id, so a later
 * POI with the same id replaces an earlier one. Logo names are sorted into mobile, thumbnail and
 * tablet slots and then turned into full URLs through the doc's mediaUrls map.
 */
package com.cyrotia.audioguide.json;

import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.StructureNode;
import com.cyrotia.mtg.model.json.DestinationInfoDoc;
import com.cyrotia.mtg.model.mobile.Destination;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.mtg.model.mobile.Poi;

import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DestinationDocWrapper extends Destination {

    /**
     * Changes made through the wrapper go straight into this doc and are seen by anything else
     * that holds it.
     */
    JsonDoc destDoc;

    public DestinationDocWrapper(JsonDoc destDoc){
        this.destDoc = destDoc;
    }


    @Override
    public void addPoint(Poi p) {
        destDoc.pois.put(p.getId(), p);
    }

    @Override
    public void addPoints(List<Poi> p) {
        // Within the list the last POI with a given id wins, and entries already in pois under
        // other ids are kept.
        Map<String, Poi> m = new HashMap<>();
        for(Poi a:p){
            m.put(a.getId(), a);
        }
        destDoc.pois.putAll(m);
    }

    @Override
    public String getAppPrimaryColor() {
        return destDoc.destinationInfoDoc.appPrimarycolor;
    }

    @Override
    public StructureNode getCityRootNode() {
        return super.getCityRootNode();
    }

    @Override
    public LatLng getDestCenter() {
        return super.getDestCenter();
    }

    @Override
    public Map<String, int[]> getLogoDimensions() {
        //logo dimensions
        if(destDoc.destinationInfoDoc != null){
            return destDoc.destinationInfoDoc.logoDimensions;
        }
        return null;
    }

    @Override
    public List<MapArea> getMaps() {
        // Always a new one-element list holding the single mapArea, even when that is null.
        List<MapArea> list = new ArrayList<>();
        list.add(destDoc.mapArea);
        return list;
    }

    @Override
    public String getName() {
        return destDoc.destinationInfoDoc.name;
    }

    @Override
    public Map<String, Node> getNodes() {
        return destDoc.nodes;
    }

    @Override
    public List<Poi> getPoints() {
        // A fresh copy on each call, in the iteration order of the pois map.
        return new ArrayList<Poi>(destDoc.pois.values());
    }

    @Override
    public String getRootNodeId() {
        return super.getRootNodeId();
    }

    @Override
    public boolean isPushEnabled() {
        return destDoc.destinationInfoDoc.pushEnabled;
    }

    @Override
    public void setAppPrimaryColor(String appPrimaryColor) {
        destDoc.destinationInfoDoc.appPrimarycolor = appPrimaryColor;
    }

    @Override
    public void setCityRootNode(StructureNode cityRootNode) {
        super.setCityRootNode(cityRootNode);
    }

    @Override
    public void setDestCenter(LatLng destCenter) {
        super.setDestCenter(destCenter);
    }

    @Override
    public String getLanguage() {
        // Reads the preferred language from preferences, so a value passed to setLanguage is not
        // what this returns.
        return AppPreferences.sInstance.getDestinationLanguage();
    }

    @Override
    public void setLanguage(String language) {
        super.setLanguage(language);
    }

    @Override
    public String[] getLogo() {
        // Slot 0 holds the mobile logo, slot 1 the thumbnail and slot 2 the tablet logo; a slot
        // with no matching name stays null.
        String[] mobile_tablet = new String[3];

        Object[] obj = destDoc.destinationInfoDoc.logo;

        // A missing logo array gives null rather than three null slots.
        if (obj == null)
            return null;
        int sz = obj.length;
        for(int i=0;i <sz;i++){
            // Names are matched in the order "-mobile", "-tablet", "-thumb", and anything else
            // goes to slot 0. Later names overwrite earlier ones in the same slot.
            if (destDoc.destinationInfoDoc.logo[i].toString().contains("-mobile")) {
                mobile_tablet[0] = destDoc.destinationInfoDoc.logo[i].toString();
            }else  if (destDoc.destinationInfoDoc.logo[i].toString().contains("-tablet")) {
                mobile_tablet[2] = destDoc.destinationInfoDoc.logo[i].toString();
            }else  if (destDoc.destinationInfoDoc.logo[i].toString().contains("-thumb")) {
                mobile_tablet[1] = destDoc.destinationInfoDoc.logo[i].toString();
            }else{
                mobile_tablet[0] = destDoc.destinationInfoDoc.logo[i].toString();
            }

            // Any name containing "tablet" fills all three slots, so "a-mobile.png" followed by
            // "a-tablet.png" gives "a-tablet.png" three times.
            if (destDoc.destinationInfoDoc.logo[i].toString().contains("tablet")) {
                mobile_tablet[0] = destDoc.destinationInfoDoc.logo[i].toString();
                mobile_tablet[1] = destDoc.destinationInfoDoc.logo[i].toString();
                mobile_tablet[2] = destDoc.destinationInfoDoc.logo[i].toString();
            }

        }
        //update logo url according the MEDIA URL


        for(int i=0;i <3;i++){
            // A slot is rewritten only when mediaUrls has an entry under its unchanged name. For
            // "x/logo-mobile.png" the key becomes "/logo-mobile.png", slash kept, and the slot
            // becomes the media URL stored under the unchanged name followed by the key. A slash
            // at index 0 keeps the whole name.
            if(destDoc.mediaUrls.get(mobile_tablet[i]) != null) {
                int pos = mobile_tablet[i].lastIndexOf("/");
                String key = mobile_tablet[i];
                if(pos > 0){
                    key = key.substring(pos, key.length());
                }
                mobile_tablet[i]= destDoc.mediaUrls.get(mobile_tablet[i]) + key;
            }
        }

        return mobile_tablet;
    }

    @Override
    public void setLogo(String[] obj) {
        destDoc.destinationInfoDoc.logo = obj;
    }

    @Override
    public void setMaps(List<MapArea> maps) {
        // Only the first map is kept, and an empty list throws IndexOutOfBoundsException.
        destDoc.mapArea = maps.get(0);
    }

    @Override
    public void setName(String name) {
        destDoc.destinationInfoDoc.name = name;
    }

    @Override
    public void setNodes(Map<String, Node> nodes) {
        destDoc.nodes = nodes;
    }

    @Override
    public void setPoints(List<Poi> points) {
        // Replaces the whole POI map, unlike addPoints, which merges; where ids repeat, the last
        // POI is kept.
        Map<String, Poi> m = new HashMap<>();
        for(Poi p : points){
            m.put(p.getId(), p);
        }
        destDoc.pois = m;
    }

    @Override
    public void setRootNodeId(String rootNodeId) {
        super.setRootNodeId(rootNodeId);
    }


}
