package uk.co.talmelio.ble_shower_v101.models;

/**
 * Raw shower status fields, kept as received; numeric readings are hex text.
 */
public class ShowerValues
{

    public String Type ;
    public String Pump_type ;
    public String T_inlet ;  // inlet temp
    public String T_outlet ; // outlet temp
    public String T_set ;    // set temp
    public String F_set ;    // set flow rate
    public String Flow ; // flow
    public String Power ;   // power
    public int TempRange ;  // shower temp range
    public String End ;     // shower end time
    public String Version ; // shower version
    public String Id ;      // shower id
    public String WorkingMode ; // shower working mode
    public String Config ;     // shower config
    public String Head ;    // shower head
    public String Error ;   // error
    public boolean IsOff ;  // is shower off ?

    // values arrive as hex strings
    public double getT_outlet()
    {
        Integer intOutLetDegree = 0;
        if(T_outlet!=null)
            intOutLetDegree= Integer.parseInt(T_outlet, 16);
        return Double.parseDouble(intOutLetDegree.toString());
    }

    /**
     * Same parsing rules as getT_outlet.
     */
    public double getFlow() {
        Integer intOutLetDegree  = 0;
        if(Flow!=null)
            intOutLetDegree= Integer.parseInt(Flow, 16);
        return Double.parseDouble(intOutLetDegree.toString());
    }

    /**
     * Same parsing rules as getT_outlet.
     */
    public double getPower() {
        Integer intOutLetDegree  = 0 ;
        if(Power!=null)
            intOutLetDegree= Integer.parseInt(Power, 16);
        return Double.parseDouble(intOutLetDegree.toString());
    }
}
