package uk.co.talmelio.ble_shower_v101;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.Utils.Util;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DashboardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DashboardFragment extends Fragment implements View.OnClickListener, View.OnTouchListener{
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    // Defining value for initializing the shared preferences
    private static final int FILE_MODE_PRIVATE = 0;
    private static final String PREFERENCE_FILE_NAME = "connectionSettings";
    /**
     * Press feedback on the buttons: fades from full opacity to 0.8.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F,0.8F);
    private DashboardFragmentClickHandler mDashboardFragmentClickHandler;

    private HashMap<Integer, Fragment> mFragmentHolder = new HashMap<Integer, Fragment>();
    // Creating an utility class object instance
    private Util mUtil = null;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;

    ImageView stats;
    ImageView control;
    ImageView presets;
    ImageView instructions;
    ImageView support;
    ImageView settings;
    Button connectionStatus;

    FragmentTransaction tran;
    FragmentManager manager;

    // Creating a variable to store Intent which can be used throughout the class
    Intent i;


    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay, and state passed in goes through newInstance arguments instead.
     */
    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DashboardFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static DashboardFragment newInstance(String param1, String param2) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments set here are kept when the system recreates the fragment, unlike values set
        // through a constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor; both params
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // initializing Utility member
        mUtil = new Util();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // This is the host activity's manager, not a child manager, so the fragments hidden in
        // onTouch are the activity's own.
        manager = getActivity().getSupportFragmentManager();

        stats = rootView.findViewById(R.id.dashboardButton_stats);
        control = rootView.findViewById(R.id.dashboardButton_control);
        presets = rootView.findViewById(R.id.dashboardButton_presets);
        instructions = rootView.findViewById(R.id.dashboardButton_instructions);
        support = rootView.findViewById(R.id.dashboardButton_support);
        settings = rootView.findViewById(R.id.dashboardButton_settings);
        connectionStatus = rootView.findViewById(R.id.dashboard_connectstatus_button);

        // Setting the onclick listeners of the below mentioned buttons to act on the click events
        // initiated by the user
        connectionStatus.setOnClickListener(this);




        stats.setOnTouchListener(this);
        control.setOnTouchListener(this);
        presets.setOnTouchListener(this);
        instructions.setOnTouchListener(this);
        support.setOnTouchListener(this);
        settings.setOnTouchListener(this);

        return rootView;
    }

    // This method updates the connection status text when app is opened the activity status gets
    // updated
    @Override
    public void onResume() {
        super.onResume();
        // A null manufacturer id means no shower is paired yet, so the button invites setup.
        // Running this on every resume refreshes the button after returning from setup.
        if (IShowerPreferencesUtil.singleton().getPairShowerManufacturerId(getContext()) == null){
            connectionStatus.setVisibility(View.VISIBLE);
            connectionStatus.setText("GET STARTED");
            connectionStatus.setEnabled(true);
        }
        else{
            // Once paired, the button is hidden and disabled so it cannot start setup again.
            connectionStatus.setVisibility(View.INVISIBLE);
            connectionStatus.setText("Connected");
            connectionStatus.setEnabled(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement DashboardFragmentClickHandler, or this cast throws
        // ClassCastException on attach.
        mDashboardFragmentClickHandler = (DashboardFragmentClickHandler) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {

        // switching the button ids respective of the buttons.
        switch (v.getId()){
            // redirect to setup activity
            case R.id.dashboard_connectstatus_button:
                Intent in = new Intent(getContext(), IShowerPair.class);
                startActivity(in);
                v.startAnimation(buttonClick);
                // Finishing the host activity leaves setup with no dashboard behind it on the back
                // stack.
                getActivity().finish();
        }
    }

    /*
   *   Implementation of onTouch listener method
   *   implemented on each button in menu bar to determine
   *   the corresponding screen it should navigate to.
   * */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The handler receives a view id. Stats, control and settings forward the matching
        // controlButton id, while presets and instructions forward their own dashboard id, so the
        // host must accept both kinds.
        switch (v.getId()){
            case R.id.dashboardButton_stats:
                v.startAnimation(buttonClick);
                mUtil.hideAllFragment(manager, R.id.statsFragment);
                mDashboardFragmentClickHandler.onDahsboardFragmentClick(R.id.controlButton_stats);
                break;
            case R.id.dashboardButton_control:
                v.startAnimation(buttonClick);
                mUtil.hideAllFragment(manager, R.id.controlFragment);
                mDashboardFragmentClickHandler.onDahsboardFragmentClick(R.id.controlButton_control);
                break;

            case R.id.dashboardButton_presets:
                v.startAnimation(buttonClick);
                mDashboardFragmentClickHandler.onDahsboardFragmentClick(R.id.dashboardButton_presets);
                mUtil.hideAllFragment(manager, R.id.presetFragment);
                break;
            case R.id.dashboardButton_instructions:
                v.startAnimation(buttonClick);

                // on clicking instructions button Intent will be started to navigate to instructions
                // page

                mDashboardFragmentClickHandler.onDahsboardFragmentClick(R.id.dashboardButton_instructions);
                // ACTION_VIEW hands the document to another app; startActivity throws
                // ActivityNotFoundException when no installed app can handle it.
                Uri uri = Uri.parse("https://www.showermaker.example/manuals/shower-instructions.pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.dashboardButton_support:
                v.startAnimation(buttonClick);
                i = new Intent(getActivity(), SupportActivity.class);
                startActivity(i);
                break;

            case R.id.dashboardButton_settings:
                v.startAnimation(buttonClick);
                mUtil.hideAllFragment(manager, R.id.settingFragment);
                mDashboardFragmentClickHandler.onDahsboardFragmentClick(R.id.controlButton_settings);
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after this.
        return false;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface DashboardFragmentClickHandler{
        /**
         * fragmentId carries a view id chosen in onTouch, not a fragment instance.
         */
        public void onDahsboardFragmentClick(int fragmentId);
    }

}
