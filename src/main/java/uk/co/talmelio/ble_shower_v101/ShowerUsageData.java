/*
 * Plain data holder for one shower session's figures: start date, duration, average temperature,
 * water used, cost, watts and average flow, plus an id, each with a getter and setter. The
 * five-argument constructor fills the first five figures and leaves the id, watts and average flow
 * at zero until they are set.
 */
package uk.co.talmelio.ble_shower_v101;

public class ShowerUsageData {

    /**
     * Seconds since the epoch, taken when the object is created. Integer division drops the
     * leftover milliseconds.
     */
    private long currentTimeStamp = System.currentTimeMillis() /1000;

    private int _id;
    private long _startDate;
    private int _showerDurationSeconds;
    private float _tempDegreesCAverage;
    private float _waterUsageLitres;
    private float _cost;
    private float _watts;
    private float _averageFlow;

    /**
     * Leaves every field at zero, to be filled through the setters.
     */
    public ShowerUsageData() {
    }

    public ShowerUsageData(long startDate,
                           int  showerDuration,
                           float tempdegreeavg,
                           float waterusage,
                           float cost) {

        _startDate = startDate;
        _showerDurationSeconds = showerDuration;
        _tempDegreesCAverage = tempdegreeavg;
        _waterUsageLitres = waterusage;
        _cost = cost;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public long get_startDate() {
        return _startDate;
    }

    public void set_startDate(long _startDate) {
        this._startDate = _startDate;
    }

    public int get_showerDurationSeconds() {
        return _showerDurationSeconds;
    }

    public void set_showerDurationSeconds(int _showerDurationSeconds) {
        this._showerDurationSeconds = _showerDurationSeconds;
    }

    public float get_tempDegreesCAverage() {
        return _tempDegreesCAverage;
    }

    public void set_tempDegreesCAverage(float _tempDegreesCAverage) {
        this._tempDegreesCAverage = _tempDegreesCAverage;
    }

    public float get_waterUsageLitres() {
        return _waterUsageLitres;
    }

    public void set_waterUsageLitres(float _waterUsageLitres) {
        this._waterUsageLitres = _waterUsageLitres;
    }

    public float get_cost() {
        return _cost;
    }

    public void set_cost(float _cost) {
        this._cost = _cost;
    }

    public float get_watts() {
        return _watts;
    }

    public void set_watts(float _watts) {
        this._watts = _watts;
    }



    public void set_AverageFlow(float value){
        _averageFlow = value;
    }

    public float get_AverageFlow(){
        return  _averageFlow;
    }
}
