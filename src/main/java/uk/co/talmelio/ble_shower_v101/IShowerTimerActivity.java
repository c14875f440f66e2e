/*
 * Lets the user set a shower timer either as a cost in pounds and pence or as a duration in
 * minutes and seconds, and choose its alert sound and on/off state. onCreate binds the views and
 * loads the saved IShowerTimer through IShowerTimerUtility, falling back to a new one. onResume
 * calls initialiseView to restore the switch, the mode buttons and the sound title. Tapping the
 * value row builds the picker's column arrays with the get* methods, which also record the saved
 * value's index, then opens an IShowerPicker. The picker's choice returns through
 * onCustomPickerSelectedValue, which reads those same arrays. Mode, sound and picker changes are
 * saved back to preferences at once.
 */
package uk.co.talmelio.ble_shower_v101;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.Utils.IShowerTimerUtility;
import uk.co.talmelio.ble_shower_v101.core.Constants;
import uk.co.talmelio.ble_shower_v101.core.IShowerPickerInterface;
import uk.co.talmelio.ble_shower_v101.core.IShowerRingtoneAlertDialog;
import uk.co.talmelio.ble_shower_v101.models.IShowerTimer;

/**
 * The type IShower timer activity.
 */
public class IShowerTimerActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,IShowerPickerInterface {

    Button  mBTNCost                               = null;
    Button  mBTNTime                               = null;
    TextView mTxtSetTimerTime                       =null;
    TextView mTxtimerSoundValue                     =null;
    Switch mTimerSwitch                            =null;
    RelativeLayout mRelative_layout_timer_screen_sound = null;
    RelativeLayout mRelative_layout_timer_time      = null;
    IShowerTimerUtility mIShowerTimerUtility       = null;
    IShowerTimer mIShowerTimer                     = null;
    /**
     * Decides which picker opens and how the value text is formatted. It starts as cost until
     * initialiseView reads a saved view mode.
     */
    int CURRENT_VIEW_MODE                          = IShowerTimer.TIMER_VIEW_MODE_COST;
    /**
     * Created fresh on each tap of the value row. The request code passed in (1 or 2) comes back
     * with the picker's result.
     */
    IShowerPicker mIShowerPicker                   = null;
    /**
     * Index of the saved seconds inside mArrSeconds, set by getSecondsOfTheMinute. It stays null
     * until a saved value matches.
     */
    private Integer selectedSecondIndex  = null;
    /**
     * Kept so onCustomPickerSelectedValue can turn a picker index back into its label and value.
     */
    private    String [] mArrSeconds             =null;
    private Integer selectedMinuteIndex  = null;

    /**
     * Index of the saved pounds inside mArrPound, set by getPound.
     */
    private Integer selectedPoundIndex    = null;

    private  String [] mArrMinute             =null;

    private  String [] mArrPound             =null;

    /**
     * Pence labels "00" to "99" for the cost picker's right column.
     */
    private  String [] mArrPence             =null;
    private Integer selectedPenceIndex    = null;

    IShowerRingtoneAlertDialog  mIshowerRingtone           = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ishower_timer);
        mBTNCost                             = findViewById(R.id.btnCost);
        mBTNTime                             = findViewById(R.id.btnTime);
        mTxtSetTimerTime                      = findViewById(R.id.txtSetTimerTime);
        mTxtimerSoundValue                    = findViewById(R.id.txtimerSoundValue);
        mTimerSwitch                          = findViewById(R.id.switchTimer);
        mRelative_layout_timer_screen_sound  = findViewById(R.id.relative_layout_timer_screen_sound);
        mRelative_layout_timer_time           = findViewById(R.id.relative_layout_timer_time);
        mRelative_layout_timer_screen_sound.setOnClickListener(this);
        mBTNCost.setOnClickListener(this);
        mBTNTime.setOnClickListener(this);
        mRelative_layout_timer_time.setOnClickListener(this);
        mTimerSwitch.setOnCheckedChangeListener(this);
        mIShowerTimerUtility   = new IShowerTimerUtility(this);
        // Null means nothing has been saved yet. The fresh IShowerTimer below ensures the later
        // getter calls always have an object to work on.
        mIShowerTimer          = mIShowerTimerUtility.getShowerTimerDataFromPrefrences();
        if(mIShowerTimer==null){
            mIShowerTimer      = new IShowerTimer();
        }

        // Used both to pick a sound and to turn a saved URI back into a display title.
        mIshowerRingtone        = new IShowerRingtoneAlertDialog(this);
    }

    /**
     * Fill the Seconds array values
     * @param   maxSeconds
     * @return  Seconds array values
     */
    public String[] getSecondsOfTheMinute(int maxSeconds){
        // Label i is i padded to two digits, so with 60 the labels run "00" to "59". Because each
        // index equals its value, the matching index is the value itself.
        String[] arrSeconds             = new String[maxSeconds];
        boolean  haveSelectedSeconds  = false;
        Integer  selectedSeconds      = null;
        if(mIShowerTimer!=null && mIShowerTimer.getSecondForDuration()!=null){
            // Converts the stored seconds to an int through their text form.
            selectedSeconds             = Integer.parseInt(String.valueOf(mIShowerTimer.getSecondForDuration()));
            haveSelectedSeconds         = true;
        }
        for(int intSeconds              = 0;intSeconds<maxSeconds;intSeconds++){
            // The Integer is unboxed here, so this compares numbers rather than object identity.
            if(haveSelectedSeconds && selectedSeconds == intSeconds){
                selectedSecondIndex = intSeconds;
            }
            arrSeconds[intSeconds]      = String.format("%02d",intSeconds);
        }
        mArrSeconds                     = arrSeconds;
        return arrSeconds;
    }

    /**
     * Fill the Minute array values
     * @param maxMinute
     * @return
     */
    public String[] getMinuteOfTheHours(int maxMinute){
        String[] arrMinute           = new String[maxMinute];
        boolean  isHaveMinutes      = false;
        Integer  selectedMinutes   = null;
        if(mIShowerTimer!=null && mIShowerTimer.getMiniuteOfDuration()!=null){
            // Same conversion as the seconds, applied to the stored minutes.
            selectedMinutes         = Integer.parseInt(String.valueOf(mIShowerTimer.getMiniuteOfDuration()));
            isHaveMinutes           = true;
        }
        for(int intMinute           = 0;intMinute<maxMinute;intMinute++){
            if(isHaveMinutes && selectedMinutes == intMinute){
                selectedMinuteIndex = intMinute;
            }
            arrMinute[intMinute]    = String.format("%02d",intMinute);
        }
        mArrMinute                  = arrMinute;
        return arrMinute;
    }

    public String[] getPound(int maxPound) {
        String[] arrPound = new String[maxPound];
        boolean  isHavePound        = false;
        Integer  selectedPound      = null;
        if(mIShowerTimer!=null && mIShowerTimer.getPoundForTimer()!=null){
            // The stored pounds are used directly as an Integer and compared by value in the loop
            // below.
            selectedPound           = mIShowerTimer.getPoundForTimer();
            isHavePound             = true;
        }
        for(int intMinute = 0; intMinute<maxPound; intMinute++) {
            if (isHavePound && selectedPound == intMinute) {
                selectedPoundIndex  = intMinute;
            }
            arrPound[intMinute]     = String.format("%02d",intMinute);
        }
        mArrPound                   = arrPound;
        return arrPound;
    }

    /**
     * The parameter is the number of pence labels. The caller passes 100, which gives "00" to
     * "99".
     */
    public String[] getPence(int maxPound) {
        String[] arrPence = new String[maxPound];
        boolean  isHavePound           = false;
        Integer  selectedPound         = null;
        if(mIShowerTimer!=null && mIShowerTimer.getPenceForTimer()!=null){
            selectedPound              = mIShowerTimer.getPenceForTimer();
            isHavePound                = true;
        }
        for(int intMinute = 0; intMinute<maxPound; intMinute++) {
            if (isHavePound && selectedPound == intMinute) {
                selectedPenceIndex  = intMinute;
            }
            arrPence[intMinute]     = String.format("%02d",intMinute);
        }
        mArrPence                   = arrPence;
        return arrPence;
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen brings the switch and labels
        // back in line with the stored timer.
        initialiseView();
    }

    /**
     * INITIALISING VIEW
     */
    private void initialiseView() {
        // When the checked state changes, setChecked fires onCheckedChanged, which writes the same
        // state back to both stores.
        if(mIShowerTimerUtility.isShowerTimerIsOn()){
            mTimerSwitch.setChecked(true);
        }else{
            mTimerSwitch.setChecked(false);
        }
        // A null saved mode keeps the current mode.
        if(mIShowerTimer.getTimer_view()!=null){
            CURRENT_VIEW_MODE = mIShowerTimer.getTimer_view();
        }
        // Both setters also save the timer, so a resume persists the mode. For any other mode
        // value, neither branch runs and invalidateView leaves the value text as it is.
        if(CURRENT_VIEW_MODE==IShowerTimer.TIMER_VIEW_MODE_COST){
            setViewModeCost();
        }else if(CURRENT_VIEW_MODE==IShowerTimer.TIMER_VIEW_MODE_DURATION){
            setViewModeDuration();
        }

        // showing the title of the saved timer sound
        String strUri  = mIShowerTimer.getTimer_sound_uri();
        // A title is shown only when a URI is stored and resolves to a readable title. Otherwise
        // the sound label keeps its layout text.
        if(Constants.isValidString(strUri)){
            String ringtoneTitle  =  mIshowerRingtone.getRingtoneTitleFromUri(Uri.parse(strUri));
            if(Constants.isValidString(ringtoneTitle)){
                mTxtimerSoundValue.setText(ringtoneTitle);
            }
        }

        invalidateView();
    }

    /**
     * SETTING DEFINED FOR COST VIEW
     */

    private void setViewModeCost(){
        // Swaps the selected state and text colour of the two buttons, then stores the mode and
        // saves it at once.
        mBTNCost.setSelected(true);
        mBTNCost.setTextColor(getResources().getColor(R.color.white));
        mBTNTime.setSelected(false);
        mBTNTime.setTextColor(getResources().getColor(R.color.colorPrimary));
        CURRENT_VIEW_MODE               = IShowerTimer.TIMER_VIEW_MODE_COST;
        mIShowerTimer.setTimer_view(CURRENT_VIEW_MODE);
        mIShowerTimerUtility.saveShowerDataToPreferences(mIShowerTimer);

    }
    /**
     * SETTING DEFINED FOR TIME VIEW
     */
    private void setViewModeDuration(){
        mBTNCost.setSelected(false);
        mBTNCost.setTextColor(getResources().getColor(R.color.colorPrimary));
        mBTNTime.setSelected(true);
        mBTNTime.setTextColor(getResources().getColor(R.color.white));
        CURRENT_VIEW_MODE           = IShowerTimer.TIMER_VIEW_MODE_DURATION;
        mIShowerTimer.setTimer_view(CURRENT_VIEW_MODE);
        mIShowerTimerUtility.saveShowerDataToPreferences(mIShowerTimer);

    }
    /**
     * INVALIDATE VIEW
     */

    private void invalidateView(){
        // Cost shows pounds 2 and pence 5 as "£02.05p". Duration shows 3 minutes and 7 seconds as
        // "03m 07s".
        if (CURRENT_VIEW_MODE==IShowerTimer.TIMER_VIEW_MODE_COST) {
            mTxtSetTimerTime.setText(String.format("£%02d.%02dp", mIShowerTimer.getPoundForTimer(), mIShowerTimer.getPenceForTimer()));
        } else if (CURRENT_VIEW_MODE == IShowerTimer.TIMER_VIEW_MODE_DURATION) {
            mTxtSetTimerTime.setText(String.format("%02dm %02ds", mIShowerTimer.getMiniuteOfDuration(), mIShowerTimer.getSecondForDuration()));
        }
    }

    /**
     *  showRingtones
     */
    public void showRingtones(){
        // Stays null when no sound is saved, and it is passed on to the dialog that way.
        Uri  uri            = null;
        String strUri       = mIShowerTimer.getTimer_sound_uri();
        if(Constants.isValidString(strUri)){
            uri             = Uri.parse(strUri);
        }
        mIshowerRingtone.show(uri, new IShowerRingtoneAlertDialog.IshowerRingtoneInterface() {
            @Override
            public void selectedItemUri(Uri uri) {
                System.out.println("URI:= " + uri);
                // A null choice is ignored, so the earlier sound and its title stay in place.
                if (uri != null) {
                    mIShowerTimer.setTimer_sound_uri(uri.toString());

                    String ringtoneTitle  = mIshowerRingtone.getRingtoneTitleFromUri(uri);
                    if(Constants.isValidString(ringtoneTitle)){
                        mTxtimerSoundValue.setText(ringtoneTitle);
                    }
                    mIShowerTimerUtility.saveShowerDataToPreferences(mIShowerTimer);
                }
            }
        });

    }

    /**
     *  onClick the buttons
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCost:
                setViewModeCost();
                invalidateView();
                break;
            case R.id.btnTime:
                setViewModeDuration();
                invalidateView();
                break;
            case  R.id.relative_layout_timer_time:
                if(CURRENT_VIEW_MODE==IShowerTimer.TIMER_VIEW_MODE_DURATION){
                    // Request code 2 marks a duration pick and 1 marks a cost pick.
                    // onCustomPickerSelectedValue branches on these same numbers.
                    mIShowerPicker                                               = new IShowerPicker(this,this,2);
                    // Minutes run 0 to 29 and seconds 0 to 59, with no third column. The arrays
                    // are built first because building them sets the indexes that setSelectedIndex
                    // reads.
                    mIShowerPicker.assignDataSourceForTimePicker(getMinuteOfTheHours(30),getSecondsOfTheMinute(60),null,false);
                    mIShowerPicker.setSelectedIndex(selectedMinuteIndex,selectedSecondIndex,null);
                    mIShowerPicker.show();
                }else if(CURRENT_VIEW_MODE==IShowerTimer.TIMER_VIEW_MODE_COST){
                    mIShowerPicker                                               = new IShowerPicker(this,this,1);
                    // Pounds run 0 to 10 and pence 0 to 99.
                    mIShowerPicker.assignDataSourceForTimePicker(getPound(11),getPence(100),null,false);
                    mIShowerPicker.setSelectedIndex(selectedPoundIndex,selectedPenceIndex,null);
                    mIShowerPicker.show();
                }
                break;
            case  R.id.relative_layout_timer_screen_sound:
                showRingtones();
                break;
            default:
                break;
        }

    }

    /**
     * Register the CheckedChange CompoundButton
     * @param buttonView
     * @param isChecked
     */

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The on/off state is written to two stores: the timer utility and the shared preferences
        // singleton.
        mIShowerTimerUtility.setShowerTimerONOFFState(isChecked);
        IShowerPreferencesUtil.singleton().setTimerisSet(getApplicationContext(),isChecked);
    }

    /**
     * Get selected values in Array datasource
     * @param leftPickerSelectedValue
     * @param rightPickerSelectedValue
     * @param thirdPickerSelectedValue
     * @param request_code
     */

    @Override
    public void onCustomPickerSelectedValue(Integer leftPickerSelectedValue, Integer rightPickerSelectedValue, Integer thirdPickerSelectedValue, Integer request_code) {

        if(request_code==2){
            // The picker's indexes are looked up in the arrays built when it opened. For example,
            // minute index 5 and second index 30 give (5*60+30)*1000 = 330000 ms. The largest
            // case, 29 min 59 s, is 1799000, which still fits in an int before it is widened to
            // long.
            Integer miniutes           =  Integer.parseInt(mArrMinute[leftPickerSelectedValue]);
            Integer seconds            =  Integer.parseInt(mArrSeconds[rightPickerSelectedValue]);
            long secMillis             = (miniutes*60+seconds)*1000;
            mIShowerTimer.setTimer_duration(secMillis);

        }else if(request_code==1){
           // Pound index 3 and pence index 7 give "03.07", which is stored as the message " £
           // 03.07".
           String  messageToShowForCost  =  mArrPound[leftPickerSelectedValue]+"."+mArrPence[rightPickerSelectedValue];
            mIShowerTimer.setCostMessage(" £ "+messageToShowForCost);
            Integer pound             =  Integer.parseInt(mArrPound[leftPickerSelectedValue]);
            Integer pence             =  Integer.parseInt(mArrPence[rightPickerSelectedValue]);
            String  doubleValue       = (pound+"."+pence);
            Double  doubleV           = (Double.parseDouble(doubleValue));
            // The stored cost is parsed from the padded text, so "03.07" becomes 3.07.
            doubleV                   = Double.parseDouble(messageToShowForCost);
            mIShowerTimer.setTimer_cost(doubleV);
        }
        // Redraws the value text from the updated timer, then saves it.
        invalidateView();
       mIShowerTimerUtility.saveShowerDataToPreferences(mIShowerTimer);

    }


}
