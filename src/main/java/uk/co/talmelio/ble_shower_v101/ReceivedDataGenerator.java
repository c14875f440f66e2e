/*
 * Turns a hex string received from the shower into a ShowerValues object and answers questions
 * about its fields. parse must run first: it keeps the raw string, turns the config byte at
 * characters 32-34 into a 7-digit binary string, then calls makeClass to cut the rest into fields
 * at fixed offsets. Every getter reads mRecievedData or configBitBinary, so calling one before any
 * parse throws NullPointerException. Two-byte numeric fields arrive low byte first and are swapped
 * before they are stored or parsed.
 */
package uk.co.talmelio.ble_shower_v101;

import uk.co.talmelio.ble_shower_v101.models.ShowerValues;

public class ReceivedDataGenerator {
    /**
     * Created on the first makeClass call and reused, so each parse overwrites the fields of the
     * same object that getShowerValues hands out.
     */
    ShowerValues _showerValues;
    String mRecievedData;
    String configBit;
    String configBitBinary;
    /**
     * Raw 0-7 value of config bits 1 to 3, refreshed by both getTempRange and
     * getTempRangeOfShower.
     */
    public int ActualTempRange = 0;

    String Temp;
    String Flow;

    public ShowerValues getShowerValues() {
        return _showerValues;
    }

    /**
     * Needs at least 38 characters, or substring throws StringIndexOutOfBoundsException.
     * getTempRange and getWorkingMode read configBitBinary, so parse has to set that before this
     * runs.
     */
    public void makeClass(String dataFromShower) {
        mRecievedData = dataFromShower;
        if (this._showerValues == null)
            _showerValues = new ShowerValues();
        _showerValues.Head = this.mRecievedData.substring(0, 4);
        _showerValues.Id = this.mRecievedData.substring(4,8);
        _showerValues.Type = this.mRecievedData.substring(8,10);
        _showerValues.T_inlet = this.mRecievedData.substring(10,14);
        _showerValues.T_outlet = this.mRecievedData.substring(14,18);
        // Example: an inlet field of "2C01" is stored as "012C".
        String newTinLet = reverse2Byte(_showerValues.T_inlet);
        String newTOutlet = reverse2Byte(_showerValues.T_outlet);
        _showerValues.T_inlet = newTinLet;
        _showerValues.T_outlet = newTOutlet;
        _showerValues.Flow = this.mRecievedData.substring(18,20);
        _showerValues.T_set = this.mRecievedData.substring(20,22);
        _showerValues.F_set = this.mRecievedData.substring(22,24);
        _showerValues.Power = this.mRecievedData.substring(24,28);
        _showerValues.Power = reverse2Byte(_showerValues.Power);
        _showerValues.Error = this.mRecievedData.substring(28,30);
        _showerValues.Version = this.mRecievedData.substring(30,32);
        _showerValues.Config = this.mRecievedData.substring(32,34);
        _showerValues.End = this.mRecievedData.substring(34,38);
        _showerValues.TempRange = this.getTempRange();
        _showerValues.WorkingMode = this.getWorkingMode();
        // The shower counts as off when the two-character flow field is "00".
        _showerValues.IsOff = _showerValues.Flow.trim().equals("00") ;

    }

    /**
     * Swaps the two-character halves of a 4-character hex value; characters past the fourth are
     * dropped.
     */
    private String reverse2Byte(String input) {
        String part1 = input.substring(0,2);
        String part2 = input.substring(2,4);
        return (part2 + part1);
    }

    /**
     * Example: characters 14-18 "9001" become "0190", which parses as 400. Non-hex text throws
     * NumberFormatException.
     */
    public Integer getShowerOutLetDegree() {

        String outletDegree = this.mRecievedData.substring(14, 18);
        outletDegree = reverse2Byte(outletDegree);
        Integer intOutLetDegree = null;
        if (outletDegree != null)
            intOutLetDegree = Integer.parseInt(outletDegree, 16);
        return intOutLetDegree;
    }

    /**
     * Single byte, so no swap: "0A" gives 10.
     */
    public Integer getShowerFlowLitersPerMinute() {
        String outletDegree = this.mRecievedData.substring(18, 20);
        Integer intOutLetDegree = null;
        if (outletDegree != null)
            intOutLetDegree = Integer.parseInt(outletDegree, 16);
        return intOutLetDegree;
    }

    /**
     * Example: "E803" becomes "03E8", which gives 1000.
     */
    public Integer getShowerPowerWatt() {
        String outletDegree = this.mRecievedData.substring(24, 28);
        outletDegree = reverse2Byte(outletDegree);
        Integer intOutLetDegree = null;
        if (outletDegree != null)
            intOutLetDegree = Integer.parseInt(outletDegree, 16);
        return intOutLetDegree;
    }

    /**
     * Returns the set-temperature field (T_set) as raw hex and also keeps it in Temp.
     */
    public String getTemp(){
        this.Temp = this.mRecievedData.substring(20 , 22);
        System.out.println("sam - getTEmp = > "+this.Temp);
        return this.Temp;
    }

    /**
     * Returns the same characters that makeClass stores as F_set, still as hex.
     */
    public String getFlow(){

        return this.mRecievedData.substring(22 , 24);
    }

    /**
     * The first binary digit is the highest of the seven low bits of the config byte.
     */
    public String getPumpType(){
        String pumpTypeBit = this.configBitBinary.substring(0 , 1);
        return pumpTypeBit;

    }

    /**
     * Bits 1 to 3 of the 7-character config string. Example: config "05" gives "0000101", "000" is
     * 0, and the result is 41. Values 3 to 7 fall back to 41. The raw value is also kept in
     * ActualTempRange.
     */
    public int getTempRange(){

        int stringToInt = Integer.parseInt(this.configBitBinary.substring(1 , 4),2);
        this.ActualTempRange = stringToInt;
        int tempRange = 41;

        switch(stringToInt){
            case 0 :
                tempRange = 41;
                break;

            case 1 :
                tempRange = 43;
                break;
            case 2:
                tempRange = 47;
                break;

            default : break;

        }
        return tempRange;

    }
    public int getTempRangeOfShower(){

        // Reads the same bits as getTempRange but returns 1, 2 or 3; values 3 to 7 keep 1.
        int stringToInt = Integer.parseInt(this.configBitBinary.substring(1 , 4),2);
        this.ActualTempRange = stringToInt;
        int tempRange = 1;

        switch(stringToInt){
            case 0 :
                tempRange = 1;
                break;

            case 1 :
                tempRange = 2;
                break;
            case 2:
                tempRange = 3;
                break;

            default : break;

        }
        return tempRange;

    }
    public String getWorkingMode(){
        // Low three bits of the config byte. Example: "05" gives "0000101", "101" is 5, no case
        // matches, and STANDARD is returned; values 4 to 7 all give STANDARD.
        int stringToInt = Integer.parseInt(this.configBitBinary.substring(4 ,7),2);
        String workingMode = "STANDARD";

        switch (stringToInt){
            case 0:
                workingMode = "RNIB";
                break;
            case 1:
                workingMode ="RESTRICTED";
                break;
            case 2:
                workingMode = "DELAYED";
                break;
            case 3:
                workingMode = "STANDARD";
                break;
        }

        return workingMode;
    }

    /**
     * Example: "05" parses to 5, which is "101" in binary and is left-padded to "0000101". Values
     * of 0x80 or above give eight or more digits and are returned unpadded. Non-hex or empty input
     * throws NumberFormatException.
     */
    public String stringToBinaryConverter(String string){
        int stringToInt = Integer.parseInt(string , 16);
        String intToBinary  = Integer.toBinaryString(stringToInt);
        String binaryValue;
        if(intToBinary.length() != 7 ){
            String sb = "";
            for(int j=0;j < (7 - intToBinary.length()) ;j ++){
                sb = sb + '0';
            }
            sb = sb+intToBinary;
            binaryValue =sb;
        }else {
            binaryValue = intToBinary;
        }
        return binaryValue;
    }

    /**
     * configBitBinary is set before makeClass because makeClass derives TempRange and WorkingMode
     * from it.
     */
    public void parse(String recievedData){
        this.Temp = "";
        this.Flow = "";
        this.mRecievedData = recievedData;

        this.configBit = recievedData.substring(32 , 34);

        this.configBitBinary = stringToBinaryConverter(this.configBit);
        makeClass(recievedData);

    }

}
