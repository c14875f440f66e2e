/*
 * Hosts four fragments (dashboard, control, stats and settings) and switches between them from a
 * bottom bar of icons or from clicks forwarded by DashboardFragment. Each switch first recolours
 * the bar through setSelectedBackgroundAtBottomBar and then passes the chosen fragment's id to
 * mUtil.hideAllFragment. Intents carrying the alarm extra, at creation or later through
 * onNewIntent, jump to the control fragment and call turnOnShower with the given delay. onResume
 * prompts to enable Bluetooth at most once until it finds Bluetooth enabled.
 */
package uk.co.talmelio.ble_shower_v101;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import uk.co.talmelio.ble_shower_v101.Utils.Util;
import uk.co.talmelio.ble_shower_v101.core.Constants;

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener,
		View.OnTouchListener, DashboardFragment.DashboardFragmentClickHandler {
	ImageView idashboard;
	ImageView isettings;
	ImageView istats;
	ImageView icontrol;
	TextView ldashboard;
	TextView lcontrol;
	TextView lstats;
	TextView lsettings;
	BluetoothAdapter mBluetoothAdapter;
	private static final String PREFERENCE_FILE_NAME = "connectionSettings";
	private static final int FILE_MODE_PRIVATE = 0;
	private SharedPreferences preferenceSettings;
	private SharedPreferences.Editor preferenceEditor;

	String ARG_PARAM1 = "param1";
	String ARG_PARAM2 = "param2";
	private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
	FragmentManager manager;
	FragmentTransaction tran;
	Handler handler1 = new Handler();
	Handler handler2 = new Handler();
	Runnable runnable1, runnable2;
	Intent i;

	public static final int REQEEST_ENUM_PORTS = 10;
	private static final int REQUEST_ENABLE_BT = 11;
	/**
	 * Set when the enable prompt is launched, and cleared only once onResume finds Bluetooth on.
	 */
	private boolean mAskedToEnableBluetooth = false;

	// current selected port
	private ACSUtility.blePort mCurrentPort;

	// port is opened
	private boolean isPortOpen = false;

	// received data is HEX
	private boolean isReceiveHex = false;

	// send data is HEX
	private boolean isSendHex = false;

	// clear all recv data
	private boolean isClear = true;

	// show period send
	private boolean isPeriod = false;

	// hold the data wait to send
	private String mSendData;

	// hold the received data
	private String mReceivedData;

	// total receive data size
	private int mTotalReceiveSize = 0;

	private int mLastSecondTotalReceiveSize = 0;

	// total send data size
	private int mTotalSendSize = 0;

	// hold the capability of bluetooth utilities
	private ACSUtility util;

	// port for connection
	private ACSUtility.blePort mSelectedPort;

	public static String mManufacturerID = null;

	private int mInternal = 0;

	BluetoothDevice device;
	private Util mUtil = null;
	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	private ProgressDialog mProgressDialog;
	private HashMap<Integer, Fragment> mFragmentHolder = new HashMap<Integer, Fragment>();
	/**
	 * Reads the alarm flag and delay from the intent extras, and a missing delay counts as 0.
	 */
	private void isCalledFromAlarm(Intent intent) {
		// When calledFromAlarm is true, switch to the control fragment and
		// turn ON the shower after the given delay.

		Bundle bundle = intent.getExtras();
		// An intent without extras falls back to the dashboard fragment; extras without the alarm
		// flag change nothing here, so whichever fragment is already shown stays.
		if (bundle != null) {
			boolean calledFromAlarm = bundle.getBoolean(Constants.REQUEST_CODE_ALARM_RECEIVER, false);
			long delay = bundle.getLong(Constants.REQUEST_CODE_DELAY_RECEIVER, 0);

			if (calledFromAlarm) {
				System.out.println("DELAY:= " + delay);
				// The control fragment is brought up before its interface is used, and the
				// fragment in R.id.controlFragment must implement IShowerControlFragment or the
				// cast fails.
				mUtil.hideAllFragment(manager, R.id.controlFragment);
				IShowerControlFragment iShowerControlFragment = (IShowerControlFragment) manager.findFragmentById(R.id.controlFragment);
				iShowerControlFragment.turnOnShower(delay);
			}
		} else {
			mUtil.hideAllFragment(manager, R.id.dashboardFragment);
		}
	}

	@Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		isCalledFromAlarm(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		// mUtil must exist before isCalledFromAlarm or any touch handler runs, since they all call
		// through it.
		mUtil = new Util();

		manager = getSupportFragmentManager();

		ldashboard = findViewById(R.id.textView1);
		lcontrol = findViewById(R.id.textView2);
		lstats = findViewById(R.id.textView3);
		lsettings = findViewById(R.id.textView4);

		ldashboard.setTextColor(Color.parseColor("#4D4D4D"));
		lcontrol.setTextColor(Color.parseColor("#4D4D4D"));
		lstats.setTextColor(Color.parseColor("#4D4D4D"));
		lsettings.setTextColor(Color.parseColor("#4D4D4D"));

		idashboard = findViewById(R.id.controlButton_dashboard);
		idashboard.requestFocus();
		idashboard.setOnTouchListener(this);

		icontrol = findViewById(R.id.controlButton_control);
		icontrol.setOnTouchListener(this);
		istats = findViewById(R.id.controlButton_stats);
		istats.setOnTouchListener(this);
		isettings = findViewById(R.id.controlButton_settings);
		isettings.setOnTouchListener(this);
		// Dashboard is selected first, and isCalledFromAlarm afterwards may switch to the control
		// fragment when an alarm started the screen.
		setSelectedBackgroundAtBottomBar(R.id.controlButton_dashboard);
		mUtil.hideAllFragment(manager, R.id.dashboardFragment);
		isCalledFromAlarm(getIntent());
	}

	/**
	 * Resets all four labels to grey and all icons to their plain drawable, then highlights only
	 * the one matching resId; any other id leaves nothing highlighted.
	 */
	private void setSelectedBackgroundAtBottomBar(int resId) {
		ldashboard.setTextColor(Color.parseColor("#4D4D4D"));
		lcontrol.setTextColor(Color.parseColor("#4D4D4D"));
		lstats.setTextColor(Color.parseColor("#4D4D4D"));
		lsettings.setTextColor(Color.parseColor("#4D4D4D"));

		idashboard.setImageResource(R.drawable.dashboard_icon_3x);
		isettings.setImageResource(R.drawable.settings_icon_3x);
		istats.setImageResource(R.drawable.stats_icon_3x);
		icontrol.setImageResource(R.drawable.control_icon_3x);
		switch (resId) {
			case R.id.controlButton_dashboard:
				ldashboard.setTextColor(Color.parseColor("#FC4F42"));
				idashboard.setImageResource(R.drawable.dashboard_icon_select_3x);
				break;
			case R.id.controlButton_control:
				lcontrol.setTextColor(Color.parseColor("#FC4F42"));
				icontrol.setImageResource(R.drawable.control_icon_select_3x);
				break;
			case R.id.controlButton_stats:
				lstats.setTextColor(Color.parseColor("#FC4F42"));
				istats.setImageResource(R.drawable.stats_icon_select_3x);
				break;
			case R.id.controlButton_settings:
				lsettings.setTextColor(Color.parseColor("#FC4F42"));
				isettings.setImageResource(R.drawable.settings_icon_select_3x);
				break;
			default:
				break;
		}
	}

	/**
	 * Runs for each touch event the icon receives, not only on release, so the highlight and
	 * fragment switch can repeat within one gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setSelectedBackgroundAtBottomBar(v.getId());
		switch (v.getId()) {
			case R.id.controlButton_dashboard:
				v.startAnimation(buttonClick);
				mUtil.hideAllFragment(manager, R.id.dashboardFragment);

				break;

			case R.id.controlButton_control:
				v.startAnimation(buttonClick);
				mUtil.hideAllFragment(manager, R.id.controlFragment);

				break;

			case R.id.controlButton_stats:
				mUtil.hideAllFragment(manager, R.id.statsFragment);

				break;

			case R.id.controlButton_settings:
				mUtil.hideAllFragment(manager, R.id.settingFragment);
				break;
			default:
				break;
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public void onBackPressed() {
		int staticBackStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
		int fragmentBackStackEntryCount = manager.getBackStackEntryCount();
		// With nothing on the back stack, the default behaviour runs and the activity closes;
		// otherwise back returns to the dashboard and its highlight without calling the default
		// handler.
		if (staticBackStackEntryCount == 0) {
			super.onBackPressed();
		} else {
			setSelectedBackgroundAtBottomBar(R.id.controlButton_dashboard);
			mUtil.hideAllFragment(manager, R.id.dashboardFragment, false);
		}
	}
    @Override
    protected void onResume() {
    super.onResume();
    // getAdapter returns null on devices without Bluetooth, and that case is handled the same way
    // as Bluetooth being off.
    final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);

    mBluetoothAdapter = bluetoothManager.getAdapter();

    // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
    // fire an intent to display a dialog asking the user to grant permission to enable it.
    if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
        // Asked once while Bluetooth stays off or no adapter was found, so closing the prompt,
        // which resumes this screen, does not bring it straight back.
        if (!mAskedToEnableBluetooth) {
            mAskedToEnableBluetooth = true;
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // REQUEST_ENABLE_BT tags the result of the system prompt.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    } else {
        // Clearing the flag here lets the prompt appear again if Bluetooth is switched off later.
        mAskedToEnableBluetooth = false;
    }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onDahsboardFragmentClick(int viewId) {
		// viewId uses the bottom-bar icon ids, so the same highlight logic applies as for a touch.
		setSelectedBackgroundAtBottomBar(viewId);

		switch (viewId) {
			case R.id.controlButton_dashboard:
				// As in onBackPressed, the dashboard is shown through the overload with false,
				// whereas the touch path uses the two-argument form.
				mUtil.hideAllFragment(manager, R.id.dashboardFragment, false);
				break;

			case R.id.controlButton_control:
				mUtil.hideAllFragment(manager, R.id.controlFragment);

				break;

			case R.id.controlButton_stats:
				mUtil.hideAllFragment(manager, R.id.statsFragment);

				break;

			case R.id.controlButton_settings:
				mUtil.hideAllFragment(manager, R.id.settingFragment);
				break;
			default:
				break;
		}
	}
}
