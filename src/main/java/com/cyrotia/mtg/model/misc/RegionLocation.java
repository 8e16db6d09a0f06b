/*
 * Extends Location with a destination id, name, radius and optional polygons, and answers whether
 * a point falls inside. When no polygons are set, pointLiesIn checks distance against a circle
 * around the inherited lat and lng. Otherwise it ray-casts over the polygons. The private helpers
 * supply the spherical distance and the degree conversions.
 */
package com.cyrotia.mtg.model.misc;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RegionLocation extends Location {

	/**
	 * Edges whose two ends differ in latitude by less than this are treated as horizontal and
	 * skipped by the ray casting.
	 */
	private static double  DOUBLE_DEVIATION = 0.00000001;

	private String 			destinationId;
	private String 			name;
	private List<List<Location>>	polygons;
	private int 			radius;

	public String 	getDestinationId() {
		return destinationId;
	}

	public String 	getName() {
		return name;
	}

	public List<List<Location>> getPolygons() {
		return polygons;
	}

	public int 		getRadius() {
		return radius;
	}

	public void		setDestinationId(String destinationId) {
		this.destinationId = destinationId;
	}

	public void 	setName(String name) {
		this.name = name;
	}

	public void 	setPolygons(List<List<Location>> polygons) {
		this.polygons = polygons;
	}

	public void 	setRadius(int radius) {
		this.radius = radius;
	}

	public boolean pointLiesIn (Location point) {
		if (polygons == null || polygons.isEmpty()) {
			// no polygons: circle check, radius in meters, distance in kilometers
			return distance(point.getLat(), point.getLng(), getLat(), getLng()) < (radius) / 1000.0;
		}

		// ray casting: an odd number of crossed edges means the point is inside
		Iterator<List<Location>> iterator = this.polygons.iterator();
		// Polygons are tried in turn, and the first with an odd count returns true, so the region
		// is the union of its polygons. Each polygon needs at least one vertex, since an empty one
		// makes get(npol - 1) throw.
		while (iterator.hasNext()) {
			List<Location> polygon = iterator.next();
			int npol = polygon.size();
			double xi, xj, yi, yj;
			// Starting j at the last vertex makes the first edge tested the closing edge, from the
			// last vertex to the first.
			xj = polygon.get(npol - 1).getLng();
			yj = polygon.get(npol - 1).getLat();
			int		c = 0;
			double 	x = point.getLng();
			double 	y = point.getLat();

			for (int i = 0; i < npol; i++) {
				xi = polygon.get(i).getLng();
				yi = polygon.get(i).getLat();

				if (Math.abs(yi - yj) < DOUBLE_DEVIATION) {
					xj = xi;
					yj = yi;
					continue;
				}

				// An edge whose ends both lie at or below the point's longitude cannot be hit by
				// the ray, which runs toward increasing longitude.
				if (xi < xj) {
					if (x >= xj) {
						xj = xi;
						yj = yi;
						continue;
					}
				} else {
					if (x >= xi) {
						xj = xi;
						yj = yi;
						continue;
					}
				}

				if (yi < yj) {
					// The half-open latitude span, from the lower end inclusive to the upper end
					// exclusive, makes a vertex shared by two edges count once.
					if (y < yi || y >= yj) {
						xj = xi;
						yj = yi;
						continue;
					} else if (x < (xi < xj ? xi : xj)) {
						c++;
						xj = xi;
						yj = yi;
						continue;
					}
				} else {
					if (y < yj || y >= yi) {
						xj = xi;
						yj = yi;
						continue;
					} else if (x < (xi < xj ? xi : xj)) {
						c++;
						xj = xi;
						yj = yi;
						continue;
					}
				}

				// The point lies between the edge's longitudes, so x is compared with the edge's
				// longitude at latitude y, interpolated from the lower endpoint.
				int degree = yi < yj  ? 1 : 0;

				if (degree == 1 && x - xi < (xj - xi) * ((y - yi) / (yj - yi))) {
					c++;
				} else if (degree == 0 && x - xj < (xj - xi) * ((y - yj) / (yj - yi))) {
					c++;
				}

				xj = xi;
				yj = yi;
			}

			if ((c & 1) != 0) {
				return true;
			}

		}
		return false;
	}

	private boolean pointLiesIn (Location point, List<Location> polygon) {
		double angle 			= 0;
		int n = polygon.size();
		boolean result = false;
		for (int i = 0;i < n; i++) {
			double y1 = polygon.get(i).getLat() - point.getLat();
			double x1 = polygon.get(i).getLng() - point.getLng();
			double y2 = polygon.get((i + 1) % n).getLat() - point.getLat();
			double x2 = polygon.get((i + 1) % n).getLng() - point.getLng();
			angle +=Angle2D(y1, x1, y2, x2);
		}

		// winding angle of at least half a turn counts as inside
		if (Math.abs(angle) < Math.PI) {
			result = false;
		} else {
			result = true;
		}

		return (result);
	}

	/**
	 * Returns the signed turn from the first vector to the second, normalized into [-PI, PI].
	 * Example: theta1 = 3 and theta2 = -3 give -6; one pass adds 2*PI, yielding about 0.283.
	 */
	public static double Angle2D(double y1, double x1, double y2, double x2) {
		double dtheta, theta1, theta2;

		theta1 = Math.atan2(y1, x1);
		theta2 = Math.atan2(y2, x2);
		dtheta = theta2 - theta1;
		while (dtheta > Math.PI)
			dtheta -= 2 * Math.PI;
		while (dtheta < -Math.PI)
			dtheta += 2 * Math.PI;

		return (dtheta);
	}

	private double degrees2radians(double deg) {
		return deg*(Math.PI)/180;
	}

	/**
	 * Uses the spherical law of cosines; min clamps rounding just above 1, which would make acos
	 * return NaN. Degrees times 60 give nautical miles, and times 1.1515 give statute miles.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(degrees2radians(lat1)) * Math.sin(degrees2radians(lat2)) + Math.cos(degrees2radians(lat1)) * Math.cos(degrees2radians(lat2))
				* Math.cos(degrees2radians(theta));
		dist = Math.acos(Math.min(1.0, dist));
		dist = radians2degrees(dist);
		dist = dist * 60 * 1.1515;

		// miles to kilometers
		dist = dist * 1.609344;

		return (dist);
	}

	private double radians2degrees(double rad) {
		return rad*180/Math.PI;
	}

	@Override
	public String toString() {
		return	"destinationId: " + destinationId +
		(radius > 0 ? ", radius: " + radius  : "" ) +
		(polygons != null && !polygons.isEmpty() ? ", polygons: " + polygons : "");
	}

	/**
	 * Because polygons are set, pointLiesIn takes the ray-casting path, and the 2100 m radius
	 * around the set center is not used.
	 */
	public static void main(String[] args) {
		RegionLocation r = new RegionLocation();
		r.setLat(47.050823);
		r.setLng(8.306137);
		r.setRadius(2100);

		List<List<Location>> pl = Collections.singletonList(Arrays.asList(
				new Location(59.80474018019711, 30.35832559100168),
				new Location(59.84489279890816, 30.422628937008056),
				new Location(59.88581365606591, 30.390960006851),
				new Location(59.88733410848618, 30.309893606418484),
				new Location(59.83392457977556, 30.295953215828415)
		));

		r.setPolygons(pl);

		Location r1 = new Location(59.842063873248776, 30.376395898557316);

		System.out.println(r.pointLiesIn(r1));
	}
}
