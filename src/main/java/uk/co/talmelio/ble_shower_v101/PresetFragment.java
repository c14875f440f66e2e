/*
 * Shows three shower presets with their temperature and flow, read from IShowerPreferencesUtil.
 * Touching a preset's layout or tapping its load button stores that preset's number as the
 * selected one and opens EditPresetActivity. onResume picks one of three temperature tables by the
 * stored shower range, shows the table's last entry as the maximum, and turns each preset's stored
 * index and flow value into labels. Because this runs on every resume, edits made in the editor
 * appear when the user returns.
 */
package uk.co.talmelio.ble_shower_v101;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;

/** The type Preset fragment.
 *
 */
public class PresetFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {

    private static final String PREFERENCE_FILE_NAME = "connectionSettings";
    FragmentManager manager;
    FragmentTransaction tran;
    private static final int FILE_MODE_PRIVATE = 0;
    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
    RelativeLayout preset1Layout;
    RelativeLayout preset2Layout;
    RelativeLayout preset3Layout;
    TextView preset1Flow;
    TextView preset2Flow;
    TextView preset3Flow;
    TextView preset1Temp;
    TextView preset2Temp;
    TextView preset3Temp;
    private TextView showerMaxTemp;
    ImageView load_preset_button_1;
    ImageView load_preset_button_2;
    ImageView load_preset_button_3;

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    IShowerPreferencesUtil mIShowerPreferencesUtil =null;

    public PresetFragment() {
        // Required empty public constructor
    }


    int[] temprange = {30, 32, 34, 35, 36, 37, 38, 39, 40, 41};
    /**
     * The stored flow is 1-based, so 1 shows Low, 2 Medium and 3 High.
     */
    String[] flowrange={"Low","Medium","High"};


    /**
     * One table of ten temperatures in degrees Celsius for each shower range. A preset stores an
     * index into the table rather than a temperature.
     */
    int[] temprange1 = {30, 32, 34, 35, 36, 37, 38, 39, 40, 41};
    int[] temprange2 = {30, 32, 34, 36, 38, 39, 40, 41, 42, 43};
    int[] temprange3 = {30, 33, 36, 39, 41, 43, 44, 45, 46, 47};
    /**
     * Set in onResume to the table for the current shower range.
     */
    int[] selectedarray;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PresetFragment.
     */
    public static PresetFragment newInstance(String param1, String param2) {
        PresetFragment fragment = new PresetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Shared preferences helper used for every preset read and write in this fragment.
        mIShowerPreferencesUtil = IShowerPreferencesUtil.singleton();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_preset, container, false);
        manager = getActivity().getSupportFragmentManager();

        preferenceSettings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferenceEditor = preferenceSettings.edit();

        preset1Layout = rootView.findViewById(R.id.preset_layout_1);
        preset2Layout = rootView.findViewById(R.id.preset_layout_2);
        preset3Layout = rootView.findViewById(R.id.preset_layout_3);

        preset1Flow = rootView.findViewById(R.id.tv_preset1_flow);
        preset2Flow = rootView.findViewById(R.id.tv_preset2_flow);
        preset3Flow = rootView.findViewById(R.id.tv_preset3_flow);

        preset1Temp = rootView.findViewById(R.id.tv_preset1_temp);
        preset2Temp = rootView.findViewById(R.id.tv_preset2_temp);
        preset3Temp = rootView.findViewById(R.id.tv_preset3_temp);

        showerMaxTemp=rootView.findViewById(R.id.showerMaxTemp);

        load_preset_button_1 = rootView.findViewById(R.id.load_preset_button_1);
        load_preset_button_2 = rootView.findViewById(R.id.load_preset_button_2);
        load_preset_button_3 = rootView.findViewById(R.id.load_preset_button_3);

        // Layouts get a touch listener and buttons a click listener. Both handlers list all six
        // ids and do the same work.
        preset1Layout.setOnTouchListener(this);
        preset2Layout.setOnTouchListener(this);
        preset3Layout.setOnTouchListener(this);

        load_preset_button_1.setOnClickListener(this);
        load_preset_button_2.setOnClickListener(this);
        load_preset_button_3.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // read the shower temperature range from preferences and show the preset temperatures accordingly
        int showerRange = mIShowerPreferencesUtil.getShowerRange(getContext());
        // Range 1, and any value other than 2 or 3, uses the first table.
        if (showerRange == 1) {
            selectedarray = temprange1;
        } else if (showerRange == 2) {
            selectedarray = temprange2;
        } else if (showerRange == 3) {
            selectedarray = temprange3;
        } else {
            selectedarray = temprange1;

        }
        // Index 9 is the last of the ten entries, so range 2 shows 43℃ and range 3 shows 47℃.
        Integer  intmaxTemp      = selectedarray[9];
        String   maxTemp         = (intmaxTemp+"\u2103");

        showerMaxTemp.setText(maxTemp);
        /**
         * Find selected preset temperature here
         */

        int temp = mIShowerPreferencesUtil.getSelectedPresetTemp(getContext(), 1);
        // Each stored preset temperature is an index from 0 to 9 into the chosen table. For
        // example, index 4 with range 3 shows 41℃.
        preset1Temp.setText("Temperature : " + selectedarray[temp] + "\u2103");
        temp=mIShowerPreferencesUtil.getSelectedPresetTemp(getContext(), 2);
        preset2Temp.setText("Temperature : " + selectedarray[temp] + "\u2103");
        temp=mIShowerPreferencesUtil.getSelectedPresetTemp(getContext(), 3);
        preset3Temp.setText("Temperature : " + selectedarray[temp] + "\u2103");
            /**
             *  Find selected preset flow here
             */

        preset1Flow.setText("Flow : " + flowrange[mIShowerPreferencesUtil.getSelectedPresetFlow(getContext(),1) - 1]);
        // The flow labels use the stored flow minus one as the index, so a stored 2 shows "Flow :
        // Medium".
        preset2Flow.setText("Flow : " + flowrange[mIShowerPreferencesUtil.getSelectedPresetFlow(getContext(),2) - 1]);
        preset3Flow.setText("Flow : " + flowrange[mIShowerPreferencesUtil.getSelectedPresetFlow(getContext(),3) - 1]);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intent in;
        switch (v.getId()) {
            case R.id.preset_layout_1:
            case R.id.load_preset_button_1:
                // The selected preset is stored before the editor starts, so the editor can read
                // which preset to edit.
                mIShowerPreferencesUtil.setSelectedPresetInPreferences(getContext(), 1);
                break;
            case R.id.preset_layout_2:
            case R.id.load_preset_button_2:
                mIShowerPreferencesUtil.setSelectedPresetInPreferences(getContext(), 2);
                break;
            case R.id.preset_layout_3:
            case R.id.load_preset_button_3:
                mIShowerPreferencesUtil.setSelectedPresetInPreferences(getContext(), 3);
                break;
            default:
                break;
        }
           in = new Intent(getActivity(), EditPresetActivity.class);
            // The editor starts on any touch event, even for an id that matched no case.
            getActivity().startActivity(in);

        // Returning false leaves the event unconsumed, so the layout's own touch handling still
        // runs.
        return false;
    }


    @Override
    public void onClick(View v) {

        Intent in;
        switch (v.getId()) {
            case R.id.preset_layout_1:
            case R.id.load_preset_button_1:
                // Records preset 1 for the editor, the same as the touch handler does.
                mIShowerPreferencesUtil.setSelectedPresetInPreferences(getContext(), 1);
                break;
            case R.id.preset_layout_2:
            case R.id.load_preset_button_2:
                mIShowerPreferencesUtil.setSelectedPresetInPreferences(getContext(), 2);
                break;
            case R.id.preset_layout_3:
            case R.id.load_preset_button_3:
                mIShowerPreferencesUtil.setSelectedPresetInPreferences(getContext(), 3);
                break;
            default:
                break;
        }
        in = new Intent(getActivity(), EditPresetActivity.class);
        // Opens the preset editor after the selected preset number has been saved.
        getActivity().startActivity(in);
    }
}
