/*
 * Stand-in for the Bluetooth LE library's record store (uk.co.alt236.bluetoothlelib), which no
 * registry serves: splits a scan record into its structures, each a length byte, a type byte and
 * length - 1 bytes of data, up to the first zero length.
 */
package uk.co.alt236.bluetoothlelib.device.adrecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class AdRecordStore {

    private final List<AdRecord> records = new ArrayList<AdRecord>();

    public AdRecordStore(byte[] scanRecord) {
        int index = 0;
        while (scanRecord != null && index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            byte[] data = Arrays.copyOfRange(scanRecord, index + 2, index + 1 + length);
            records.add(new AdRecord(type, data));
            index += length + 1;
        }
    }

    public Collection<AdRecord> getRecordsAsCollection() {
        return records;
    }
}
