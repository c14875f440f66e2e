/*
 * Scans for shower devices over Bluetooth LE. startBLEScan refuses to run while a scan is flagged
 * or a paired MAC address is stored, enables the default adapter if needed, and starts an LE scan
 * with this object as the callback. It also starts a thread that stops the scan after the given
 * number of seconds. onLeScan walks each advertisement's AD records and, for a device whose name
 * starts with "akw", reports the address and record data to the registered listener and stops the
 * scan. bScanning is volatile because the timer thread reads and clears it.
 */
package uk.co.talmelio.ble_shower_v101.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.Collection;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.Utils.Util;
import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.adrecord.AdRecord;
import uk.co.alt236.bluetoothlelib.util.AdRecordUtils;
import uk.co.alt236.bluetoothlelib.util.ByteUtils;

public class IShowerBLEDeviceScan implements BluetoothAdapter.LeScanCallback {

    private BluetoothAdapter mBluetoothAdapter ;
    private float _scanTime ;
    private volatile boolean bScanning = false;
    /**
     * Only one listener is held; addEventListener replaces any earlier one.
     */
    private IShowerEventListener mIsIShowerEventListener;
    private Thread mRunningThread = null;

    public IShowerBLEDeviceScan()
    {

    }

    public void addEventListener(IShowerEventListener isIShowerEventListener)
    {
        mIsIShowerEventListener = isIShowerEventListener  ;
    }

    public void initialiseBLEAdapterAndScanner()
    {
        // The default adapter is fetched once and reused by later calls.
        if(mBluetoothAdapter == null) {
            System.out.println("ADPATER IS CREATED");
            mBluetoothAdapter =
                    BluetoothAdapter.getDefaultAdapter();
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        // Wraps the raw scan record in the library's device type so its AD records can be parsed.
        BluetoothLeDevice deviceLe = new BluetoothLeDevice(device,rssi,scanRecord, System.currentTimeMillis());
        System.out.println("Ray:=device address:= " + device.getAddress() + " deviceName:= " + device.getName() + "device type = " + device.getType());

        if(mBluetoothAdapter == null) {
            initialiseBLEAdapterAndScanner();
        }
        Collection<AdRecord> adRecords = deviceLe.getAdRecordStore().getRecordsAsCollection();
        if(adRecords.size()>0)
        {
            // The device name check does not depend on the record, so a matching device is handled
            // again for each record in the loop.
            for (AdRecord record : adRecords) {
                Log.d("LibraryData", "#" + record.getType() + " " + record.getHumanReadableType());
                Log.d("LibraryData", "As String : '" + AdRecordUtils.getRecordDataAsString(record) + "'");
                Log.d("LibraryData", "As Array : '" + ByteUtils.byteArrayToHexString(record.getData()) + "'");

                String deviceName = null;
                if (device.getName() != null)
                    deviceName = device.getName().trim().toLowerCase();

                // shower devices advertise a name starting with "akw"
                if (deviceName != null && deviceName.startsWith("akw")) {

                    System.out.println("Ray:= Paired device address:= " + device.getAddress() + " Paired deviceName:= " + device.getName()+  "Paired device type= " + record.getType());

                    if (mIsIShowerEventListener != null) {

                        // Because the loop carries on after the scan is stopped, a matching
                        // advertisement with several AD records produces one listener call per
                        // record.
                        mIsIShowerEventListener.showerDeviceFounded(device.getAddress(), Util.mbyteArrayToHexString(record.getData()));

                        // The scan is stopped here only when a listener is set; without one it
                        // runs until the timer thread stops it.
                        if (mBluetoothAdapter != null)
                            mBluetoothAdapter.stopLeScan(this);
                    }
                }
            }
        }
    }

    public void startBLEScan(float scanTime, Context ctx)
    {

        // A running scan blocks a second start, and the Toast tells the user why.
        if(bScanning) {
            Toast.makeText(ctx, "Scan is running", Toast.LENGTH_LONG).show();
            return;
        }

        // A stored paired address also blocks scanning, so a new device can only be found once
        // that address is removed.
        String deviceAdress = IShowerPreferencesUtil.singleton().getPairShowerMACAddressFromPreferences(ctx);
        if(deviceAdress!=null )
        {
            String msg = "The app might already be paired with another device (" + deviceAdress + ") ";
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            return;
        }
        _scanTime = scanTime;

        if(mBluetoothAdapter == null) {
            initialiseBLEAdapterAndScanner();
        }
        // enable() only begins turning the adapter on, so isEnabled below can still be false; then
        // no scan starts and bScanning stays false, but the timer thread is still launched.
        if(!mBluetoothAdapter.isEnabled())
            mBluetoothAdapter.enable();

        if (mBluetoothAdapter.isEnabled()) {

                System.out.println("START BLE SCAN");
                // Classic discovery is cancelled and any earlier LE registration of this callback
                // is stopped before the new scan starts.
                mBluetoothAdapter.cancelDiscovery();
                mBluetoothAdapter.stopLeScan(this);
                mBluetoothAdapter.startLeScan(this);
                bScanning = true;

        }

        mRunningThread = new Thread(new MainThreadHolder());
        mRunningThread.start();
    }


    // stops the scan once the scan time has elapsed
    private class MainThreadHolder implements Runnable {
        @Override
        public void run() {

            try {
                // The cast applies before the multiplication, so a scan time of 2.7 becomes 2 and
                // the thread sleeps 2000 ms.
                Thread.sleep((long)_scanTime * 1000);

                // The scan is stopped only if it is still flagged as running.
                if(bScanning)
                {
                    bScanning = false;
                    if (mBluetoothAdapter != null)
                        mBluetoothAdapter.stopLeScan(IShowerBLEDeviceScan.this);
                }

            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }
    }
}
