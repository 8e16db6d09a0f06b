package events;

/**
 * How the navigator treats location fixes: free walking, fast movement, on a route or off it.
 */
public enum RouteMode {
    free,
    fast,
    route,
    out_of_route
}
