/*
 * Turns a series of shower status readings into running usage and cost figures. Each
 * calculateStats call scales the power, flow and outlet temperature readings and folds them into
 * running averages weighted by how many calls came before. It multiplies those averages by the
 * time elapsed since the shower start timestamp, then prices the totals with rates read from
 * SharedPreferences. The averages and the call counter persist across calls, so one instance has
 * to follow one shower from its first reading.
 */
package uk.co.talmelio.ble_shower_v101.models;

import android.content.SharedPreferences;

import java.util.Calendar;

import uk.co.talmelio.ble_shower_v101.ShowerUsageData;

public class ShowerStatsCalculator
{

    private double lastPowerWatts = 0.0;
    private double lastWaterFlow = 0.0;
    private long lastReadingTimeStamp = 0;

    private long currentTimeStamp = 0;
    private final long startofShowerTimeStamp;

    private float _lastAvgFlow=0.0f;
    double _previousAverageWaterUsage = 0.0;

    /**
     * Number of completed calculateStats calls; CalculateAverage uses it to weight the old
     * average, and it is raised only after the result is built.
     */
    private int _iterationCount = 0;
    private float _currentRunningTotalAverage = 0.0f;
    private float _thisIterationWattCalculated = 0.0f;

    private float _previousPowerAverage = 0.0f;
    private float _previousWaterAverage = 0.0f;
    private float _previousTempAverage =0.0f;

    private ShowerValues lastShowerStatusRecord ;
    ShowerUsageData lastCalculatedValue ;

    private double statusIntervalSeconds = 2.0;
    private final SharedPreferences preferenceSettings;

    public ShowerStatsCalculator(SharedPreferences preferencesUtil, long startofShowerTimeStamp) {
        preferenceSettings = preferencesUtil;

        this.startofShowerTimeStamp = startofShowerTimeStamp;
        lastShowerStatusRecord = new ShowerValues();
        lastCalculatedValue = new ShowerUsageData();
        statusIntervalSeconds = 2.0;
    }

    // running average over the iterations seen so far
    public float CalculateAverage( float value, float oldAverage )
    {
        // With _iterationCount 2, oldAverage 10 and value 16 this gives (2*10 + 16) / 3 = 12; on
        // the first call the count is 0, so the average is simply the value.
        return (_iterationCount * oldAverage + value)  /  (_iterationCount +1);
    }

    public float CalculateTotal ( float averageOverTime, float duration )
    {
        return averageOverTime * duration;
    }

    public float CalculateCost( float valueOfTot, float costPerUnit )
    {
        return valueOfTot * costPerUnit;
    }

    private long getCurrentDate()
    {
        long result = 0L;

        Calendar cal = Calendar.getInstance();
        result = cal.getTimeInMillis();

        return result;
    }

    public ShowerUsageData calculateStats(double showerDuration, ShowerValues showerStatusRecord)
    {
        currentTimeStamp = getCurrentDate();

        ShowerUsageData result = new ShowerUsageData();

        // Readings are parsed from hex, so Power "1F4" gives 500, scaled here to 5.0; flow and
        // outlet temperature are divided by 10 the same way.
        double currentPower = showerStatusRecord.getPower() / 100;
        float averagePower = CalculateAverage( (float)currentPower, _previousPowerAverage);
        _previousPowerAverage = averagePower;

        double currentFlow = showerStatusRecord.getFlow() / 10;
        float averageWater = CalculateAverage( (float)currentFlow, _previousWaterAverage);
        _previousWaterAverage = averageWater;

        double currentTemperature = showerStatusRecord.getT_outlet()/10;
        float averageTemperature = CalculateAverage( (float)currentTemperature, _previousTempAverage);
        _previousTempAverage = averageTemperature;

        // Both totals multiply a running average by the time since the start timestamp: 90 seconds
        // gives 0.025 with divider 3600 and 1.5 with divider 60.
        float totalPowerInKwH = CalculateTotal(averagePower, getDurationSinceStarted(3600));
        float totalWater = CalculateTotal(averageWater, getDurationSinceStarted(60));

        // Missing preference keys fall back to 0.1 per kWh and 5.50 for the water rate, which is
        // applied to cubic metres below.
        float costPerKwH = preferenceSettings.getFloat("kilowattHourCost", 0.1f);
        float costPerCubicMeter = preferenceSettings.getFloat("waterLitreCost", 5.50f);

        // Divides litres by 1000, so 45 litres are priced as 0.045 cubic metres.
        float waterAsCubicMeter = totalWater/1000;

        float costOfElectric = CalculateCost(totalPowerInKwH, costPerKwH);
        float costOfWater = CalculateCost(waterAsCubicMeter, costPerCubicMeter);
        float totalCost = costOfElectric + costOfWater;

        System.out.println(" stats calc : iteration = " + _iterationCount);

        {
            System.out.println(">>>calc averages. averageTemperature = " + averageTemperature + " averageWater =" + averageWater + " averagePower" + averagePower);
            System.out.println(">>>calc total. totalWater = " + totalWater + " totalPowerInKwH =" + totalPowerInKwH + " waterAsCubicMeter = " + waterAsCubicMeter);
            System.out.println(">>>calc costs. costPerKwH = " + costPerKwH + " costPerCubicMeter =" + costPerCubicMeter);
            System.out.println(">>>calc costs. elect = " + costOfElectric + " water =" + costOfWater + " tot=" + totalCost);
        }

        result.set_showerDurationSeconds((int)showerDuration);
        result.set_watts(averagePower); // power
        result.set_cost(totalCost);
        result.set_waterUsageLitres(totalWater);

        result.set_tempDegreesCAverage(averageTemperature);

        // The result and the reading are stored before the counter is raised, so the next call
        // weights the stored averages by the number of readings they already contain.
        lastCalculatedValue = result;

        lastReadingTimeStamp = currentTimeStamp;
        lastShowerStatusRecord = showerStatusRecord;

        _iterationCount++;

        return result;
    }

    public float getDurationSinceStarted(int periodDivider)
    {
        float result = 0.0f;

        // Uses currentTimeStamp from the latest calculateStats call and converts milliseconds to
        // seconds before dividing by the period.
        float newVal = ((currentTimeStamp - startofShowerTimeStamp) / 1000.0f);

        result = newVal / periodDivider;

        System.out.println("calc dutation ... " + periodDivider + " ... value is "  + result);

        return result;

    }

}
