package app.guide;

/**
 * An entry of the route lists: a plain route or a guided one with waypoints.
 */
public interface Locatable
{
}
