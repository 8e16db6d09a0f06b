/*
 * Holds one hotel's configuration: display text, location, image references, toolbar and banner
 * flags, profile questions and a map of content nodes keyed by node id. It only stores and returns
 * values. Getters return the stored arrays, lists and maps themselves, and setters keep the
 * references they are given, so changes a caller makes through either one are seen by this object.
 * Some fields are public and can be reached both directly and through their accessors.
 */
package com.cyrotia.mtg.model.hotel;

import com.cyrotia.mtg.model.mobile.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelInfo {
    private String name;
    private String description;
    private LatLng hotelLocation;
    private String[] images;
    private String[] logo;
    /**
     * No default value; it stays null until setLogoDimensions is called.
     */
    private Map<String, int[]> logoDimensions;
    private String[] background;
    private String startPageCustomNodeId;
    private String rootPageCustomNodeId;
    private String rootNodeId;
    private boolean languageSelectionOnStart;

    // map nodeId to the Node object
    private Map<String, Node> nodes = new HashMap<String, Node>();
    /**
     * Public, with no initial list; it is assigned through setUserProfile, whose name does not
     * match the field's.
     */
    public List<Question> userProfileQuestions;

    private boolean pushEnabled;

    /**
     * Public, so it can be written directly as well as through setToolbarColor; both paths use the
     * same field.
     */
    public String toolbarColor;
    public String toolbarIconColor;

    /**
     * All four flags default to false when never set.
     */
    public boolean noToolbar;
    public boolean noCityGuide;
    public boolean noMmgBanner;
    public boolean showMpaIcon;

    /**
     * Keyed by node.getId(): a second node with the same id replaces the first, and a null node
     * throws NullPointerException. Writes into whichever map setNodes installed last.
     */
    public void addNode(Node node) {
        nodes.put(node.getId(), node);
    }

    public String[] getBackground() {
        return background;
    }

    public String getDescription() {
        return description;
    }

    public LatLng getHotelLocation() {
        return hotelLocation;
    }

    public String[] getImages() {
        return images;
    }

    public String[] getLogo() {
        return logo;
    }

    public Map<String, int[]> getLogoDimensions() {
        return logoDimensions;
    }

    public String getName() {
        return name;
    }

    public Map<String, Node> getNodes() {
        return nodes;
    }

    public String getRootNodeId() {
        return rootNodeId;
    }

    public String getRootPageCustomNodeId() {
        return rootPageCustomNodeId;
    }

    public String getStartPageCustomNodeId() {
        return startPageCustomNodeId;
    }

    public String getToolbarColor() {
        return toolbarColor;
    }

    public String getToolbarIconColor() {
        return toolbarIconColor;
    }

    public List<Question> getUserProfileQuestions() {
        return userProfileQuestions;
    }

    public boolean isLanguageSelectionOnStart() {
        return languageSelectionOnStart;
    }

    public boolean isNoCityGuide() {
        return noCityGuide;
    }

    public boolean isNoMmgBanner() {
        return noMmgBanner;
    }

    public boolean isNoToolbar() {
        return noToolbar;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isShowMpaIcon() {
        return showMpaIcon;
    }

    public void setBackground(String[] v) {
        this.background = v;
    }

    public void setDescription(String v) {
        this.description = v;
    }

    public void setHotelLocation(LatLng v) {
        this.hotelLocation = v;
    }

    public void setImages(String[] v) {
        this.images = v;
    }

    public void setLanguageSelectionOnStart(boolean v) {
        this.languageSelectionOnStart = v;
    }

    public void setLogo(String[] v) {
        this.logo = v;
    }

    public void setLogoDimensions(Map<String, int[]> logoDimensions) {
        this.logoDimensions = logoDimensions;
    }

    public void setName(String v) {
        this.name = v;
    }

    public void setNoCityGuide(boolean noCityGuide) {
        this.noCityGuide = noCityGuide;
    }

    public void setNoMmgBanner(boolean noMmgBanner) {
        this.noMmgBanner = noMmgBanner;
    }

    public void setNoToolbar(boolean noToolbar) {
        this.noToolbar = noToolbar;
    }

    /**
     * Replaces the map outright, so later addNode calls write into the caller's map; after null,
     * addNode throws.
     */
    public void setNodes(Map<String, Node> nodes) {
        this.nodes = nodes;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public void setRootNodeId(String rootNodeId) {
        this.rootNodeId = rootNodeId;
    }

    public void setRootPageCustomNodeId(String rootPageCustomNodeId) {
        this.rootPageCustomNodeId = rootPageCustomNodeId;
    }

    public void setShowMpaIcon(boolean showMpaIcon) {
        this.showMpaIcon = showMpaIcon;
    }

    public void setStartPageCustomNodeId(String startPageCustomNodeId) {
        this.startPageCustomNodeId = startPageCustomNodeId;
    }

    public void setToolbarColor(String toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public void setToolbarIconColor(String toolbarIconColor) {
        this.toolbarIconColor = toolbarIconColor;
    }

    /**
     * Stores into userProfileQuestions, the field behind getUserProfileQuestions.
     */
    public void setUserProfile(List<Question> v) {
        this.userProfileQuestions = v;
    }

    @Override
    public String toString() {
        // Only name and description are printed; a null value shows as "null".
        return "name=" + getName() + " description=" + getDescription();
    }
}
