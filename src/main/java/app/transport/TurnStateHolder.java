/*
 * Lets a view that has margin layout params get and set its TurnType.
 */
package app.transport;

import android.view.ViewGroup;

public interface TurnStateHolder {

  ViewGroup.MarginLayoutParams getLayoutParams();

  void setState(TurnType turnType);

  TurnType getState();
}
