/*
 * Stand-in for the Bluetooth LE library's byte helpers (uk.co.alt236.bluetoothlelib), which no
 * registry serves.
 */
package uk.co.alt236.bluetoothlelib.util;

public class ByteUtils {

    /** Bytes as upper-case hex pairs in square brackets, e.g. [1A, 2B]. */
    public static String byteArrayToHexString(byte[] array) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < array.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(String.format("%02X", array[i] & 0xFF));
        }
        return sb.append(']').toString();
    }
}
