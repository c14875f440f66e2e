/*
 * Plain holder of integer cost, water and watts figures for a comparison view.
 */
package uk.co.talmelio.ble_shower_v101.models;

public class StatsComparisonViewModel {

    public int Cost;
    public int Water;
    public int Watts;

}
