/*
 * Tracks one shower session and its latest computed statistics. The constructor hands the start
 * date, given in seconds, to a ShowerStatsCalculator in milliseconds. Each ParseShowerResult call
 * passes a reading to calculateStats and copies the returned cost, water usage, average
 * temperature and watts into the private fields that the getters read. The public fields such as
 * Cost and WaterUsageLitres are kept apart from those private values; among this class's methods,
 * only AddCost changes Cost.
 */
package uk.co.talmelio.ble_shower_v101.models;

import android.content.SharedPreferences;

import java.util.Date;

import uk.co.talmelio.ble_shower_v101.ShowerUsageData;

public class IShower {

    private ShowerStatsCalculator _calculator;
    private long _lastStatusUpdate;
    public long StartDate;
    public double TempDegCelAverage;
    public double Cost;
    public double WaterUsageLitres;
    public int ShowerDurationInSeconds;

    private long secondsFromShowerStartUntilLastReading = 0;
    private long secondsFromShowerStartUntilCurrentReading = 0;

    private Date _theStartDateOfTheSession;
    private Date _lastDateTime;

    // The start date is passed in as seconds since the epoch
    public IShower(SharedPreferences showerPreferences, long showeStartDate)
    {
        // Multiplying by 1000 turns seconds into milliseconds for the calculator, while StartDate
        // keeps the seconds value.
        _calculator = new ShowerStatsCalculator(showerPreferences, showeStartDate*1000);
        this.StartDate = showeStartDate;
        // Set Current Date
        _lastDateTime = new Date();
        // Both dates take the construction time, so elapsed values count from when this object was
        // made, not from showeStartDate.
        _theStartDateOfTheSession = new Date();
    }

    public void AddCost(double value)
    {
        // Adds to the running total in Cost; showerCost, which getShowerCost returns, is not
        // changed.
        this.Cost += value;
    }

    public void ParseShowerResult(double duration, ShowerValues value)
    {
        // This runs only on the first call; every later call finds the value stored at the end of
        // the previous call.
        if (_lastStatusUpdate == 0)
            _lastStatusUpdate = System.currentTimeMillis() / 1000L;

        Date currentTime = new Date();
        long t = (currentTime).getTime();

        secondsFromShowerStartUntilCurrentReading = currentTime.getTime() - _theStartDateOfTheSession.getTime();
        secondsFromShowerStartUntilLastReading = _lastStatusUpdate - _theStartDateOfTheSession.getTime();

        // The calculator produces the stats for this reading, while the duration argument itself
        // is stored unchanged as showerDuration.
        ShowerUsageData result = _calculator.calculateStats(duration, value);
        // Set The Data As Needed
        showerDuration = duration;
        showerCost = result.get_cost();
        showerWaterUsage = result.get_waterUsageLitres();
        showerTemperature = result.get_tempDegreesCAverage();
        showerWatts = result.get_watts();
        // Log The Update/Time
        _lastStatusUpdate = t;
        secondsFromShowerStartUntilLastReading = _lastStatusUpdate - _theStartDateOfTheSession.getTime();

    }

    /**
     * These fields hold the latest values; the Long ones stay null until their setters are called.
     */
    private Long showerStartDate = null;
    private Long showerStartDuration = null;
    private Long showeEndDuration= null;
    private double showerDuration = 0;
    private double showerTemperature = 0;
    private double showerWaterUsage = 0;
    private double showerCost = 0;
    private double showerOutLetDegreeC = 0;
    private double showerFlowLitersPerMiniute = 0;
    private double lastPowerWatts = 0;
    private double showerWatts = 0;

    private Integer id = null;

    public Long getShoweEndDuration() {
        return showeEndDuration;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public double getLastPowerWatts() {
        return lastPowerWatts;
    }

    /**
     * The Integer is unboxed and widened to double on assignment.
     */
    public void setLastPowerWatts(Integer lastPowerWatts) {
        this.lastPowerWatts = lastPowerWatts;
    }

    public double getShowerLastFlowLitersPerMiniute() {
        return showerFlowLitersPerMiniute;
    }

    public void setShowerLastFlowLitersPerMiniute(double showerLastFlowLitersPerMiniute) {
        this.showerFlowLitersPerMiniute = showerLastFlowLitersPerMiniute;
    }


    public double getShowerOutLetDegreeC() {
        return showerOutLetDegreeC;
    }

    public void setShowerOutLetDegreeC(double showerOutLetDegreeC) {
        this.showerOutLetDegreeC = showerOutLetDegreeC;
    }



    public void setShoweEndDuration(Long showeEndDuration) {
        this.showeEndDuration = showeEndDuration;
    }

    public Long getShowerStartDuration() {
        return showerStartDuration;
    }

    public void setShowerStartDuration(Long showerStartDuration) {
        this.showerStartDuration = showerStartDuration;
    }




    public Long getShowerStartDate() {
        return showerStartDate;
    }

    public void setShowerStartDate(Long showerStartDate) {
        this.showerStartDate = showerStartDate;
    }

    public double getShowerDuration() {
        return showerDuration;
    }

    public void setShowerDuration(double showerDuration) {
        this.showerDuration = showerDuration;
    }

    public double getShowerTemperature() {
        return showerTemperature;
    }

    public void setShowerTemperature(double showerTemperature) {
        this.showerTemperature = showerTemperature;
    }

    public double getShowerWaterUsage() {
        return showerWaterUsage;
    }

    public double getShowerWatts() {
        return showerWatts;
    }

    public void setShowerWaterUsage(double showerWaterUsage) {
        this.showerWaterUsage = showerWaterUsage;
    }

    public double getShowerCost() {
        return showerCost;
    }

    public void setShowerCost(double showerCost) {
        this.showerCost = showerCost;
    }
}
