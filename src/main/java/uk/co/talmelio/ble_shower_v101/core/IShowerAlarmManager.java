/*
 * Schedules and cancels wake-up broadcasts to IShowerAlarmReceiver through the Android
 * AlarmManager. Each scheduling method puts a Constants alarm type code in the intent bundle, plus
 * the alarm id for user alarms and snoozes, and wraps the intent in a broadcast PendingIntent.
 * User alarms use their id as the request code, so rescheduling an id replaces its earlier alarm.
 * addAlarm cancels first, then records in MyApp and preferences that an alarm is set.
 */
package uk.co.talmelio.ble_shower_v101.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.Calendar;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.models.Alarm;

public class IShowerAlarmManager {

    private Context mContext = null;
    /**
     * Both fields are overwritten by every scheduling call, so after several calls they refer only
     * to the most recent one.
     */
    private AlarmManager mAlarmMgr;
    private PendingIntent mAlarmIntent;
    private IShowerPreferencesUtil mPrefs = IShowerPreferencesUtil.singleton();


    public IShowerAlarmManager(Context ctx)
    {
        mContext = ctx;
    }

    /**
     * Maps the alarm's repeat string to an interval in milliseconds. Never, or a string matching
     * no case, yields -99, which addAlarm treats as a one-off alarm. For example, Every_Day gives
     * 86,400,000.
     */
    private long getRepeatAlarmTime(Alarm objAlarm)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(objAlarm.getAlarmTime());

        long rValue = -99L;

        String alarmType = objAlarm.getAlarmRepeat();

        if(alarmType.equals(Alarm.RepeatAlarm.Never.toString())){
            rValue = -99;
        } else if (alarmType.equals(Alarm.RepeatAlarm.Every_Day.toString())){ // (24 * 60 * 60) * 1000 = one day
            rValue = AlarmManager.INTERVAL_DAY;

        } else if (alarmType.equals(Alarm.RepeatAlarm.Every_Weekday.toString())){ // (24 * 60 * 60) * 1000 * 7 = one week
            rValue = AlarmManager.INTERVAL_DAY*7;

        } else if (alarmType.equals(Alarm.RepeatAlarm.Every_Month.toString())){ // (24 * 60 * 60) * 1000 * 30 = one month
            rValue = AlarmManager.INTERVAL_DAY*30;

        } else  if (alarmType.equals(Alarm.RepeatAlarm.Every_Year.toString())) { // (24 * 60 * 60) * 1000 * 365 = one year
            // INTERVAL_DAY is a long, so the product, 31,536,000,000 ms, does not overflow as an
            // int product would.
            rValue = AlarmManager.INTERVAL_DAY*365;

        }

        return rValue;
    }

    /**
     * Fires one minute after now. It shares request code 1111 with setDelayBroadCast. Matching
     * ignores extras, so with FLAG_UPDATE_CURRENT scheduling either one replaces the other's
     * pending alarm.
     */
    public void setSnoozeAlarm(Alarm objAlarm)
    {
        int request_code_for_delay_alarm = 1111;
        // An absolute wall-clock time 60,000 ms ahead, matching the RTC_WAKEUP clock used below.
        long triggerDelayTime = System.currentTimeMillis() + (60 * 1000);

        mAlarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, IShowerAlarmReceiver.class);

        Bundle bundle = new Bundle();
        bundle.putInt( Constants.REQUEST_CODE_ALARM_KEY,Constants.REQUEST_CODE_ALARM_SNOOZE);
        bundle.putInt("_id",objAlarm.get_id());
        intent.putExtras(bundle);

        mAlarmIntent = PendingIntent.getBroadcast(mContext,request_code_for_delay_alarm,intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mAlarmMgr.set(AlarmManager.RTC_WAKEUP,triggerDelayTime,mAlarmIntent);
    }

    /**
     * triggerDelayTime is an absolute wall-clock time in milliseconds, not an offset, because it
     * goes straight to RTC_WAKEUP. No _id is added, so IShowerAlarmReceiver reads its -99 default.
     */
    public void setDelayBroadCast(long triggerDelayTime)
    {
        int request_code_for_delay_alarm = 1111;

        mAlarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, IShowerAlarmReceiver.class);

        Bundle bundle = new Bundle();
        bundle.putInt( Constants.REQUEST_CODE_ALARM_KEY,Constants.REQUEST_CODE_ALARM_DELAY);
        intent.putExtras(bundle);

        mAlarmIntent = PendingIntent.getBroadcast(mContext,request_code_for_delay_alarm,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmMgr.set(AlarmManager.RTC_WAKEUP,triggerDelayTime,mAlarmIntent);

    }

    public boolean addAlarm(Alarm objAlarm) {

        // Runs first because it clears the alarm flag; setting the flag to true afterwards leaves
        // it true once the new alarm is scheduled.
        cancelAlarmIfExists(objAlarm);

        mAlarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, IShowerAlarmReceiver.class);

        // Tag the intent with the alarm type and the alarm id.
        Bundle bundle = new Bundle();
        bundle.putInt( Constants.REQUEST_CODE_ALARM_KEY,Constants.REQUEST_CODE_ALARM_TIME);
        bundle.putInt("_id",objAlarm.get_id());
        intent.putExtras(bundle);

        // The alarm id doubles as the request code, so a later call for the same id updates this
        // PendingIntent rather than adding a second one.
        mAlarmIntent = PendingIntent.getBroadcast(mContext,objAlarm.get_id(),intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long triggerAlarmTime = objAlarm.getAlarmTime();
        long repeatAlarmTime  = getRepeatAlarmTime(objAlarm);

        MyApp.Instance.AlarmIsSet = true;
        mPrefs.setALARMisSet(mContext, true);

        System.out.println("TRIGGER TIME " + triggerAlarmTime);
        System.out.println("REPEAT TRIGGER TIME " + triggerAlarmTime + repeatAlarmTime);

        // Zero or negative, including the -99 sentinel, means a one-off alarm. From KitKat on, set
        // may deliver late, so setExact is used there to fire on time.
        if(repeatAlarmTime <= 0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlarmMgr.setExact(AlarmManager.RTC_WAKEUP, triggerAlarmTime, mAlarmIntent);
            } else {
                mAlarmMgr.set(AlarmManager.RTC_WAKEUP, triggerAlarmTime, mAlarmIntent);
            }

        } else {

                mAlarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerAlarmTime, repeatAlarmTime, mAlarmIntent);
        }


        return false;
    }


    public void cancelAlarmIfExists(Alarm objAlarm)
    {
        MyApp.Instance.AlarmIsSet = false;
        mPrefs.setALARMisSet(mContext, false);

        try {

            // Cancel Alarm Manager
            Intent intent = new Intent(mContext, IShowerAlarmReceiver.class);
            // Flags 0 and the missing extras still match the PendingIntent made by addAlarm,
            // because matching compares the target component and request code but ignores extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                    objAlarm.get_id(),
                    intent, 0);

            AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns an absolute timestamp for the last day of next month at the current time of day, not
     * a duration. In December, month 11 plus one becomes 0 and the year is incremented.
     */
    private long getMonthlyInterval()
    {
        Calendar cal = Calendar.getInstance();

        // Move to the next month, rolling over into the next year.
        int nextMonth = cal.get(Calendar.MONTH) + 1;

        if(nextMonth > 11){
            nextMonth = 0;
            cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
        }

        cal.set(Calendar.MONTH, nextMonth);

        // Set the day to the last day of that month.
        int maximum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        cal.set(Calendar.DAY_OF_MONTH, maximum);

        long thenTime = cal.getTimeInMillis();

        System.out.println("MONTHLY INTERVAL + " + thenTime);

        return thenTime;
    }

}
