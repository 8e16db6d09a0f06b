/*
 * A mutable holder for one string, null until a caller sets it.
 */
package app.transport;

public final class TextHolder {
  public String value;
}
