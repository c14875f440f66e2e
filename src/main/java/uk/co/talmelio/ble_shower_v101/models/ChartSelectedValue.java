/*
 * Mutable holder for one chart selection: its highlight, display text and time in milliseconds,
 * with a selection type fixed at construction.
 */
package uk.co.talmelio.ble_shower_v101.models;

import com.github.mikephil.charting.utils.Highlight;

public class ChartSelectedValue {
    public Highlight selected = null;
    public String SelectedValue ="";
    public long SelectedMillisecond;
    private final int SelectionType;
    public ChartSelectedValue(int selectionType){
        SelectionType = selectionType;
    }
}
