/*
 * Declares an empty abstract type that holds no state and no methods.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public abstract class AbstractHotelScreen {
}
