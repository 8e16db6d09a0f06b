/*
 * Runnable that either sends a keep-alive ping through its OpenViduSocket or finishes that
 * socket's chat activity, depending on the type given at construction.
 */
package app.ws;

import java.util.HashMap;

public final class ClientTask implements Runnable {
    // 0 sends a ping, any other value closes the chat screen
    public final int type;
    public final OpenViduSocket owner;

    public ClientTask(OpenViduSocket owner, int type)
    {
        this.type = type;
        this.owner = owner;
    }
    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.sendPing();
                break;
            default:
                this.leaveRoom();
                break;
        }
    }

    private void sendPing() {
        OpenViduSocket owner = this.owner;
        HashMap params = new HashMap();
        // Only the first ping, sent while pingRequestId is still -1, carries the 5000 ms interval.
        // Storing the returned id afterwards keeps later pings from repeating it.
        if (owner.pingRequestId.get() == -1) {
            params.put("interval", "5000");
        }
        owner.pingRequestId.set(owner.sendJson("ping", params));
    }

    private void leaveRoom() {
        this.owner.activity.finish();
    }
}
