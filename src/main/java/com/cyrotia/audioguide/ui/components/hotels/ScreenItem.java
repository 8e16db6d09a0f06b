package com.cyrotia.audioguide.ui.components.hotels;

/**
 * One page or row of an intro screen: title, HTML description and image. itemType 1 marks the
 * header row; index is the item's position among the listed items.
 */
public class ScreenItem {
    public String title;
    public int index;
    public String description;
    public String imageUrl;
    public int itemType;

    public ScreenItem() {
    }

    public ScreenItem(String title, int index, String description, String imageUrl) {
        this.title = title;
        this.index = index;
        this.description = description;
        this.imageUrl = imageUrl;
    }
}
