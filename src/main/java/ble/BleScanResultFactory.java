package ble;

import android.os.Parcel;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Builds the scanner library's ScanResult from a platform one through the library's parcel form,
 * so the raw advertisement (scan record) is carried over as well.
 */
public final class BleScanResultFactory implements ScanResultMapper {
    private static BleScanResultFactory instance;

    public static synchronized BleScanResultFactory getInstance() {
        if (instance == null) {
            instance = new BleScanResultFactory();
        }
        return instance;
    }

    @Override
    public ScanResult map(android.bluetooth.le.ScanResult result) {
        Parcel parcel = Parcel.obtain();
        try {
            result.getDevice().writeToParcel(parcel, 0);
            byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
            parcel.writeInt(record != null ? 1 : 0);
            if (record != null) {
                parcel.writeByteArray(record);
            }
            parcel.writeInt(result.getRssi());
            parcel.writeLong(result.getTimestampNanos());
            // event type: legacy bit 0x10, connectable bit 0x01, data status in bits 5 and 6
            parcel.writeInt((result.isLegacy() ? 0x10 : 0) | (result.isConnectable() ? 0x01 : 0)
                    | (result.getDataStatus() << 5));
            parcel.writeInt(result.getPrimaryPhy());
            parcel.writeInt(result.getSecondaryPhy());
            parcel.writeInt(result.getAdvertisingSid());
            parcel.writeInt(result.getTxPower());
            parcel.writeInt(result.getPeriodicAdvertisingInterval());
            parcel.setDataPosition(0);
            return ScanResult.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
