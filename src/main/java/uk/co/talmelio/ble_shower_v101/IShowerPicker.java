/*
 * Shows a dialog with up to three NumberPickers (left, right and AM/PM) whose labels come from
 * caller arrays. Although the class extends Dialog, its layout sits in a separate inner Dialog,
 * mDialog, which show and onClick use. The caller builds the picker, fills it with
 * assignDataSource or assignDataSourceForTimePicker, may preset indices with setSelectedIndex, and
 * then calls show. OK passes the selected indices to the interface, with null for pickers not in
 * use and the request code; both buttons then close the dialog.
 */
package uk.co.talmelio.ble_shower_v101;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import uk.co.talmelio.ble_shower_v101.core.IShowerPickerInterface;

public class IShowerPicker extends Dialog implements NumberPicker.OnValueChangeListener,android.view.View.OnClickListener {

    
    public static final int PICKER_MODE_DEFAULT=0;
    public static final int PICKER_MODE_CUSTOM=1;
    private int CURRENT_PICKER_MODE = PICKER_MODE_DEFAULT;
    
    private Context mContext=null;
    private TimePickerDialog     mTimePickerDialog = null;
    Dialog                       mDialog           = null;
    private IShowerPickerInterface mIShowerPickerInterface = null;
    private NumberPicker            mLeftPicker=null;
    private NumberPicker            mRightPicker=null;
    private NumberPicker            mAMPMPicker=null;
    /**
     * Returned unchanged in the callback, so one listener can tell apart several pickers.
     */
    private Integer mRequestCode = null;
    
    
    public IShowerPicker(final Context context,final IShowerPickerInterface iShowerPickerInterface,int request_code) {
       super(context);
       mContext=context;
       mIShowerPickerInterface=iShowerPickerInterface;
       mRequestCode = request_code;
       
       
       // The layout goes on this inner dialog, not on the outer one, so only the overridden show
       // displays it.
       mDialog = new Dialog(mContext);
       mDialog.setContentView(R.layout.ishower_picker_dialog);
       final Button  btnOk      = mDialog.findViewById(R.id.btnOk);
       final Button  btnCancel  = mDialog.findViewById(R.id.btnCancel);
       btnOk.setOnClickListener(this);
       btnCancel.setOnClickListener(this);
    }
    
    /**
     * Pickers hold indices from 0 to length-1; for example, 12 hour labels give a range of 0 to
     * 11. An empty right array, or a 24-hour format or empty AM/PM array, hides that picker and
     * nulls its field, so OK reports null for it.
     */
    public void assignDataSourceForTimePicker(String[] arrLeftPickerValue,String[] arrRightPickerValue,String[] arrAMPM,boolean is24HourFormat){
    	 // With a null or empty left array, mLeftPicker is not assigned here and stays as it was.
    	 if(arrLeftPickerValue!=null && arrLeftPickerValue.length>0){
    	   mLeftPicker= mDialog.findViewById(R.id.leftpicker);
    	   mLeftPicker.setMinValue(0);
    	   mLeftPicker.setMaxValue(arrLeftPickerValue.length-1);
    	   mLeftPicker.setDisplayedValues(arrLeftPickerValue);
    	   mLeftPicker.setOnValueChangedListener(this);
    	 }
    	   
    	 mRightPicker=mDialog.findViewById(R.id.rightpicker);  
    	 if(arrRightPickerValue!=null && arrRightPickerValue.length>0) {
    	   mRightPicker.setVisibility(View.VISIBLE);
    	    
           mRightPicker.setMinValue(0);
           mRightPicker.setMaxValue(arrRightPickerValue.length-1);
           mRightPicker.setDisplayedValues(arrRightPickerValue);
           mRightPicker.setOnValueChangedListener(this);
    	 }else { 
    	   mRightPicker.setVisibility(View.GONE);  
    	   mRightPicker=null;
    	 }
    	   
    	 mAMPMPicker=mDialog.findViewById(R.id.ampmPicker);

    	 if(!is24HourFormat && arrAMPM!=null && arrAMPM.length > 0) {
    	   mAMPMPicker.setVisibility(View.VISIBLE);
    	   mAMPMPicker.setMinValue(0);
		   mAMPMPicker.setMaxValue(arrAMPM.length - 1);
		   mAMPMPicker.setDisplayedValues(arrAMPM);
    	 }else{
    		 mAMPMPicker.setVisibility(View.GONE);
    		 mAMPMPicker = null;
    	 }
    }
    
    /**
     * Indices refer to the arrays given earlier, so call this after a data source method; a null
     * index, or a picker not in use, leaves that picker unchanged.
     */
    public void setSelectedIndex(Integer leftPickerIndex,Integer rightPickerIndex,Integer thirdPickerIndex){
  	  if(mLeftPicker!=null && leftPickerIndex!=null){
  	     mLeftPicker.setValue(leftPickerIndex);
  	  }
  	  
  	  if(mRightPicker!=null && rightPickerIndex!=null){
        mRightPicker.setValue(rightPickerIndex);
  	  }
  	  
  	  if(mAMPMPicker!=null && thirdPickerIndex!=null){
  		mAMPMPicker.setValue(thirdPickerIndex);
  	  }
    }
    
    
    /**
     * Unlike the time version, an empty right array hides the right picker but keeps its field, so
     * OK still reports its value; the AM/PM picker is not touched.
     */
    public void assignDataSource(String[] arrLeftPickerValue,String[] arrRightPickerValue){
    	 if(arrLeftPickerValue!=null && arrLeftPickerValue.length>0){
    	   mLeftPicker= mDialog.findViewById(R.id.leftpicker);
    	   mLeftPicker.setMinValue(0);
    	   mLeftPicker.setMaxValue(arrLeftPickerValue.length-1);
    	   mLeftPicker.setDisplayedValues(arrLeftPickerValue);
    	   mLeftPicker.setOnValueChangedListener(this);
    	 }
    	   
    	 mRightPicker=mDialog.findViewById(R.id.rightpicker);  
    	 if(arrRightPickerValue!=null && arrRightPickerValue.length>0) {
    	   mRightPicker.setVisibility(View.VISIBLE);
    	   mRightPicker.setMinValue(0);
           mRightPicker.setMaxValue(arrRightPickerValue.length-1);
           mRightPicker.setDisplayedValues(arrRightPickerValue);
           mRightPicker.setOnValueChangedListener(this);
    	 }else mRightPicker.setVisibility(View.GONE);  	    
    }
    
    /**
     * Overrides Dialog.show to display the inner dialog rather than this one.
     */
    public void show() {
       if(mDialog!=null) {
     	  mDialog.show();
       }
    }
    
    @Override
    public void onValueChange(final NumberPicker picker, final int oldVal, final int newVal) {
      picker.getChildAt(picker.getValue());
    }


	@Override
	public void onClick(View v) {
	  // Only OK reports values, and these are indices, not the label strings; both buttons reach
	  // the dismiss below.
	  switch(v.getId()){
	  case R.id.btnOk:
		  Integer leftPickerSelectedValue=null;
		  Integer rightPickerSelectedValue=null;
		  Integer thirdPickerSelectedValue=null;
		  if(mLeftPicker!=null){
			  leftPickerSelectedValue=mLeftPicker.getValue();
		  }
		  
		  if(mRightPicker!=null){
			  rightPickerSelectedValue=mRightPicker.getValue();
		  }

		  if(mAMPMPicker!=null){
			  thirdPickerSelectedValue = mAMPMPicker.getValue();
		  }
		  
		  if(mIShowerPickerInterface!=null)
			  mIShowerPickerInterface.onCustomPickerSelectedValue(leftPickerSelectedValue,rightPickerSelectedValue,thirdPickerSelectedValue,mRequestCode);
		  break;
	  }
	  if (mDialog != null){
	  	mDialog.dismiss();
	  }
	}


}
