/*
 * Stand-in for the Bluetooth LE library's advertisement record (uk.co.alt236.bluetoothlelib),
 * which no registry serves: one structure of a scan record, its type and data.
 */
package uk.co.alt236.bluetoothlelib.device.adrecord;

public class AdRecord {

    private final int type;
    private final byte[] data;

    public AdRecord(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public String getHumanReadableType() {
        switch (type) {
            case 0x01: return "Flags";
            case 0x09: return "Complete Local Name";
            case 0xFF: return "Manufacturer Specific Data";
            default: return "Unknown AdRecord Structure: " + type;
        }
    }
}
