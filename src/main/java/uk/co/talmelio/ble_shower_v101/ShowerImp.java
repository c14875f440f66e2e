/*
 * Holds the single shared shower state: the BLE utility used for writing, the command generator,
 * the current temperature and flow, and the saved manufacturer id in default shared preferences.
 * SetupInstance must run before anything that sends or touches preferences, because it fills
 * actualBleLib, commandGenerator and the preference objects. Up and down requests go through
 * sendInstruction, which steps and clamps the current value and builds a command, and AdjustTemp
 * or AdjustFlow then write it as bytes. SendPreset and TurnOn send both values at once, and a
 * Runnable can poll the shower with interrogate commands.
 */
package uk.co.talmelio.ble_shower_v101;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import uk.co.talmelio.ble_shower_v101.Utils.AppEnums;
import uk.co.talmelio.ble_shower_v101.core.MyApp;
import uk.co.talmelio.ble_shower_v101.models.Shower;
import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class ShowerImp {

    private Context appContext;
    /**
     * The private constructor makes this the only instance, and callers reach it through this
     * field.
     */
    public static final ShowerImp connectedInstance = new ShowerImp();
    private ACSUtility actualBleLib;


    private String TAG = "ShowerImp";

    /**
     * Seconds between polls. It is multiplied by 1000 because postDelayed takes milliseconds,
     * giving 7000 ms.
     */
    private int Interval = 7;
    Handler _showerPollingTask;
    private SharedPreferences preferenceSettings;

    private SharedPreferences.Editor preferenceEditor;;

    private ShowerCommandGenerator commandGenerator;

    private Shower _previousShower;

    private String lastCommandSent;

    // Sends an interrogate command and reschedules itself every Interval seconds.
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            Log.d("Shower feebback call", "Going to call the interrogate command");
            connectedInstance.Interrogate();
            Log.i(TAG, "SENT interrogate STRING VALUE : ");
            // The task posts itself again after every run, so polling repeats until its callback
            // is removed from the handler.
            _showerPollingTask.postDelayed(runnableCode, Interval * 1000);
        }
    };

    public boolean InSession = false;

    private boolean isConnectedToDevice;
    /**
     * Preference keys used in this class are "lastconnecteddevice", "manufacturerID" and each
     * device address mapped to its manufacturer id. A missing key reads as an empty string.
     */
    public String getPreviousDeviceAddress(){
        return  preferenceSettings.getString("lastconnecteddevice", "");
    }

    public String getCurrentManufactureId(){
        return  preferenceSettings.getString("manufacturerID", "");
    }

    public boolean getIsConnectedToDevice(){
        return getCurrentManufactureId()!="";
    }


    public String getManufactureIDForGivenDeviceAddress(String deviceAddress){
        return  preferenceSettings.getString(deviceAddress, "");
    }

    private void SetCurrentManufactureId(String manufacturerID){
        preferenceEditor.putString("manufacturerID", manufacturerID);
        // commit writes the change to storage before returning.
        preferenceEditor.commit();



    }

    BluetoothLeDevice selectedDevice;

    /**
     * Both values start at 1. sendInstruction steps them, and SendPreset overwrites them.
     */
    private int currentTemp = 1;
    private int currentFlow = 1;

    public int getCurrentTemp(){
        return currentTemp;
    }

    public int getCurrentFlow(){
        return currentFlow;
    }



    /**
     * This overload takes a ready generator, so the temperature and flow it remembers are kept.
     * The String overload below builds a new generator instead.
     */
    public void SetupInstance(Context appContetx, ACSUtility actualBleLib, ShowerCommandGenerator commandGenerator) {
        appContext = appContetx;
        this.actualBleLib =  actualBleLib;
        this.commandGenerator = commandGenerator;
        preferenceSettings = PreferenceManager.getDefaultSharedPreferences(appContext);
        preferenceEditor = preferenceSettings.edit();
    }


    public ACSUtility.blePort getOpenPort(BluetoothDevice device){
        // blePort is an inner class of ACSUtility, so it is created through the actualBleLib
        // instance and needs SetupInstance to have run first.
        return actualBleLib.new blePort(device);
    }

    private ShowerImp() {
    }

    /**
     * Sets up only the context and preferences; the BLE utility and generator still come from
     * SetupInstance.
     */
    public void Init(Context appContext) {
        this.appContext = appContext;
        preferenceSettings = PreferenceManager.getDefaultSharedPreferences(appContext);
        preferenceEditor = preferenceSettings.edit();
    }

    public void SetupInstance(Context appContetx, ACSUtility actualBleLib, String manufacturerID) {

        Init(appContetx);
        String oldId = preferenceSettings.getString("manufacturerID", "");

        // isConnectedToDevice ends up true on both branches. The branch only decides whether the
        // id is written to preferences.
        if (oldId == manufacturerID) {
            isConnectedToDevice = true;
        } else {
            this.SetCurrentManufactureId(manufacturerID);//save to shared pref.
            isConnectedToDevice = true;
        }

        this.actualBleLib =  actualBleLib;
        // A new generator starts from its default remembered flow and temperature, replacing any
        // earlier values.
        commandGenerator = new ShowerCommandGenerator(manufacturerID);

    }

    public void SendLastValuesKnows(){
        // A zero is raised to 1 before sending, so a flow stepped down to 0 by sendInstruction is
        // sent as 1.
        if(currentFlow ==0){
            currentFlow =1;
        }
        if(currentTemp==0){
            currentTemp =1;
        }
        SendPreset(currentTemp, currentFlow);
    }

    public void Interrogate()
    {
        actualBleLib.writePort(HexString.HexStringToBytes(commandGenerator.getInterrogateCommand()));
    }

    public void Connect(String manufacturerId)
    {
        MyApp.Instance.getCurrentShower().setConnected(true, manufacturerId);
        InSession = true;
    }
    public void Disconnect()
    {
        // The close command is written before the shower is marked disconnected, the preference
        // entries are cleared and closePort is called.
        TurnOff();
        MyApp.Instance.getCurrentShower().setConnected(false, "");
        String deviceId = MyApp.Instance.getCurrentShower().getDeviceAddress();
        preferenceEditor.putString(deviceId, "");// clear the manufacturer id stored for this device
        preferenceEditor.putString("manufacturerID", "");
        preferenceEditor.commit();

        if (actualBleLib != null) {
            actualBleLib.closePort();
        }
        InSession = false;
    }

    public void TurnOn()
    {
        InSession = true;

        Shower shower = MyApp.Instance.getCurrentShower();
        // The values come from the current Shower model, not from currentTemp and currentFlow;
        // SendPreset then stores them as current.
        int temp = shower.getCurrentTemp();
        int flow = shower.getCurrentFlow();
        SendPreset(temp, flow);
    }
    public void TurnOff()
    {
        if(actualBleLib!=null){
            actualBleLib.writePort(HexString.HexStringToBytes(commandGenerator.getCloseCommand()));
        }
    }

    public void ConnectToDevice(BluetoothLeDevice device){
        selectedDevice = device;
    }

    /**
     * Each value becomes two hex characters and passes through getCommandFor. The first call only
     * updates the remembered flow, so the second call's command carries both values. For example,
     * temp 2 and flow 3 give a command with TEMP "02" and FLOW "03", and only that command is
     * written. The method returns writePort's result.
     */
    public boolean SendPreset(int temp, int flow)
    {
        currentTemp= temp;
        currentFlow=flow;
        InSession = true;
        String valueToSend = Integer.toHexString(flow);
        if(valueToSend.length()==1){
            valueToSend="0"+valueToSend;
        }
        String command = commandGenerator.getCommandFor(AppEnums.CommandType.Flow, valueToSend);

        valueToSend = Integer.toHexString(temp);
        if(valueToSend.length()==1){
            valueToSend="0"+valueToSend;
        }
        command = commandGenerator.getCommandFor(AppEnums.CommandType.Temp, valueToSend);
        return  actualBleLib.writePort(HexString.HexStringToBytes(command));
    }

    public boolean AdjustTemp(AppEnums.CommandDirection commandDirection)
    {
        InSession = true;
        String command = sendInstruction(AppEnums.CommandType.Temp, commandDirection);
        return actualBleLib.writePort(HexString.HexStringToBytes(command));

    }

    public boolean AdjustFlow(AppEnums.CommandDirection commandDirection)
    {
        InSession = true;
        String command = sendInstruction(AppEnums.CommandType.Flow, commandDirection);
        return actualBleLib.writePort(HexString.HexStringToBytes(command));

    }
    private void ParseCommandFromShower(String commandText){

    }
    /**
     * Builds but does not write the command; AdjustTemp and AdjustFlow do the writing.
     */
    public String sendInstruction(AppEnums.CommandType typeOfCommand, AppEnums.CommandDirection direction ){

        InSession = true;
        String valueToSend = "00";

        if(typeOfCommand== AppEnums.CommandType.Temp) {

            // Temperature rises to at most 10, sent as "0a", and falls to no less than 1.
            if(direction== AppEnums.CommandDirection.Up){
                if(currentTemp<10) {
                    currentTemp++;
                }
            }
            else{
                currentTemp--;
                if(currentTemp<=0){
                    currentTemp=1;
                }
            }
            valueToSend = Integer.toHexString(currentTemp);
        }

        if(typeOfCommand== AppEnums.CommandType.Flow) {
            // Flow rises to at most 3 and falls to 0, and the check below sends a stored 0 as
            // "01". For example, flow 1 stepped down stores 0 and sends "01", and stepping up
            // again stores 1 and also sends "01".
            if(direction ==AppEnums.CommandDirection.Up){

                if(currentFlow<3)
            {
                currentFlow++;
            }
        }
        else{
            currentFlow--;

            if(currentFlow<0){
                currentFlow =0;
            }
        }
        valueToSend = Integer.toHexString(currentFlow);
    }


        if(valueToSend.length()==1){
        valueToSend="0"+valueToSend;
    }

        if(valueToSend.equals("00")){

        valueToSend ="01";
    }



        // Passing the value through getCommandFor also makes it the remembered one, so a later
        // change to the other setting repeats it.
        String commandToSend = commandGenerator.getCommandFor(typeOfCommand, valueToSend);
        lastCommandSent = commandToSend;
        return commandToSend;
    }







    /**
     * Changes only the local value; nothing is sent until the next command.
     */
    public void setCurrentTemp(int currentTempint) {
        currentTemp = currentTempint;
    }
}
