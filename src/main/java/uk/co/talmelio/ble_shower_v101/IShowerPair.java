/*
 * Runs the pairing screen that finds a shower over BLE and then moves to the dashboard. On create
 * it starts and binds the LE service, warns when no location provider is on, and asks for coarse
 * location permission. Each connect tap registers this activity on the scanner, starts a
 * one-second polling watchdog that gives up after 12 seconds, shows a spinner and starts a scan. A
 * found or connected callback from the scanner or the service stops the watchdog on the UI thread,
 * shows the success layout and opens the dashboard two seconds later. The watchdog, spinner and
 * connect button share state through timerIsStarted and connectionTimerHandler.
 */
package uk.co.talmelio.ble_shower_v101;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.Utils.Stopwatch;
import uk.co.talmelio.ble_shower_v101.service.IShowerBLEDeviceScan;
import uk.co.talmelio.ble_shower_v101.service.IShowerEventListener;
import uk.co.talmelio.ble_shower_v101.service.IShowerLEService;

public class IShowerPair extends Activity implements View.OnClickListener, IShowerEventListener {

    /**
     * Request code passed to both requestPermissions calls in requestPermission.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    LinearLayout connectingLayout;
    LinearLayout connectionSuccessfullLayout;
    Button connectButton;
    IShowerBLEDeviceScan iShowerBLEDeviceScan = null;
    Intent intentService = null;
    /**
     * Read once a second by connectionTimerRunnerable and compared with 12 seconds.
     */
    Stopwatch timer = new Stopwatch();
    /**
     * Set to null by stopStopWatch and recreated by startStopWatch, so each use checks it for null
     * first.
     */
    Handler connectionTimerHandler = new Handler();
    final int REFRESH_RATE = 100;
    /**
     * Keeps repeated connect taps from starting a second timer and runnable while one is running.
     */
    boolean timerIsStarted = false;
    ProgressBar connectionSpinner;
    TextView lblNoDevice;
    TextView lblGetHelp;

    /**
     * Stays null until onServiceConnected runs, so connectToShower and onDestroy check it before
     * use.
     */
    private IShowerLEService mService;
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds only for the local binder this service returns to a same-process
            // bind.
            IShowerLEService.LocalBinder myBinder = (IShowerLEService.LocalBinder) iBinder;
            // get reference to the service
            mService = myBinder.getServerInstance();
            //Add Event Listener reference
            mService.addEventListener(IShowerPair.this);

        }

        // mService and the registered listener are left as they are when the service drops.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connection);
        connectingLayout = findViewById(R.id.connectingLayout);
        connectionSuccessfullLayout = findViewById(R.id.connectionSuccess);
        connectButton = findViewById(R.id.connectButton);
        Button btn_connect_cancel = findViewById(R.id.btn_connect_cancel);
        btn_connect_cancel.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        connectingLayout.setVisibility(View.GONE);
        connectionSuccessfullLayout.setVisibility(View.GONE);


        //Connect service with main activity
        intentService = new Intent(this, IShowerLEService.class);
        // Starting the service as well as binding it keeps it running after unbindService in
        // onDestroy.
        startService(intentService);
        bindService(intentService, mServiceConnection, BIND_AUTO_CREATE);


        // set reference to ble device
        iShowerBLEDeviceScan = new IShowerBLEDeviceScan();


        //get reference to connection spinner
        connectionSpinner = findViewById(R.id.connectionSpinner);
        lblGetHelp = findViewById(R.id.lblGetHelpText);
        lblNoDevice = findViewById(R.id.lblNoDeviceFound);

        connectionSpinner.setVisibility(View.INVISIBLE);
        // The help and no-device labels stay hidden until showCannotConnect reveals them after a
        // timeout.
        toggleCannotConnect(View.INVISIBLE);

        //set on click
        lblGetHelp.setOnClickListener(this);


        //Just check the GPS  Enabled on OS
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Both flags start false, so an exception from isProviderEnabled counts as that provider
        // being off.
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // The dialog does not block: requestPermission runs straight after it is shown.
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(IShowerPair.this);
            dialog.setMessage("Please Enable Your Location to detect the device");
            dialog.setPositiveButton("Open Location Settings", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                }
            });
            dialog.show();
        }

        //call this method for location based permission requests
        requestPermission();
    }


    /**
     * Called by the watchdog after 12 seconds; brings back the button as "Try Again" and shows the
     * help labels, but leaves numberOfTries unchanged.
     */
    private void showCannotConnect() {
        connectButton.setVisibility(View.VISIBLE);
        connectionSpinner.setVisibility(View.INVISIBLE);
        connectButton.setText("Try Again");
        stopStopWatch();
        toggleCannotConnect(View.VISIBLE);

    }

    private void toggleCannotConnect(int state) {
        lblGetHelp.setVisibility(state);
        lblNoDevice.setVisibility(state);
    }

    /**
     * Removing the pending runnable and nulling the handler ends the polling; a later call only
     * stops the timer and hides the spinner again.
     */
    private void stopStopWatch() {
        timer.stop();
        if (connectionTimerHandler != null) {
            connectionTimerHandler.removeCallbacks(connectionTimerRunnerable);
            connectionTimerHandler = null;
        }
        connectionSpinner.setVisibility(View.INVISIBLE);
        timerIsStarted = false;
    }

    /**
     * Kept in a field so stopStopWatch can remove it from the handler.
     */
    Runnable connectionTimerRunnerable;

    /**
     * The first check runs 1000 ms after the start, and each run reposts itself every 1000 ms
     * until the handler is null.
     */
    private void startStopWatch() {
        if (!timerIsStarted) {
            timer.start();
            timerIsStarted = true;
            connectionTimerRunnerable = new Runnable() {
                @Override
                public void run() {
                    try {

                        // At one check a second, this fires on about the twelfth run, once elapsed
                        // time reaches 12.
                        if (timer.getElapsedTimeSecs() >= 12) {
                            showCannotConnect();
                            timer.stop();
                            connectionTimerHandler.removeCallbacks(this);
                        }

                    } catch (Exception e) {

                    } finally {
                        // After showCannotConnect the handler is null, so the runnable does not
                        // post itself again.
                        if (connectionTimerHandler != null)
                            connectionTimerHandler.postDelayed(this, 1000);
                    }
                }
            };
            // Recreated because an earlier stopStopWatch set it to null.
            if (connectionTimerHandler == null) {
                connectionTimerHandler = new Handler();
            }
            connectionTimerHandler.postDelayed(connectionTimerRunnerable, 1000);

        }

    }

    /**
     * Request code for SupportActivity; onActivityResult ignores every result.
     */
    static final int INTENT_SUPPORT_PAGE = 1;

    /**
     * The Cancel button has a null listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Does nothing when coarse location is already granted. If
     * shouldShowRequestPermissionRationale returns false, the request is made from the OK button
     * of a dialog; if it returns true, the request is made at once.
     */
    private void requestPermission() {
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showMessageOKCancel("You need to allow access to Coarse Location",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(IShowerPair.this,
                                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                        PERMISSION_REQUEST_COARSE_LOCATION);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_COARSE_LOCATION);
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
    }

    @Override
    public void showerDeviceFounded(String deviceIdentifier, String deviceAddressInHex) {
        //save the address of the connected shower and device identifier to proceed with the connection
        IShowerPreferencesUtil.singleton().setPairShowerMACAddressInPreferences(this, deviceIdentifier,deviceAddressInHex);
        updateUIONMainThread();
    }

    @Override
    public void showerConnected() {
        updateUIONMainThread();
    }

    @Override
    public void showerDisconnected() {
        // A drop triggers a reconnect through the bound service, if it is bound yet.
        connectToShower();
    }

    @Override
    public void didPackageSendedToShower(boolean bSuccess) {

    }

    @Override
    public void didPackageReceivedFromShower(byte[] sData) {

    }

    @Override
    public void failedToConnectDevice(int numTrial) {
        // Only logged; retries on this screen are counted by numberOfTries on each connect tap.
        System.out.println("failed to connect  >  " + numTrial);
    }

    @Override
    public void showerIsInUse(byte[] flagData) {

    }

    /**
     * Three views use this listener: the help label, the cancel button, and the connect button,
     * which falls to the else branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lblGetHelpText) {
            Intent intent = new Intent(this, SupportActivity.class);
            startActivityForResult(intent, INTENT_SUPPORT_PAGE);
        }else if (v.getId() == R.id.btn_connect_cancel) {
            Intent intent = new Intent(this, DashboardActivity.class);
            startActivity(intent);
            finish();
        } else {
            // With a limit of 3, taps one to three each start a scan and raise numberOfTries from
            // 0 to 3. The fourth tap shows the toast and resets it to 0, so the fifth tap scans
            // again.
            if (numberOfTries >= maxTriesToConnect) {
                Toast.makeText(this,
                        "Please activate pairing mode on your iShower and Try Again",
                        Toast.LENGTH_LONG).show();
                numberOfTries = 0;
            } else {
                //Add Event Listener to scaning the device
                iShowerBLEDeviceScan.addEventListener(this);
                startStopWatch();
                connectButton.setVisibility(View.INVISIBLE);
                connectionSpinner.setVisibility(View.VISIBLE);
                // Starts a scan with argument 10; the watchdog begun just above ends the attempt
                // in the UI after 12 seconds if no callback arrives.
                iShowerBLEDeviceScan.startBLEScan(10, this);
                numberOfTries++;
            }
        }

    }

    private void connectToShower() {
        // Does nothing until onServiceConnected has set mService.
        if (mService != null)
            mService.connectToShower();
    }

    /**
     * Service callbacks may run off the main thread. Stopping the stopwatch and the view changes in
     * openDashBoardActivity are therefore posted to the UI thread.
     */
    public void updateUIONMainThread() {

        runOnUiThread(new Runnable() {
            public void run() {
                stopStopWatch();
                openDashBoardActivity();
            }
        });

    }

    private void openDashBoardActivity() {
        connectButton.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.GONE);
        connectionSuccessfullLayout.setVisibility(View.VISIBLE);
        // The handler is created inside the runOnUiThread block, so the delayed start of the
        // dashboard also runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Cancel, or an earlier callback, may have opened the dashboard already.
                if (!isFinishing()) {
                    Intent intent = new Intent(IShowerPair.this, DashboardActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);

    }

    /**
     * Both listeners are detached before unbinding, so scanner and service callbacks do not reach
     * the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (mService != null) {
            mService.removeEventListener();
        }
        // Removes any pending watchdog run so it cannot fire showCannotConnect after destruction.
        stopStopWatch();
        iShowerBLEDeviceScan.addEventListener(null);
        // unbind service
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    /**
     * Number of scans allowed before the connect button shows the pairing-mode toast instead.
     */
    private int maxTriesToConnect = 3;
    private int numberOfTries = 0;
}
