package com.cyrotia.audioguide.ui.components.hotels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page or row of an intro screen: title, HTML description and image. itemType 1 marks the
 * header row; index is the item's position among the listed items.
 */
public class ScreenItem implements Parcelable {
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

    /** Menu items travel to the intro screen in an intent. */
    public static final Creator<ScreenItem> CREATOR = new Creator<ScreenItem>() {
        @Override
        public ScreenItem createFromParcel(Parcel in) {
            ScreenItem item = new ScreenItem(in.readString(), in.readInt(), in.readString(), in.readString());
            item.itemType = in.readInt();
            return item;
        }

        @Override
        public ScreenItem[] newArray(int size) {
            return new ScreenItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeInt(index);
        out.writeString(description);
        out.writeString(imageUrl);
        out.writeInt(itemType);
    }
}
