/*
 * A mutable flag holder whose enabled value starts false.
 */
package app.transport;

public final class ToggleState {
  public boolean enabled = false;
}
