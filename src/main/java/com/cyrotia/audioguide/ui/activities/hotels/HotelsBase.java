package com.cyrotia.audioguide.ui.activities.hotels;

/**
 * Empty base type with no members; as an argument type it selects a HotelServerTask constructor.
 */
public abstract class HotelsBase {
}
