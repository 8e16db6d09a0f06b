/*
 * Box subclass that only forwards its value to the Box constructor.
 */
package app.coroutine;

import boxes.Box;

public final class ValueBox extends Box {
    public ValueBox(Object any) {
        super(any);
    }
}
