/*
 * Stand-in for ACSUtility, the Bluetooth LE serial helper of the shower's radio module, which no
 * registry serves. Written from the app's callers: it scans for ports, opens one over GATT (the
 * characteristic that can be written and notifies), writes frames to it and reports what the
 * port notifies, all through Android's own Bluetooth calls.
 */
package uk.co.talmelio.ble_shower_v101;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds Bluetooth LE devices with a timed scan, connects to one over GATT, and relays frames
 * through the first characteristic that is both writable and notifying, reporting each event to
 * the optional callback. The constructor posts utilReadyForUse to the main looper only when the
 * adapter exists and is enabled. writePort returns false until openPort's service discovery has
 * picked that characteristic and enabled its notifications. The gatt, serial and port fields are
 * shared between the caller's methods and the GATT callbacks. Connection events are ignored when
 * no port is set or when they come from a connection other than the stored one.
 */
public class ACSUtility {

    public interface IACSUtilityCallback {
        void utilReadyForUse();
        void didFoundPort(blePort newPort);
        void didFinishedEnumPorts();
        void didOpenPort(blePort port, Boolean bSuccess);
        void didClosePort(blePort port);
        void didPackageSended(boolean succeed);
        void didPackageReceived(blePort port, byte[] receivedPackage);
        void heartbeatDebug();
    }

    public class blePort {
        public BluetoothDevice _device;

        public blePort(BluetoothDevice device) {
            _device = device;
        }
    }

    private final Context context;
    private final IACSUtilityCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic serial;
    private blePort port;

    public ACSUtility(Context context) {
        this(context, null);
    }

    public ACSUtility(Context context, IACSUtilityCallback callback) {
        this.context = context;
        this.callback = callback;
        if (callback != null && adapter != null && adapter.isEnabled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ACSUtility.this.callback.utilReadyForUse();
                }
            });
        }
    }

    /** Scans for Bluetooth LE devices for the given time, reporting each one once. */
    public void enumAllPorts(float seconds) {
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        final Set<String> found = new HashSet<String>();
        final BluetoothAdapter.LeScanCallback scan = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (found.add(device.getAddress()) && callback != null) {
                    callback.didFoundPort(new blePort(device));
                }
            }
        };
        adapter.startLeScan(scan);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(scan);
                if (callback != null) callback.didFinishedEnumPorts();
            }
        }, (long) (seconds * 1000));
    }

    public void openPort(blePort toOpen) {
        port = toOpen;
        serial = null;
        gatt = toOpen._device.connectGatt(context, false, gattCallback);
    }

    /** Writes to the open port; false when no port is open or the write could not start. */
    public boolean writePort(byte[] bytes) {
        if (gatt == null || serial == null) {
            return false;
        }
        serial.setValue(bytes);
        return gatt.writeCharacteristic(serial);
    }

    public void closePort() {
        BluetoothGatt closing = gatt;
        blePort closed = port;
        gatt = null;
        serial = null;
        port = null;
        if (closing != null) {
            closing.disconnect();
            closing.close();
        }
        if (closed != null && callback != null) callback.didClosePort(closed);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt changed, int status, int newState) {
            if (port == null || (gatt != null && changed != gatt)) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt = changed;
                changed.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt != null) {
                boolean wasOpen = serial != null;
                changed.close();
                gatt = null;
                serial = null;
                if (callback == null) return;
                if (wasOpen) callback.didClosePort(port);
                else callback.didOpenPort(port, false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt discovered, int status) {
            for (BluetoothGattService service : discovered.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    int properties = characteristic.getProperties();
                    boolean writable = (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0;
                    if (serial == null && writable
                            && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        serial = characteristic;
                    }
                }
            }
            boolean opened = serial != null && discovered.setCharacteristicNotification(serial, true);
            if (!opened) {
                serial = null;
                gatt = null;
                discovered.disconnect();
                discovered.close();
            }
            if (callback != null) callback.didOpenPort(port, opened);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt written, BluetoothGattCharacteristic characteristic, int status) {
            if (callback != null) callback.didPackageSended(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt changed, BluetoothGattCharacteristic characteristic) {
            if (callback != null) callback.didPackageReceived(port, characteristic.getValue());
        }
    };
}
