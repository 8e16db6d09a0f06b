/*
 * Adapts a LatLng to Point2, with longitude as X and latitude as Y. Every method reads location,
 * so it must be set before use.
 */
package app.guide;

import com.cyrotia.mtg.model.mobile.LatLng;

import app.geometry.Point2;

public class LatLngPoint implements Point2
{
	public LatLng location;

	/**
	 * Leaves location null; assign it before calling any getter or toString.
	 */
	public LatLngPoint()
	{

	}

	public LatLngPoint(LatLng source)
	{
		location = source;
	}

	@Override
	public final Double getX()
	{
		return location.getLng();
	}

	@Override
	public final Double getY()
	{
		return location.getLat();
	}

	@Override
	public String toString()
	{
		return location.toString(); 
	}
}
