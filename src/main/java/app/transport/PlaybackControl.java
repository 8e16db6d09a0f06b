/*
 * Playback commands a player exposes: pause, stop, and moving to a position.
 */
package app.transport;

public interface PlaybackControl {
  void onPause();

  void stop2();

  void setPosition(int position);
}
