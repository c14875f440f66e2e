package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.core.IShowerAlarmManager;
import uk.co.talmelio.ble_shower_v101.host.Phone;
import uk.co.talmelio.ble_shower_v101.host.StandInShower;
import uk.co.talmelio.ble_shower_v101.models.Alarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    private void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void alarmFiresShowsItsAlertAndStartsTheShowerAfterItsDelay() {
        IShowerPreferencesUtil.singleton().setPairShowerMACAddressInPreferences(app, StandInShower.ADDRESS, "1A2B");
        StandInShower shower = Phone.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        Alarm alarm = new Alarm();
        alarm.setAlartime(at.getTimeInMillis());
        alarm.setAlarmRepeat(Alarm.RepeatAlarm.Never.toString());
        alarm.setAlarmLabel("Morning");
        alarm.setAlarmDelay(5000L);
        alarm.setIs_alarm_active(1);
        alarm.set_id(new DatabaseHandler(app).addUpdateAlarm(alarm));
        new IShowerAlarmManager(app).addAlarm(alarm);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle(0);
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity alertScreen = Robolectric.buildActivity(IShowerAlarmAlertActivity.class, alert).setup().get();
        assertEquals("Morning", ((TextView) alertScreen.findViewById(R.id.txtAlertLabel)).getText().toString());
        assertEquals(0, new DatabaseHandler(app).getAlarms(alarm.get_id()).get(0).getIs_alarm_active());

        alertScreen.findViewById(R.id.txtStartShower).performClick();
        Intent dashboardIntent = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 30; i++) idle(100);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, dashboardIntent).setup().get();
        idle(1000);
        assertTrue(((TextView) dashboard.findViewById(R.id.txtConnecting)).getText().toString().startsWith("Shower will turn on after 00m 0"));
        idle(10000);
        assertTrue(shower.on);
    }
}
