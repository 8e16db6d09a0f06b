/*
 * Holds a target object and an integer index as an ActionListener, with no behavior of its own.
 */
package app.ui;

import app.actions.ActionListener;

public final class ActionDispatcher implements ActionListener {
    public final int index;
    public final Object target;

    public ActionDispatcher(Object obj, int i) {
        this.index = i;
        this.target = obj;
    }

}
