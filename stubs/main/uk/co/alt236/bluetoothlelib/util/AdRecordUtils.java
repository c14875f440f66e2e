/*
 * Stand-in for the Bluetooth LE library's record helpers (uk.co.alt236.bluetoothlelib), which no
 * registry serves.
 */
package uk.co.alt236.bluetoothlelib.util;

import java.nio.charset.StandardCharsets;

import uk.co.alt236.bluetoothlelib.device.adrecord.AdRecord;

public class AdRecordUtils {

    /** The record's data read as text. */
    public static String getRecordDataAsString(AdRecord record) {
        return new String(record.getData(), StandardCharsets.UTF_8);
    }
}
