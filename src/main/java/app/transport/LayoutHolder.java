/*
 * Carries a LinearLayout and a position, both fixed at construction, as a UiTask value.
 */
package app.transport;

import android.widget.LinearLayout;

import app.audio2.UiTask;

public final class LayoutHolder implements UiTask {
  public final int position;
  public final LinearLayout container;

  public LayoutHolder(LinearLayout container, int position) {
    this.position = position;
    this.container = container;
  }
}
