package uk.co.talmelio.ble_shower_v101.core;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import uk.co.talmelio.ble_shower_v101.R;

//
// A reusable Class to display the bundled tones and the users system alarm tones
// for the Choose Alarm Notification alert dialog.
//

public class IShowerRingtoneAlertDialog {

    private Context mContext = null;
    AlertDialog.Builder mBuilder = null;
    AlertDialog mAlertDialog = null;
    LinkedHashMap<String, Uri> mLinkedHashMap = null;
    CharSequence[] mItems = new CharSequence[0];
    Ringtone mRingTone = null;
    private int selectedIndex = 0;

    /**
     * Field initialisers run first, so the map is always null here and construction always loads
     * the tone list.
     */
    public IShowerRingtoneAlertDialog(Context ctx)
    {
        mContext = ctx;
        if(mLinkedHashMap == null || mLinkedHashMap.size() <= 0) {
            setNotificationsTones();
        }
    }

    /**
     * Returns the list position whose title matches the uri. It falls back to the last chosen
     * index when the uri is null or not found.
     */
    private int getSelectedIndex(Uri selectedUri)
    {
        int rValue = selectedIndex;

        if(selectedUri == null){
        } else {

            // CHECK THE SELECTED URI ID = KEY VALUE
            String title = getRingtoneTitleFromUri(selectedUri);
            if(Constants.isValidString(title)) {

                if(mItems != null && mItems.length > 0){

                    for(int i = 0; i < mItems.length; i++){

                        if(mItems[i].equals(title)){
                            rValue = i;
                            break;
                        }
                    }
                }
            }
        }

        return rValue;
    }

    /**
     * The builder and mAlertDialog are created only on the first call; later calls show that same
     * dialog.
     */
    public void show(Uri selectedUri, IshowerRingtoneInterface ishowerRingtoneInterface)
    {
        if(mBuilder == null) {
            mBuilder = new AlertDialog.Builder(mContext);
        }

        mBuilder.setTitle("Select");

        selectedIndex = getSelectedIndex(selectedUri);

        // This Listener is fired when a list item is clicked; it
        // retains the selected listItem index and plays a preview
        // of the chosen tone.
        mBuilder.setSingleChoiceItems(mItems, selectedIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Stored so that OK reports the last clicked row. If nothing was clicked, the
                // index from getSelectedIndex is used.
                selectedIndex = which;

                // Stop the previous preview so only one tone plays at a time.
                if (mRingTone != null) {
                    if (mRingTone.isPlaying()) {
                        mRingTone.stop();
                    }
                }

                // The map is keyed by title, so the row's title in mItems leads back to its uri.
                Uri uri = mLinkedHashMap.get(mItems[which]);
                mRingTone = RingtoneManager.getRingtone(mContext, uri);
                mRingTone.play();
            }
        });

        // Listener is fired when the Choose button is pressed.
        // and calls the interface to let the delegate know
        // what the selected Choice is.
        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Stop the playback here.
                if (mRingTone != null) {
                    if (mRingTone.isPlaying()) {
                        mRingTone.stop();
                    }
                }

                ishowerRingtoneInterface.selectedItemUri(mLinkedHashMap.get(mItems[selectedIndex]));
            }
        });

        // This Listener is fired when the Cancel button is clicked and
        // just retains the selected listItem index for next time the
        // alert dialog is shown.
        mBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (mRingTone != null) {
                    if (mRingTone.isPlaying()) {
                        mRingTone.stop();
                    }
                }
                mAlertDialog.dismiss();
            }
        });

        if (mAlertDialog == null) {
            mAlertDialog = mBuilder.create();
        }

        mAlertDialog.show();
    }

    private Uri getUri(int resourceId)
    {
        Uri uri = null;
        try {
            String toneFileLocation = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + resourceId;
            uri = Uri.parse(toneFileLocation);
        } catch (Exception ex){
            ex.printStackTrace();
        }

       return uri;
    }

    /**
     * Reverse lookup by comparing uri strings case-insensitively. Returns "NA" when there is no
     * match or the list is empty.
     */
    public String getRingtoneTitleFromUri(Uri uri)
    {
        String rValue = "NA";

        if(uri == null || mLinkedHashMap == null || mLinkedHashMap.size() <= 0) {

        } else {

            for (Map.Entry<String, Uri> entry : mLinkedHashMap.entrySet())
            {
                // .. the key is the title:
                String key = entry.getKey();

                // ... and the value is the tone Uri:
                String uriValue = entry.getValue().toString();

                if(uriValue.equalsIgnoreCase(uri.toString())){

                    rValue = key;
                    break;
                }
            }
        }

        return rValue;
    }

    //
    // Fill in the Hashmaps with the Title as the
    // Key and the Uri as the Value. mItems is used as the
    // String[] of titles to populate the Dialog
    //
    public void setNotificationsTones()
    {
        // Bundled tones are inserted first, so they head the list in insertion order.
        RingtoneManager manager = new RingtoneManager(mContext);
        manager.setType(RingtoneManager.TYPE_ALARM);
        Cursor cursor = manager.getCursor();

        mLinkedHashMap = new LinkedHashMap<String, Uri>();
        mLinkedHashMap.put("Tone1", getUri(R.raw.ishower_alarm_tone_one));
        mLinkedHashMap.put("Tone2", getUri(R.raw.ishower_alarm_tone_two));
        mLinkedHashMap.put("Tone3",getUri(R.raw.ishower_alarm_tone_three));
        mLinkedHashMap.put("Tone4",getUri(R.raw.ishower_alarm_tone_four));

        while(cursor.moveToNext()) {

            // Column 1 of the RingtoneManager cursor is the title. A system tone whose title
            // matches an earlier entry replaces that uri but keeps its position, so the list can
            // be shorter than the cursor.
            String notificationTitle    = cursor.getString(1);
            // getRingtoneUri takes the cursor position, so it must be called while the cursor is
            // on this row.
            Uri notificationUri         = manager.getRingtoneUri(cursor.getPosition());

            mLinkedHashMap.put(notificationTitle, notificationUri);
        }
        cursor.close();

        // Create a String[] equal to the size of the Hashmap.
        mItems = new String[mLinkedHashMap.size()];

        // mItems follows map iteration order, so an index into mItems lines up with the map
        // entries.
        int index = 0;
        for (Map.Entry<String, Uri> entry : mLinkedHashMap.entrySet()){

            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());

            mItems[index] = entry.getKey();
            index++;

        }
    }


    public interface IshowerRingtoneInterface{
        void selectedItemUri(Uri uri);
    }

}
