/*
 * Lets the user edit one stored preset's temperature and flow. onCreate reads the preset number,
 * the shower range, and that preset's flow and temperature index from the preferences singleton.
 * It then picks one of three ten-step temperature tables based on the range. The plus and minus
 * buttons move the index within 0 to 9 and show the matching table value, and the three flow
 * buttons set flow to 1, 2 or 3. onPause writes the preset, index and flow back to preferences.
 */
package uk.co.talmelio.ble_shower_v101;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;

public class EditPresetActivity extends Activity implements View.OnClickListener{
	/**
	 * Highest temperature index, the last slot of the ten-entry tables, so the increment button
	 * stops here.
	 */
	int presetMaxTemperature =9;

	int presetMinTemperature =0;

	/**
	 * Set in onCreate from the shower range; _selectedTemp indexes it, so the temperature shown is
	 * selectedarray[_selectedTemp], not the index itself.
	 */
	int[] selectedarray;

	/**
	 * Flow level, where 1 is low, 2 medium and 3 high, matching the buttons in onClick.
	 */
	int _selectedFlow = 1;
	int _selectedTemp = 0;
	int _selectedPreset = 1;
	Button btnPresetTempDec;
	Button btnPresetTempInc;
	Button btnFlowHigh;
	Button btnFlowMedium;
	Button btnFlowLow;
	TextView txtPresetNumber;
	TextView txtpresetCelsius;
	TextView txtpreset_number;

	TextView _txtTemperature = null;

	private IShowerPreferencesUtil mIShowerPreferencesUtil =null;
	/**
	 * Display temperatures per range, each with ten steps starting at 30; range 1 tops out at 41,
	 * range 2 at 43 and range 3 at 47.
	 */
	int temprange1[]={30,32,34,35,36,37,38,39,40,41};

	int temprange2[]={30,32,34,36,38,39,40,41,42,43};

	int temprange3[]={30,33,36,39,41,43,44,45,46,47};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_preset);

		btnPresetTempDec = findViewById(R.id.btnPresetTempDec);
		btnPresetTempInc = findViewById(R.id.btnPresetTempInc);
		btnFlowHigh = findViewById(R.id.btnFlowHigh);
		btnFlowMedium = findViewById(R.id.btnFlowMedium);
		btnFlowLow = findViewById(R.id.btnFlowLow);
		txtpresetCelsius = findViewById(R.id.txtpresetCelsius);
		_txtTemperature = findViewById(R.id.txtPresetTempNumber);
		txtpreset_number = findViewById(R.id.txtpreset_number);
		txtPresetNumber = findViewById(R.id.txtPresetNumber);

		txtpresetCelsius.setText("\u2103");

		btnPresetTempDec.setOnClickListener(this);
		btnPresetTempInc.setOnClickListener(this);
		btnFlowHigh.setOnClickListener(this);
		btnFlowMedium.setOnClickListener(this);
		btnFlowLow.setOnClickListener(this);

		mIShowerPreferencesUtil=IShowerPreferencesUtil.singleton();
		_selectedPreset=mIShowerPreferencesUtil.getSelectedPresetInPreferences(EditPresetActivity.this);
		int selectedrangeInPref=mIShowerPreferencesUtil.getShowerRange(EditPresetActivity.this);
		// Ranges 1, 2 and 3 each pick their own table; any other stored value falls back to the
		// range 1 table.
		if (selectedrangeInPref==1)
		{
			selectedarray=temprange1;
		}
		else if (selectedrangeInPref==2)
		{
			selectedarray=temprange2;
		}
		else if (selectedrangeInPref==3)
		{
			selectedarray=temprange3;
		}
		else
		{
			selectedarray=temprange1;
		}

		_selectedFlow=mIShowerPreferencesUtil.getSelectedPresetFlow(EditPresetActivity.this, _selectedPreset);
		// The stored index must lie in 0 to 9, because setTempSelected uses it directly as an
		// array index.
		_selectedTemp=mIShowerPreferencesUtil.getSelectedPresetTemp(EditPresetActivity.this, _selectedPreset);


		setTempSelected(btnPresetTempDec, btnPresetTempInc);
	}

	@Override
	protected void onResume() {

		String strPreset=String.valueOf(_selectedPreset);
		txtpreset_number.setText(strPreset);
		txtPresetNumber.setText(strPreset);

		super.onResume();
		// Highlights the flow button matching the stored flow; a value other than 1, 2 or 3 leaves
		// all three buttons unhighlighted.
		switch (_selectedFlow) {
		case 1:
			setFlowSelected(btnFlowLow,btnFlowMedium,btnFlowHigh);
			break;
		case 2:
			setFlowSelected(btnFlowMedium,btnFlowLow,btnFlowHigh);
			break;
		case 3:
			setFlowSelected(btnFlowHigh,btnFlowLow,btnFlowMedium);
			break;

		default:
			break;
		}
	}
	/**
	 * Shows toast message
	 * @param msg message to be displayed
	 */
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

	}
/**
 * Pausing is the one point in this activity where edits are saved, so leaving the foreground
 * persists the current preset, temperature index and flow.
 */
@Override
protected void onPause() {
	// save data values to preferences
	mIShowerPreferencesUtil.saveSelectedPresetValue(EditPresetActivity.this, _selectedPreset, _selectedTemp, _selectedFlow);
	super.onPause();
}
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.btnFlowLow:
			_selectedFlow = 1;
			setFlowSelected(btnFlowLow,btnFlowMedium,btnFlowHigh);
			break;

		case R.id.btnFlowMedium:
			_selectedFlow = 2;
			setFlowSelected(btnFlowMedium,btnFlowHigh,btnFlowLow);
			break;

		case R.id.btnFlowHigh:
			_selectedFlow = 3;
			setFlowSelected(btnFlowHigh,btnFlowMedium,btnFlowLow);
			break;

		case R.id.btnPresetTempDec:

			// The bounds are checked on the index, not on degrees; index 0 shows 30 in every
			// table, which is why the message names 30.
			if(_selectedTemp == presetMinTemperature)
			{
				showToast("Shower temperature can not be less than 30");
				return;
			}
			--_selectedTemp;

			setTempSelected(btnPresetTempDec,btnPresetTempInc);
			break;

		case R.id.btnPresetTempInc:


			if(_selectedTemp == presetMaxTemperature)
			{
				showToast("Yo have reached max temperature of shower");
				return;
			}

			// For example, with range 2 and index 4 (showing 38), one press gives index 5 and
			// shows 39.
			++_selectedTemp;
			setTempSelected(btnPresetTempInc,btnPresetTempDec);
			break;



		default:
			break;
		}

	}


	/**
	 * Resets both temperature buttons to the unselected look and shows the selected temperature
	 * @param selectedBtnObject button that was pressed
	 * @param unselectedBtnObject other button
	 */
	private void setTempSelected(Button selectedBtnObject,Button unselectedBtnObject) {
		// Neither button is left selected and both get the primary text colour, so the order of
		// the two arguments makes no visible difference.
		selectedBtnObject.setSelected(false);
		selectedBtnObject.setTextColor(getResources().getColor(R.color.colorPrimary));

		unselectedBtnObject.setSelected(false);
		unselectedBtnObject.setTextColor(getResources().getColor(R.color.colorPrimary));

		_txtTemperature.setText(String.valueOf(selectedarray[_selectedTemp]));
	}

	/**
	 * To set selected Selection button(colro and text) and remove selection of other bothe buttons
	 * @param selectedBtnObject selected button object
	 * @param unselectedBtnObjectfirst object of 1 other button
	 * @param unselectedBtnObjectSecond object of 1 other button
	 */
	private void setFlowSelected(Button selectedBtnObject, Button unselectedBtnObjectfirst,
			Button unselectedBtnObjectSecond) {
		// Only the chosen button is marked selected with white text; the other two get the primary
		// colour, in whichever order they are passed.
		selectedBtnObject.setSelected(true);
		selectedBtnObject.setTextColor(getResources().getColor(R.color.white));

		unselectedBtnObjectfirst.setSelected(false);
		unselectedBtnObjectfirst.setTextColor(getResources().getColor(R.color.colorPrimary));

		unselectedBtnObjectSecond.setSelected(false);
		unselectedBtnObjectSecond.setTextColor(getResources().getColor(R.color.colorPrimary));

	}
}
