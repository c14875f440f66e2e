/*
 * Checks the statistics screen against showers written straight into the database: the yearly and
 * monthly tiles, the bar chart and the comparison with a year earlier. Further tests check,
 * without a screen, the date ranges from Util, the bars BarChartDataset builds and the database
 * upgrade. Showers are added before the dashboard is built so the screen has them when it opens.
 */
package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import uk.co.talmelio.ble_shower_v101.Utils.Util;
import uk.co.talmelio.ble_shower_v101.host.Phone;
import uk.co.talmelio.ble_shower_v101.models.IShower;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Activity dashboard;

    /**
     * The IShower takes its start in seconds, while setShowerStartDate takes milliseconds; the
     * record is then stored through DatabaseHandler.
     */
    private void addShower(long startMillis, double cost, double litres, double seconds, double temperature) {
        IShower shower = new IShower(PreferenceManager.getDefaultSharedPreferences(app), startMillis / 1000);
        shower.setShowerStartDate(startMillis);
        shower.setShowerCost(cost);
        shower.setShowerWaterUsage(litres);
        shower.setShowerDuration(seconds);
        shower.setShowerTemperature(temperature);
        new DatabaseHandler(app).addUpdateShowerRecord(shower);
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    /**
     * A DOWN and an UP at x, with y at 1, make a tap the chart can turn into a bar pick; idling
     * then runs what the touch posted.
     */
    private void touch(View v, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Aims at the middle of a bar, taking all bars as equally wide across the view: with 12 bars,
     * index 11 is touched at 11.5 / 12 of the width.
     */
    private void touchBar(BarChart chart, int index) {
        int bars = chart.getBarData().getXVals().size();
        touch(chart, (index + 0.5f) * chart.getWidth() / bars);
    }

    private static ArrayList<BarEntry> bars(BarChart chart) {
        return new ArrayList<>(chart.getBarData().getDataSets().get(0).getEntries());
    }

    @Test
    public void chartsTilesAndComparisonsComeFromTheStoredShowers() {
        long now = System.currentTimeMillis();
        Calendar yearAgo = Calendar.getInstance();
        // Thirteen months back puts this shower outside the last twelve months, so it counts
        // toward the year-on-year comparison but not the tiles.
        yearAgo.add(Calendar.MONTH, -13);
        addShower(now, 3, 40, 300, 38);
        addShower(now, 5, 60, 420, 40);
        addShower(yearAgo.getTimeInMillis(), 24, 100, 600, 35);
        Phone.start();
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.controlButton_stats).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The last twelve months hold the two recent showers; a year's average cost is (8 + 24) / 2.
        assertEquals("YEARLY", text(R.id.tvSelectToggle));
        // Tiles from the two recent showers: cost 3 + 5 = 8, litres 40 + 60 = 100, time (300 +
        // 420) / 2 = 360 s = 6 minutes, temperature (38 + 40) / 2 = 39 and water 100 / 2 = 50
        // litres.
        assertEquals("£8", text(R.id.tvTotalCost));
        assertEquals("2", text(R.id.tvShowers));
        assertEquals("100", text(R.id.tvLitres));
        assertEquals("6", text(R.id.tvAvgShowerTime));
        assertEquals("39°c", text(R.id.tvAvgShowerTemp));
        assertEquals("50L", text(R.id.tvAvgWaterUsagePerShower));
        // 8 against the average of 16 is -50%, so the cost label reads LESS; water is 100 this
        // year and 100 a year earlier, an average of 100, so 0% reads EQUAL.
        assertEquals("-50%", text(R.id.tvLessCost));
        assertEquals("LESS COST", text(R.id.lblLessCost));
        assertEquals("0%", text(R.id.tvEqualWater));
        assertEquals("EQUAL WATER", text(R.id.lblEqualWater));

        BarChart chart = dashboard.findViewById(R.id.chart);
        assertEquals(12, bars(chart).size());
        // Bars count showers at first: the last bar is this month with 2, and the one before is
        // empty.
        assertEquals(2, (int) bars(chart).get(11).getVal());
        assertEquals(0, (int) bars(chart).get(10).getVal());

        touch(dashboard.findViewById(R.id.layoutTotalCost), 1);
        assertEquals(8, (int) bars(chart).get(11).getVal());

        String thisMonth = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        // Bar 10 is last month, which holds no shower, so picking it shows £0.
        touchBar(chart, 10);
        assertEquals("£0", text(R.id.tvTotalCost));
        // An empty month picked and dropped again leaves the monthly view with this month's figures.
        touchBar(chart, 10);
        dashboard.findViewById(R.id.btnMonthly).performClick();
        assertEquals("2", text(R.id.tvShowers));
        dashboard.findViewById(R.id.btnYearly).performClick();
        touchBar(chart, 11);
        assertEquals(thisMonth, text(R.id.tvSelectToggle));
        assertEquals("£8", text(R.id.tvTotalCost));

        dashboard.findViewById(R.id.btnMonthly).performClick();
        // The monthly view has one bar per day from the 1st to today in GMT, so today's bar is at
        // index today - 1.
        int today = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.DAY_OF_MONTH);
        assertEquals(today, bars(chart).size());
        touchBar(chart, today - 1);
        assertEquals(today + " " + thisMonth, text(R.id.tvSelectToggle));
        assertEquals("2", text(R.id.tvShowers));
    }

    @Test
    public void rangesCoverWholeDaysAndMonthsAndEmptyPeriodsKeepTheirBars() {
        Util util = new Util();
        // The yearly range starts at midnight on the first of a month and ends in the last hour of
        // a day, both read in GMT.
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        long[] year = util.getMonthlyRangeUpToLastYearFromToday();
        gmt.setTimeInMillis(year[0]);
        assertEquals(1, gmt.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, gmt.get(Calendar.HOUR_OF_DAY));
        gmt.setTimeInMillis(year[1]);
        assertEquals(23, gmt.get(Calendar.HOUR_OF_DAY));

        gmt.set(2025, Calendar.FEBRUARY, 14, 12, 0, 0);
        long[] february = util.getDaysRangeByMonths(gmt.getTimeInMillis());
        // Third argument 3 gives one bar per day and 1 one bar per month, as the sizes below show;
        // the 14th of February 2025 lands at index 13 of 28 bars, the last labelled 28.
        BarChartDataset days = new BarChartDataset(february[0], february[1], 3, gmt.getTimeInMillis());
        days.addEntry(5, "2025-02-14", gmt.getTimeInMillis());
        assertEquals(28, days.getBarData().size());
        assertEquals("28", days.getBarXAxisLabels().get(27));
        assertEquals(5, (int) days.getBarData().get(13).getVal());
        assertEquals(0, (int) days.getBarData().get(12).getVal());

        BarChartDataset months = new BarChartDataset(year[0], year[1], 1, year[1]);
        months.addEntry(7, "", year[1]);
        assertEquals(12, months.getBarData().size());
        assertEquals(7, (int) months.getBarData().get(11).getVal());
        assertEquals(0, (int) months.getBarData().get(0).getVal());

        // Chinese month names have two or three characters and are labelled whole.
        Locale locale = Locale.getDefault();
        // The default locale is changed for the labels and put back in finally, so a failure here
        // does not alter the locale other tests see.
        Locale.setDefault(Locale.CHINESE);
        try {
            gmt.setTimeInMillis(year[0]);
            for (String label : new BarChartDataset(year[0], year[1], 1, year[1]).getBarXAxisLabels()) {
                assertEquals(gmt.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.CHINESE), label);
                gmt.add(Calendar.MONTH, 1);
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void upgradingTheDatabaseRecreatesBothTables() {
        DatabaseHandler handler = new DatabaseHandler(app);
        // Upgrading from version 1 to 2 leaves both tables present and empty, so both reads return
        // nothing rather than failing.
        handler.onUpgrade(handler.getWritableDatabase(), 1, 2);
        assertEquals(0, handler.getAlarms(null).size());
        assertEquals(0, handler.getAllRecords().size());
    }
}
