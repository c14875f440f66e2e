/*
 * Stand-in for the shower, a Bluetooth LE device that is not here, built on Robolectric's
 * Bluetooth shadows. While in range it advertises as "AKW-Shower" with one manufacturer-data
 * record holding its two-byte id, accepts a GATT connection with one serial characteristic
 * (write and notify), and answers the frames the app writes: the interrogate frame gets a
 * 19-byte status frame computed from its state, 0201 with a temperature and a flow step turns it
 * on at those, 0200 turns it off. Out of range it neither advertises nor connects.
 */
package uk.co.talmelio.ble_shower_v101.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.UUID;

public class StandInShower {

    public static final String ADDRESS = "AC:23:3F:A1:B2:C3";
    public static final byte[] ID = {0x1A, 0x2B};
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID SERIAL = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /** Outlet temperature in tenths of a degree for each step of its 30-43 range. */
    private static final int[] TEMPS = {300, 320, 340, 360, 380, 390, 400, 410, 420, 430};
    /** Flow in tenths of a litre a minute for each flow step. */
    private static final int[] FLOWS = {0, 60, 80, 100};
    private static final int INLET = 150;
    /** Config byte 0B: range 43 (bits 1-3 = 001), working mode standard (bits 4-6 = 011). */
    private static final int CONFIG = 0x0B;

    public boolean on = false;
    public int tempStep = 5;
    public int flowStep = 2;
    private boolean inRange = true;
    private BluetoothGatt connected;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);

    public StandInShower() {
        shadowOf(device).setName("AKW-Shower");
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        handler.post(advertise);
    }

    public boolean isInRange() {
        return inRange;
    }

    /** Out of range drops a connection that is open. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
        if (!inRange && connected != null) {
            shadowOf(connected).notifyDisconnection(ADDRESS);
        }
    }

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (inRange) {
                byte[] record = {3, (byte) 0xFF, ID[0], ID[1]};
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    scan.onLeScan(device, -60, record);
                }
            }
            handler.postDelayed(this, 500);
        }
    };

    private void accept(BluetoothGatt gatt) {
        handler.postDelayed(() -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            BluetoothGattCallback app = shadow.getGattCallback();
            if (!inRange) {
                app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
                return;
            }
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic serial = new BluetoothGattCharacteristic(SERIAL,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            service.addCharacteristic(serial);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(serial);
            shadow.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    if (newState == BluetoothProfile.STATE_DISCONNECTED && connected == g) connected = null;
                    app.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                    byte[] reply = answer(ch.getValue());
                    app.onCharacteristicWrite(g, ch, status);
                    if (reply != null) {
                        handler.postDelayed(() -> {
                            if (connected == g) {
                                ch.setValue(reply);
                                app.onCharacteristicChanged(g, ch);
                            }
                        }, 100);
                    }
                }
            });
            connected = gatt;
            shadow.notifyConnection(ADDRESS);
        }, 300);
    }

    /** Applies a frame meant for this shower; returns the status frame for an interrogation. */
    private byte[] answer(byte[] f) {
        if (f == null || f.length < 7 || (f[0] & 0xFF) != 0xAA || (f[1] & 0xFF) != 0xAA || f[2] != ID[0] || f[3] != ID[1]) {
            return null;
        }
        if (f[4] == 0x03) {
            return status();
        }
        if (f[4] == 0x02 && f.length >= 10) {
            on = f[5] == 0x01;
            if (on) {
                tempStep = Math.max(1, Math.min(10, f[6]));
                flowStep = Math.max(1, Math.min(3, f[7]));
            }
        }
        return null;
    }

    private byte[] status() {
        int outlet = on ? TEMPS[tempStep - 1] : INLET;
        int flow = on ? FLOWS[flowStep] : 0;
        // Heating the flow from the inlet temperature, capped at the shower's 10.5 kW rating;
        // sent in tens of watts.
        int power = Math.min(10500, flow * (outlet - INLET) * 4186 / 6000) / 10;
        return new byte[]{(byte) 0xAA, (byte) 0xAA, ID[0], ID[1], 0x01,
                (byte) INLET, (byte) (INLET >> 8), (byte) outlet, (byte) (outlet >> 8),
                (byte) flow, (byte) tempStep, (byte) flowStep, (byte) power, (byte) (power >> 8),
                0x00, 0x01, (byte) CONFIG, 0x55, 0x55};
    }
}
