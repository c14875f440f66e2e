/*
 * Builds the chart data for one statistics period. The constructor walks the calendar from a start
 * time to an end time and creates one zero-valued bar and one x-axis label per day or per month,
 * each keyed by a formatted date. Callers then pass measured values to addEntry, which overwrites
 * the matching bar and keeps a running sum for the average. Finally they read getBarData and
 * getBarXAxisLabels for plotting. Totals, means and current-versus-last comparison pairs are plain
 * values that callers set and read.
 */
package uk.co.talmelio.ble_shower_v101;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import uk.co.talmelio.ble_shower_v101.Utils.Util;

public class BarChartDataset {

	private long mStartDate = 0;
	private long mEndDate = 0;
	private int mSumOfCost = 0;
	private int mCountOfShower = 0;
	private int mSumOfWaterUsage = 0;
	private int mMeanDuration = 0;
	private int mMeanTemprature = 0;
	private int numberOfEntry = 0;
    /**
     * Each compare pair holds the figure for the current period and for the last one, and its
     * getter returns them as {current, last}.
     */
    private double compareLastWaterUsage = 0;
    private double compareLastCost = 0;
    private double compareLastWatts = 0;
    private double compareCurrentWatts = 0;
    private double compareCurrentCost = 0;
    private double compareCurrentWaterUsage = 0;

	private long mSelectedMillisec = 0;

	/**
	 * Despite the name, this holds the running sum of every value passed to addEntry, and
	 * getAverageOfAllDisplayedValue divides it by numberOfEntry.
	 */
	private int mAverageOfAllDisplayedValue = 0;

	ArrayList<String> arrLstLabels = null;
	/**
	 * Keys are formatted dates in insertion order, which is the calendar order that prepareData
	 * walks.
	 */
	LinkedHashMap<String, BarEntry> mLinkedHashMap = new LinkedHashMap<String, BarEntry>();
	private Util mUtil = new Util();

	private int mDoAction;

	/**
	 * prepareData runs here, so the map and labels are complete before any addEntry call; doAction
	 * picks both the step size and the date key format.
	 */
	public BarChartDataset(long startDate, long endDate, int doAction, long mSelectedMillisec) {
		this.mStartDate = startDate;
		this.mEndDate = endDate;
		this.mDoAction = doAction;
		this.mSelectedMillisec = mSelectedMillisec;

		prepareData();
	}

	public int getAverageOfAllDisplayedValue() {
		// Integer division of the running sum by the count, so values 10, 20 and 25 give 55 / 3 =
		// 18; a zero sum or no entries yields 0 and avoids dividing by zero.
		if (mAverageOfAllDisplayedValue == 0 || numberOfEntry == 0)
			return 0;
		return mAverageOfAllDisplayedValue / numberOfEntry;
	}

	/**
	 * Replaces the running sum, not the average, and leaves the entry count unchanged.
	 */
	public void setAverageOfAllDisplayedValue(int mAverageOfAllDisplayedValue) {
		this.mAverageOfAllDisplayedValue = mAverageOfAllDisplayedValue;
	}

	public ArrayList<String> getArrLstLabels() {
		return arrLstLabels;
	}

	public void setArrLstLabels(ArrayList<String> arrLstLabels) {
		this.arrLstLabels = arrLstLabels;
	}

	public LinkedHashMap<String, BarEntry> getLinkedHashMap() {
		return mLinkedHashMap;
	}

	public void setLinkedHashMap(LinkedHashMap<String, BarEntry> mLinkedHashMap) {
		this.mLinkedHashMap = mLinkedHashMap;
	}

	public long getStartDate() {
		return mStartDate;
	}

	public int getmDoAction() {
		return mDoAction;
	}

	public long getmSelectedMillisec() {
		return mSelectedMillisec;
	}

	public void setStartDate(long startDate) {
		this.mStartDate = startDate;
	}

	public long getEndDate() {
		return mEndDate;
	}

	public void setEndDate(long endDate) {
		this.mEndDate = endDate;
	}

	public int getSumOfCost() {
		return mSumOfCost;
	}

	public void setSumOfCost(int sumOfCost) {
		this.mSumOfCost = sumOfCost;
	}

	public int getCountOfShower() {
		return mCountOfShower;
	}

	public void setCountOfShower(int countOfShower) {
		this.mCountOfShower = countOfShower;
	}

	public int getSumOfWaterUsage() {
		return mSumOfWaterUsage;
	}

	public void setSumOfWaterUsage(int sumOfWaterUsage) {
		this.mSumOfWaterUsage = sumOfWaterUsage;
	}

	public int getMeanDuration() {
		return mMeanDuration;
	}

	public void setMeanDuration(int meanDuration) {
		this.mMeanDuration = meanDuration;
	}

	public int getMeanTemprature() {
		return mMeanTemprature;
	}

	public void setMeanTemprature(int meanTemprature) {
		this.mMeanTemprature = meanTemprature;
	}

    public void setCompareCost(double compareCurrentCost, double
            compareLastCost){
        this.compareCurrentCost = compareCurrentCost;
        this.compareLastCost = compareLastCost;
    }

    public void setCompareWatts(double compareCurrentWatts, double
            compareLastWatts){
        this.compareCurrentWatts = compareCurrentWatts;
        this.compareLastWatts = compareLastWatts;
    }

    public void setCompareWaterUsage(double compareCurrentWaterUsage,
                                     double compareLastWaterUsage){
        this.compareCurrentWaterUsage = compareCurrentWaterUsage;
        this.compareLastWaterUsage = compareLastWaterUsage;
    }

    /**
     * Each call builds a new two-element array, so changing it does not touch the stored pair.
     */
    public double[] getCompareCost(){
        double[] arrayCompareCost = {compareCurrentCost, compareLastCost};
        return arrayCompareCost;
    }

    public double[] getCompareWatts(){
        double[] arrayCompareWatts = {compareCurrentWatts, compareLastWatts};
        return arrayCompareWatts;
    }

    public double[] getCompareWaterUsage(){
        double[] arrayCompareWaterUsage = {compareCurrentWaterUsage,
                compareLastWaterUsage};
        return arrayCompareWaterUsage;
    }

	/**
	 * This method makes an entry in LinkedHashMap for each date
	 */
	public void prepareData() {
		// Both calendars use the time zone from Util, so the steps line up with the keys that
		// addEntry computes.
		Calendar cal1 = Calendar.getInstance(mUtil.getTimeZone());
		cal1.setTimeInMillis(getStartDate());

		Calendar cal2 = Calendar.getInstance(mUtil.getTimeZone());
		cal2.setTimeInMillis(getEndDate());
		arrLstLabels = new ArrayList<String>();

		String monthName = "";
		int index = 0;
		// The end time is inclusive, and if the start is after the end the map and labels stay
		// empty. mDoAction must be one of the four modes below, because only their branches
		// advance cal1.
		while (!cal1.after(cal2)) {
			long milliseonds = cal1.getTimeInMillis();
			String dateKey = Util.convertMillisecondsToJavaDate(milliseonds, mDoAction);
			// Each slot starts with value 0, the running index as its x position, and 0 where
			// addEntry later stores the entry's time. If two steps format to the same key, the map
			// keeps the first position but holds the later bar.
			mLinkedHashMap.put(dateKey, new BarEntry(0, index, 0));
			index++;

			// Actions 3 and 4 step by day, actions 1 and 2 step by month
			if (mDoAction == Util.MONTHLY_VIEW_MODE_OF_STATISTICS) {
				// index has already been incremented, so day labels start at 1; a 30-day month
				// gives x positions 0 to 29 labelled "1" to "30".
				arrLstLabels.add(String.valueOf(index));
				cal1.add(Calendar.DATE, 1);
			} else if (mDoAction == Util.MONTHLY_GRAPH_TOUCH_ACTION) {
				arrLstLabels.add(String.valueOf(index));
				cal1.add(Calendar.DATE, 1);
			} else if (mDoAction == Util.YEARLY_VIEW_MODE_OF_STATISTICS) {
				monthName = cal1.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
				// Month labels are the first three letters of the month name in the device locale, or
				// the whole name where it is shorter.
				arrLstLabels.add(monthName.substring(0, Math.min(3, monthName.length())));
				cal1.add(Calendar.MONTH, 1);
			} else if (mDoAction == Util.YEARLY_GRAPH_TOUCH_ACTION) {
				monthName = cal1.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
				arrLstLabels.add(monthName.substring(0, Math.min(3, monthName.length())));
				cal1.add(Calendar.MONTH, 1);
			}
		}
	}

	/**
	 * This method add entry for the specific date.
	 */
	public void addEntry(int valueOfEntry, String dateOfEntry, long dateInMillisecond) {
		// Sum and count grow on every call, even when no bar matches the date, so the average can
		// include values outside the plotted range.
		mAverageOfAllDisplayedValue = mAverageOfAllDisplayedValue + valueOfEntry;
		numberOfEntry++;
		String dateKey = Util.convertMillisecondsToJavaDate(dateInMillisecond, mDoAction);

		// A date outside the prepared range finds no key and leaves the bars untouched; a second
		// value for the same key replaces the first bar.
		BarEntry objBarEntry = mLinkedHashMap.get(dateKey);
		if (objBarEntry != null) {
			// The new bar keeps the slot's x index so that it stays in its place on the axis.
			BarEntry newBarEntryObj = new BarEntry(valueOfEntry, objBarEntry.getXIndex(),
					dateInMillisecond);
			mLinkedHashMap.put(dateKey, newBarEntryObj);
		}

	}

	/**
	 * Fetch the list of BarEntry for plotting in chart
	 */
	public ArrayList<BarEntry> getBarData() {
		// Iterates in insertion order, so bars come out in the order prepareData created them,
		// empty zero bars included.
		ArrayList<BarEntry> arrLstBarEntry = new ArrayList<BarEntry>();
		Iterator<Map.Entry<String, BarEntry>> it = mLinkedHashMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, BarEntry> entry = it.next();
			arrLstBarEntry.add(entry.getValue());
		}
		return arrLstBarEntry;
	}

	/**
	 * Returns the same list as getArrLstLabels, with one label per bar.
	 */
	public ArrayList<String> getBarXAxisLabels() {
		return arrLstLabels;
	}

}
