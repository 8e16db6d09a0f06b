/*
 * Travel sense along the route; Reverse selects waypoints' reverse route stops.
 */
package navigation;

public enum Direction {
    Forward,
    Reverse
}
