package com.cyrotia.model;

import com.cyrotia.mtg.model.misc.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a destination's content structure as the server keeps it: its place in the tree
 * (path, level), names and descriptions per language, images and link.
 */
public class StructureNode {

    /**
     * How a node's children are listed.
     */
    public enum LVIEW_TYPE {
        LIST, EDGES, CARD, KLST, ROND, GALLERY
    }

    /**
     * The grid variant of a gallery listing.
     */
    public enum LVIEW_SUBTYPE {
        GRID0, GRID1, GRID2
    }

    /**
     * Whether a POI grid is shown with a map, or as a map only.
     */
    public enum POIGRID_DISPLAY {
        GRID, MAP, MAPONLY
    }

    private String id;
    private String path;
    private int level;
    private String type;
    private String key;
    private String extendedNodeId;
    private String href;
    private Map<Language, String> name = new HashMap<>();
    private Map<Language, String> description = new HashMap<>();
    private List<ImageFile> images = new ArrayList<>();

    /**
     * The node's name in the language, or in English when it has none in that language.
     */
    public static String getName(StructureNode node, Language lang) {
        return inLanguage(node.getName(), lang);
    }

    /**
     * The node's description in the language, or in English when it has none in that language.
     */
    public static String getDescription(StructureNode node, Language lang) {
        return inLanguage(node.getDescription(), lang);
    }

    private static String inLanguage(Map<Language, String> texts, Language lang) {
        if (texts == null) {
            return null;
        }
        String text = texts.get(lang);
        return text != null ? text : texts.get(Language.en);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getExtendedNodeId() {
        return extendedNodeId;
    }

    public void setExtendedNodeId(String extendedNodeId) {
        this.extendedNodeId = extendedNodeId;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public Map<Language, String> getName() {
        return name;
    }

    public void setName(Map<Language, String> name) {
        this.name = name;
    }

    public Map<Language, String> getDescription() {
        return description;
    }

    public void setDescription(Map<Language, String> description) {
        this.description = description;
    }

    public List<ImageFile> getImages() {
        return images;
    }

    public void setImages(List<ImageFile> images) {
        this.images = images;
    }
}
