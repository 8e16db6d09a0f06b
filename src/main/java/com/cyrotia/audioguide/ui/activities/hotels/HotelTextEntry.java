/*
 * Mutable holder pairing a label with a value, plus an index starting at zero.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public final class HotelTextEntry {
    public int index = 0;
    public String label;
    public String value;
}
