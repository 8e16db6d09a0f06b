/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public abstract class AbstractHotelBase {
}
