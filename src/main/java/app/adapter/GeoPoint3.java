package app.adapter;

/**
 * Plain mutable holder of three double coordinates, all zero when created.
 */
public final class GeoPoint3 {
    
    public double coordinateX;
    public double coordinateY;
    public double coordinateZ;
}
