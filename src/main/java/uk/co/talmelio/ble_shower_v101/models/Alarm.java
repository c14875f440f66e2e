/*
 * Holds one alarm's stored values and splits its trigger time and delay into display parts as soon
 * as each is set. setAlarmTime fills the 24-hour hour, the 12-hour hour and the minutes from an
 * epoch-millisecond time, read in the device's default time zone. setAlarmDelay fills whole
 * minutes and leftover seconds. The derived fields have only private setters, so they change only
 * through those two public setters and stay null until each is first called. RepeatAlarm supplies
 * the display text for each repeat choice.
 */
package uk.co.talmelio.ble_shower_v101.models;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class Alarm {

    private Integer _id = null;
    private Long mAlarmTime = null;
    private String mAlarmRepeat = null;
    private String mAlarmLabel = null;
    private Long mAlarmDelay = null;
    private String mAlarmTone = null;
    private int is_alarm_active;

    /**
     * Derived by setAlarmTime; midnight is stored as 24, not 0, so the value runs from 1 to 24.
     */
    private Integer alarmTriggerTimeHoursIn24HoursFormat = null;
    /**
     * Runs from 1 to 12; hour 0 of the 12-hour clock, at midnight or noon, becomes 12.
     */
    private Integer alarmTriggerTimeHoursIn12HoursFormat = null;
    private Integer alarmTriggerMinutes = null;

    /**
     * Whole minutes of mAlarmDelay; the remainder under a minute goes to alarmDelaySeconds.
     */
    private Long alarmDelayMinutes = null;
    private Long alarmDelaySeconds = null;



    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public Long getAlarmTime() {
        return mAlarmTime;
    }

    /**
     * alarmTime must be non-null, because the derivation unboxes it into Calendar.setTimeInMillis.
     */
    public void setAlarmTime(Long alarmTime) {
        mAlarmTime = alarmTime;
        // As Soon As We Set The Time We Convert It To Meaningful Values
        this.setAlarmTriggerTimeHoursIn24HoursFormat();
    }

    public String getAlarmRepeat() {
        return mAlarmRepeat;
    }

    public void setAlarmRepeat(String alarmRepeat) {
        mAlarmRepeat = alarmRepeat;
    }

    public String getAlarmLabel() {
        return mAlarmLabel;
    }

    public void setAlarmLabel(String alarmLabel) {
        mAlarmLabel = alarmLabel;
    }

    public Long getAlarmDelay() {
        return mAlarmDelay;
    }

    /**
     * As with setAlarmTime, the delay must be non-null, because setAlarmDelayMinutes unboxes it.
     */
    public void setAlarmDelay(Long alarmDelay) {
        mAlarmDelay = alarmDelay;
        this.setAlarmDelayMinutes();
    }

    public String getAlarmTonePath() {
        return mAlarmTone;
    }

    public void setAlarmTonePath(String alarmTone) {
        mAlarmTone = alarmTone;
    }



    public  int getIs_alarm_active() {
        return is_alarm_active;
    }

    public void setIs_alarm_active(int is_alarm_active) {
        this.is_alarm_active = is_alarm_active;
    }

    public enum RepeatAlarm {
        Never, Every_Day, Every_Weekday, Every_Month, Every_Year;

        @Override
        public String toString() {
            switch (this) {
                case Every_Day: return "Every Day";
                case Never: return "Never";
                // Multi-word labels other than Every Day join their words with a non-breaking
                // space (U+00A0), which keeps both words on one line when text wraps.
                case Every_Weekday: return "Every\u00A0Weekday";
                case Every_Month: return "Every\u00A0Month";
                case Every_Year: return "Every\u00A0Year";
                // Every constant has its own case above, so this branch runs only for a constant
                // added without one.
                default: return super.toString();
            }
        }


    }

    /**
     * Labels are in declaration order, so index i matches RepeatAlarm.values()[i].
     */
    private String[] mArrRepeatAlarm = {
            RepeatAlarm.Never.toString(),
            RepeatAlarm.Every_Day.toString(),
            RepeatAlarm.Every_Weekday.toString(),
            RepeatAlarm.Every_Month.toString(),
            RepeatAlarm.Every_Year.toString()
    };


    public Integer getAlarmTriggerTimeHoursIn24HoursFormat() {
        return alarmTriggerTimeHoursIn24HoursFormat;
    }

    private void setAlarmTriggerTimeHoursIn24HoursFormat() {
        // Calendar.getInstance uses the default time zone, so the same stored time can give
        // different hours on devices set to different zones.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mAlarmTime);
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        // Example: 00:30 gives HOUR_OF_DAY 0, which is stored as 24, with minutes 30.
        if(hourOfDay==0){
            alarmTriggerTimeHoursIn24HoursFormat=24;
        } else{
            alarmTriggerTimeHoursIn24HoursFormat=hourOfDay;
        }
        setAlarmTriggerMinutes(min);
        // HOUR is the 0 to 11 hour of the 12-hour clock: 13:05 gives 1, while both 00:30 and 12:30
        // give 0, which becomes 12.
        hourOfDay = cal.get(Calendar.HOUR);
        if(hourOfDay==0){
            setAlarmTriggerTimeHoursIn12HoursFormat(12);
        } else{
            setAlarmTriggerTimeHoursIn12HoursFormat(hourOfDay);
        }

    }

    public Integer getAlarmTriggerTimeHoursIn12HoursFormat() {
        return alarmTriggerTimeHoursIn12HoursFormat;
    }

    private void setAlarmTriggerTimeHoursIn12HoursFormat(int alarmTriggerTimeHoursIn12HoursFormat) {
        this.alarmTriggerTimeHoursIn12HoursFormat = alarmTriggerTimeHoursIn12HoursFormat;
    }

    public Integer getAlarmTriggerMinutes() {
        return alarmTriggerMinutes;
    }

    private void setAlarmTriggerMinutes(Integer alarmTriggerMinutes) {
        this.alarmTriggerMinutes = alarmTriggerMinutes;
    }

    public Long getAlarmDelayMinutes() {
        return alarmDelayMinutes;
    }

    private void setAlarmDelayMinutes() {
        long mins = TimeUnit.MILLISECONDS.toMinutes(mAlarmDelay);
        // Seconds left after removing whole minutes: 125000 ms gives 125 total seconds minus 120
        // for 2 minutes, so 5; milliseconds under a second are dropped.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(mAlarmDelay) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mAlarmDelay));
        this.alarmDelayMinutes = mins;
        setAlarmDelaySeconds(seconds);
    }

    public Long getAlarmDelaySeconds() {
        return alarmDelaySeconds;
    }

    private void setAlarmDelaySeconds(Long alarmDelaySeconds) {
        this.alarmDelaySeconds = alarmDelaySeconds;
    }

}
