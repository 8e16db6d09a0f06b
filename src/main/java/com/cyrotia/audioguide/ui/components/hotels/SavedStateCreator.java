/*
 * Rebuilds TopOffersView.SavedState from a Parcel by reading the base state and then the position
 * int, matching the order writeToParcel writes them.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public TopOffersView.SavedState createFromParcel(Parcel inParcel) {
        TopOffersView.SavedState state = new TopOffersView.SavedState(inParcel);
        state.position = inParcel.readInt();
        return state;
    }

    @Override
    public TopOffersView.SavedState[] newArray(int size) {
        return new TopOffersView.SavedState[size];
    }
}
