package uk.co.talmelio.ble_shower_v101.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.talmelio.ble_shower_v101.IShowerAlarmAlertActivity;

//
// This is the Wakeup Broadcast Manager
// that listens out for any alarm
// that has been set
// by the User.
//
public class IShowerAlarmReceiver extends BroadcastReceiver {

    /**
     * Every alarm kind opens the same alert screen; requestCode is read but does not change the
     * outcome. A missing id arrives as -99.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The special request code that corresponds
        // to the type of alert we originally set.
        int requestCode = intent.getIntExtra(Constants.REQUEST_CODE_ALARM_KEY,-99);

        // The ID returned from the DB that we use to get the Alarm.
        int alarm_id = intent.getIntExtra("_id",-99);

        Intent in = new Intent(context, IShowerAlarmAlertActivity.class);
        in.putExtra("_id", alarm_id);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(in);
    }
}
