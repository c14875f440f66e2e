/*
 * Holds app-wide constant values: the alarm type codes put into alarm intents, intent-extra and
 * preference key strings, UI section codes, statistics modes and cost setting keys, plus one
 * string check helper.
 */
package uk.co.talmelio.ble_shower_v101.core;

public class Constants {

    /*** REQUEST FOR ALARM MANAGER ***/
    public final static Integer REQUEST_CODE_ALARM_TIME     = 1;
    public final static Integer REQUEST_CODE_ALARM_DELAY    = 2;
    public final static Integer REQUEST_CODE_ALARM_SNOOZE   = 3;


    /***
     *
     * THE KEY REQUEST CODE FOR WAKEUP BROADCAST MANAGER ONLY.
     *
     ***/
    public final static String REQUEST_CODE_ALARM_KEY = "KEY_REQUEST_CODE_ALARM";

    public static String REQUEST_CODE_ALARM_RECEIVER = "REQUEST_CODE_ALARM_RECEIVER";
    public static String REQUEST_CODE_DELAY_RECEIVER = "REQUEST_CODE_DELAY_RECEIVER";

    public class MessageBox
    {
        public static final String ShowerInUse = "Cannot connect to the shower as it's currently in use";
    }

    public class Tags {

        public static final String SHOWER_ADDRESS = "SHOWER_ADDRESS";
        public static final String SHOWER_IS_ON = "SHOWER_IS_ON";
        public static final String SHOWER_IS_CONNECTED = "SHOWER_IS_CONNECTED";
        public static final String CURRENT_TEMP = "CURRENT_TEMP";
        public static final String CURRENT_FLOW = "CURRENT_FLOW";
        /**
         * Unlike its neighbours, the stored key text is lower case, so saved values are found only
         * under this exact string.
         */
        public static final String LAST_CONNECTED_DEVICE = "lastconnecteddevice";
        /**
         * Preference key that MyApp.getSoundIsOn reads and MyApp.setSoundIsOn writes.
         */
        public static final String SOUNDS = "SOUNDS";
        public static final String TEMP_RANGE = "TEMP_RANGE";

        public static final String WaterLtCost = "waterLitreCost";

        public static final String KWCost = "kilowattHourCost";

        public static final String AKW = "akw";

        public static final String MANUFACTURERID = "manufacturerID";
    }

    /**
     * True only for a non-null string of length at least one; whitespace counts, so " " passes
     * while "" and null do not.
     */
    public static boolean isValidString(String s)
    {
        return (s != null && s.length() > 0);
    }


    /**
     * Integer codes with gaps: 2 and 4 to 9 are not assigned, and ClearAll sits apart at 99.
     */
    public class ControlSection{
        public static final int Connecting = 0;
        public static final int BlueToothAvailable = 1;
        public static final int WarmingUp = 3;
        public static final int Other = 10;
        public static final int IsInUse = 11;

        public static final int ClearAll = 99;
    }

    public static final int STATSMODE_YEARLY = 0;
    public static final int STATSMODE_MONTHLY = 1;

    /*** COST SETTINGS TAGS ***/

    public static final String WATER_COST_SELECTED = "WATER_COST_SELECTED";
    public static final String WATER_COST_INDEX_LEFT = "WATER_COST_INDEX_LEFT";
    public static final String WATER_COST_INDEX_RIGHT = "WATER_COST_INDEX_RIGHT";

    public static final String ELECTRICITY_COST_SELECTED = "ELECTRICITY_COST_SELECTED";
    public static final String ELECTRICITY_COST_INDEX_LEFT = "ELECTRICITY_COST_INDEX_LEFT";
    public static final String ELECTRICITY_COST_INDEX_RIGHT = "ELECTRICITY_COST_INDEX_RIGHT";

}
