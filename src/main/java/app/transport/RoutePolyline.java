/*
 * Route line data for the map: a title, an optional label, the ordered points that addPoint
 * appends, a paint for drawing, and a list of marker items.
 */
package app.transport;

import android.graphics.Paint;

import com.cyrotia.mtg.model.mobile.LatLng;

import org.oscim.layers.marker.MarkerItem;

import java.util.ArrayList;

public final class RoutePolyline {

  public String title;
  public String label = null;
  public ArrayList<LatLng> points =  new ArrayList<>();
  public Paint paint;

  public final ArrayList<MarkerItem> segments = new ArrayList<>();

  public final void addPoint(final LatLng latLng) {
    points.add(latLng);
  }
}
