/*
 * Builds the hex text commands sent to the shower by filling brace placeholders in fixed templates
 * with the manufacturer id and two-digit hex temperature and flow values. It remembers the last
 * temperature and flow placed in a data command, so getCommandFor can change one setting while
 * repeating the other. Callers such as ShowerImp turn the returned string into bytes before
 * writing it.
 */
package uk.co.talmelio.ble_shower_v101;

import uk.co.talmelio.ble_shower_v101.Utils.AppEnums;

public class ShowerCommandGenerator {
    String sendDataTemplate = "AAAA{SHOWERID}0201{TEMP}{FLOW}5555";
    String sendOFFCommand = "AAAA{SHOWERID}020000005555";
    String sendOFFCommandWithFlowAndTemp = "AAAA{SHOWERID}0200{TEMP}{FLOW}5555";
    String sendONCommand = "AAAA{SHOWERID}02015555";
    String sendInterrogateCommandYYYYYY = "AAAA{SHOWERID}0301{TEMP}{FLOW}5555";
    String sendInterrogateCommand = "AAAA{SHOWERID}035555";
    String sendInterrogateCommand_NO = "AAAA03{SHOWERID}5555";
    String sendONCommandWithSettings = "AAAA{SHOWERID}0201{TEMP}{FLOW}5555";

    String maxFlow = "0A";
    String maxTemp = "03";
    String minTemp = "01";
    String minFlow = "01";


    String showerOFF = "00";
    String showerON = "01";

    /**
     * Both constructors overwrite these before any command is built, and getCommandFor reuses them
     * for whichever setting it is not changing.
     */
    String lastTempSet = "";
    String lastFlowSet="";

    String _manId;

    /**
     * With no initial settings, the remembered flow and temperature start at maxFlow and maxTemp.
     */
    public ShowerCommandGenerator(String manufacturerId){
        _manId = manufacturerId;
        lastFlowSet = maxFlow;
        lastTempSet = maxTemp;
    }

    public ShowerCommandGenerator(String manufacturerId, String initialTemp, String initialFlow){
        _manId = manufacturerId;
        lastFlowSet = initialFlow;
        lastTempSet = initialTemp;
    }

    public String getOpenCommand(){
        return  sendONCommand.replace("{SHOWERID}", _manId);
    }
    public String getInterrogateCommand(){
        String s = "";
        if(sendInterrogateCommand  == null || sendInterrogateCommand== ""){
            return s;
        }
        // A null id is replaced by an empty string, and the empty string is stored. The SHOWERID
        // placeholder is then removed instead of String.replace throwing on a null argument.
        if(_manId == null){
            _manId = "";
        }
        s = sendInterrogateCommand.replace("{SHOWERID}",_manId);
        return s;
    }

    public String getInterrogateCommand(int currentTemp, int currentFlow)
    {
        String command = sendInterrogateCommand.replace("{SHOWERID}",_manId).replace("{TEMP}",Integer.toString(currentTemp)).replace("{FLOW}", Integer.toString(currentFlow));
        return command;
    }

    public String getCloseCommand()
    {
        return  sendOFFCommand.replace("{SHOWERID}", _manId);
    }

    public String getCloseCommand(int temp, int flow)
    {
        String flowValue = convertSingleDigitValueTo2DigitValue(flow);
        String tempValue = convertSingleDigitValueTo2DigitValue(temp);

        // Any value that encodes to "00" is sent as "01", so a zero is never placed in the
        // command. For example, flow 0 and temp 2 give flow "01" and temp "02".
        if("00".equals(flowValue)){ flowValue = "01"; }
        if("00".equals(tempValue)){ tempValue = "01"; }

        String command =  sendOFFCommandWithFlowAndTemp.replace("{SHOWERID}",_manId).replace("{TEMP}", tempValue).replace("{FLOW}", flowValue);
        return command;
    }

    /**
     * Encodes in hex, not decimal, and pads to two characters. For example, 5 gives "05", 10 gives
     * "0a" in lower case and 255 gives "ff". Values of 256 or more give three or more digits and
     * negative values give eight, so inputs outside 0..255 do not give a fixed-width field.
     */
    public String convertSingleDigitValueTo2DigitValue(int value){
        String valueToSend ="";
        valueToSend = Integer.toHexString(value);

        if (valueToSend.length() == 1) {
            valueToSend = "0" + valueToSend;
        }

        return valueToSend;
    }


    public String getCommandForFlowAndTemp(int flow,  int temp ){

        String flowValue = convertSingleDigitValueTo2DigitValue(flow);
        String tempValue = convertSingleDigitValueTo2DigitValue(temp);

        if("00".equals(flowValue)){ flowValue = "01"; }
        if("00".equals(tempValue)){ tempValue = "01"; }
        // Unlike getCloseCommand, this records the adjusted values, so a later getCommandFor
        // reuses them.
        lastFlowSet = flowValue;
        lastTempSet = tempValue;

        String tmp = sendDataTemplate.replace("{FLOW}", flowValue).replace("{TEMP}", tempValue);
        return tmp.replace("{SHOWERID}", _manId);

    }

    /**
     * value must already be two hex characters. A Flow update stores value and fills TEMP from
     * lastTempSet, and a Temp update does the reverse. For example, with lastTempSet "03",
     * getCommandFor(Flow, "02") gives FLOW "02" and TEMP "03". Any other command type leaves tmp
     * empty, so an empty string is returned.
     */
    public String getCommandFor(AppEnums.CommandType commandType, String value) {
        String tmp = "";

        if("00".equals(value)){
            value = "01";
        }

        if (commandType == AppEnums.CommandType.Flow) {
            lastFlowSet = value;
            tmp = sendDataTemplate.replace("{FLOW}", value).replace("{TEMP}", lastTempSet);
        }
        if (commandType == AppEnums.CommandType.Temp) {
            lastTempSet = value;
            tmp = sendDataTemplate.replace("{TEMP}", value).replace("{FLOW}", lastFlowSet);
        }

        return tmp.replace("{SHOWERID}", _manId);
    }
}
