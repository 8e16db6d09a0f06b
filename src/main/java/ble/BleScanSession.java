package ble;

/**
 * The batch side of a scan: when the last batch was taken (elapsedRealtime) and its controller.
 */
public final class BleScanSession {
    public final BleScanController controller;
    public long lastScanTime;

    public BleScanSession(BleScanController controller) {
        this.controller = controller;
    }
}
