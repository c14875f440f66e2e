/*
 * Shows the alarms loaded from DatabaseHandler in a list and opens IShowerEditAlarmActivity either
 * to edit a tapped alarm or from the plus control. The list is reloaded from the database in
 * onResume and after the editor returns, and each new list is handed to the adapter. onResume also
 * switches between the list layout and the tap-prompt layout depending on whether any alarms were
 * loaded.
 */
package uk.co.talmelio.ble_shower_v101;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerAlarmAdapter;
import uk.co.talmelio.ble_shower_v101.models.Alarm;

public class IShowerAlarmActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    DatabaseHandler mDataBaseHandler = null;
    ListView mListView = null;
    TextView mTextView = null;
    TextView mTextViewPlus = null;
    /**
     * Must be the same list the adapter holds, because onItemClick looks up alarms in it by list
     * position.
     */
    ArrayList<Alarm> mListAlarm = new ArrayList<Alarm>();
    /**
     * Used by both editor launches; onActivityResult reloads the list for this code whatever the
     * result code is.
     */
    private final int EDIT_ALARM_ACTIVITY_REQUEST_CODE = 1;
    RelativeLayout mRelativeLayoutTap = null;
    RelativeLayout mRelativeLayoutList = null;

    IShowerAlarmAdapter iShowerAlarmAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ishower_alarm);

        mDataBaseHandler = new DatabaseHandler(this);
        mListView = findViewById(R.id.lvAlarm);
        mTextView = findViewById(R.id.txtTapAlarm);
        mTextViewPlus = findViewById(R.id.txtPlus);
        mRelativeLayoutTap = findViewById(R.id.relative_layout_tap);
        mRelativeLayoutList = findViewById(R.id.relative_layout_list);
        mTextView.setOnClickListener(this);
        mTextViewPlus.setOnClickListener(this);

        mListAlarm = mDataBaseHandler.getAlarms(null);
        iShowerAlarmAdapter = new IShowerAlarmAdapter(this, mListAlarm);
        iShowerAlarmAdapter.notifyDataSetChanged();
        mListView.setAdapter(iShowerAlarmAdapter);
        mListView.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iShowerAlarmAdapter != null) {
            // Android calls onActivityResult before onResume, so on return from the editor the
            // list is loaded twice; only this reload also refreshes the alarm indicators.
            mListAlarm = mDataBaseHandler.getAlarms(null);
            iShowerAlarmAdapter.modifiedDataSource(mListAlarm);
            iShowerAlarmAdapter.refreshAlarmIndicators();
        }

        // A null or empty list hides the list layout and shows the tap prompt; one or more alarms
        // do the reverse.
        if (mListAlarm != null && mListAlarm.size() > 0) {
            mRelativeLayoutList.setVisibility(View.VISIBLE);
            mRelativeLayoutTap.setVisibility(View.GONE);
        } else {
            mRelativeLayoutList.setVisibility(View.GONE);
            mRelativeLayoutTap.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Alarm objAlarm = mListAlarm.get(position);
        Integer alarm_id = objAlarm.get_id();
        Intent in = new Intent(this, IShowerEditAlarmActivity.class);
        // The editor receives the alarm's id under the key _id.
        in.putExtra("_id", alarm_id);
        startActivityForResult(in, EDIT_ALARM_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txtTapAlarm:
                break;
            case R.id.txtPlus:
                // Starts the same editor with no _id extra, unlike onItemClick.
                Intent in = new Intent(this, IShowerEditAlarmActivity.class);
                startActivityForResult(in, EDIT_ALARM_ACTIVITY_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_ALARM_ACTIVITY_REQUEST_CODE) {
            // The adapter gets the new list so that positions used in onItemClick stay in step
            // with what is shown.
            mListAlarm = mDataBaseHandler.getAlarms(null);
            iShowerAlarmAdapter.modifiedDataSource(mListAlarm);
            iShowerAlarmAdapter.notifyDataSetChanged();


        }
    }
}
