/*
 * Builds a lookup table from each Way.WTYPE constant's ordinal to a fixed case number, from foot
 * as 1 to cableway as 7, so a switch can branch on stable numbers.
 */
package app.transport;

import com.cyrotia.model.Way;

/**
 * Maps the Way.WTYPE constants to switch case indices.
 */
public abstract class WayTypeOrdinals {

    /**
     * Sized by the enum's constant count and indexed by ordinal; constants without an entry keep
     * 0.
     */
    public static final int[] $SwitchMap$com$cyrotia$model$Way$WTYPE = new int[Way.WTYPE.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time raises a
        // NoSuchFieldError that is skipped while the other entries are still set.
        try {
            $SwitchMap$com$cyrotia$model$Way$WTYPE[Way.WTYPE.foot.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cyrotia$model$Way$WTYPE[Way.WTYPE.bike.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cyrotia$model$Way$WTYPE[Way.WTYPE.car.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cyrotia$model$Way$WTYPE[Way.WTYPE.bus.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cyrotia$model$Way$WTYPE[Way.WTYPE.train.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cyrotia$model$Way$WTYPE[Way.WTYPE.ship.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cyrotia$model$Way$WTYPE[Way.WTYPE.cableway.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
