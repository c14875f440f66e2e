/*
 * Robolectric tests of alarms, driven through the app's screens and IShowerAlarmManager and
 * checked against the shadow AlarmManager. One test makes an alarm on its screens and fires it,
 * then follows the alert and the dashboard countdown until StandInShower reports on. The others
 * check repeat intervals, snooze and the list's on/off switch, and check that a 12-hour afternoon
 * pick made under a Chinese locale lands in the afternoon. The last checks that an alert with a
 * missing tone or a missing alarm row still rings and still opens the dashboard. Each test calls
 * Phone.start first. Simulated time moves only through idle or by firing an alarm.
 */
package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.core.IShowerAlarmManager;
import uk.co.talmelio.ble_shower_v101.host.Phone;
import uk.co.talmelio.ble_shower_v101.host.StandInShower;
import uk.co.talmelio.ble_shower_v101.models.Alarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's AlarmManager; the tests read scheduled alarms here and fire them without
     * waiting for real time.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Runs the main-looper tasks due within millis of simulated time; idle(0) runs only those
     * already due.
     */
    private void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmSetOnItsScreenFiresShowsItsAlertAndStartsTheShowerAfterItsDelay() {
        // Stored before the dashboard is built, so its connection goes to StandInShower.ADDRESS
        // with manufacturer id 1A2B.
        IShowerPreferencesUtil.singleton().setPairShowerMACAddressInPreferences(app, StandInShower.ADDRESS, "1A2B");
        StandInShower shower = Phone.start();
        // Without an enabled adapter the dashboard asks to enable Bluetooth (see DashboardTest)
        // instead of connecting.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<IShowerAlarmActivity> list = Robolectric.buildActivity(IShowerAlarmActivity.class).setup();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.relative_layout_tap).getVisibility());
        list.get().findViewById(R.id.txtPlus).performClick();
        // The edit screen is built from the very intent the plus button started, so it gets
        // whatever extras the list put in it.
        Activity edit = Robolectric.buildActivity(IShowerEditAlarmActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.relative_layout_delay).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.rightpicker)).setValue(5);
        // With the right picker set to 5, OK writes the delay as minutes and seconds, so it reads
        // 00m 05s.
        picker.findViewById(R.id.btnOk).performClick();
        assertEquals("00m 05s", text(edit, R.id.txtDelayValue));
        edit.findViewById(R.id.txtOk).performClick();

        // The time shown when the alarm was made has passed, so it rings tomorrow.
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
        // For example, made at 10:00:30 for 10:00, the alarm triggers about 86 400 000 ms after
        // now, which falls inside the 60 000 ms window.
        long tomorrow = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
        assertTrue(Math.abs(scheduled.triggerAtTime - tomorrow) < 60000);
        // The test expects that pausing and resuming the list shows the saved alarm as exactly one
        // row.
        list.pause().resume();
        assertEquals(1, ((ListView) list.get().findViewById(R.id.lvAlarm)).getAdapter().getCount());

        // Firing the alarm runs its pending intent; idle(0) then lets the alert start, and the
        // test reads it from the app's started activities.
        alarms.fireAlarm(scheduled);
        idle(0);
        Activity alert = Robolectric.buildActivity(IShowerAlarmAlertActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The alert must show the same time text the edit screen showed for this alarm.
        assertEquals(text(edit, R.id.txtEditTime), text(alert, R.id.txtAlertTime));
        alert.findViewById(R.id.txtStartShower).performClick();
        Intent start = shadowOf(app).getNextStartedActivity();
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, start).setup().get();
        idle(1000);
        // After one second of the five-second delay the bar counts down; startsWith matches any
        // single-digit seconds value, such as 00m 04s.
        assertTrue(text(dashboard, R.id.txtConnecting).startsWith("Shower will turn on after 00m 0"));
        // Ten more seconds let the delay end and the connection and on command reach the shower.
        idle(10000);
        assertTrue(shower.on);
    }

    @Test
    public void repeatsSnoozeAndTheSwitchScheduleByTheAlarmsRules() {
        Phone.start();
        DatabaseHandler db = new DatabaseHandler(app);
        IShowerAlarmManager manager = new IShowerAlarmManager(app);
        // One hour ahead, so that no alarm is already in the past when it is scheduled.
        long at = System.currentTimeMillis() + 3600000;
        String[] repeats = {Alarm.RepeatAlarm.Never.toString(), Alarm.RepeatAlarm.Every_Day.toString(), Alarm.RepeatAlarm.Every_Weekday.toString()};
        // Expected intervals, in the same order as repeats: 0 for Never, one day for Every_Day and
        // seven days for Every_Weekday.
        long[] intervals = {0, AlarmManager.INTERVAL_DAY, 7 * AlarmManager.INTERVAL_DAY};
        for (int i = 0; i < repeats.length; i++) {
            Alarm alarm = new Alarm();
            alarm.setAlarmTime(at);
            alarm.setAlarmDelay(0L);
            alarm.setAlarmRepeat(repeats[i]);
            alarm.setIs_alarm_active(1);
            // The database id is put on the alarm before addAlarm schedules it.
            alarm.set_id(db.addUpdateAlarm(alarm));
            manager.addAlarm(alarm);
            // Indexing by i relies on each addAlarm adding exactly one scheduled entry, in order.
            assertEquals(intervals[i], alarms.getScheduledAlarms().get(i).interval);
        }
        // A snooze rings a minute from now, whenever the alarm was set for.
        Alarm first = db.getAlarms(1).get(0);
        long before = System.currentTimeMillis();
        manager.setSnoozeAlarm(first);
        // The snooze must trigger 60 000 ms after the call. Subtracting that must land between the
        // clock read before and the one read after setSnoozeAlarm.
        long snoozed = alarms.peekNextScheduledAlarm().triggerAtTime - 60000;
        assertTrue(snoozed >= before && snoozed <= System.currentTimeMillis());

        Activity list = Robolectric.buildActivity(IShowerAlarmActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lvAlarm);
        // A ListView makes no child rows until it is measured and laid out; without this,
        // getChildAt(1) is null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        ((Switch) rows.getChildAt(1).findViewById(R.id.switchAlarm)).setChecked(false);
        // Turning the second row's switch off stores 0 as that alarm's active flag.
        assertEquals(0, db.getAlarms(2).get(0).getIs_alarm_active());
        // Three adds, one snooze and one switch turned off leave exactly three alarms scheduled.
        assertEquals(3, alarms.getScheduledAlarms().size());
    }

    @Test
    public void anAfternoonPickedOnATwelveHourClockInAnyLanguageIsSetForTheAfternoon() {
        Phone.start();
        // A 12-hour clock brings in the am/pm picker that this test depends on.
        ShadowSettings.set24HourTimeFormat(false);
        Locale locale = Locale.getDefault();
        // The Chinese locale uses other am/pm strings; finally restores the old default so later
        // tests keep it.
        Locale.setDefault(Locale.CHINESE);
        try {
            Activity edit = Robolectric.buildActivity(IShowerEditAlarmActivity.class).setup().get();
            edit.findViewById(R.id.relative_layout_time).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            ((NumberPicker) picker.findViewById(R.id.leftpicker)).setValue(3);
            ((NumberPicker) picker.findViewById(R.id.rightpicker)).setValue(30);
            ((NumberPicker) picker.findViewById(R.id.ampmPicker)).setValue(1);
            // Left picker 3, right 30 and am/pm index 1 must schedule 15:30.
            picker.findViewById(R.id.btnOk).performClick();
            edit.findViewById(R.id.txtOk).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        Calendar at = Calendar.getInstance();
        // The trigger is read back in the default time zone, the zone the alarm was picked in.
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
    }

    @Test
    public void anAlertRingsOnTheAlarmStreamWhenItsToneIsGoneAndStartsTheShowerWhenItsAlarmIsGone() {
        Phone.start();
        Uri gone = Uri.parse("file:///sdcard/gone.ogg");
        // Any MediaPlayer given this uri throws IOException when its data source is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, gone), new IOException("gone"));
        Alarm alarm = new Alarm();
        alarm.setAlarmTime(System.currentTimeMillis());
        alarm.setAlarmDelay(0L);
        alarm.setAlarmRepeat(Alarm.RepeatAlarm.Never.toString());
        alarm.setAlarmTonePath(gone.toString());
        int id = new DatabaseHandler(app).addUpdateAlarm(alarm);
        IShowerAlarmAlertActivity alert = Robolectric.buildActivity(IShowerAlarmAlertActivity.class,
                new Intent(app, IShowerAlarmAlertActivity.class).putExtra("_id", id)).setup().get();
        // With the tone unusable, the alert plays the default alarm ringtone instead.
        assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                shadowOf(alert.mMediaPlayer).getDataSource());
        assertTrue(alert.mMediaPlayer.isPlaying());
        // The tone plays on the alarm stream, not the media stream.
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(alert.mMediaPlayer).getTheAudioStreamType());

        // id + 1 has no row in the database, yet Start Shower must still open the dashboard.
        Activity orphan = Robolectric.buildActivity(IShowerAlarmAlertActivity.class,
                new Intent(app, IShowerAlarmAlertActivity.class).putExtra("_id", id + 1)).setup().get();
        orphan.findViewById(R.id.txtStartShower).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
