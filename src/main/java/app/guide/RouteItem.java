/*
 * Adapts a Route into a RouteEntry with photos, duration and distance, or holds fixed values when
 * built without a route. When the route is a RouteDocWrapper, the totals come from its own fields.
 * Otherwise computeTotals sums them once from the waypoint legs' steps and caches them in fields
 * that start at -1. The format methods turn those totals into display text.
 */
package app.guide;

import com.cyrotia.audioguide.json.RouteDocWrapper;
import com.cyrotia.mtg.model.mobile.DirectionsLeg;
import com.cyrotia.mtg.model.mobile.DirectionsStep;
import com.cyrotia.mtg.model.mobile.Distance;
import com.cyrotia.mtg.model.mobile.Duration;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Route;
import com.cyrotia.mtg.model.mobile.RouteStop;
import com.cyrotia.mtg.model.mobile.Waypoint;

import java.util.ArrayList;
import java.util.Locale;

public final class RouteItem extends RouteEntry implements GuidedRoute
{
	public final Route route;
	/**
	 * The value -1 means not yet computed; getDurationMin and getDistanceMeters then call
	 * computeTotals.
	 */
	public int durationMinutes = -1;
	public int distanceMeters = -1;
	
	public RouteItem(Route route, int index)
	{
		this.route = route;
		id = index;
		
		PhotoUrls urls = new PhotoUrls();
		
		// Unlike in PoiItem, names are used as given with no path prefix. Two names set mobile and
		// thumb, three or more set all three sizes from the first three, and one name derives the
		// rest through setFromUrl. A null or empty array leaves a PhotoUrls whose fields are all
		// null.
		String[] photo = route.getPhoto();
		
		if(photo != null && photo.length > 0)
		{
			
			if(photo.length == 2)
			{
				urls.mobileUrl = photo[0];
				urls.thumbUrl = photo[1];
			}
			else if(photo.length > 2)
			{
				urls.mobileUrl = photo[0];
				urls.thumbUrl = photo[1];
				urls.tabletUrl = photo[2];
			}
			else
			{
				urls.setFromUrl(photo[0]);
			}
		}
		
		this.photos = urls;
		
		name = route.getName();
		label = route.getSummary();
	}
	
	/**
	 * Without a route the totals must be passed in, because the getters only compute a value that
	 * is still -1.
	 */
	public RouteItem(int id, String name, String label, PhotoUrls photos, int distMeters, int durationMin)
	{
		route =  null;
		this.id = id;
		this.name = name;
		this.label = label;
		this.photos = photos;
		this.durationMinutes = durationMin;
		this.distanceMeters = distMeters;
	}
	
	/**
	 * For a RouteDocWrapper route, the stored long is narrowed to int and computeTotals is not
	 * triggered from here.
	 */
	public int getDurationMin()
	{
		if(route instanceof RouteDocWrapper)
		{
			return Long.valueOf(((RouteDocWrapper) route).getDurationMin()).intValue();
		}
		else
		{
			if(durationMinutes == -1)
			{
				computeTotals();
			}
			return durationMinutes;
		}
	}
	
  public String formatDuration()
	{
		int soloDuration = getDurationMin();
		// Splits whole minutes into hours and minutes, so 135 gives 02:15; hours above 99 show
		// more digits.
		return String.format("%02d:%02d", soloDuration/60, soloDuration%60);
	}

  /**
   * Returns null rather than an empty array when the route has no waypoints; otherwise the
   * locations follow waypoint order.
   */
  public LatLng[] getWaypointLocations() 
	{
		ArrayList waypoints = new ArrayList();
		if(route.getWaypoints() == null)
			return null;
		for(Waypoint wp: route.getWaypoints())
		{
			waypoints.add(wp.getLocation()); 
		}
		return (LatLng[]) waypoints.toArray(new LatLng[waypoints.size()]);
  }
	
	public int getDistanceMeters()
	{
		if(route instanceof RouteDocWrapper)
		{
			return Long.valueOf(((RouteDocWrapper) route).getDistanceMeters()).intValue();
		}
		else
		{
			if(distanceMeters == -1)
			{
				computeTotals();
			}
			return distanceMeters;
		}
	}

  public String formatDistance(Locale loc) 
	{
		// Only the unit changes with the language: 1250 gives 1250 m, or 1250 м for Russian.
		return loc.getLanguage().equals("ru") ? getDistanceMeters() + " м": getDistanceMeters() + " m";
  }
	
	/**
	 * Adds every step's duration and distance over all waypoints, skipping any waypoint with no
	 * stop, leg or steps. Seconds become minutes by integer division, so 359 s gives 5.
	 */
	public void computeTotals()
	{
		int durationSeconds = 0;
		int distanceMeters = 0;
		
		if(route.getWaypoints() != null)
		for(Waypoint wp: route.getWaypoints())
		{
			RouteStop stop = wp.getRouteStop();
			
			if(stop == null)
				continue;
			
			DirectionsLeg leg = stop.getLeg();
			if(leg == null)
				continue;
			
			DirectionsStep[] p = leg.getSteps();
			if(p == null)
				continue;
			
			for(int j = 0; j < p.length; j++)
			{
				Duration duration = p[j].getDuration();
				Distance distance = p[j].getDistance();
				
				durationSeconds += duration.getInSeconds();
				distanceMeters += distance.getInMeters();
			}
		}
		
		int durationMinutes = durationSeconds / 60;
		
		// A RouteDocWrapper route stores the totals itself, so in that case the item's own fields
		// stay at -1.
		if(route instanceof RouteDocWrapper)
		{
			((RouteDocWrapper) route).setDurationMin(new Long(durationMinutes));
		}
		else
		{
			this.durationMinutes = durationMinutes;
		}
		
		if(route instanceof RouteDocWrapper)
		{
			((RouteDocWrapper) route).setDistanceMeters(new Long(distanceMeters));
		}
		else
		{
			this.distanceMeters = distanceMeters;
		}
	}
	
	/**
	 * Gives the name followed by the id in brackets.
	 */
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append(name);
		result.append(" [");
		result.append(id);
		result.append("]");
		return result.toString();
	}
}
