/*
 * Maps each TurnType ordinal to a case number from 1 to 9 in declaration order, so hidden gives 1
 * and hard_left gives 9. The table is filled once in the static initializer. Each assignment has
 * its own try, so a constant missing at run time raises NoSuchFieldError only for its own entry.
 */
package app.transport;

public abstract class TurnTypeSwitchMap {
  /**
   * Sized to the enum's constant count and indexed by ordinal; an entry left unset stays 0.
   */
  public static final int[] nameIndex = new int[TurnType.values().length];

  static {
    try {
      nameIndex[TurnType.hidden.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      nameIndex[TurnType.forward.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      nameIndex[TurnType.back.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      nameIndex[TurnType.right.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      nameIndex[TurnType.slight_right.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      nameIndex[TurnType.hard_right.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      nameIndex[TurnType.left.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      nameIndex[TurnType.slight_left.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      nameIndex[TurnType.hard_left.ordinal()] = 9;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
