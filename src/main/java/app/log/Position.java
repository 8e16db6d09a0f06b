/*
 * Mutable holder for a latitude, a longitude and a text label.
 */
package app.log;

public final class Position {

    public double latitude, longitude;
    public String label;


    public Position() {
    }
}
