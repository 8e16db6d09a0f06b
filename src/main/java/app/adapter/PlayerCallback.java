package app.adapter;

/**
 * Holds a PlayerController so it can be placed in the speech controller's observer list.
 */
public final class PlayerCallback {
    public final PlayerController controller;

    public PlayerCallback(PlayerController playerController) {
        this.controller = playerController;
    }
}
