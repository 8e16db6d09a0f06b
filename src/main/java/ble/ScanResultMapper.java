package ble;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Turns a platform scan result into the scanner library's ScanResult.
 */
public interface ScanResultMapper {
    ScanResult map(android.bluetooth.le.ScanResult result);
}
