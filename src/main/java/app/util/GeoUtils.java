package app.util;

/**
 * Distances on the Earth (mean radius 6371008.8 m), and a plane projection in metres: x from
 * projectX, y as the latitude in radians times the radius.
 */
public final class GeoUtils {
    public static final double EARTH_RADIUS = 6371008.8d;

    private GeoUtils() {
    }

    /** Great-circle distance in metres between two points given in degrees. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The east-west coordinate in metres of a point, scaled by its latitude. */
    public static double projectX(double lat, double lng) {
        return Math.toRadians(lng) * EARTH_RADIUS * Math.cos(Math.toRadians(lat));
    }

    /** Straight-line distance between two projected points. */
    public static double planarDistance(double x1, double y1, double x2, double y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }
}
