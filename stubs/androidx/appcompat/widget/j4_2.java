// Stand-in for a renamed state class (androidx.appcompat.widget.j4_2): the POI notification state of the navigation
// engine - a (notify on approach) and b (do not repeat) flags, c the POIs in range (a() copies them), d the
// holder of the ids handled or hidden by the user; b(poi) tells whether POIs are announced, c(poi) whether this
// one is among d's ids.
package androidx.appcompat.widget;

import java.util.ArrayList;

public class j4_2 {
    public boolean a;
    public boolean b;
    public final ArrayList c = new ArrayList();
    public Object d;

    public j4_2(Object handledIds) {
        this.d = handledIds;
    }

    /** Whether POIs are announced at all. */
    public boolean b(app.guide.PoiItem poi) {
        return a;
    }

    /** Whether the POI is not among the ids already handled (d), such as those the user hid. */
    public boolean c(app.guide.PoiItem poi) {
        synchronized (d) {
            return !((app.util.IdSetHolder) d).ids.contains(poi.getId());
        }
    }

    public ArrayList a() {
        synchronized (c) {
            return new ArrayList(c);
        }
    }
}
