/*
 * Callback that receives a new zoom level as a float.
 */
package app.transport;

public interface ZoomListener {
  void onZoomChanged(float newZoom);
}
