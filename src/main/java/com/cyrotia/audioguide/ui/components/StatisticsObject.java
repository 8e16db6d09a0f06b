/*
 * A parcel written by writeToParcel is read back by CREATOR, which must take the values in the
 * same order: lat, lng, then objectId. A change to one side's order has to be made on the other
 * side too, or the coordinates and id come back swapped or shifted.
 */
package com.cyrotia.audioguide.ui.components;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The object whose visit to the map is counted: its id and position, handed to FastMapActivity
 * in the intent extra "statistics_object".
 */
public final class StatisticsObject implements Parcelable {
    public final double lat;
    public final double lng;
    public final String objectId;

    public StatisticsObject(double lat, double lng, String objectId) {
        this.lat = lat;
        this.lng = lng;
        this.objectId = objectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(objectId);
    }

    public static final Creator<StatisticsObject> CREATOR = new Creator<StatisticsObject>() {
        @Override
        public StatisticsObject createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readDouble fills lat and the
            // second fills lng, matching the write order.
            return new StatisticsObject(in.readDouble(), in.readDouble(), in.readString());
        }

        @Override
        public StatisticsObject[] newArray(int size) {
            return new StatisticsObject[size];
        }
    };
}
