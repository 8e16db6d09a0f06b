package app.util;

import androidx.appcompat.widget.j4_2;

import app.guide.PoiItem;

/**
 * The POIs currently in range of the navigation engine, with the state that decides which of them
 * are announced. Callers lock on the store while they change it.
 */
public final class RouteStore {
    private final j4_2 state = new j4_2(new IdSetHolder());

    /** The state: the POIs in range (a() copies them) and the announcement flags. */
    public j4_2 current() {
        return state;
    }

    public void add(PoiItem item) {
        synchronized (state.c) {
            if (!state.c.contains(item)) {
                state.c.add(item);
            }
        }
    }

    public void remove(PoiItem item) {
        synchronized (state.c) {
            state.c.remove(item);
        }
    }
}
