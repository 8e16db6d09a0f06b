package com.cyrotia.audioguide.app.animation;

import android.view.animation.Animation;

/** An animation listener that ignores every event; subclasses override the ones they need. */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
