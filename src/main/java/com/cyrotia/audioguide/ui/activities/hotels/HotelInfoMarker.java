/*
 * Empty interface; implementing it adds no methods or state to a type.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public interface HotelInfoMarker {}
