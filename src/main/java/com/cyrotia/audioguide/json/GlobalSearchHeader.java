/*
 * A header row of the search results, used where an ILabelledImage is expected. Both constructors
 * set the name and the database name, and the id starts equal to the database name, so headers of
 * different databases have different ids until setId changes one. The child items sit in a mutable
 * list that callers may fill or replace.
 */
package com.cyrotia.audioguide.json;

import com.cyrotia.mtg.model.mobile.ILabelledImage;

import java.util.ArrayList;

/**
 * A header row of the global search results: the city or partner whose database gave the results
 * below it, which can be expanded to show them. The header type tells the kinds of header apart.
 */
public class GlobalSearchHeader implements ILabelledImage {

    private String id;
    private String name;
    /**
     * Starts as empty text, not null, so getImg returns "" while no image is set.
     */
    private String img = "";
    /**
     * Final, so the database name stays fixed even when setId changes the id.
     */
    private final String databaseName;
    private int headerType;
    private boolean expanded;
    private ArrayList<ILabelledImage> childItems = new ArrayList<>();

    public GlobalSearchHeader(String name, String databaseName) {
        this.name = name;
        this.databaseName = databaseName;
        this.id = databaseName;
    }

    public GlobalSearchHeader(String name, ArrayList<ILabelledImage> childItems, String databaseName) {
        // Delegates first so the id is taken from databaseName before the given list replaces the
        // default empty one.
        this(name, databaseName);
        this.childItems = childItems;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getImg() {
        return img;
    }

    @Override
    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getHeaderType() {
        return headerType;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ArrayList<ILabelledImage> getChildItems() {
        return childItems;
    }

    public void setChildItems(ArrayList<ILabelledImage> childItems) {
        this.childItems = childItems;
    }
}
