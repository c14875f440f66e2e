package uk.co.talmelio.ble_shower_v101;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.core.Constants;
import uk.co.talmelio.ble_shower_v101.core.IShowerAlarmManager;
import uk.co.talmelio.ble_shower_v101.models.Alarm;

/**
 * Shown when an alarm fires. It plays the alarm sound in a loop, marks the alarm inactive, and
 * offers snooze, start shower or cancel.
 */
public class IShowerAlarmAlertActivity extends Activity implements View.OnClickListener {

    private DatabaseHandler mDataBaseHandler = null;
    private TextView mTextViewSnooze = null;
    private TextView mTextViewCancelShower = null;
    private TextView mTextViewStartShower = null;
    private TextView mTextViewTime = null;
    private TextView mTextViewLabel = null;
    private boolean is24HourFormat = false;
    // save data in alarm object
    Alarm objAlarm = null;
    // alarm manager object
    IShowerAlarmManager mIShowerAlarmManager = null;
    // media player object
    MediaPlayer mMediaPlayer = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_ishower_alarm_alert);

        mTextViewSnooze = findViewById(R.id.txtSnooze);
        mTextViewCancelShower = findViewById(R.id.txtCancelShower);
        mTextViewStartShower = findViewById(R.id.txtStartShower);
        mTextViewTime = findViewById(R.id.txtAlertTime);
        mTextViewLabel = findViewById(R.id.txtAlertLabel);

        mTextViewSnooze.setOnClickListener(this);
        mTextViewCancelShower.setOnClickListener(this);
        mTextViewStartShower.setOnClickListener(this);

        // alarm manager object
        mIShowerAlarmManager = new IShowerAlarmManager(this);

        // getting the intent object and extra values passed from receiver.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // get the alert sound

        Uri notificationSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_ALARM);


        // checking for bundle values
        if (bundle != null) {

            // When no alarm matches this id, objAlarm stays null and the default alarm sound is
            // used.
            int alarm_id = bundle.getInt("_id", -99);
            System.out.println("ALERT ALERM_ID " + alarm_id);

            // creating database object
            mDataBaseHandler = new DatabaseHandler(this);

            // getting a specific alarm item from database
            ArrayList<Alarm> listAlarm = mDataBaseHandler.getAlarms(alarm_id);

            // checking for list
            if (listAlarm != null && listAlarm.size() > 0) {

                // getting the first alarm object from list
                objAlarm = listAlarm.get(0);
            }

            // checking for alarm object
            if (objAlarm != null) {

                // alarm tone path
                String alarmTonePath = objAlarm.getAlarmTonePath();

                //set alarm to off
                objAlarm.setIs_alarm_active(0);
                // The alarm is saved as inactive before the flag is recomputed, so the loop below
                // sees its new state.
                mDataBaseHandler.addUpdateAlarm(objAlarm);

                ArrayList<Alarm> listOfAlarams = mDataBaseHandler.getAlarms(null);
                // The flag is cleared first and set back to true if any stored alarm is still
                // active.
                IShowerPreferencesUtil.singleton().setALARMisSet(this, false);
                for (Alarm alarm : listOfAlarams) {
                    // checking for alarm active status
                    if (alarm.getIs_alarm_active() == 1) {
                        IShowerPreferencesUtil.singleton().setALARMisSet(this, true);
                    }
                }


                // A stored tone path replaces the default alarm ringtone only when
                // Constants.isValidString accepts it.
                if (Constants.isValidString(alarmTonePath)) {
                    notificationSound = Uri.parse(alarmTonePath);
                }
            }
            // This runs even when no alarm was found, so the default alarm sound still plays.
            initializeMediaPlayer(notificationSound);
        } else {
            // Without extras there is no alarm to show, so the screen closes at once.
            finish();
        }
    }

    /**
     * To play the alarm sound in a loop
     *
     * @param notificationSound - Sound to be played
     */
    public void initializeMediaPlayer(Uri notificationSound) {


        try {
            mMediaPlayer.setDataSource(getApplicationContext(), notificationSound);
            // Looping on the alarm stream keeps the sound going until it is stopped in onDestroy.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setLooping(true);
            // prepare blocks until ready. A tone that fails here gives way to the default alarm
            // sound.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (!defaultSound.equals(notificationSound)) {
                mMediaPlayer.reset();
                initializeMediaPlayer(defaultSound);
            }
        }
    }

    /**
     * To update time & label in Alert layout
     */
    public void setTextViewValues() {
        is24HourFormat = DateFormat.is24HourFormat(this);


        // checking for alarm object
        if (objAlarm != null) {

            // getting the alarm time
            String timeValue;
            // The hour follows the device's 12 or 24 hour setting. Both fields are zero padded, so
            // 7:05 shows as "07:05".
            if (is24HourFormat)
                timeValue = String.format("%02d:%02d", objAlarm.getAlarmTriggerTimeHoursIn24HoursFormat(), objAlarm.getAlarmTriggerMinutes());
            else
                timeValue = String.format("%02d:%02d", objAlarm.getAlarmTriggerTimeHoursIn12HoursFormat(), objAlarm.getAlarmTriggerMinutes());

            // setting the time
            mTextViewTime.setText(timeValue);

            // getting the label
            String label = objAlarm.getAlarmLabel();

            // checking label is not null
            if (Constants.isValidString(label)) {
                mTextViewLabel.setText(label);
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        setTextViewValues();
    }

    @Override
    protected void onDestroy() {

        if (mMediaPlayer != null) {

            // Stops the looped sound whichever button closes the screen.
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Snooze hands the alarm to the alarm manager before closing.
            case R.id.txtSnooze:

                // setting the snooze alarm
                if (objAlarm != null) mIShowerAlarmManager.setSnoozeAlarm(objAlarm);
                finish();
                break;

            case R.id.txtStartShower:
                // Starting the shower passes the alarm's delay on to the dashboard.
                openControlFragment(this, objAlarm != null ? objAlarm.getAlarmDelay() : 0);
                finish();
                break;

            // click event of cancel shower button
            case R.id.txtCancelShower:
                finish();
                break;
        }
    }

    /**
     * Opens dashboard activity
     *
     * @param ctx   context object
     * @param delay delay value to start shower
     */
    private void openControlFragment(Context ctx, long delay) {
        Intent i = new Intent(ctx, DashboardActivity.class);
        // NEW_TASK together with MULTIPLE_TASK starts the dashboard in a new task rather than
        // bringing an existing one forward.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Marks the launch as coming from the alarm and carries the delay, both under keys from
        // Constants.
        i.putExtra(Constants.REQUEST_CODE_ALARM_RECEIVER, true);
        i.putExtra(Constants.REQUEST_CODE_DELAY_RECEIVER, delay);
        ctx.startActivity(i);
    }


}
