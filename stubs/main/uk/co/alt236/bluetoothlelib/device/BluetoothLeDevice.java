/*
 * Stand-in for the Bluetooth LE library's device class (uk.co.alt236.bluetoothlelib), which no
 * registry serves: a scanned device with its advertisement parsed into records.
 */
package uk.co.alt236.bluetoothlelib.device;

import android.bluetooth.BluetoothDevice;

import uk.co.alt236.bluetoothlelib.device.adrecord.AdRecordStore;

public class BluetoothLeDevice {

    private final AdRecordStore recordStore;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.recordStore = new AdRecordStore(scanRecord);
    }

    public AdRecordStore getAdRecordStore() {
        return recordStore;
    }
}
