package app.guide;

import java.util.Locale;

/**
 * A route with waypoints that the map draws and the navigator follows.
 */
public interface GuidedRoute extends Locatable
{
	int getDurationMin();

	String formatDuration();

	int getDistanceMeters();

	String formatDistance(Locale loc);
}
