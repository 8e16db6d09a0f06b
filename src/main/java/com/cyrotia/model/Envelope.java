package com.cyrotia.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Begrenzungsrahmen / Bound Umgebung
 * 
 */
public class Envelope {

	/**
	 * Matches four comma-separated numbers with optional spaces. Each group also accepts an empty
	 * string or several dots.
	 */
	protected static Pattern patternEnvelope = Pattern
			.compile(" *(\\-?[0-9\\.]*) *, *(\\-?[0-9\\.]*) *, *(\\-?[0-9\\.]*) *, *(\\-?[0-9\\.]*) *");

	/**
	 * create an Envelope from the given string or null!
	 * 
	 * @param text
	 * @return Envelope
	 */
	public static Envelope valueOf(String text) {
		if (text == null)
			return null;

		Matcher matcher = Envelope.patternEnvelope.matcher(text);
		if (!matcher.matches())
			return null;

		// The text order is x1, y1, x2, y2, while the constructor takes xMin, xMax, yMin, yMax,
		// hence the reordering below. For example, "8.5, 47.3, 8.6, 47.4" gives x 8.5..8.6 and y
		// 47.3..47.4. The pairs are not sorted, and a group that is not a valid number gives
		// null.
		double x1, y1, x2, y2;
		try {
			x1 = Double.parseDouble(matcher.group(1));
			y1 = Double.parseDouble(matcher.group(2));
			x2 = Double.parseDouble(matcher.group(3));
			y2 = Double.parseDouble(matcher.group(4));
		} catch (NumberFormatException e) {
			return null;
		}
		return new Envelope(x1, x2, y1, y2);
	}

	// minimum point of Envelope
	private double[] minimum = new double[2];

	// maximum point of Envelope
	private double[] maximum = new double[2];

	/**
	 * Konstruktor
	 * 
	 * @param xMin
	 * @param xMax
	 * @param yMin
	 * @param yMax
	 */
	public Envelope(double xMin, double xMax, double yMin, double yMax) {
		minimum[0] = xMin;
		minimum[1] = yMin;
		maximum[0] = xMax;
		maximum[1] = yMax;
	}

	/**
	 * minimum and maximum points as array, 1st index: 0-minimum 1-maximum,
	 * 2nd index: 0-x 1-y
	 * 
	 * @return array
	 */
	public double[][] asList() {
		// Returns the internal arrays themselves, so writing into the result changes this
		// envelope. Use copy() for an independent one.
		return new double[][] { minimum, maximum };
	}

	/**
	 * copy this Envelope
	 * 
	 * @return Envelope
	 */
	public Envelope copy() {
		return new Envelope(getMinimum(0), getMaximum(0), getMinimum(1),
				getMaximum(1));
	}

	/**
	 * extend this Envelope to cover the given point
	 * 
	 * @param x
	 * @param y
	 */
	public void extend(double x, double y) {
		// Only ever grows the box; a point already inside leaves it unchanged.
		minimum[0] = Math.min(minimum[0], x);
		minimum[1] = Math.min(minimum[1], y);
		maximum[0] = Math.max(maximum[0], x);
		maximum[1] = Math.max(maximum[1], y);
	}

	/**
	 * returns the maximum point of the specified dimension
	 * 
	 * @param dimension
	 * @return double
	 */
	public double getMaximum(int dimension) {
		return maximum[dimension];
	}

	/**
	 * returns the minimum point of the specified dimension
	 * 
	 * @param dimension
	 * @return double
	 * 
	 */
	public double getMinimum(int dimension) {
		return minimum[dimension];
	}

	/**
	 * scale this Envelope size by factor from its center,
	 * clamped to -180..180 / -90..90
	 * 
	 * @param factor
	 */
	public void scale(double factor) {
		// Example: x 0..10 with factor 2 gives center 5 and half size 10, so the new x is -5..15.
		// A factor below 1 shrinks the box. Clamping to longitude -180..180 and latitude -90..90
		// happens after scaling, so a clamped box is no longer centered.
		double[] center = new double[] { (minimum[0] + maximum[0]) / 2,
				(minimum[1] + maximum[1]) / 2, };
		double[] size = new double[] { maximum[0] - minimum[0],
				maximum[1] - minimum[1], };

		minimum[0] = Math.max(center[0] - (size[0] / 2 * factor), -180.0);
		maximum[0] = Math.min(center[0] + (size[0] / 2 * factor), 180.0);
		minimum[1] = Math.max(center[1] - (size[1] / 2 * factor), -90.0);
		maximum[1] = Math.min(center[1] + (size[1] / 2 * factor), 90.0);
	}

}
