package app.scan;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Gets the devices a Bluetooth scan finds; callbackType says how (1: every advertisement).
 */
public interface ScanResultHandler {
    void handleScanResult(int callbackType, ScanResult result);
}
