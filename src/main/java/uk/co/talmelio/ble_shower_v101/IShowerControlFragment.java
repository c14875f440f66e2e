/*
 * Drives a Bluetooth shower from a fragment screen by starting and binding a background service,
 * sending hex command packets through it, and redrawing a two-digit temperature readout and a flow
 * gauge from the status replies. Pressing on/off, or an alarm or timer through turnOnShower,
 * creates a shower record and starts the service. Once bound, the service sends periodic
 * interrogations, and each reply comes back through the listener callbacks. The callbacks forward
 * work to the UI thread with a local message code. The first reply decides whether the shower is
 * already in use or should receive the saved temperature and flow; later replies update the
 * display, running cost, timer alert and stored shower record.
 */
package uk.co.talmelio.ble_shower_v101;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import uk.co.talmelio.ble_shower_v101.Utils.AppEnums.CommandDirection;
import uk.co.talmelio.ble_shower_v101.Utils.AppEnums.CommandType;
import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.Utils.IShowerTimerUtility;
import uk.co.talmelio.ble_shower_v101.Utils.TempConverter;
import uk.co.talmelio.ble_shower_v101.Utils.Util;
import uk.co.talmelio.ble_shower_v101.core.Constants.ControlSection;
import uk.co.talmelio.ble_shower_v101.models.IShower;
import uk.co.talmelio.ble_shower_v101.models.ShowerStatsCalculator;
import uk.co.talmelio.ble_shower_v101.models.ShowerValues;
import uk.co.talmelio.ble_shower_v101.service.AppSoundPlayer;
import uk.co.talmelio.ble_shower_v101.service.IShowerEventListener;
import uk.co.talmelio.ble_shower_v101.service.IShowerLEService;

public class IShowerControlFragment extends Fragment implements View.OnClickListener,
		IShowerEventListener {

	// CONSTANTS
	private static final int SHOWER_CONNECTED = 1111;
	private static final int SHOWER_UI_UPDATE = 1112;

	private ShowerStatsCalculator _statsCalculator;

	protected ToggleButton mShowerToggleButton;
	private Handler _connectionTimer;
	private Button btnshowerControl;

	private Timer mTimerConnectToShower = null;

	private IShowerPreferencesUtil mIShowerPreferencesUtil = null;

	/**
	 * Together with _firstInterrogation, set true on each on-press. The first well-formed reply is
	 * then treated as the in-use check and clears both flags.
	 */
	private boolean _firstClickOn;
	private boolean _showerIsConntectable;
	private boolean _showerIsInAlarmTimerCountDown;
	/**
	 * A one-shot flag set outside this class. When the fragment is next shown, onHiddenChanged
	 * hides the control board and resets the flag to false.
	 */
	public static boolean isIntrogationisStopedBySetting = false;
	/**
	 * Set true only by turnOnShower. If connecting then fails, the user gets a dialog instead of
	 * just the blue-bar text.
	 */
	private boolean _showerOnIsTriggeredByAlarm;
	private IShower currentShower = null;
	private boolean _firstInterrogation = true;
	private boolean _showerIsReportingOn;
	SharedPreferences preferenceSettings = null;
	private boolean _cancelShowerTimer = false;
	/**
	 * Current temperature and flow levels parsed as hex from the last reply. sendInstruction
	 * changes them locally before the next reply arrives: temperature stays within 1..10 and flow
	 * within 0..3.
	 */
	private boolean _onOffButtonWasJustClicked;
	String workMode = "";
	String currentTemp = "";
	String currentFlow = "";
	int currentTempint = 0;
	int currentFlowint = 0;
	TextView lblTimerText;
	TextView lblAlarmText;
	private IShowerTimerUtility iShowerTimerUtility;

	LinearLayout presetContainer;
	LinearLayout reconnectLayout;
	LinearLayout btOffLayout;
	LinearLayout portOpenLayout;
	LinearLayout conncetingLayout;
	private TextView txtConnecting;
	ImageView btnOpenPreset;
	ImageView btnClosePreset;

	Button preset1;
	Button preset2;
	Button preset3;

	RelativeLayout layoutSheen;
	ImageView flowSettings;

	private int presetTemp;

	private int presetFlow;

	/**
	 * Maps a temperature level 1..10 to a displayed degree value, one table per shower maximum of
	 * 41, 43 or 47. For example, level 3 on a 43 shower is temprange2[2] = 34.
	 */
	int temprange1[] = { 30, 32, 34, 35, 36, 37, 38, 39, 40, 41 };
	int temprange2[] = { 30, 32, 34, 36, 38, 39, 40, 41, 42, 43 };
	int temprange3[] = { 30, 33, 36, 39, 41, 43, 44, 45, 46, 47 };

	int minTemp = 30;
	int mTheCurrentTemp = 30;

	int maxTemp;
	int maxFlow;
	int minFlow;
	int tempRange;

	Context ctx = null;
	/**
	 * The app's view of whether the shower is running. It chooses between the on and off branches
	 * of writeTurnOnOFFToShower, and it is overwritten by every reply that reports the shower's
	 * state.
	 */
	private boolean showerisOn = false;
	private boolean notPairedMessageShown = false;

	int _interrogationCount = 0;

	ImageView tempInc;
	ImageView tempDec;
	ImageView flowInc;
	ImageView flowDec;
	ImageView lcd1;
	ImageView lcd2;
	RelativeLayout _showerLayoutBoard;
	boolean serviceIsBound = false;
	private ShowerCommandGenerator commandGenerator;
	/**
	 * Limits the in-use dialog to one per on/off attempt. It is reset in writeTurnOnOFFToShower
	 * and set after the delayed dialog check.
	 */
	boolean _InUseAlertShown = false;

	Button _testButton;
	int delayCounter = 0;

	// --------------------------------------------------------
	// Service Related Methods and Properties
	// --------------------------------------------------------
	private IShowerLEService mService;

	// Code to manage Service lifecycle.
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The binder is cast to the service's local binder, so the service must run in this
			// app's process. Registering the listener before the interrogation starts means the
			// first reply is not missed.
			mService = ((IShowerLEService.LocalBinder) service)
					.getServerInstance();
			// query the status of device connection
			if (mService != null) {
				mService.addEventListener(IShowerControlFragment.this);
				mService.startInterrogateTask(getInterrogateCommand());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
		}
	};

	// --------------------------------------------------------
	// Service Public Interface Methods and Properties
	// --------------------------------------------------------

	private void startBLEService() {
		// startService runs before bindService, so the service keeps running on its own and does
		// not depend only on the binding. The returned flag tells stopBLEService whether an unbind
		// is owed.
		Intent in = new Intent(ctx, IShowerLEService.class);
		ctx.startService(in);
		serviceIsBound = ctx
				.bindService(in, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private void stopBLEService() {
		// Clearing the shower record first stops further cost and database updates from any reply
		// that is still in flight. The bound flag is reset before unbinding, so a second call
		// skips the unbind.
		currentShower = null;
		if (mService != null) {
			mService.removeEventListener();
			mService.stopInterrogateTask();
			mService.disconnectDevice();
		}
		if (serviceIsBound) {
			serviceIsBound = false;

			if (mServiceConnection != null) {
				ctx.unbindService(mServiceConnection);
			}

		}
	}

	// Service Public Methods End ----------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("I AM ON CREATE OF THE IShowerControlFragment");

		_firstInterrogation = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Starting state: the connecting bar is shown and the control board, sheen, presets button
		// and test button are hidden. The board appears only once a reply reports the shower on.
		View rootView = inflater.inflate(R.layout.fragment_control, container,
				false);

		// ------------------------------------------------------------------------------
		txtConnecting = rootView.findViewById(R.id.txtConnecting);
		txtConnecting.setOnClickListener(this);
		// ------------------------------------------------------------------------------
		_connectionTimer = new Handler();
		mShowerToggleButton = (ToggleButton) rootView
				.findViewById(R.id.showerControl);
		mShowerToggleButton.setVisibility(View.GONE);

		btnshowerControl = (Button) rootView
				.findViewById(R.id.btnshowerControl);
		btnshowerControl.setOnClickListener(this);
		btnshowerControl.setEnabled(true);
		// With no paired shower stored there is nothing to connect to, so the on/off button is
		// hidden but still takes up its space in the layout.
		if (IShowerPreferencesUtil.singleton().getPairShowerManufacturerId(
				getContext()) == null) {
			
			btnshowerControl.setVisibility(View.INVISIBLE);
		} else {
			btnshowerControl.setVisibility(View.VISIBLE);
		}

		btOffLayout = rootView.findViewById(R.id.btOffLayout);
		reconnectLayout = (LinearLayout) rootView
				.findViewById(R.id.reconnectLayout);
		portOpenLayout = (LinearLayout) rootView
				.findViewById(R.id.portOpenLayout);
		conncetingLayout = (LinearLayout) rootView
				.findViewById(R.id.showerConnectingLayout);
		layoutSheen = rootView.findViewById(R.id.bgSheenRel);
		layoutSheen.setVisibility(View.INVISIBLE);

		btOffLayout.setVisibility(View.GONE);
		reconnectLayout.setVisibility(View.GONE);
		portOpenLayout.setVisibility(View.GONE);
		conncetingLayout.setVisibility(View.VISIBLE);

		preset1 = rootView.findViewById(R.id.control_preset_1);
		preset1.setOnClickListener(this);

		preset2 = rootView.findViewById(R.id.control_preset_2);
		preset2.setOnClickListener(this);

		preset3 = rootView.findViewById(R.id.control_preset_3);
		preset3.setOnClickListener(this);

		tempInc = rootView.findViewById(R.id.control_temp_inc);
		tempDec = rootView.findViewById(R.id.control_temp_dec);
		flowInc = rootView.findViewById(R.id.control_flow_inc);
		flowDec = rootView.findViewById(R.id.control_flow_dec);

		lcd1 = rootView.findViewById(R.id.lcd_digit1);
		lcd2 = rootView.findViewById(R.id.lcd_digit2);

		lcd1.setBackgroundResource(R.drawable.lcd_display_0);
		lcd2.setBackgroundResource(R.drawable.lcd_display_0);

		presetContainer = (LinearLayout) rootView
				.findViewById(R.id.presetContainer);
		btnOpenPreset = rootView.findViewById(R.id.btnOpenPresets);
		btnClosePreset = (ImageView) rootView
				.findViewById(R.id.btnClosePresets);

		btnOpenPreset = rootView.findViewById(R.id.btnOpenPresets);
		btnOpenPreset.setVisibility(View.INVISIBLE);

		flowSettings = rootView.findViewById(R.id.flow_setting);
		flowSettings.setBackgroundResource(R.drawable.lcd_display_flow_1);

		tempDec.setOnClickListener(this);
		tempInc.setOnClickListener(this);
		flowDec.setOnClickListener(this);
		flowInc.setOnClickListener(this);
		btnOpenPreset.setOnClickListener(this);
		btnClosePreset.setOnClickListener(this);

		_showerLayoutBoard = (RelativeLayout) rootView
				.findViewById(R.id.showerLayoutBoard);
		_showerLayoutBoard.setVisibility(View.INVISIBLE);

		ImageView imgAlarm = rootView.findViewById(R.id.imgAlarm);
		imgAlarm.setOnClickListener(this);

		ImageView imgTimer = rootView.findViewById(R.id.imgTimer);
		imgTimer.setOnClickListener(this);

		// At this point ctx has not yet been assigned, but the ClearAll branch touches only views.
		setBlueBarMessage("", ControlSection.ClearAll);

		lblAlarmText = rootView.findViewById(R.id.lblAlarmText);
		lblTimerText = rootView.findViewById(R.id.lblTimerText);

		// The application context outlives this fragment, and it is the context used to start,
		// bind and unbind the service, so binding is not tied to the activity.
		ctx = getActivity().getApplicationContext();

		_firstClickOn = true;
		_firstInterrogation = true;
		
		_testButton = rootView.findViewById(R.id.testButton);
		_testButton.setOnClickListener(this);
		_testButton.setVisibility(View.INVISIBLE);

		btnshowerControl.setEnabled(true);
		mIShowerPreferencesUtil = IShowerPreferencesUtil.singleton();
		preferenceSettings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		setTheClockTexts();
		// Refreshes the Timer/Alarm labels when the root view gains focus, so a change made in the
		// alarm or timer screen is shown on return. onResume does the same.
		rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(hasFocus) {
		            setTheClockTexts();
		        }
		    }
		    
		});

		return rootView;
	}

	private void setTheClockTexts() {
		// Starts from the off texts, then switches each label to On when its flag is stored in
		// preferences.
		lblTimerText.setText("Timer Off");
		lblAlarmText.setText("Alarm Off");

		if (mIShowerPreferencesUtil.getIsClockTooSet(getContext(),
				mIShowerPreferencesUtil.ISTIMER_SET)) {
			lblTimerText.setText("Timer On");
		}
		if (mIShowerPreferencesUtil.getIsClockTooSet(getContext(),
				mIShowerPreferencesUtil.ISALARM_SET)) {
			lblAlarmText.setText("Alarm On");
		}
	}

	private void setBlueBarMessage(String message, int messageType) {
		setBlueBarMessage(message, messageType, false);
	}

	/**
	 * Message types: Connecting shows the connecting layout and text. Other only changes the text
	 * and leaves layout visibility as it is. IsInUse shows the in-use message and re-enables the
	 * on/off button. ClearAll hides everything. With autoClose, the bar is hidden 2 s later.
	 */
	private void setBlueBarMessage(String message, int messageType,
			boolean autoClose) {
		// Each case changes only the views it names, so visibility that one message type sets
		// stays until another type or ClearAll changes it.
		switch (messageType) {
		case ControlSection.Connecting:
			// Connecting
			// no on/off button
			conncetingLayout.setVisibility(View.VISIBLE);
			txtConnecting.setVisibility(View.VISIBLE);
			txtConnecting.setText(message);
			break;
		case ControlSection.Other:
			// Not connected
			// button visible
			txtConnecting.setVisibility(View.VISIBLE);
			txtConnecting.setText(message);
			break;
		case ControlSection.IsInUse:
			// In Use
			showerisOn = false;
			conncetingLayout.setVisibility(View.VISIBLE);
			txtConnecting.setVisibility(View.VISIBLE);
			txtConnecting.setText(message);
			setOnOffButtonEnabled(true);
			showerisOn = false;
			break;
		case ControlSection.ClearAll:
			// hide everything
			txtConnecting.setText("");
			txtConnecting.setVisibility(View.GONE);
			conncetingLayout.setVisibility(View.GONE);
			reconnectLayout.setVisibility(View.GONE);
			portOpenLayout.setVisibility(View.GONE);
			btnshowerControl.setEnabled(true);
			break;
		default:
			break;
		}
		if (autoClose) {
			// The delayed ClearAll runs on the thread that created the Handler, which is the UI
			// thread for all callers in this class. It clears the bar whatever message is showing
			// after 2000 ms.
			Handler hn = new Handler();
			hn.postDelayed(new Runnable() {
				@Override
				public void run() {
					setBlueBarMessage("", ControlSection.ClearAll);
				}
			}, 2000);

		}
	}

	@Override
	public void showerDeviceFounded(String deviceAddress,
			String deviceAddressInHex) {

	}

	private void setOnOffButtonEnabled(boolean isEnabled) {
		btnshowerControl.setEnabled(isEnabled);

	}

	@Override
	public void showerConnected() {

		System.out.println("R001:= showerConnected for control frgment called");
		// Called from the service's thread, so all view work is sent through updateUIONMainThread.
		updateUIONMainThread(SHOWER_CONNECTED, null);

	}

	@Override
	public void showerDisconnected() {


	}

	@Override
	public void didPackageSendedToShower(boolean succeed) {
		
	}

	@Override
	public void didPackageReceivedFromShower(byte[] receivedPackage) {
		// Two hex forms of the same bytes are built. The %02x builder is lowercase and used only
		// for logging. The table version is uppercase and is what gets parsed. For example, byte
		// 0x3C gives nibbles 3 and C, so the text is "3C".
		StringBuilder sb = new StringBuilder();
		for (byte byteChar : receivedPackage)
			sb.append(String.format("%02x", byteChar & 0xff));

		char[] hexArray = "0123456789ABCDEF".toCharArray();
		char[] hexChars = new char[receivedPackage.length * 2];
		for (int j = 0; j < receivedPackage.length; j++) {
			int v = receivedPackage[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		String receivedHex = new String(hexChars);

		System.out.println("R001:= Received Interrogation String"
				+ sb.toString());
		System.out.println("R001:= Received Interrogation String" + receivedHex);

		// The uppercase string moves on to updateShowerDataOnUI, which only parses it when it is
		// exactly 38 characters, that is 19 bytes.
		updateUIONMainThread(SHOWER_UI_UPDATE, receivedHex);

	}

	/**
	 * Number of failed attempts tolerated before interrogation is stopped and the user is told to
	 * pair again.
	 */
	private int connectionMaxCount = 3;

	@Override
	public void failedToConnectDevice(int numTrial) {

		// The message shows the fixed maximum first and the trial number second, for example "3/2"
		// on the second attempt. With numTrial 4, which is more than 3, the message is replaced
		// and cantConnect switches updateUIONMainThread to its failure path.
		String msg = "Connecting to shower : " + Integer.toString(connectionMaxCount) + "/" + numTrial;
		boolean cantConnect = false;

		if (numTrial > connectionMaxCount) {
			if (mService != null)
				mService.stopInterrogateTask();
			msg = "Cannot connect to shower. Please try pairing again";
			cantConnect = true;
		}

		updateUIONMainThread(R.id.txtConnecting, msg, cantConnect);
	}

	@Override
	public void showerIsInUse(byte[] value) {

		// Stops polling and shows the in-use message. Nothing happens if the service has not yet
		// connected.
		if (mService != null) {
			mService.stopInterrogateTask();
			updateUIONMainThread(ControlSection.IsInUse, "Shower is already in use");
		}

	}

	/**
	 * Disables the four arrows while a step command is built and written. Re-enabling also redraws
	 * the display from the levels that sendInstruction just changed.
	 */
	private void SetControlButtons(boolean isEnabled) {

		tempInc.setEnabled(isEnabled);
		tempDec.setEnabled(isEnabled);
		flowInc.setEnabled(isEnabled);
		flowDec.setEnabled(isEnabled);

		if (isEnabled) {
			updateDisplay(tempRange, currentTempint, currentFlowint);
		}

	}

	/**
	 * The preset is shown on the display right away from the values sent, before the shower
	 * confirms them in its next reply.
	 */
	private void SendAPresetCommandToTheShower(int presetNumber, int presetTemp,
			int presetFlow) {
		setSelectPresetButton(presetNumber);
		sendPreset(presetTemp, presetFlow);
		updateDisplay(tempRange, presetTemp, presetFlow);

	}

	private void setSelectPresetButton(int presetNumber) {

		// Every preset change plays a sound. Preset clicks call this twice, once directly in
		// onClick and again here.
		AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.PRESET_SELECT);

		preset1.setBackgroundResource(R.drawable.preset_button_unselected);
		preset2.setBackgroundResource(R.drawable.preset_button_unselected);
		preset3.setBackgroundResource(R.drawable.preset_button_unselected);

		switch (presetNumber) {
		case 1:
			preset1.setBackgroundResource(R.drawable.preset_button_selected);
			break;
		case 2:
			preset2.setBackgroundResource(R.drawable.preset_button_selected);
			break;
		case 3:
			preset3.setBackgroundResource(R.drawable.preset_button_selected);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View vParent) {
		switch (vParent.getId()) {
		case R.id.txtConnecting:
			String txt = txtConnecting.getText().toString();

			// Only the countdown text built by turnOnShower ends with this suffix, so tapping any
			// other bar message does nothing.
			if (txt.endsWith("tap here to cancel")) {
				if (mCountdownTimer != null) {
					mCountdownTimer.cancel();
					setBlueBarMessage("", ControlSection.ClearAll);
				}
			}
			break;
		case R.id.btnshowerControl:
			writeTurnOnOFFToShower();
			break;
		case R.id.imgAlarm:
			Intent intentAlarm = new Intent(getActivity()
					.getApplicationContext(), IShowerAlarmActivity.class);
			startActivity(intentAlarm);
			break;
		case R.id.imgTimer:
			Intent intentTimer = new Intent(getActivity()
					.getApplicationContext(), IShowerTimerActivity.class);
			startActivity(intentTimer);
			break;
		case R.id.control_temp_inc:
			// Level 10 is the top temperature step, so the max sound plays and sendInstruction
			// keeps the level at 10.
			if (currentTempint == 10) {
				AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.TEMP_FLOW_MAX);
			} else {
				AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.TEMP_FLOW_UP);
			}
			SetControlButtons(false);
			AdjustTemp(CommandDirection.Up);
			SetControlButtons(true);

			break;
		case R.id.control_temp_dec:

			if (currentTempint == 1) {
				AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.TEMP_FLOW_MIN);
			} else {
				AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.TEMP_FLOW_DOWN);
			}
			SetControlButtons(false);
			AdjustTemp(CommandDirection.Down);
			SetControlButtons(true);

			break;
		case R.id.control_flow_inc:
			if (currentFlowint == 3) {
				AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.TEMP_FLOW_MAX);
			} else {
				AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.TEMP_FLOW_UP);
			}
			SetControlButtons(false);
			AdjustFlow(CommandDirection.Up);
			SetControlButtons(true);

			break;
		case R.id.control_flow_dec:
			// Flow level 0 or 1 counts as the bottom: sendInstruction floors the level at 0 and
			// sends at least "01".
			if (currentFlowint == 1|| currentFlowint == 0) {
				AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.TEMP_FLOW_MIN);
			} else {
				AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.TEMP_FLOW_DOWN);
			}
			SetControlButtons(false);
			AdjustFlow(CommandDirection.Down);
			SetControlButtons(true);

			break;
		case R.id.control_preset_1:
			setSelectPresetButton(1);
			presetTemp = mIShowerPreferencesUtil.getSelectedPresetTemp(
					getContext(), 1);
			presetFlow = mIShowerPreferencesUtil.getSelectedPresetFlow(
					getContext(), 1);
			// The stored preset temperature is raised by one before it is sent and displayed, so a
			// stored 0 becomes level 1.
			presetTemp++;
			System.out.println("dev001:= " + presetTemp);
			SendAPresetCommandToTheShower(1, presetTemp, presetFlow);
			break;
		case R.id.control_preset_2:
			setSelectPresetButton(2);
			presetTemp = mIShowerPreferencesUtil.getSelectedPresetTemp(
					getContext(), 2);
			presetFlow = mIShowerPreferencesUtil.getSelectedPresetFlow(
					getContext(), 2);
			presetTemp++;
			System.out.println("dev002:= " + presetTemp);
			SendAPresetCommandToTheShower(2, presetTemp, presetFlow);
			break;
		case R.id.control_preset_3:
			setSelectPresetButton(3);
			presetTemp = mIShowerPreferencesUtil.getSelectedPresetTemp(
					getContext(), 3);
			presetFlow = mIShowerPreferencesUtil.getSelectedPresetFlow(
					getContext(), 3);
			presetTemp++;
			System.out.println("dev003:= " + presetTemp);
			SendAPresetCommandToTheShower(3, presetTemp, presetFlow);
			break;
		case R.id.btnOpenPresets:
			AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.PRESET_SWIPE_UP);
			if (presetContainer != null) {
				presetContainer.setVisibility(View.VISIBLE);
				btnOpenPreset.setVisibility(View.INVISIBLE);
				btnClosePreset.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.btnClosePresets:
			AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.PRESET_SWIPE_DOWN);

			if (presetContainer != null) {
				presetContainer.setVisibility(View.INVISIBLE);
				btnClosePreset.setVisibility(View.INVISIBLE);
				btnOpenPreset.setVisibility(View.VISIBLE);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setTheClockTexts();
	}

	public void updateUIONMainThread(final int id, String msg) {
		updateUIONMainThread(id, msg, false);
	}

	public void updateUIONMainThread(final int id, final String msg,
			final boolean failedToConnect) {
		// The context is captured before posting, so the dialog builder gets the fragment's
		// context as it was when the call was made.
		final Context currentContext = getContext();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The on/off button is disabled for every message. The txtConnecting,
				// SHOWER_CONNECTED, SHOWER_UI_UPDATE and dialog paths turn it back on; the other
				// cases leave it as it is.
				setOnOffButtonEnabled(false);
				switch (id) {

				// No break: IsInUse also runs the txtConnecting case. From the two-argument
				// overload failedToConnect is false, so msg is also written to txtConnecting.
				case ControlSection.IsInUse:
					setBlueBarMessage(msg, id);
				case R.id.txtConnecting:
					if (failedToConnect) {
						showerisOn = false;
						// Only an alarm or timer start gets a dialog on connection failure. A
						// manual start shows the text and can be tried again.
						if (_showerOnIsTriggeredByAlarm) {
							_showerOnIsTriggeredByAlarm = false;
							// The dialog is built from getContext(), which needs the fragment to
							// be attached. The bar clears itself 2 s later through autoClose.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									currentContext);
							builder.setMessage(
									"Please ensure you are within Bluetooth range of the shower.")
									.setTitle(
											"Failed to connect to the shower")
									.setCancelable(false)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													setOnOffButtonEnabled(true);
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
							txtConnecting.setText("");
							setBlueBarMessage("", ControlSection.ClearAll, true);
						} else {
							// A manual start that fails keeps the failure text and re-enables the
							// on/off button so the user can try again.
							txtConnecting.setText(msg);
							setOnOffButtonEnabled(true);
						}
					} else {
						txtConnecting.setText(msg);
					}
					break;
				case SHOWER_CONNECTED:
					updateUIOnSuccessfulConnection();
					break;
				case SHOWER_UI_UPDATE:
					// The reply handler enables the button again at its end only when the reply is
					// 38 characters long. Other replies leave it disabled.
					setOnOffButtonEnabled(false);					
					updateShowerDataOnUI(msg);
					break;

				default:
					break;
				}
			}

		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is removed first, so no callbacks reach this fragment's views after it is
		// destroyed.
		if (mService != null)
			mService.removeEventListener();
		// unbindService throws if the connection is not bound, for example after stopBLEService
		// has already unbound it. That exception is caught here and logged.
		try {
			ctx.unbindService(mServiceConnection);
		} catch (Exception ex) {
			System.out.println("closing " + ex);
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Without a paired shower the board is hidden and super.onHiddenChanged is not called.
		if (mIShowerPreferencesUtil.getPairShowerManufacturerId(getContext()) == null) {
			setShowerControlVisibility(false);
		} else {
			if (!hidden) {
				if (lblTimerText != null && lblAlarmText != null) {
					setTheClockTexts();
				}
				// Becoming visible re-registers this fragment as the listener and restarts
				// polling, since another screen may have taken over the service's single listener.
				if (mService != null) {
					mService.addEventListener(this);
					mService.startInterrogateTask(getInterrogateCommand());
				}
				if (isIntrogationisStopedBySetting == true) {
					setShowerControlVisibility(false);
					isIntrogationisStopedBySetting = false;
				}
			} else {
				if (mIShowerPreferencesUtil
						.getPairShowerManufacturerId(getContext()) == null) {
					setBlueBarMessage("No paired shower. See Dashboard", ControlSection.Other,
							true);
					setShowerControlVisibility(false);
					return;
				}

			}
			super.onHiddenChanged(hidden);
		}

	}

	private void updateUIOnSuccessfulConnection() {

		// The portOpen layout and the on/off button are changed only after 2000 ms. During that
		// time the button stays disabled, so a second tap cannot reach the shower while the
		// connection settles.
		conncetingLayout.setVisibility(View.GONE);
		reconnectLayout.setVisibility(View.GONE);
		setOnOffButtonEnabled(false);

		Handler hn = new Handler();
		hn.postDelayed(new Runnable() {
			@Override
			public void run() {
				portOpenLayout.setVisibility(View.GONE);
				setOnOffButtonEnabled(true);
			}
		}, 2000);
	}

	private void setShowerControlVisibility(boolean isVisible) {
		if (isVisible) {
			_showerLayoutBoard.setVisibility(View.VISIBLE);
		} else {
			_showerLayoutBoard.setVisibility(View.INVISIBLE);
		}
	}

	private byte[] getInterrogateCommand() {
		String showerManufacturerID = IShowerPreferencesUtil.singleton()
				.getPairShowerManufacturerId(getContext());
		// The generator is built once from the manufacturer ID paired at the time of the first
		// call. Later calls reuse it, and so do the on, off, preset and step commands.
		if (commandGenerator == null) {
			commandGenerator = new ShowerCommandGenerator(
					showerManufacturerID);
		}
		return HexString.HexStringToBytes(commandGenerator
				.getInterrogateCommand());
	}

	private void writeTurnOnOFFToShower() {
		_InUseAlertShown = false;
		// Turning off sends the close command with the current levels. The service is stopped 2000
		// ms later so the write has time to go out before disconnecting.
		if (showerisOn) {
			setOnOffButtonEnabled(false);
			layoutSheen.setVisibility(View.INVISIBLE);
			mService.writePort(HexString.HexStringToBytes(commandGenerator
					.getCloseCommand(currentTempint, currentFlowint)));
			layoutSheen.setVisibility(View.INVISIBLE);
			Handler hn = new Handler();
			hn.postDelayed(new Runnable() {
				@Override
				public void run() {
					layoutSheen.setVisibility(View.INVISIBLE);
					stopBLEService();
					setOnOffButtonEnabled(true);
					setShowerControlVisibility(false);
					AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.SHOWER_OFF);
					showerisOn = false;
					currentShower = null;
				}
			}, 2000);
		} else {
			// Turning on resets the first-reply flags and the reply count so the next well-formed
			// reply runs the in-use check. The shower record gets its start time in seconds for
			// the constructor and in milliseconds for setShowerStartDate.
			setOnOffButtonEnabled(false);
			setBlueBarMessage("Connecting...", ControlSection.Connecting);

			_showerIsInAlarmTimerCountDown = false;
			_firstClickOn = true;
			_firstInterrogation = true;
			_interrogationCount = 0;
			currentShower = new IShower(preferenceSettings,getCurrentDate()/1000);
			currentShower.setShowerStartDate(getCurrentDate());

			startBLEService();
			Util.isShowerTimerChange = true;
			showerisOn = true;
			AppSoundPlayer.playSound(ctx, AppSoundPlayer.SoundKeys.SHOWER_ON);
		}
	}
	
	private long getCurrentDate()
	{
		Calendar cal = Calendar.getInstance();		
		return cal.getTimeInMillis();
	}

	private void sendOnCommand() {

		IShowerPreferencesUtil iShowerPreferencesUtil = IShowerPreferencesUtil
				.singleton();
		// A stored value of 0 is raised to 1, so the on command never asks for level 0. After that
		// both values are positive and the check below always passes.
		int temp = iShowerPreferencesUtil.getLastTempFromPreferences(getContext());
		int flow = iShowerPreferencesUtil.getLastFlowFromPreferences(getContext());

		if (temp == 0) {
			temp = 1;
		}
		if (flow == 0) {
			flow = 1;
		}

		if (temp > 0 && flow > 0) {
			showerisOn = true;
			if (mService != null) {
				// The interrogation is restarted only when it has stopped, so two polling tasks
				// are not started side by side.
				if (!mService.InterrogationIsRunning()) {
					mService.startInterrogateTask(getInterrogateCommand());
				}
			}
			sendPreset(temp, flow);
		}
	}

		
	public void updateShowerDataOnUI(String receivedData) {
		ReceivedDataGenerator showerDataParser = new ReceivedDataGenerator();
		TempConverter tempConverter = new TempConverter();
		ShowerValues _showerValues;

		// First-reply gate. If a fresh on-press finds the shower already running, this app did not
		// turn it on, so the connection is dropped. If the shower is off, the saved settings are
		// sent and normal reply handling follows.
		if (_firstClickOn && _firstInterrogation) {
			if (receivedData != null && receivedData.length() == 38) {
				showerDataParser.parse(receivedData);
				_showerValues = showerDataParser.getShowerValues();

				if (!_showerValues.IsOff) {
					showerisOn = false;
					setOnOffButtonEnabled(false);

					final Context currentContxt = getContext();
					
					// mService is used without a null check. This is reached only from replies the
					// service delivers, so the service is connected by then.
					mService.stopInterrogateTask();
					
					stopBLEService();
					
					setBlueBarMessage("Shower in use", ControlSection.IsInUse, true);

					Handler hn = new Handler();
					// The dialog waits 1000 ms, behind the in-use bar message. The flag keeps it
					// to a single dialog even if more replies arrive in this attempt.
					hn.postDelayed(new Runnable() {						
						@Override
						public void run() {
							
							if (_InUseAlertShown == false) {
								AlertDialog.Builder builder = new AlertDialog.Builder(currentContxt);
								builder.setMessage("Cannot connect to the shower as it's currently in use")
										.setCancelable(false)
										.setPositiveButton("OK",new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog,int id) {																
																setOnOffButtonEnabled(true);
															}
														});
								AlertDialog alert = builder.create();
								alert.show();

							}							
							_InUseAlertShown = true;
						}
					}, 1000);
					return;
				} else {
					sendOnCommand();

					_firstClickOn = false;
					_firstInterrogation = false;

				}
			}

		}

		if (receivedData != null && receivedData.length() == 38) {
			showerDataParser.parse(receivedData);
			_showerValues = showerDataParser.getShowerValues();

			System.out.println("Dev : interrogation count  "
					+ _interrogationCount + " ShowerValues.IsOff = "
					+ _showerValues.IsOff);

			// Every 38-character reply, including the first one that passed the gate, is parsed
			// again here. The hex fields are decoded into levels, for example "0a" becomes 10.
			_showerIsReportingOn = !_showerValues.IsOff;
			_interrogationCount++;

			System.out.println("Dev : I've checked the ON state - seems It's good to continue and appShower is on  - "
							+ showerisOn);

			tempRange = showerDataParser.getTempRange();

			workMode = showerDataParser.getWorkingMode();
			currentTemp = showerDataParser.getTemp();
			currentFlow = showerDataParser.getFlow();

			// The shower's range and latest settings are saved on each reply. sendOnCommand reads
			// the last temperature and flow back from these preferences for the next on-press.
			mIShowerPreferencesUtil.setShowerRange(getContext(),
					showerDataParser.getTempRangeOfShower());

			mIShowerPreferencesUtil.saveShowerDataToPreferences(getContext(),
					tempRange, workMode, currentTemp, currentFlow);

			currentTempint = Integer.parseInt(currentTemp, 16);
			currentFlowint = Integer.parseInt(currentFlow, 16);

			// An off report after the sheen was shown means the shower went off during this
			// session, so the service is stopped. An off report with the sheen still hidden only
			// hides the board.
			if (_showerValues.IsOff) {
				showerisOn = false;
				delayCounter++;

				setShowerControlVisibility(false);

				if (layoutSheen.getVisibility() == View.VISIBLE) {
					layoutSheen.setVisibility(View.INVISIBLE);
					stopBLEService();
				}
			} else {
				showerisOn = true;

				if (layoutSheen.getVisibility() == View.INVISIBLE) {
					layoutSheen.setVisibility(View.VISIBLE);
				}

				setShowerControlVisibility(true);
				updateDisplay(tempRange, currentTempint, currentFlowint);

				if(currentShower != null)
				{
					// Each on-reply adds 2 to the stored duration and treats the total as seconds,
					// so it is multiplied by 1000 for the timer alert. For example, a stored 10
					// becomes 12, which gives 12000 ms.
					double showerDuration = currentShower.getShowerDuration();
					if(showerDuration == 0)
					{
						showerDuration = 2;
					}
					else
					{
						showerDuration += 2;
					}
					currentShower.ParseShowerResult(showerDuration,_showerValues);	
					double dCost = currentShower.getShowerCost();	
					if (iShowerTimerUtility == null) {
						iShowerTimerUtility = new IShowerTimerUtility(getActivity());
					}
					long sDuration = (long)(showerDuration *1000);
					iShowerTimerUtility.showTimerAlert(sDuration,dCost);
					insertShowerDataIntoTable();
				}
				

			}

			btnshowerControl.setEnabled(true);
			setOnOffButtonEnabled(true);
		}
	}

	public void updateDisplay(int tempRange, int currentTempint,
			int currentFlowint) {

		tempInc.setEnabled(true);
		tempDec.setEnabled(true);
		flowInc.setEnabled(true);
		flowDec.setEnabled(true);

		int temperatureValue;
		System.out.println("DEV  " + tempRange + " temp - " + currentTempint
				+ " flow " + currentFlowint);

		// tempRange is the shower's maximum temperature (41, 43 or 47)
		switch (tempRange) {
		case 41:
			maxTemp = 41;
			// A level of 1 or more selects array index level-1. Level 0 reads index 0 as well, so
			// levels 0 and 1 both show 30. For example, range 47 at level 10 gives temprange3[9] =
			// 47.
			if (currentTempint > 0) {
				temperatureValue = temprange1[currentTempint - 1];
			} else {
				temperatureValue = temprange1[currentTempint];
			}
			updateLED(temperatureValue);
			updateFlow(currentFlowint);
			break;
		case 43:

			maxTemp = 43;
			if (currentTempint > 0) {
				temperatureValue = temprange2[currentTempint - 1];
			} else {
				temperatureValue = temprange2[currentTempint];
			}
			updateLED(temperatureValue);
			updateFlow(currentFlowint);
			break;

		case 47:

			maxTemp = 47;
			if (currentTempint > 0) {
				temperatureValue = temprange3[currentTempint - 1];
			} else {
				temperatureValue = temprange3[currentTempint];
			}
			System.out.println("Dev the value after array is ? "
					+ temperatureValue);
			updateLED(temperatureValue);
			updateFlow(currentFlowint);
			break;

		// Any range other than 41, 43 or 47 leaves the readout, flow gauge and maxTemp as they
		// were.
		default:
			break;
		}

	}

	public void updateLED(int mTemperatureValue) {

		// Splits the degree value into a tens digit for lcd1 and a units digit for lcd2, so 38
		// shows 3 then 8. Any value not listed, such as 31, shows 00.
		switch (mTemperatureValue) {
		case 30:
			lcd1.setBackgroundResource(R.drawable.lcd_display_3);
			lcd2.setBackgroundResource(R.drawable.lcd_display_0);
			break;
		case 32:
			lcd1.setBackgroundResource(R.drawable.lcd_display_3);
			lcd2.setBackgroundResource(R.drawable.lcd_display_2);
			break;
		case 33:
			lcd1.setBackgroundResource(R.drawable.lcd_display_3);
			lcd2.setBackgroundResource(R.drawable.lcd_display_3);
			break;
		case 34:
			lcd1.setBackgroundResource(R.drawable.lcd_display_3);
			lcd2.setBackgroundResource(R.drawable.lcd_display_4);
			break;
		case 35:
			lcd1.setBackgroundResource(R.drawable.lcd_display_3);
			lcd2.setBackgroundResource(R.drawable.lcd_display_5);
			break;
		case 36:
			lcd1.setBackgroundResource(R.drawable.lcd_display_3);
			lcd2.setBackgroundResource(R.drawable.lcd_display_6);
			break;
		case 37:
			lcd1.setBackgroundResource(R.drawable.lcd_display_3);
			lcd2.setBackgroundResource(R.drawable.lcd_display_7);
			break;
		case 38:
			lcd1.setBackgroundResource(R.drawable.lcd_display_3);
			lcd2.setBackgroundResource(R.drawable.lcd_display_8);
			break;
		case 39:
			lcd1.setBackgroundResource(R.drawable.lcd_display_3);
			lcd2.setBackgroundResource(R.drawable.lcd_display_9);
			break;
		case 40:
			lcd1.setBackgroundResource(R.drawable.lcd_display_4);
			lcd2.setBackgroundResource(R.drawable.lcd_display_0);
			break;
		case 41:
			lcd1.setBackgroundResource(R.drawable.lcd_display_4);
			lcd2.setBackgroundResource(R.drawable.lcd_display_1);
			break;
		case 42:
			lcd1.setBackgroundResource(R.drawable.lcd_display_4);
			lcd2.setBackgroundResource(R.drawable.lcd_display_2);
			break;
		case 43:
			lcd1.setBackgroundResource(R.drawable.lcd_display_4);
			lcd2.setBackgroundResource(R.drawable.lcd_display_3);
			break;
		case 44:
			lcd1.setBackgroundResource(R.drawable.lcd_display_4);
			lcd2.setBackgroundResource(R.drawable.lcd_display_4);
			break;
		case 45:
			lcd1.setBackgroundResource(R.drawable.lcd_display_4);
			lcd2.setBackgroundResource(R.drawable.lcd_display_5);
			break;
		case 46:
			lcd1.setBackgroundResource(R.drawable.lcd_display_4);
			lcd2.setBackgroundResource(R.drawable.lcd_display_6);
			break;
		case 47:
			lcd1.setBackgroundResource(R.drawable.lcd_display_4);
			lcd2.setBackgroundResource(R.drawable.lcd_display_7);
			break;
		default:
			lcd1.setBackgroundResource(R.drawable.lcd_display_0);
			lcd2.setBackgroundResource(R.drawable.lcd_display_0);
			break;
		}
	}

	private void updateFlow(int mCurrentFlow) {

		// Flow levels 1 to 3 each have an image. Level 0 and anything out of range show level 1.
		switch (mCurrentFlow) {
		case 1:
			flowSettings.setImageResource(R.drawable.lcd_display_flow_1);
			break;
		case 2:
			flowSettings.setImageResource(R.drawable.lcd_display_flow_2);
			break;
		case 3:
			flowSettings.setImageResource(R.drawable.lcd_display_flow_3);
			break;
		default:
			flowSettings.setImageResource(R.drawable.lcd_display_flow_1);
			break;
		}
	}

	private boolean sendPreset(int temp, int flow) {

		String command = "";
		// Values are sent as two-digit hex, so 5 becomes "05" and 10 becomes "0a". The flow
		// command string is replaced by the temperature one, and only the last command built goes
		// to writePort.
		String valueToSend = Integer.toHexString(flow);
		// Records the last temperature sent.
		mTheCurrentTemp = temp;

		if (valueToSend.length() == 1) {
			valueToSend = "0" + valueToSend;
		}

		command = commandGenerator.getCommandFor(CommandType.Flow,
				valueToSend);

		valueToSend = Integer.toHexString(temp);
		System.out.println("dev001:=" + valueToSend);

		if (valueToSend.length() == 1) {
			valueToSend = "0" + valueToSend;
		}
		// A temperature of 0 is sent as level "01".
		if (valueToSend.equals("00")) {
			valueToSend = "01";
		}
		
		command = commandGenerator.getCommandFor(CommandType.Temp,
				valueToSend);
		
		return mService.writePort(HexString.HexStringToBytes(command));
	}

	private boolean AdjustFlow(CommandDirection commandDirection) {
		// sendInstruction also moves currentFlowint, so the local level changes even if the write
		// then fails.
		String command = sendInstruction(CommandType.Flow, commandDirection);
		return mService.writePort(HexString.HexStringToBytes(command));
	}

	public String sendInstruction(CommandType typeOfCommand,
			CommandDirection direction) {

		String valueToSend = "00";

		if (typeOfCommand == CommandType.Temp) {
			if (direction == CommandDirection.Up) {
				// Temperature step: going up stops at 10, going down floors at 1. For example,
				// level 1 down becomes 0 and is then reset to 1.
				if (currentTempint < 10) {
					currentTempint++;
				}
			} else {
				currentTempint--;
				if (currentTempint <= 0) {
					currentTempint = 1;
				}
			}
			valueToSend = Integer.toHexString(currentTempint);
		}

		if (typeOfCommand == CommandType.Flow) {
			if (direction == CommandDirection.Up) {
				if (currentFlowint < 3) {
					currentFlowint++;
				}
			} else {
				currentFlowint--;
				// Flow down can leave the local level at 0, but the "00" check below still sends
				// "01".
				if (currentFlowint < 0) {
					currentFlowint = 0;
				}
			}
			valueToSend = Integer.toHexString(currentFlowint);
		}

		// Pads to two hex digits and turns "00" into "01", so the shower is never sent a level of
		// zero.
		if (valueToSend.length() == 1) {
			valueToSend = "0" + valueToSend;
		}

		if (valueToSend.equals("00")) {
			valueToSend = "01";
		}

		String commandToSend = commandGenerator.getCommandFor(
				typeOfCommand, valueToSend);
		return commandToSend;

	}

	public boolean AdjustTemp(CommandDirection commandDirection) {
		String command = sendInstruction(CommandType.Temp, commandDirection);
		return mService.writePort(HexString.HexStringToBytes(command));
	}

	private CountDownTimer mCountdownTimer = null;
	private long mDisplayDelay = 0;

	public void turnOnShower(long delay) {
		// Ignored while the shower is on. Otherwise the request is marked as alarm- or
		// timer-triggered, and a later connection failure then shows a dialog.
		if (showerisOn) {
			return;
		} else {
			_cancelShowerTimer = false;
			_showerOnIsTriggeredByAlarm = true;
			if (delay > 0) {
				mDisplayDelay = delay;
				// Ticks every 1000 ms. mDisplayDelay counts down by its own 1000 ms steps instead
				// of using millisUntilFinished. For example, 125000 ms less one step shows "Shower
				// will turn on after 02m 04s".
				mCountdownTimer = new CountDownTimer(delay, 1000) {
					public void onTick(long millisUntilFinished) {
						if (mDisplayDelay <= 0) {
							this.onFinish();
						}
						mDisplayDelay -= 1000;
						if (mDisplayDelay <= 0) {
							this.onFinish();
						}
						String displayValue = "Shower will turn on after ";
						displayValue = displayValue
								+ String.format(
										"%02dm %02ds",
										TimeUnit.MILLISECONDS
												.toMinutes(mDisplayDelay),
										TimeUnit.MILLISECONDS
												.toSeconds(mDisplayDelay)
												- TimeUnit.MINUTES
														.toSeconds(TimeUnit.MILLISECONDS
																.toMinutes(mDisplayDelay)));
						displayValue = displayValue
								+ " .. tap here to cancel";
						setBlueBarMessage(displayValue, ControlSection.Other);
						_showerIsInAlarmTimerCountDown = true;

						// If the shower was turned on during the countdown, the timer is cancelled
						// so onFinish does not toggle it off again.
						if (showerisOn) {
							_showerIsInAlarmTimerCountDown = false;
							cancel();
						}

						if (conncetingLayout != null) {
							conncetingLayout.setVisibility(View.VISIBLE);
						}
					}

					public void onFinish() {
						if (conncetingLayout != null) {
							conncetingLayout.setVisibility(View.GONE);
						}
						// writeTurnOnOFFToShower toggles, so this turns the shower on only while
						// showerisOn is still false.
						writeTurnOnOFFToShower();
					}
				};
				mCountdownTimer.start();
			} else {
				// A delay of zero or less turns the shower on at once, with no countdown.
				writeTurnOnOFFToShower();
			}
		}
	}

	DatabaseHandler db = null;

	public void insertShowerDataIntoTable() {

		// The database handler is created on first use and kept for later calls.
		if (db == null) {
			db = new DatabaseHandler(getActivity());
		}
		System.out.println("dev -  into db > " + currentShower);
		// A positive returned id is stored on the shower record, so later calls during the same
		// shower pass a record that already carries its id.
		int id = db.addUpdateShowerRecord(currentShower);
		if(id > 0 )
		{
			currentShower.setId(id);
		}
	}
}
