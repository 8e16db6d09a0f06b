package app.work;

import java.util.ArrayList;

/** Change listeners, guarded by lock. */
public class ListenerHolder {
    public final Object lock = new Object();
    public final ArrayList<ChangeListener> listeners = new ArrayList<>();
}
