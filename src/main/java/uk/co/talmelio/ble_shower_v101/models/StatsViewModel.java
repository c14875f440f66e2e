/*
 * Holds display-ready statistics as strings for a stats screen, plus a numeric STATSMODE.
 */
package uk.co.talmelio.ble_shower_v101.models;

public class StatsViewModel {

    public String TotalCost;
    public String AverageWaterUsagePerShower;
    public String AverageShowerTemp;
    public String AverageShowerTime;
    public String Litres;
    public String Showers;

    public String DisplayTitle;

    public String Comp_Cost;
    public String Comp_Wats;
    public String Comp_Wate;

    public int STATSMODE = 0;

    /**
     * Sets every string field to empty text and STATSMODE to zero, so no field reads as null until
     * a caller assigns it.
     */
    public StatsViewModel()
    {
        DisplayTitle = "";
        TotalCost = "";
        Showers = "";
        Litres = "";
        AverageShowerTime = "";
        AverageShowerTemp = "";
        AverageWaterUsagePerShower = "";
        Comp_Cost = "";
        Comp_Wats = "";
        Comp_Wate = "";
        STATSMODE = 0;
    }
}
