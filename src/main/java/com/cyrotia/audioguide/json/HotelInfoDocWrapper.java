/*
 * Adapts a JsonDoc to the HotelInfo API, so hotel name, description, logos, location and nodes are
 * read from and written into the JsonDoc the wrapper holds. A static partner flag makes the name,
 * description, image, location, logo and logo-dimension getters prefer the second copies
 * (hotelInfoDoc2, hotelImage2, pois2) when those are present. The flag is set from the app data
 * container at construction or through setAlterModeForPartner. The remaining getters and all
 * setters work only on the primary copies, and the root node id comes from app preferences instead
 * of the document.
 */
package com.cyrotia.audioguide.json;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.mtg.model.hotel.HotelInfo;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.Question;
import com.cyrotia.mtg.model.json.HotelInfoDoc;
import com.cyrotia.mtg.model.mobile.LatLng;

import app.prefs.AppPreferences;

import java.util.List;
import java.util.Map;

public class HotelInfoDocWrapper extends HotelInfo {
    JsonDoc jsonDoc;
    /**
     * Static, so one value is shared by every wrapper; the constructor can only turn it on, and
     * only setAlterModeForPartner turns it off again.
     */
    private static boolean isAlterModeForPartner;

    /**
     * Ignores the document and returns the hotel id stored in preferences.
     */
    @Override
    public String getRootNodeId() {
        return AppPreferences.sInstance.getHotelId();
    }

    public HotelInfoDocWrapper(JsonDoc jsonDoc) {
        this.jsonDoc = jsonDoc;
        AppDataContainer container = AppData.getInstance().getContainer();

        if (container != null && container.isAlterModeForPartner)
            isAlterModeForPartner = true;
    }

    public static void setAlterModeForPartner(boolean isAlterModeForPartner) {
        HotelInfoDocWrapper.isAlterModeForPartner = isAlterModeForPartner;
    }

    /**
     * Puts into the document's live node map, so a node whose id is already present replaces the
     * old one.
     */
    @Override
    public void addNode(Node node) {
        jsonDoc.nodes.put(node.getId(), node);
    }

    @Override
    public String[] getBackground() {
        return super.getBackground();
    }

    /**
     * Falls back to the primary doc when the alternate is null; either way the chosen doc and its
     * hotelInfo must be non-null.
     */
    @Override
    public String getDescription() {
        HotelInfoDoc hotelInfoDoc = jsonDoc.hotelInfoDoc;

        if (isAlterModeForPartner)
            if (jsonDoc.hotelInfoDoc2 != null)
                hotelInfoDoc = jsonDoc.hotelInfoDoc2;

        return hotelInfoDoc.hotelInfo.getDescription();
    }

    public String getHotelImage() {
        String image = jsonDoc.hotelImage;
        if (isAlterModeForPartner && jsonDoc.hotelImage2 != null) {
            image = jsonDoc.hotelImage2;
        }

        return image;
    }

    /**
     * In partner mode a non-null pois2 is used alone. If it lacks a "poi" entry with a location,
     * an empty LatLng is returned without looking at pois, so an empty pois2 map gives new
     * LatLng() even when pois holds a location.
     */
    @Override
    public LatLng getHotelLocation() {
        if (isAlterModeForPartner) {
            if (jsonDoc.pois2 != null) {
                if (jsonDoc.pois2.get("poi") != null && jsonDoc.pois2.get("poi").getLocation() != null) {
                    return jsonDoc.pois2.get("poi").getLocation();
                } else {
                    return new LatLng();
                }
            }
        }

        if (jsonDoc.pois.get("poi") != null && jsonDoc.pois.get("poi").getLocation() != null) {
            return jsonDoc.pois.get("poi").getLocation();
        } else {
            return new LatLng();
        }
    }

    @Override
    public String[] getImages() {
        return getLogo();
    }

    public JsonDoc getJsonDoc() {
        return jsonDoc;
    }

    /**
     * Sorts logo URLs into three slots by substring, checked in this order: "-mobile" to 0,
     * "-tablet" to 2, "-thumb" to 1, anything else to 0. Later URLs overwrite earlier ones in the
     * same slot and unfilled slots stay null, so ["a-thumb.png", "a-tablet.png"] gives [null,
     * "a-thumb.png", "a-tablet.png"], and ["x.png", "y-mobile.png"] ends with "y-mobile.png" in
     * slot 0.
     */
    @Override
    public String[] getLogo() {
        HotelInfoDoc hotelInfoDoc = jsonDoc.hotelInfoDoc;

        if (isAlterModeForPartner) {
            if (jsonDoc.hotelInfoDoc2 != null) {
                hotelInfoDoc = jsonDoc.hotelInfoDoc2;

                if (hotelInfoDoc.logo == null)
                    return null;

                int size = hotelInfoDoc.logo.length;
                String[] logoUrls = new String[3];

                for (int i = 0; i < size; i++) {

                    if (hotelInfoDoc.logo[i].toString().contains("-mobile")) {
                        logoUrls[0] = hotelInfoDoc.logo[i].toString();
                    } else if (hotelInfoDoc.logo[i].toString().contains("-tablet")) {
                        logoUrls[2] = hotelInfoDoc.logo[i].toString();
                    } else if (hotelInfoDoc.logo[i].toString().contains("-thumb")) {
                        logoUrls[1] = hotelInfoDoc.logo[i].toString();
                    } else {
                        logoUrls[0] = hotelInfoDoc.logo[i].toString();
                    }

                }

                return logoUrls;
            }
        }

        // Same bucketing as the partner branch, applied to the primary doc; a null logo array
        // gives null rather than an array of three nulls.
        if (hotelInfoDoc.logo == null)
            return null;

        int size = hotelInfoDoc.logo.length;
        String[] logoUrls = new String[3];

        for (int i = 0; i < size; i++) {

            if (hotelInfoDoc.logo[i].toString().contains("-mobile")) {
                logoUrls[0] = hotelInfoDoc.logo[i].toString();
            } else if (hotelInfoDoc.logo[i].toString().contains("-tablet")) {
                logoUrls[2] = hotelInfoDoc.logo[i].toString();
            } else if (hotelInfoDoc.logo[i].toString().contains("-thumb")) {
                logoUrls[1] = hotelInfoDoc.logo[i].toString();
            } else {
                logoUrls[0] = hotelInfoDoc.logo[i].toString();
            }

        }

        return logoUrls;

    }

    /**
     * In partner mode returns the alternate's dimensions whenever that doc exists, even if its map
     * is null; otherwise the primary's, or null when there is no primary doc.
     */
    @Override
    public Map<String, int[]> getLogoDimensions() {
        if (isAlterModeForPartner) {
            if (jsonDoc.hotelInfoDoc2 != null) {
                if (jsonDoc.hotelInfoDoc2 != null)
                    return jsonDoc.hotelInfoDoc2.logoDimensions;
            }
        }

        HotelInfoDoc hotelInfoDoc = jsonDoc.hotelInfoDoc;
        if (hotelInfoDoc != null)
            return jsonDoc.hotelInfoDoc.logoDimensions;
        else
            return null;
    }

    @Override
    public String getName() {
        // When the alternate is not used, hotelInfoDoc must be non-null here.
        if (isAlterModeForPartner && jsonDoc.hotelInfoDoc2 != null) {
            return jsonDoc.hotelInfoDoc2.name;
        }

        return jsonDoc.hotelInfoDoc.name;
    }

    @Override
    public Map<String, Node> getNodes() {
        return jsonDoc.nodes;
    }

    /**
     * From here on the getters read only the primary doc, whatever the partner flag, and give null
     * or false when it is absent.
     */
    @Override
    public String getRootPageCustomNodeId() {
        return jsonDoc.hotelInfoDoc != null ? jsonDoc.hotelInfoDoc.rootPageCustomNodeId : null;
    }

    @Override
    public String getStartPageCustomNodeId() {
        return jsonDoc.hotelInfoDoc != null ? jsonDoc.hotelInfoDoc.startPageCustomNodeId : null;
    }

    @Override
    public String getToolbarColor() {
        return jsonDoc.hotelInfoDoc != null ? jsonDoc.hotelInfoDoc.toolbarColor : null;
    }

    @Override
    public String getToolbarIconColor() {
        return jsonDoc.hotelInfoDoc != null ? jsonDoc.hotelInfoDoc.toolbarIconColor : null;
    }

    @Override
    public List<Question> getUserProfileQuestions() {
        return jsonDoc.hotelInfoDoc != null ? jsonDoc.hotelInfoDoc.hotelInfo.userProfileQuestions : null;
    }

    @Override
    public boolean isLanguageSelectionOnStart() {
        return jsonDoc.hotelInfoDoc != null && jsonDoc.hotelInfoDoc.languageSelectionOnStart;
    }

    @Override
    public boolean isNoCityGuide() {
        return jsonDoc.hotelInfoDoc != null && jsonDoc.hotelInfoDoc.noCityGuide;
    }

    @Override
    public boolean isNoMmgBanner() {
        return jsonDoc.hotelInfoDoc != null && jsonDoc.hotelInfoDoc.noMmgBanner;
    }

    @Override
    public boolean isNoToolbar() {
        return jsonDoc.hotelInfoDoc != null && jsonDoc.hotelInfoDoc.noToolbar;
    }

    @Override
    public boolean isPushEnabled() {
        return jsonDoc.hotelInfoDoc != null && jsonDoc.hotelInfoDoc.pushEnabled;
    }

    @Override
    public boolean isShowMpaIcon() {
        return jsonDoc.hotelInfoDoc != null && jsonDoc.hotelInfoDoc.showMpaIcon;
    }

    @Override
    public void setBackground(String[] background) {
        super.setBackground(background);
    }

    /**
     * Setters write only the primary doc, so in partner mode with an alternate present, getName
     * and getDescription do not return what is set here.
     */
    @Override
    public void setDescription(String description) {
        if (jsonDoc.hotelInfoDoc != null && jsonDoc.hotelInfoDoc.hotelInfo != null)
            jsonDoc.hotelInfoDoc.hotelInfo.setDescription(description);
    }

    @Override
    public void setHotelLocation(LatLng location) {
        // Needs a "poi" entry in pois and never touches pois2, so in partner mode with pois2
        // present getHotelLocation does not return this location.
        jsonDoc.pois.get("poi").setLocation(location);
    }

    @Override
    public void setImages(String[] images) {
        setLogo(images);
    }

    @Override
    public void setLogo(String[] logo) {
        if (jsonDoc.hotelInfoDoc != null)
            jsonDoc.hotelInfoDoc.logo = logo;
    }

    @Override
    public void setName(String name) {
        if (jsonDoc.hotelInfoDoc != null)
            jsonDoc.hotelInfoDoc.name = name;
    }

    @Override
    public void setNodes(Map<String, Node> nodes) {
        // Replaces the document's map, so later addNode and getNodes calls use the new map itself.
        jsonDoc.nodes = nodes;
    }

    /**
     * Stores through the superclass, but getRootNodeId here reads preferences, so it does not
     * return this value.
     */
    @Override
    public void setRootNodeId(String rootNodeId) {
        super.setRootNodeId(rootNodeId);
    }
}
