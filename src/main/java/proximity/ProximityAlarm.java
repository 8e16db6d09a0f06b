package proximity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.log.Logger2;

/**
 * Scans for nearby Bluetooth devices while started and keeps each one as a contact record
 * (param5 "contact"): param1 when it was first seen, param2 when last counted, param4 the number
 * of 2-minute periods it was seen in, param6 its mean signal (RSSI) as PushHistoryDB keeps it.
 */
public class ProximityAlarm extends ScanCallback {
    private static final long PERIOD_MILLIS = 2 * 60 * 1000L;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
    private BluetoothLeScanner scanner;

    public synchronized void start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        try {
            scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.startScan(this);
            }
        } catch (SecurityException e) {
            // Without the Bluetooth scan permission no contacts are recorded.
            Logger2.logErrorWithCause("ProximityAlarm", "Exception!!!", e);
            scanner = null;
        }
    }

    public synchronized void stop() {
        if (scanner != null) {
            try {
                scanner.stopScan(this);
            } catch (SecurityException | IllegalStateException e) {
                Logger2.logErrorWithCause("ProximityAlarm", "Exception!!!", e);
            }
            scanner = null;
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (result != null && result.getDevice() != null) {
            recordContact(result.getDevice().getAddress(), result.getRssi(), new Date());
        }
    }

    /** Counts a sighting of address at time now with signal rssi. */
    public synchronized void recordContact(String address, int rssi, Date now) {
        PushHistoryDB db = PushHistoryDB.getInstance();
        String id = "contact_" + address;
        SelfProtectionData contact = db.getSelfProtectionData(id);
        try {
            if (contact == null) {
                contact = new SelfProtectionData();
                contact.setId(id);
                contact.setParam1(format.format(now));
                contact.setParam2(format.format(now));
                contact.setParam4("1");
                contact.setParam5("contact");
                contact.setParam6(String.valueOf(rssi));
            } else {
                // PushHistoryDB adds a period to param4 and averages param6 on each update, so a
                // contact is written once per period.
                Date lastCounted = format.parse(contact.getParam2());
                if (now.getTime() - lastCounted.getTime() < PERIOD_MILLIS) {
                    return;
                }
                contact.setParam2(format.format(now));
                contact.setParam6(String.valueOf(rssi));
            }
            db.insertOrUpdateSelfProtectionItem(contact);
        } catch (ParseException | NumberFormatException e) {
            Logger2.logErrorWithCause("ProximityAlarm", "Exception!!!", e);
        } catch (Exception e) {
            Logger2.logErrorWithCause("ProximityAlarm", "Exception!!!", e);
        }
    }
}
