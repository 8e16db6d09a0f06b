/*
 * Empty abstract base type with no fields or methods.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public abstract class HotelBaseTask {}
