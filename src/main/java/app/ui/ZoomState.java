/*
 * Mutable holder for a float zoom value and an int count.
 */
package app.ui;

public final class ZoomState {
	public float zoom;
	public int count;
}
