/*
 * Wraps an ACSUtility so that at most one BLE port is open to the shower whose address was stored
 * at pairing, and passes its connect, failure, disconnect, send and receive events to a single
 * listener. Clients bind through LocalBinder, register a listener, then call connectToShower or
 * startInterrogateTask. The task runs on the Handler: it writes its frame while a port is open and
 * otherwise asks for a connection, then reschedules itself. mOpenPort and mConnecting are shared
 * by the caller-side methods and the ACSUtility callbacks. didOpenPort clears mConnecting,
 * didClosePort clears mOpenPort, and connectToShower checks both, so a pending open is never
 * repeated.
 */
package uk.co.talmelio.ble_shower_v101.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import uk.co.talmelio.ble_shower_v101.ACSUtility;
import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.Utils.Util;

/**
 * Keeps the connection to the paired shower through ACSUtility and hands its events on to one
 * listener. While the interrogate task runs it connects when needed and writes its frame every
 * Util.INTROGATION_INTERVAL ms.
 */
public class IShowerLEService extends Service implements ACSUtility.IACSUtilityCallback {

    /**
     * Returned by onBind; its getServerInstance hands bound clients this service object.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Holds a single listener: addEventListener replaces any earlier one. Each callback checks it
     * for null, so events that arrive with no listener registered are dropped.
     */
    private IShowerEventListener mListener;
    /**
     * Created in onCreate with this service as the callback target, so every did* callback below
     * comes back here.
     */
    private ACSUtility mUtility;
    /**
     * Non-null only after a successful didOpenPort and before a close or disconnectDevice;
     * writePort and reportOpenPort treat non-null as connected.
     */
    private ACSUtility.blePort mOpenPort;
    /**
     * True from the openPort request until didOpenPort answers; it stops each interrogate tick
     * from opening the port again while an open is pending.
     */
    private boolean mConnecting = false;
    /**
     * Counts consecutive failed opens and is reset by a success or a new interrogate task, so the
     * listener sees 1, 2, 3 for three failed ticks in a row.
     */
    private int mFailedTrials = 0;
    /**
     * A no-argument Handler uses the looper of the thread that creates the service, and the
     * interrogate task runs there.
     */
    private final Handler mHandler = new Handler();
    /**
     * The runnable now scheduled, or null when no task runs; InterrogationIsRunning reads only
     * this.
     */
    private Runnable mInterrogateTask;

    public class LocalBinder extends Binder {
        public IShowerLEService getServerInstance() {
            return IShowerLEService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUtility = new ACSUtility(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void addEventListener(IShowerEventListener listener) {
        mListener = listener;
    }

    public void removeEventListener() {
        mListener = null;
    }

    /**
     * Opens the port of the shower whose address was stored at pairing, unless it is open or
     * opening already. A port that is open already is reported to the listener as connected.
     */
    public void connectToShower() {
        // Reported before the guard, so a caller that asks again while the port is open still
        // receives showerConnected even though the method then returns early.
        reportOpenPort();
        String address = IShowerPreferencesUtil.singleton().getPairShowerMACAddressFromPreferences(this);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns early when a port is open or opening, when no pairing is stored, or when the
        // device has no Bluetooth adapter.
        if (mOpenPort != null || mConnecting || address == null || adapter == null) {
            return;
        }
        // Set before openPort so that a tick arriving while the open is pending is turned back by
        // the guard above.
        mConnecting = true;
        mUtility.openPort(mUtility.new blePort(adapter.getRemoteDevice(address)));
    }

    public void startInterrogateTask(final byte[] frame) {
        // Only one task runs at a time: the old runnable is removed before the new one is posted.
        stopInterrogateTask();
        mFailedTrials = 0;
        reportOpenPort();
        mInterrogateTask = new Runnable() {
            @Override
            public void run() {
                if (mOpenPort != null) {
                    writePort(frame);
                } else {
                    connectToShower();
                }
                // Reschedules itself on every tick, whether it wrote or tried to connect. It keeps
                // running until stopInterrogateTask removes it.
                mHandler.postDelayed(this, Util.INTROGATION_INTERVAL);
            }
        };
        // The first tick runs as soon as the looper gets to it, not one interval later.
        mHandler.post(mInterrogateTask);
    }

    private void reportOpenPort() {
        if (mOpenPort != null && mListener != null) mListener.showerConnected();
    }

    public void stopInterrogateTask() {
        if (mInterrogateTask != null) {
            mHandler.removeCallbacks(mInterrogateTask);
            mInterrogateTask = null;
        }
    }

    public boolean InterrogationIsRunning() {
        return mInterrogateTask != null;
    }

    public boolean writePort(byte[] bytes) {
        // Short-circuits to false with no write attempted when no port is open.
        return mOpenPort != null && mUtility.writePort(bytes);
    }

    public void disconnectDevice() {
        // Captured before the fields are cleared, so closePort is called only when a port was open
        // or an open was pending.
        boolean connected = mOpenPort != null || mConnecting;
        // Cleared before closePort, so didClosePort later finds wasOpen false and sends no
        // showerDisconnected for a close asked for here.
        mOpenPort = null;
        mConnecting = false;
        if (connected) {
            mUtility.closePort();
        }
    }

    /**
     * Closes the connection and forgets the paired shower, so that setup can pair again.
     */
    public void disConnectService() {
        stopInterrogateTask();
        disconnectDevice();
        // Null address and id make connectToShower return early until pairing stores a new
        // address.
        IShowerPreferencesUtil.singleton().setPairShowerMACAddressInPreferences(this, null, null);
    }

    @Override
    public void utilReadyForUse() {
    }

    @Override
    public void didFoundPort(ACSUtility.blePort newPort) {
    }

    @Override
    public void didFinishedEnumPorts() {
    }

    @Override
    public void didOpenPort(ACSUtility.blePort port, Boolean bSuccess) {
        // Cleared on both outcomes so that, after a failure, the next interrogate tick may try
        // again.
        mConnecting = false;
        if (bSuccess) {
            mOpenPort = port;
            mFailedTrials = 0;
            if (mListener != null) mListener.showerConnected();
        } else {
            mFailedTrials++;
            if (mListener != null) mListener.failedToConnectDevice(mFailedTrials);
        }
    }

    @Override
    public void didClosePort(ACSUtility.blePort port) {
        // Disconnection is reported only for a port known to be open; closes after failed opens or
        // after disconnectDevice stay silent.
        boolean wasOpen = mOpenPort != null;
        mOpenPort = null;
        if (wasOpen && mListener != null) mListener.showerDisconnected();
    }

    @Override
    public void didPackageSended(boolean succeed) {
        // The write result is forwarded as it is and dropped when no listener is registered.
        if (mListener != null) mListener.didPackageSendedToShower(succeed);
    }

    @Override
    public void didPackageReceived(ACSUtility.blePort port, byte[] receivedPackage) {
        if (mListener != null) mListener.didPackageReceivedFromShower(receivedPackage);
    }

    @Override
    public void heartbeatDebug() {
    }
}
