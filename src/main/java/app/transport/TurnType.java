package app.transport;

/**
 * enum for the turn type.
 */
public enum TurnType {
  /**
   * Hidden state.
   */
  hidden,
  /**
   * state when forward is needed.
   */
  forward,
  /**
   * state when u turn is needed.
   */
  back,
  /**
   * state when right turn is needed.
   */
  right,
  /**
   * state when slight right turn is needed.
   */
  slight_right,
  /**
   * state when hard right turn is needed.
   */
  hard_right,
  /**
   * state when left turn is needed.
   */
  left,
  /**
   * state when slight left turn is needed.
   */
  slight_left,
  /**
   * state when hard left turn is needed.
   */
  hard_left
}
