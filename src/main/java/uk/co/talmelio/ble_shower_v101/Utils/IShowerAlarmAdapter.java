/*
 * Feeds a list of Alarm objects into a list view, one row per alarm showing its trigger time, its
 * repeat text and an on/off switch. getView fills rows through a cached ViewHolder and tags each
 * switch with its row position. The adapter itself listens to every switch, so onCheckedChanged
 * reads that tag to find the alarm, schedules or cancels it through IShowerAlarmManager, saves it
 * through DatabaseHandler and recomputes the shared alarm-set preference. modifiedDataSource swaps
 * the list without redrawing, so refreshAlarmIndicators has to follow before the new rows appear.
 */
package uk.co.talmelio.ble_shower_v101.Utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.talmelio.ble_shower_v101.DatabaseHandler;
import uk.co.talmelio.ble_shower_v101.R;
import uk.co.talmelio.ble_shower_v101.core.IShowerAlarmManager;
import uk.co.talmelio.ble_shower_v101.models.Alarm;

public class IShowerAlarmAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{
    private LayoutInflater mInflater =  null;
    private ArrayList<Alarm> mListAlarms = null;
    DatabaseHandler mDataBaseHandler = null;
    private IShowerAlarmManager mIShowerAlarmManager = null;
    private Context mContext;
    ViewHolder holder ;

    public IShowerAlarmAdapter(Context ctx, ArrayList<Alarm> lstAlarm)
    {
        mContext = ctx;
        mListAlarms = lstAlarm;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataBaseHandler = new DatabaseHandler(mContext);
        mIShowerAlarmManager = new IShowerAlarmManager(mContext);
    }


    @Override
    public int getCount() {
        return mListAlarms.size();
    }

    @Override
    public Object getItem(int position) {
        return mListAlarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null) {
            vi = mInflater.inflate(R.layout.ishower_alarm_adpater, parent, false);
            holder =  new ViewHolder();
            holder.txtTime = vi.findViewById(R.id.txtTime);
            holder.txtadapterRepeatTime = vi.findViewById(R.id.txtadapterRepeatTime);
            holder.switchAlarm = vi.findViewById(R.id.switchAlarm);
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();

        // Position is stored on the switch before setChecked below, because on a recycled row the
        // adapter is still attached as listener, and setChecked can call onCheckedChanged, which
        // must then see this row's position.
        holder.switchAlarm.setTag(position);
        boolean is24HourFormat = DateFormat.is24HourFormat(mContext);

        Alarm objAlarm = mListAlarms.get(position);
        int hourOfDay = objAlarm.getAlarmTriggerTimeHoursIn24HoursFormat();
        int miniute = objAlarm.getAlarmTriggerMinutes();

        if(!is24HourFormat)
        {
            hourOfDay = objAlarm.getAlarmTriggerTimeHoursIn12HoursFormat();
        }
        // Hour and minute are zero-padded, so hour 7 and minute 5 give "07:05"; in 12-hour mode
        // only the hour source changes and no AM/PM marker is added.
        String textValue = String.format("%02d:%02d", hourOfDay, miniute);

        holder.txtTime.setText(textValue);
        holder.txtadapterRepeatTime.setText(objAlarm.getAlarmRepeat());

        if(objAlarm.getIs_alarm_active()==1)
            holder.switchAlarm.setChecked(true);
        else
            holder.switchAlarm.setChecked(false);

        holder.switchAlarm.setOnCheckedChangeListener(this);

        return vi;
    }

    public void modifiedDataSource(ArrayList<Alarm> lstAlarm)
    {
        mListAlarms = lstAlarm;
    }

    public void refreshAlarmIndicators(){
        notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Integer position = (Integer)buttonView.getTag();
        Alarm objAlarm = mListAlarms.get(position);
        int isAlarmActive = isChecked ? 1:0;

        // Comparing the switch with the stored flag makes the setChecked calls from getView, which
        // already match the alarm, change nothing; only a real difference schedules or cancels
        // anything.
        if(isAlarmActive != objAlarm.getIs_alarm_active()){

            if(isChecked)
            {
                objAlarm.setIs_alarm_active(1);
                // Before scheduling, the stored alarm time is passed through
                // Util.getAlarmTimesInMilliseconds and the result replaces it, so the saved alarm
                // carries the value handed to the alarm manager.
                objAlarm.setAlarmTime(new Util().getAlarmTimesInMilliseconds(objAlarm.getAlarmTime()));
                mIShowerAlarmManager.addAlarm(objAlarm);
            }
            else
            {
                objAlarm.setIs_alarm_active(0);
                mIShowerAlarmManager.cancelAlarmIfExists(objAlarm);
            }

            mDataBaseHandler.addUpdateAlarm(objAlarm);
            mListAlarms.set(position,objAlarm);

            // the "alarm set" flag stays on while any alarm in the list is active
            IShowerPreferencesUtil.singleton().setALARMisSet(mContext,false);

            // Writing false first and then true for each active alarm leaves false only when none
            // is active; with two active alarms the flag is committed twice.
            for (Alarm alarm : mListAlarms)
            {
                if(alarm.getIs_alarm_active()==1)
                {
                    IShowerPreferencesUtil.singleton().setALARMisSet(mContext,true);
                }
            }
        }
    }

    public static class ViewHolder{
        public  TextView txtTime;
        public  TextView txtadapterRepeatTime;
        public Switch switchAlarm;
    }
}
