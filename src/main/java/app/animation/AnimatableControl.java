package app.animation;

import android.graphics.drawable.Animatable;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;


/**
 * Lets a plain Animatable and the library's animated drawable be started and stopped the same way.
 */
public final class AnimatableControl extends DrawableTransition {

    // 0: plain Animatable, otherwise an animated drawable of the vectordrawable library
    public final int type;
    public final Animatable animatable;


    public AnimatableControl(final Animatable animatable, final int type) {
        this.type = type;

        this.animatable = animatable;
    }


    // interface-methods

    @Override
    public final void start() {

        // Any type other than 0 casts to AnimatedVectorDrawableCompat. A non-zero type with an
        // animatable of another class throws ClassCastException.
        switch (this.type) {
            case 0: {
                ( this.animatable ).start();
                break;
            }
            default: {
                ( (AnimatedVectorDrawableCompat) this.animatable ).start();
                break;
            }
        }
    }

    @Override
    public final void stop() {
        switch (this.type) {
            case 0: {
                this.animatable.stop();
                break;
            }
            default: {
                ((AnimatedVectorDrawableCompat) this.animatable).stop();
                break;
            }
        }
    }

}
