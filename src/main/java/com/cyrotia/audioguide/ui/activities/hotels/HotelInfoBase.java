/*
 * Declares an empty abstract type with no members, constructors or behavior of its own.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public abstract class HotelInfoBase {
}
