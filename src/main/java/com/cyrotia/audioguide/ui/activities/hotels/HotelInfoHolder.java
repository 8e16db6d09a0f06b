/*
 * Mutable container that exposes one raw, untyped list of hotel info entries.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import java.util.ArrayList;

public final class HotelInfoHolder {
    public ArrayList hotelInfos;
}
