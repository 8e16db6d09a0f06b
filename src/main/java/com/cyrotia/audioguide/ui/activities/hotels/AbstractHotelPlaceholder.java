/*
 * Empty abstract type with no fields, methods or behavior.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public abstract class AbstractHotelPlaceholder {
}
