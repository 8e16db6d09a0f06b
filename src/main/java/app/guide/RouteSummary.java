/*
 * Pairs a route document wrapper with its position index.
 */
package app.guide;

import com.cyrotia.audioguide.json.RouteDocWrapper;

public final class RouteSummary
{
	public int index;
	public RouteDocWrapper route;
}
