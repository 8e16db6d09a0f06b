package app.ws;

/**
 * One step of ending a call: mode 0 leaves the session, 1 releases the views (UI thread), any
 * other mode disposes the media.
 */
public final class CallManagerTask implements Runnable {
    public final ChatCallManager callManager;
    public final int mode;

    public CallManagerTask(ChatCallManager callManager, int mode) {
        this.callManager = callManager;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                callManager.leaveSession();
                break;
            case 1:
                callManager.releaseViews();
                break;
            default:
                callManager.dispose();
                break;
        }
    }
}
