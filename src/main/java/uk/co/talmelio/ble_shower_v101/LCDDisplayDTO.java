/*
 * Holds shower display values as public fields, with no behaviour.
 */
package uk.co.talmelio.ble_shower_v101;

public class LCDDisplayDTO {
    public boolean IsOn;
    public int TempRange;
    public int Flow;
    public int PresetToShow;
    public int Temp;
}
