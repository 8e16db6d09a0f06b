package app.anim;

import android.view.animation.Interpolator;

public final class Interpolators {
    /** Eases out on a quintic curve: fast at first, slowing to a stop. */
    public static final Interpolator scrollInterpolator = t -> {
        float u = t - 1.0f;
        return u * u * u * u * u + 1.0f;
    };

    private Interpolators() {
    }
}
