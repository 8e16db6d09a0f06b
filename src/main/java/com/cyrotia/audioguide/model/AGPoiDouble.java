/*
 * Holds up to two POI items side by side; the two-argument constructor stores copies made with the
 * PoiItem copy constructor and leaves a slot null when its argument is null, while the setters
 * store references as given.
 */
package com.cyrotia.audioguide.model;

import app.guide.PoiItem;

public class AGPoiDouble {
    private PoiItem agpoi1 = null;
    private PoiItem agpoi2 = null;

    public AGPoiDouble() {
    }

    public PoiItem getAgpoi1() {
        return agpoi1;
    }

    public PoiItem getAgpoi2() {
        return agpoi2;
    }

    public void setAgpoi1(PoiItem agpoi1) {
        this.agpoi1 = agpoi1;
    }

    public void setAgpoi2(PoiItem agpoi2) {
        this.agpoi2 = agpoi2;
    }

    public AGPoiDouble(PoiItem agpoi1, PoiItem agpoi2) {
        if (agpoi1 != null) {
            setAgpoi1(new PoiItem(agpoi1));
        }
        if (agpoi2 != null) {
            setAgpoi2(new PoiItem(agpoi2));
        }
    }

}
