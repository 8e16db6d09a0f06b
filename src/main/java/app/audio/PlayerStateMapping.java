/*
 * Maps PlayerState ordinals to case numbers 1, 2 and 3 for Playing, Paused and Seeking, leaving
 * the other slots 0. Each store catches NoSuchFieldError, so a missing constant leaves its slot 0.
 */
package app.audio;

public abstract class PlayerStateMapping {

    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[PlayerState.values().length];
        $EnumSwitchMapping$0 = iArr;
        try {
            iArr[PlayerState.Playing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $EnumSwitchMapping$0[PlayerState.Paused.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $EnumSwitchMapping$0[PlayerState.Seeking.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
