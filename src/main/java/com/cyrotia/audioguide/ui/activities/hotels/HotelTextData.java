/*
 * Mutable holder for a hotel entry's address, description and label text.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public final class HotelTextData {

	public String address;
	public String description;
	public String label;
}
