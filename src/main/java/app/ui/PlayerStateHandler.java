package app.ui;

import app.player.StateListener;

/**
 * Player state listener bound to one panel and an index fixed at construction.
 */
public final class PlayerStateHandler implements StateListener {
    public final int index;
    public final PoiSlidingPanel owner;

    public PlayerStateHandler(PoiSlidingPanel owner, int index) {
        this.index = index;
        this.owner = owner;
    }
}
