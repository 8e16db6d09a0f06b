package ble;

import java.util.List;

import app.scan.ScanResultHandler;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;

/**
 * One running Bluetooth scan: how often batches are taken, who gets single results and the
 * callback that gets each batch.
 */
public final class BleScanController {
    public final Config config;
    public final Scanner scanner;
    private final ScanCallback callback;

    public BleScanController(long intervalMs, ScanResultHandler handler, ScanCallback callback) {
        this.config = new Config(intervalMs);
        this.scanner = new Scanner(handler);
        this.callback = callback;
    }

    public void deliverResults(List results) {
        callback.onBatchScanResults(results);
    }

    /** The shortest time in milliseconds between two delivered batches. */
    public static final class Config {
        public final long intervalMs;

        public Config(long intervalMs) {
            this.intervalMs = intervalMs;
        }
    }

    /** Where single scan results go. */
    public static final class Scanner {
        public final ScanResultHandler handler;

        public Scanner(ScanResultHandler handler) {
            this.handler = handler;
        }
    }
}
