/*
 * Settings screen that shows the app version and the water and electricity costs, and holds a
 * sound switch and a disconnect button. Costs are stored in the default SharedPreferences. Each
 * cost row opens a dialog with two pickers, one for pounds and one for pennies, and Ok saves both
 * picker indices and the combined float. onCreateView starts and binds IShowerLEService, and
 * onDestroy unbinds it. The disconnect button is shown only when a paired MAC address is stored;
 * it disconnects the service and then restarts the app through an alarm.
 */
package uk.co.talmelio.ble_shower_v101;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.Utils.Util;
import uk.co.talmelio.ble_shower_v101.core.MyApp;
import uk.co.talmelio.ble_shower_v101.service.AppSoundPlayer;
import uk.co.talmelio.ble_shower_v101.service.IShowerLEService;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Bundle keys under which newInstance stores its two strings; onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String PREFERENCE_FILE_NAME = "connectionSettings";
    private static final int FILE_MODE_PRIVATE = 0;
    FragmentManager manager;
    FragmentTransaction tran;
    /**
     * onCreateView reassigns this to the output of Util.createArrayFromNumbers(0, 49.99, 0.01).
     */
    String[] waterCost = new String[]{"5.0", "1.1", "1.2", "1.3", "1.4", "1.5", "1.6", "1.7", "1.8", "1.9", "2.0", "2.1", "2.2", "2.3", "2.4", "2.5", "2.6", "2.7", "2.8", "2.9", "3.0", "3.1", "3.2", "3.3", "3.4", "3.5", "3.6", "3.7", "3.8", "3.9"};


    String[] electricityCost = new String[]{"0.1", "1.1", "1.2", "1.3", "1.4", "1.5", "1.6", "1.7", "1.8", "1.9", "2.0", "2.1", "2.2", "2.3", "2.4", "2.5", "2.6", "2.7", "2.8", "2.9"};

    /**
     * Always two decimals: 5.0f shows as "5.00" and 1.2f as "1.20".
     */
    DecimalFormat decimalFormater = new DecimalFormat("0.00");
    private String mParam1;
    private String mParam2;
    RelativeLayout rel_electricity_layout;
    RelativeLayout rel_water_layout;
    private SharedPreferences preferenceSettings;
    /**
     * Shared by both cost dialogs, which write several keys and then commit them together.
     */
    private SharedPreferences.Editor preferenceEditor;
    TextView tv_settings_waterCost;
    TextView tv_settings_electricityCost;
    TextView tv_settings_versionNumber;
    private IShowerLEService mService;
    Button settings_button_disconnect;
    SwitchCompat settings_sound_switch;
    private Context ctx;

    /**
     * Dims a touched row to 80% opacity as press feedback.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);

    public SettingsFragment() {

    }


    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        manager = getActivity().getSupportFragmentManager();

        preferenceSettings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferenceEditor = preferenceSettings.edit();

        // These two keys hold the costs shown on screen; before any choice has been saved the
        // screen shows 1.00 for electricity and 5.00 for water.
        Float electricityCostDisplay = preferenceSettings.getFloat("kilowattHourCost", 1.0f);
        Float waterCostDisplay = preferenceSettings.getFloat("waterLitreCost", 5.0f);

        tv_settings_versionNumber = rootView.findViewById(R.id.tv_settings_version);

        // Shown if the package lookup throws NameNotFoundException.
        String versionNumber = "1.0";
        try {
            versionNumber = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tv_settings_versionNumber.setText(versionNumber);


        tv_settings_waterCost = rootView.findViewById(R.id.tv_settings_waterCost);
        tv_settings_electricityCost = rootView.findViewById(R.id.tv_settings_electricityCost);

        tv_settings_waterCost.setText("" + decimalFormater.format(waterCostDisplay));
        tv_settings_electricityCost.setText("" + decimalFormater.format(electricityCostDisplay));


        rel_water_layout = rootView.findViewById(R.id.settings_layout_water);
        rel_electricity_layout = rootView.findViewById(R.id.settings_layout_electricity);
        settings_button_disconnect = rootView.findViewById(R.id.settings_button_disconnect);

        RelativeLayout settings_layout_disconnect = rootView.findViewById(R.id.settings_layout_disconnect);
        // Init runs before getSoundIsOn is read below.
        MyApp.Instance.Init(getContext());

        // Only a non-null stored MAC address shows the disconnect row; otherwise GONE also removes
        // its space from the layout.
        if (IShowerPreferencesUtil.singleton().getPairShowerMACAddressFromPreferences(getActivity()) != null) {

            settings_button_disconnect.setVisibility(View.VISIBLE);
            settings_layout_disconnect.setVisibility(View.VISIBLE);

        } else {

            settings_button_disconnect.setVisibility(View.GONE);
            settings_layout_disconnect.setVisibility(View.GONE);
        }


        waterCost = Util.createArrayFromNumbers(0, 49.99, 0.01);
        settings_sound_switch = rootView.findViewById(R.id.settings_sound_switch);

        // The initial state is set before the listener is attached, so it does not reach
        // onCheckedChanged and no sound plays when the screen opens.
        settings_sound_switch.setChecked(MyApp.Instance.getSoundIsOn());

        settings_button_disconnect.setOnClickListener(this);
        settings_sound_switch.setOnCheckedChangeListener(this);

        // Builds and shows a new dialog from scratch each time it runs; returning false leaves the
        // touch event unconsumed.
        rel_water_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.startAnimation(buttonClick);
                LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View npView = li.inflate(R.layout.number_picker_dialog_layout, null);

                final NumberPicker costPickerRight = npView.findViewById(R.id.rightpicker);
                final NumberPicker costPickerLeft = npView.findViewById(R.id.leftpicker);

                // A picker only yields an index; these arrays turn the chosen indices back into
                // text when Ok is pressed.
                final String[] poundArray = Util.createArrayFromNumbers(0, 49, 1);
                final String[] pennyArray = Util.createArrayFromNumbers(0, 1, 0.01);

                // The maximum index is the last valid array position, so any value a picker
                // returns can index its array.
                costPickerLeft.setMaxValue(poundArray.length - 1);
                costPickerRight.setMaxValue(pennyArray.length - 1);


                // The saved indices restore the last choice; on first use the left picker starts
                // at 5 and the right at 0.
                int leftPickerDefault = preferenceSettings.getInt("WATER_COST_INDEX_LEFT", 5);
                int rightPickerDefault = preferenceSettings.getInt("WATER_COST_INDEX_RIGHT", 0);

                // setValue clamps to the picker's range, so the maximum has to be set first, as
                // above, or a saved index could be cut back.
                configureNumberSelector(costPickerLeft, leftPickerDefault);
                configureNumberSelector(costPickerRight, rightPickerDefault);


                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Dialog);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);

                TextView title = new TextView(getActivity());
                title.setPadding(10, 40, 10, 20);
                title.setText("Water Cost");
                title.setTypeface(null, Typeface.BOLD);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(20);


                alertDialogBuilder.setCustomTitle(title);
                alertDialogBuilder.setView(npView);

                // With setCancelable(false), Back and taps outside do not close the dialog; only
                // Ok or Cancel do.
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String val;

                                int leftIndex = costPickerLeft.getValue();
                                int rightIndex = costPickerRight.getValue();

                                String poundValue = poundArray[leftIndex];
                                String pennyValue = pennyArray[rightIndex];
                                // Joins the two entries into one decimal string; for example,
                                // entries "5.00" and "0.25" give "5.25". Text that does not parse
                                // throws NumberFormatException.
                                val = poundValue.replace(".00", "") + "." + pennyValue.replace("0.", "");
                                final float selectedFloat = Float.parseFloat(val);

                                tv_settings_waterCost.setText("" + decimalFormater.format(selectedFloat));

                                // The indices restore the pickers next time, and "waterLitreCost"
                                // is the key onCreateView reads for display. commit writes
                                // synchronously.
                                preferenceEditor.putInt("WATER_COST_INDEX_LEFT", leftIndex);
                                preferenceEditor.putInt("WATER_COST_INDEX_RIGHT", rightIndex);
                                preferenceEditor.putFloat("WATER_COST_SELECTED", selectedFloat);
                                preferenceEditor.putFloat("waterLitreCost", selectedFloat);
                                preferenceEditor.commit();


                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Closes without writing anything, so the stored cost and indices stay as
                        // they were.
                        dialog.cancel();


                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
                return false;
            }
        });

        // Same flow as the water row, but with ELECTRICITY_ keys, a left default of 1, and the
        // result saved to "kilowattHourCost".
        rel_electricity_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.startAnimation(buttonClick);
                LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View npView = li.inflate(R.layout.number_picker_dialog_layout, null);

                final NumberPicker costPickerRight = npView.findViewById(R.id.rightpicker);
                final NumberPicker costPickerLeft = npView.findViewById(R.id.leftpicker);

                final String[] poundArray = Util.createArrayFromNumbers(0, 49, 1);
                final String[] pennyArray = Util.createArrayFromNumbers(0, 1, 0.01);

                costPickerLeft.setMaxValue(poundArray.length - 1);
                costPickerRight.setMaxValue(pennyArray.length - 1);


                int leftPickerDefault = preferenceSettings.getInt("ELECTRICITY_COST_INDEX_LEFT", 1);
                int rightPickerDefault = preferenceSettings.getInt("ELECTRICITY_COST_INDEX_RIGHT", 0);

                configureNumberSelector(costPickerLeft, leftPickerDefault);
                configureNumberSelector(costPickerRight, rightPickerDefault);


                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Dialog);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);

                TextView title = new TextView(getActivity());
                title.setPadding(10, 40, 10, 20);
                title.setText("Electricity Cost");
                title.setTypeface(null, Typeface.BOLD);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(20);


                alertDialogBuilder.setCustomTitle(title);
                alertDialogBuilder.setView(npView);

                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String val;

                                int leftIndex = costPickerLeft.getValue();
                                int rightIndex = costPickerRight.getValue();

                                String poundValue = poundArray[leftIndex];
                                String pennyValue = pennyArray[rightIndex];
                                val = poundValue.replace(".00", "") + "." + pennyValue.replace("0.", "");
                                final float selectedFloat = Float.parseFloat(val);

                                tv_settings_electricityCost.setText("" + decimalFormater.format(selectedFloat));

                                preferenceEditor.putInt("ELECTRICITY_COST_INDEX_LEFT", leftIndex);
                                preferenceEditor.putInt("ELECTRICITY_COST_INDEX_RIGHT", rightIndex);
                                preferenceEditor.putFloat("ELECTRICITY_COST_SELECTED", selectedFloat);
                                preferenceEditor.putFloat("kilowattHourCost", selectedFloat);
                                preferenceEditor.commit();


                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();


                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
                return false;
            }
        });

        // Both the start and the bind go through the application context, and onDestroy unbinds
        // through this same field.
        ctx = getActivity().getApplicationContext();
        Intent in = new Intent(ctx, IShowerLEService.class);
        // Starting the service as well as binding it keeps it running after onDestroy unbinds.
        ctx.startService(in);
        ctx.bindService(in, mServiceConnection, Context.BIND_AUTO_CREATE);

        return rootView;
    }

    private void configureNumberSelector(NumberPicker picker, int defaultValue) {
        // Without wrapping, scrolling stops at the first and last index instead of jumping to the
        // other end.
        picker.setWrapSelectorWheel(false);
        picker.setValue(defaultValue);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View v) {
        // The disconnect button is the only view registered here.
        switch (v.getId()) {
            case R.id.settings_button_disconnect:
                // mService stays null until onServiceConnected runs; if the binding has not
                // finished, the disconnect call is skipped but the restart is still scheduled.
                if (mService != null) {
                    mService.disConnectService();

                }

                // After 3000 ms the restart runs: an alarm relaunches IShowerPair 100 ms later,
                // then System.exit ends this process. FLAG_CANCEL_CURRENT replaces any earlier
                // pending intent with the same id.
                // The application context outlives this fragment, so the restart runs after it has
                // detached too.
                final Context appContext = getContext().getApplicationContext();
                // A Handler made this way uses the current thread's looper, the main thread in a
                // click callback, so run executes there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mStartActivity = new Intent(appContext, IShowerPair.class);
                        int mPendingIntentId = 123456;
                        PendingIntent mPendingIntent = PendingIntent.getActivity(appContext, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        System.exit(0);

                    }
                }, 3000);

                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning sound on plays SHOWER_ON right away as audible feedback; turning it off only
        // stores the flag.
        if (isChecked) {
            MyApp.Instance.setSoundIsOn(true);
            AppSoundPlayer.playSound(getContext(), AppSoundPlayer.SoundKeys.SHOWER_ON);
        } else {
            MyApp.Instance.setSoundIsOn(false);
        }
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Receives the service's local binder on the main thread; until this runs, onClick has no
     * service to disconnect.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mService = ((IShowerLEService.LocalBinder) iBinder).getServerInstance();
            mService.addEventListener(null);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the bindService call in onCreateView; the service itself keeps running because
        // it was also started.
        ctx.unbindService(mServiceConnection);
    }
}
