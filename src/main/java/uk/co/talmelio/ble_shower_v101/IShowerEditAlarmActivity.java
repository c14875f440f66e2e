/*
 * Edits one alarm record and saves or deletes it. onCreate loads the record named by the "_id"
 * extra through DatabaseHandler, or builds a default Alarm, and keeps it in objAlarm for the life
 * of the screen. Each row click opens an IShowerPicker, a label dialog or the ringtone dialog.
 * Picker results return through onCustomPickerSelectedValue, keyed by request code, which update
 * objAlarm and refresh only the matching text view. The builder methods must fill mArrHour,
 * mArrMinute and mArrSeconds before a picker is shown, because the callback turns the selected
 * indexes back into values through those arrays.
 */
package uk.co.talmelio.ble_shower_v101;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import uk.co.talmelio.ble_shower_v101.Utils.Util;
import uk.co.talmelio.ble_shower_v101.core.Constants;
import uk.co.talmelio.ble_shower_v101.core.IShowerAlarmManager;
import uk.co.talmelio.ble_shower_v101.core.IShowerPickerInterface;
import uk.co.talmelio.ble_shower_v101.core.IShowerRingtoneAlertDialog;
import uk.co.talmelio.ble_shower_v101.models.Alarm;

public class IShowerEditAlarmActivity extends Activity implements
	IShowerPickerInterface, View.OnClickListener
{

	/**
	 * Read from the system setting on every onResume; it chooses between 12-entry and 24-entry
	 * hour lists and how times are displayed.
	 */
	private boolean is24HourFormat;

	/**
	 * Choices for the repeat picker; getRepeatIndex matches the stored repeat string against these
	 * entries, and index 0 is the default for new alarms.
	 */
	private String[] mArrRepeatAlarm = new String[] {
			Alarm.RepeatAlarm.Never.toString(),
			Alarm.RepeatAlarm.Every_Day.toString(),
			Alarm.RepeatAlarm.Every_Weekday.toString(),
			Alarm.RepeatAlarm.Every_Month.toString(),
			Alarm.RepeatAlarm.Every_Year.toString() };

	private String[] mArrAMPM = new String[] { "AM", "PM" };

	/**
	 * Filled by the builder methods each time a picker opens. mArrMinute holds whichever list was
	 * built last: 60 entries for the time picker or 30 for the delay picker.
	 */
	private String[] mArrHour = null;
	private String[] mArrMinute = null;

	private String[] mArrSeconds = null;

	private RelativeLayout mRelativeLayoutTime = null;

	private RelativeLayout mRelativeLayoutRepeat = null;

	private RelativeLayout mRelativeLayoutLabel = null;

	private RelativeLayout mRelativeLayoutDelay = null;

	private RelativeLayout mRelativeLayoutSound = null;

	private TextView mTextViewTime = null;

	private TextView mTextViewRepeat = null;

	private TextView mTextViewLabel = null;

	private TextView mTextViewDelay = null;

	private TextView mTextViewSound = null;

	/**
	 * Request codes tell the callbacks which picker or activity is reporting back.
	 */
	private final Integer REQUEST_CODE_TIME = 1;

	private final Integer REQUEST_CODE_REPEAT = 2;

	private final Integer REQUEST_CODE_LABEL = 3;

	private final Integer REQUEST_CODE_DELAY = 4;

	private final Integer REQUEST_CODE_SOUND = 5;

	private IShowerPicker mIShowerPicker = null;

	private Alarm objAlarm = null;

	/**
	 * Indexes found by the builder methods and passed to setSelectedIndex so the picker opens on
	 * the current value; they stay null when nothing matches.
	 */
	private Integer selectedHoursIndex = null;

	private Integer selectedMinuteIndex = null;

	private Integer selectedDelayMinuteIndex = null;

	private Integer selectedDelaySecondIndex = null;

	DatabaseHandler mDataBaseHandler = null;

	private TextView mTextViewOk = null;
	private TextView mTextViewDelete = null;

	private IShowerAlarmManager mIShowerAlarmManager = null;

	IShowerRingtoneAlertDialog mIshowerRingtone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_ishower_alarm);

		mRelativeLayoutTime = findViewById(R.id.relative_layout_time);
		mRelativeLayoutRepeat = findViewById(R.id.relative_layout_repeat);
		mRelativeLayoutLabel = findViewById(R.id.relative_layout_label);
		// The label row is hidden, so its click handler and the label dialog cannot be reached
		// from this layout.
		mRelativeLayoutLabel.setVisibility(View.GONE);
		mRelativeLayoutDelay = findViewById(R.id.relative_layout_delay);
		mRelativeLayoutSound = findViewById(R.id.relative_layout_sound);

		mTextViewOk = findViewById(R.id.txtOk);
		mTextViewDelete = findViewById(R.id.txtDelete);
		mTextViewDelete.setOnClickListener(this);
		mTextViewOk.setOnClickListener(this);

		mRelativeLayoutTime.setOnClickListener(this);
		mRelativeLayoutRepeat.setOnClickListener(this);
		mRelativeLayoutLabel.setOnClickListener(this);
		mRelativeLayoutDelay.setOnClickListener(this);
		mRelativeLayoutSound.setOnClickListener(this);

		mTextViewTime = findViewById(R.id.txtEditTime);
		mTextViewRepeat = findViewById(R.id.txtRepeatTimeDisplay);
		mTextViewLabel = findViewById(R.id.txtLabelValue);
		mTextViewDelay = findViewById(R.id.txtDelayValue);
		mTextViewSound = findViewById(R.id.txtSoundValue);

		mDataBaseHandler = new DatabaseHandler(this);

		mIShowerAlarmManager = new IShowerAlarmManager(
				getApplicationContext());
		
		mIshowerRingtone = new IShowerRingtoneAlertDialog(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// -99 marks a missing id, so an intent without "_id" creates a new alarm. An id with no
		// stored row also falls back to a new alarm rather than leaving objAlarm null.
		if( bundle != null && bundle.getInt("_id",-99) != -99)
		{
			Integer alarm_id = bundle.getInt("_id");
			ArrayList<Alarm> lstAlarm = mDataBaseHandler.getAlarms(alarm_id);
			if (lstAlarm != null && lstAlarm.size() > 0)
			{
				objAlarm = lstAlarm.get(0);
			} else
			{
				initialiseNewAlarmObject(); 
			}
		}
		else
		{
			initialiseNewAlarmObject();
		}
	}

	/**
	 * Defaults for a new alarm: the current time, no delay, active flag 1 and repeat "Never".
	 */
	private void initialiseNewAlarmObject() {
		objAlarm = new Alarm();
		objAlarm.setAlarmTime(System.currentTimeMillis());
		objAlarm.setAlarmDelay(0L);
		objAlarm.setIs_alarm_active(1);
		objAlarm.setAlarmRepeat(mArrRepeatAlarm[0]);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-read here so a change to the system clock format made while the screen was hidden
		// shows up; all rows are then refreshed.
		is24HourFormat = DateFormat.is24HourFormat(this);
		setTextViewValues(true, null);

	}

	/**
	 * Builds zero-padded labels "00" up to maxHour - 1 and records which index matches the alarm's
	 * hour. The field is cleared first so a stale index never survives a rebuild.
	 */
	private String[] getHoursOfTheDay(boolean is24Hours)
	{
		selectedHoursIndex = null;
		int maxHour = 12;
		if (is24Hours)
		{
			maxHour = 24;
		}

		String arrHours[] = new String[maxHour];

		boolean haveHours = false;
		Integer format24Hours = null;
		Integer format12Hours = null;
		if (objAlarm != null
				&& objAlarm.getAlarmTriggerTimeHoursIn24HoursFormat() != null)
		{
			haveHours = true;
			format24Hours = objAlarm
					.getAlarmTriggerTimeHoursIn24HoursFormat();
			format12Hours = objAlarm.getAlarmTriggerTimeHoursIn12HoursFormat();
		}

		for (int intHours = 0; intHours < maxHour; intHours++)
		{
			int displayHours = intHours;
			if (haveHours)
			{
				// In 24-hour mode an earlier index may match the 12-hour value first, but the
				// later 24-hour match overwrites it because the loop keeps the last match.
				if (is24HourFormat && displayHours == format24Hours)
				{
					selectedHoursIndex = intHours;
				} else if (displayHours == format12Hours)
				{
					selectedHoursIndex = intHours;
				}
			}
			arrHours[intHours] = String.format("%02d", displayHours);
		}
		mArrHour = arrHours;
		return arrHours;
	}

	/**
	 * Builds maxMinute labels "00".."NN". request_code decides whether the trigger minute or the
	 * delay minute is preselected. The delay list has 30 entries, so a delay of 30 minutes or more
	 * finds no index.
	 */
	public String[] getMinuteOfTheHours(int maxMinute, int request_code)
	{

		String arrMinute[] = new String[maxMinute];
		Integer selectedMinutes = null;
		boolean isHaveMinutes = false;

		if (request_code == REQUEST_CODE_TIME)
		{
			if (objAlarm != null && objAlarm.getAlarmTriggerMinutes() != null)
			{
				selectedMinutes = objAlarm.getAlarmTriggerMinutes();
				isHaveMinutes = true;
			}
		} else if (request_code == REQUEST_CODE_DELAY)
		{
			if (objAlarm != null && objAlarm.getAlarmDelayMinutes() != null)
			{
				// Going through String.valueOf converts whatever numeric type the getter returns
				// into an Integer.
				selectedMinutes = Integer.parseInt(String.valueOf(objAlarm
						.getAlarmDelayMinutes()));
				isHaveMinutes = true;
			}
		}

		for (int intMinute = 0; intMinute < maxMinute; intMinute++)
		{
			if (isHaveMinutes)
			{
				if (selectedMinutes == intMinute)
				{
					if (request_code == REQUEST_CODE_DELAY)
					{
						selectedDelayMinuteIndex = intMinute;
					} else if (request_code == REQUEST_CODE_TIME)
					{
						selectedMinuteIndex = intMinute;
					}

				}
			}

			arrMinute[intMinute] = String.format("%02d", intMinute);
		}

		mArrMinute = arrMinute;
		return arrMinute;
	}

	/**
	 * Builds maxSeconds labels and preselects the alarm's delay seconds when one is set.
	 */
	public String[] getSecondsOfTheMinute(int maxSeconds)
	{

		String arrSeconds[] = new String[maxSeconds];
		Integer selectedSeconds = null;
		boolean haveSelectedSeconds = false;
		if (objAlarm != null && objAlarm.getAlarmDelaySeconds() != null)
		{
			selectedSeconds = Integer.parseInt(String.valueOf(objAlarm
					.getAlarmDelaySeconds()));
			haveSelectedSeconds = true;
		}

		for (int intSeconds = 0; intSeconds < maxSeconds; intSeconds++)
		{
			if (haveSelectedSeconds)
			{
				if (selectedSeconds == intSeconds)
				{
					selectedDelaySecondIndex = intSeconds;
				}

			}
			arrSeconds[intSeconds] = String.format("%02d", intSeconds);

		}

		mArrSeconds = arrSeconds;
		return arrSeconds;
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

			case R.id.relative_layout_time:
				// The builder calls run as arguments before setSelectedIndex executes, so the
				// indexes passed to it are already fresh for this alarm.
				mIShowerPicker = new IShowerPicker(this, this,
						REQUEST_CODE_TIME);
				mIShowerPicker.assignDataSourceForTimePicker(
						getHoursOfTheDay(is24HourFormat),
						getMinuteOfTheHours(60, REQUEST_CODE_TIME), mArrAMPM,
						is24HourFormat);
				mIShowerPicker.setSelectedIndex(selectedHoursIndex,
						selectedMinuteIndex, getAMPMIndex());
				mIShowerPicker.show();

				break;

			case R.id.relative_layout_repeat:
				mIShowerPicker = new IShowerPicker(this, this,
						REQUEST_CODE_REPEAT);
				mIShowerPicker.assignDataSource(mArrRepeatAlarm, null);
				mIShowerPicker.setSelectedIndex(getRepeatIndex(), null, null);
				mIShowerPicker.show();
				break;

			case R.id.relative_layout_label:
				showLabelDialog();
				break;

			case R.id.relative_layout_delay:

				// The delay picker has two columns, 0-29 minutes by 0-59 seconds, and no AM/PM
				// column.
				mIShowerPicker = new IShowerPicker(this, this,
						REQUEST_CODE_DELAY);
				mIShowerPicker.assignDataSourceForTimePicker(
						getMinuteOfTheHours(30, REQUEST_CODE_DELAY),
						getSecondsOfTheMinute(60), null, false);
				mIShowerPicker.setSelectedIndex(selectedDelayMinuteIndex,
						selectedDelaySecondIndex, null);
				mIShowerPicker.show();
				break;

			case R.id.relative_layout_sound:
				showRingtones();
				break;
				
			case R.id.txtDelete:
				// The record is removed and any scheduled alarm is cancelled before the screen
				// closes.
				mDataBaseHandler.deleteAlarm(objAlarm);
				mIShowerAlarmManager.cancelAlarmIfExists(objAlarm);
				finish();
				break;
				
			case R.id.txtOk:
				// The stored time is replaced by the value Util computes from it before saving.
				objAlarm.setAlarmTime(new Util().getAlarmTimesInMilliseconds(objAlarm.getAlarmTime()));
				// The id returned by the save is written back so the scheduled alarm carries the
				// stored id; that is why saving must come before setAlarmBroadCast.
				int alarm_id = mDataBaseHandler.addUpdateAlarm(objAlarm);
				objAlarm.set_id(alarm_id);
				setAlarmBroadCast();
				finish();
				break;

			default:
				break;
		}
	}

	
	/**
	 * Opens the ringtone dialog on the current tone when one is stored. A null selection leaves
	 * the alarm unchanged.
	 */
	public void showRingtones()
	{
		Uri uri = null;
		String strUri = objAlarm.getAlarmTonePath();
		if( Constants.isValidString(strUri))
		{
			uri = Uri.parse(strUri);
		}
		mIshowerRingtone.show(uri,new IShowerRingtoneAlertDialog.IshowerRingtoneInterface() {
			
			@Override
			public void selectedItemUri(Uri uri) {
				if( uri != null)
				{
					objAlarm.setAlarmTonePath(uri.toString());
					setTextViewValues(false, R.id.txtSoundValue);
				}
			}
		});
	}

	private void setAlarmBroadCast() {
		mIShowerAlarmManager.addAlarm(objAlarm);
	}

	/**
	 * Hours 12-23 give index 1 (PM), everything else 0 (AM), e.g. 13 gives 1. An alarm with no
	 * time counts as hour 0, so AM.
	 */
	private Integer getAMPMIndex()
	{
		int hours = 0;
		if (objAlarm != null
				&& objAlarm.getAlarmTriggerTimeHoursIn24HoursFormat() != null)
		{
			hours = objAlarm.getAlarmTriggerTimeHoursIn24HoursFormat();
		}

		return (hours >= 12) ? 1 : 0;

	}

	/**
	 * Linear search over the repeat choices. Returns null when the stored value is empty or not in
	 * the list.
	 */
	private Integer getRepeatIndex()
	{
		Integer index = null;
		if (objAlarm != null
				&& Constants.isValidString(objAlarm.getAlarmRepeat()))
		{
			for (int indexRepeat = 0; indexRepeat < mArrRepeatAlarm.length; indexRepeat++)
			{
				if (mArrRepeatAlarm[indexRepeat].equals(objAlarm
						.getAlarmRepeat()))
				{
					index = indexRepeat;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * With setAll every row is refreshed; otherwise only the row whose view id equals id. With
	 * setAll true, short-circuiting means a null id is never unboxed. Rows whose value is missing
	 * or invalid keep their previous text.
	 */
	public void setTextViewValues(boolean setAll, Integer id)
	{

		// set Time text
		if (setAll || id == R.id.txtEditTime)
		{
			String alarmTimeText = getAlarmTimeText();
			if (Constants.isValidString(alarmTimeText))
			{
				mTextViewTime.setText(alarmTimeText);
			}
		}

		// set Repeat text
		if (setAll || id == R.id.txtRepeatTimeDisplay)
		{
			String repeatTime = objAlarm.getAlarmRepeat();

			if (Constants.isValidString(repeatTime))
			{
				mTextViewRepeat.setText(repeatTime);
			}
		}

		// set Label text
		if (setAll || id == R.id.txtLabelValue)
		{
			String alarmLabel = objAlarm.getAlarmLabel();
			if (Constants.isValidString(alarmLabel))
			{
				mTextViewLabel.setText(alarmLabel);
			}
		}

		// set Delay text
		if (setAll || id == R.id.txtDelayValue)
		{
			Long millis = objAlarm.getAlarmDelay();
			if( millis != null)
			{
				// E.g. a delay of 1 minute 30 seconds shows as "01m 30s".
				String displayValue = String.format("%02dm %02ds",
						objAlarm.getAlarmDelayMinutes(), objAlarm.getAlarmDelaySeconds());
				mTextViewDelay.setText(String.valueOf(displayValue));
			}
			
		}

		// set Sound text
		if (setAll || id == R.id.txtSoundValue)
		{
			String textPath = objAlarm.getAlarmTonePath();
			
			if(Constants.isValidString(textPath))
			{
				// The title is looked up from the stored URI and only shown when the lookup
				// returns a valid string.
				String ringtoneTitle = mIshowerRingtone.getRingtoneTitleFromUri(Uri.parse(textPath));
				if( Constants.isValidString(ringtoneTitle))
				{
					mTextViewSound.setText(ringtoneTitle);
				}
				
			}
			
		}

	}

	/**
	 * Returns null when the alarm has no time; otherwise "HH:mm" using the 12-hour or 24-hour
	 * value to match the device setting, with no AM/PM suffix.
	 */
	private String getAlarmTimeText()
	{
		String s;
		if (objAlarm.getAlarmTime() == null)
		{
			s = null;
		} else
		{
			int hourOfDay = objAlarm.getAlarmTriggerTimeHoursIn24HoursFormat();
			int miniute = objAlarm.getAlarmTriggerMinutes();

			if (!is24HourFormat)
			{
				hourOfDay = objAlarm.getAlarmTriggerTimeHoursIn12HoursFormat();
			}

			s = String.format("%02d:%02d", hourOfDay, miniute);
		}
		return s;
	}

	/**
	 * Maps picker indexes back through the arrays built when that picker opened, then updates
	 * objAlarm and refreshes one row.
	 */
	@Override
	public void onCustomPickerSelectedValue(Integer leftPickerSelectedValue,
			Integer rightPickerSelectedValue, Integer thirdPickerSelectedValue,
			Integer request_code)
	{

		if (request_code == REQUEST_CODE_TIME)
		{
			String hour = mArrHour[leftPickerSelectedValue];
			String minute = mArrMinute[rightPickerSelectedValue];
			String s1 = hour + ":" + minute;
			Integer intHours = Integer.parseInt(hour);
			Integer intminute = Integer.parseInt(minute);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());

			// In 12-hour mode the picked values are joined as "hh:mma", e.g. "07", "30", "PM"
			// gives "07:30PM", which converts to "19:30", so the hour is 19 and the minute 30.
			if (thirdPickerSelectedValue != null && !is24HourFormat)
			{
				String ampm = mArrAMPM[thirdPickerSelectedValue];
				String format = hour + ":" + minute + ampm;
				String convertedValue = convertTo24HoursFormat(format);
				
				// keep the picked values if the conversion failed
				if( convertedValue != null)
				{
					String[] convertedArr = convertedValue.split(":");
					intHours = Integer.parseInt(convertedArr[0]);
					intminute = Integer.parseInt(convertedArr[1]);
				}
				
			}

			// schedule for the next day if the picked time has already passed today
			int hourOFCurrentDay = cal.get(Calendar.HOUR_OF_DAY);
			int miniuteOFCurrentHour = cal.get(Calendar.MINUTE);

			// Worked example: at 18:45, picking 18:40 moves the alarm to tomorrow, while picking
			// 18:45 keeps today because the current minute is not strictly greater.
			if( hourOFCurrentDay > intHours)
			{
				cal.add(Calendar.DATE, 1);
			}
			else if( hourOFCurrentDay >= intHours && miniuteOFCurrentHour > intminute)
			{
				cal.add(Calendar.DATE, 1);
			}
			 
			// Hour and minute are set after the date roll so the added day is kept; seconds are
			// zeroed so the alarm fires on the minute.
			cal.set(Calendar.HOUR_OF_DAY, intHours);
		    cal.set(Calendar.MINUTE, intminute);
		    cal.set(Calendar.SECOND, 0);
			objAlarm.setAlarmTime(cal.getTimeInMillis());
			setTextViewValues(false, R.id.txtEditTime);
		} else if (request_code == REQUEST_CODE_REPEAT)
		{
			String repeatTime = mArrRepeatAlarm[leftPickerSelectedValue]
					.toString();
			objAlarm.setAlarmRepeat(repeatTime);
			setTextViewValues(false, R.id.txtRepeatTimeDisplay);
		} else if (request_code == REQUEST_CODE_DELAY)
		{
			Integer miniutes = Integer
					.parseInt(mArrMinute[leftPickerSelectedValue]);
			Integer seconds = Integer
					.parseInt(mArrSeconds[rightPickerSelectedValue]);

			// Computed in int before widening; the largest pick, 29m 59s, gives 1,799,000 ms, well
			// within range. E.g. 2m 5s gives 125000.
			long secMillis = (miniutes * 60 + seconds) * 1000;
			objAlarm.setAlarmDelay(secMillis);
			setTextViewValues(false, R.id.txtDelayValue);
		}

	}

	/**
	 * Parses with an English locale so "AM" and "PM" are recognised whatever the device language
	 * is, then reformats as 24-hour "HH:mm". Returns null when parsing fails.
	 */
	private String convertTo24HoursFormat(String twelveHourTime)
	{
		String time1 = null;
		try
		{
			SimpleDateFormat dateFormat24 = new SimpleDateFormat("HH:mm");
			SimpleDateFormat dateFormat12 = new SimpleDateFormat(
					"hh:mma", Locale.ENGLISH);
			time1 = dateFormat24.format(dateFormat12
					.parse(twelveHourTime));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return time1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Handles a result from the system ringtone picker: the chosen URI is stored and the sound
		// row is refreshed, and a null URI is ignored.
		if( resultCode == Activity.RESULT_OK )
		{
			if( requestCode == REQUEST_CODE_SOUND)
			{
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if( uri != null)
				{
					objAlarm.setAlarmTonePath(uri.toString());
					setTextViewValues(false, R.id.txtSoundValue);
				}
			}
		}
		
	}
	
	/**
	 * Shows a label editor prefilled from the label row's current text; Done writes the entered
	 * text to both the row and the alarm.
	 */
	private void showLabelDialog()
	{
		
		final Dialog dialog = new Dialog(this);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alarm_label);
		
		final EditText editText = dialog.findViewById(R.id.edit_text_label);
		editText.setText(String.valueOf(mTextViewLabel.getText()));
		Button btn = dialog.findViewById(R.id.btnDone);
		
		btn.setOnClickListener(new View.OnClickListener() 
		{
			// apply the entered label to the text view and the alarm
			@Override
			public void onClick(View v) 
			{
				String editTextValue = String.valueOf(editText.getText());
				mTextViewLabel.setText(editTextValue);
				objAlarm.setAlarmLabel(editTextValue);
				dialog.dismiss();
			}
		});

		dialog.show();
		
	}
}
