/*
 * Shows shower statistics read through DatabaseHandler as a bar chart with six summary tiles and
 * three comparison tiles, and switches between a yearly view and a monthly view. The Yearly and
 * Monthly buttons, bar taps and tile touches each change shared state (activeView, mDoAction,
 * selectedType, selectedLayout and the two ChartSelectedValue holders) and then call prepareChart.
 * prepareChart queries the database and, when a view was loaded or a tile picked, rebuilds the
 * chart. It then re-applies the stored highlight, narrows the dataset to the selected month or
 * day, and fills the tiles. The chart reports taps back through onValueSelected and
 * onNothingSelected, which call prepareChart again. initView must run before prepareChart, because
 * prepareChart draws into the views that initView looks up.
 */
package uk.co.talmelio.ble_shower_v101;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;

import uk.co.talmelio.ble_shower_v101.Utils.Util;
import uk.co.talmelio.ble_shower_v101.models.ChartSelectedValue;
import uk.co.talmelio.ble_shower_v101.models.MonthYear;

public class StatsFragment extends Fragment implements OnChartValueSelectedListener, View.OnTouchListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;
    private Button _btnYearly;
    private Button _btnMonthly;
    /**
     * Date helper used for every range query, every month list and every formatted title or number
     * on this screen.
     */
    private Util mUtil = new Util();
    private BarChart mChart;
    /**
     * Month list built once in initView; setMiliSeconds searches it to turn a bar's x label back
     * into a time in milliseconds.
     */
    private ArrayList<MonthYear> monthYears;

    private TextView _tvStatsToggle;
    private Highlight mselectedMonthlyBar;
    private Highlight mselectedYearlyBar;
    /**
     * Last action taken: a view load (yearly or monthly mode) or a bar touch (the
     * *_GRAPH_TOUCH_ACTION values). prepareChart rebuilds the chart only for the view-load values,
     * and setToggleState picks the card title from it.
     */
    private int mDoAction = Util.YEARLY_VIEW_MODE_OF_STATISTICS;
    /**
     * Which chart is on screen. It chooses the query range in prepareChart and which selection
     * holder a bar tap updates.
     */
    private int activeView = Util.YEARLY_VIEW_MODE_OF_STATISTICS;
    /**
     * Month (or tapped day) the monthly queries and titles use. A value of 0 means unset, and
     * prepareChart replaces it with the current month before querying.
     */
    private long mSelectedMonthInMills = 0;
    /**
     * Despite its name, this is true once a month bar has been picked in the yearly view. It makes
     * the title show that month instead of "YEARLY", and onNothingSelected clears it.
     */
    private boolean mYearNotSelected = false;
    private boolean mMonthSelect = false;
    /**
     * Column filter passed to every getChartData call. "*" is the default and is also what the
     * Showers tile sets.
     */
    private String selectedType = "*";
    /**
     * Set by any tile touch to force prepareChart to rebuild the chart even after a bar touch;
     * onValueSelected clears it.
     */
    private boolean selectedLayout = false;

    private TextView _tvTotalCost;
    private TextView _tvShower;
    private TextView _tvLitres;
    private TextView _tvAvgShowerTime;
    private TextView _tvAvgShowerTemp;
    private TextView _tvAvgWaterUsage;
    private TextView _tvCompToAvgUsage;
    private TextView _tvLessCost;
    private TextView _tvMoreWatt;
    private TextView _tvEqualWater;

    private TextView _lblCompareCost;
    private TextView _lblCompareWater;
    private TextView _lblCompareWatts;

    private ImageView _imgCompCost;
    private ImageView _imgCompWatts;
    private ImageView _imgCompWater;

    private RelativeLayout _layoutTotalCost;
    private RelativeLayout _layoutShowers;
    private RelativeLayout _layoutLiters;
    private RelativeLayout _layoutAvgShowerTemp;
    private RelativeLayout _layoutAvgShowerTime;
    private RelativeLayout _layoutAvgWaterUsagePerShower;



    /**
     * One holder per view keeps that view's highlighted bar and its time in milliseconds, so
     * switching views restores each view's own selection.
     */
    private ChartSelectedValue mMonthlySelection = new ChartSelectedValue(Util.MONTHLY_VIEW_MODE_OF_STATISTICS);
    private ChartSelectedValue mYearlySelection = new ChartSelectedValue(Util.YEARLY_VIEW_MODE_OF_STATISTICS);

    String pound = "£";
    /**
     * Set when a yearly bar with no data is tapped; prepareChart then zeroes the tiles only while
     * the monthly view is active.
     */
    boolean noDataForThisMonth = false;

    // the fragment initialization parameters
    public static StatsFragment newInstance(String param1, String param2) {
        // Parameters go in the arguments Bundle rather than a constructor, so the framework can
        // recreate the fragment with its empty constructor and still hand them back to onCreate.
        StatsFragment fragment = new StatsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public StatsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching (false), because the fragment manager adds the returned view
        // to the container itself.
        View statsView = inflater.inflate(R.layout.fragment_stats, container, false);
        initView(statsView);
        return statsView;
    }
    BarChartDataset mObjBarChartDataset;

    private void initView(View statsView){
        // Built here so the list exists before the first bar tap can reach setMiliSeconds.
        monthYears = mUtil.getMonthsLastYearFromToday();

        _tvStatsToggle = statsView.findViewById(R.id.tvSelectToggle);
        _tvTotalCost = statsView.findViewById(R.id.tvTotalCost);
        _tvShower = statsView.findViewById(R.id.tvShowers);
        _tvLitres = statsView.findViewById(R.id.tvLitres);
        _tvAvgShowerTime = statsView.findViewById(R.id.tvAvgShowerTime);
        _tvAvgShowerTemp = statsView.findViewById(R.id.tvAvgShowerTemp);
        _tvAvgWaterUsage = statsView.findViewById(R.id.tvAvgWaterUsagePerShower);
        _tvCompToAvgUsage = statsView.findViewById(R.id.tvCompToAvgUsage);
        _tvLessCost = statsView.findViewById(R.id.tvLessCost);
        _tvMoreWatt = statsView.findViewById(R.id.tvMoreWatts);
        _tvEqualWater = statsView.findViewById(R.id.tvEqualWater);

        _lblCompareCost = statsView.findViewById(R.id.lblLessCost);
        _lblCompareWater = statsView.findViewById(R.id.lblEqualWater);
        _lblCompareWatts = statsView.findViewById(R.id.lblMoreWatts);

        _imgCompCost = statsView.findViewById(R.id.imgLessCost);
        _imgCompWatts = statsView.findViewById(R.id.imgMoreWatt);
        _imgCompWater = statsView.findViewById(R.id.imgEqualWater);

        _btnYearly = statsView.findViewById(R.id.btnYearly);
        // The yearly button starts selected to match the initial activeView and mDoAction, which
        // are both the yearly mode.
        _btnYearly.setSelected(true);
        _btnYearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStats(true);
            }
        });
        _btnMonthly = statsView.findViewById(R.id.btnMonthly);
        _btnMonthly.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary)); // this will set default colour
        _btnMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStats(false);
            }
        });



        // Must be assigned here, since onViewCreated calls prepareChart straight after and
        // prepareChart draws into this chart.
        mBarChart = statsView.findViewById(R.id.chart);


        _layoutTotalCost = statsView.findViewById(R.id.layoutTotalCost);
        _layoutShowers = statsView.findViewById(R.id.layoutShowers);
        _layoutLiters = statsView.findViewById(R.id.layoutLiters);
        _layoutAvgShowerTemp = statsView.findViewById(R.id.layoutAvgShowerTemp);
        _layoutAvgShowerTime = statsView.findViewById(R.id.layoutAvgShowerTime);
        _layoutAvgWaterUsagePerShower = statsView.findViewById(R.id.layoutAvgWaterUsagePerShower);


        // The fragment handles all six tiles in one onTouch, which tells them apart by view id.
        _layoutTotalCost.setOnTouchListener(this);
        _layoutShowers.setOnTouchListener(this);
        _layoutLiters.setOnTouchListener(this);
        _layoutAvgShowerTemp.setOnTouchListener(this);
        _layoutAvgShowerTime.setOnTouchListener(this);
        _layoutAvgWaterUsagePerShower.setOnTouchListener(this);
    }

    BarChart mBarChart;


    BarDataSet barDataSet;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load: mDoAction starts at the yearly mode, so this call builds the full yearly
        // chart and fills the tiles.
        prepareChart();
    }


    public void prepareChart() {

        // A new handler is made on each call; every query below reads through it.
        DatabaseHandler db = new DatabaseHandler(getContext());

        if (mSelectedMonthInMills == 0) {
            // Lazily defaults the month to the current one, so the monthly view and the titles
            // always have a month to work from.
            mSelectedMonthInMills = mUtil.getCurrentMonthsInMills();

        }
        if(activeView == Util.YEARLY_VIEW_MODE_OF_STATISTICS) {
            long[] monthlyRange = mUtil.getMonthlyRangeUpToLastYearFromToday();
            // Yearly data covers the range from one year back up to today; monthly data covers the
            // days of mSelectedMonthInMills. If activeView matched neither mode, the previous
            // dataset would be reused.
            mObjBarChartDataset = db.getChartData(monthlyRange[0], monthlyRange[1], activeView, selectedType, mSelectedMonthInMills);
        }else if(activeView == Util.MONTHLY_VIEW_MODE_OF_STATISTICS){
            long[] dayRange = mUtil.getDaysRangeByMonths(mSelectedMonthInMills);
            mObjBarChartDataset = db.getChartData(dayRange[0], dayRange[1], activeView, selectedType, mSelectedMonthInMills);
        }

        // only redraw the chart when a view is loaded or a layout is selected
        if(mDoAction == Util.MONTHLY_VIEW_MODE_OF_STATISTICS || mDoAction == Util.YEARLY_VIEW_MODE_OF_STATISTICS || selectedLayout) {

            // The chart is rebuilt from this full-range dataset before the selection step further
            // down may replace mObjBarChartDataset. That order keeps the bars covering the whole
            // range while the tiles show only the selection.
            BarData barData = new BarData(mObjBarChartDataset.getBarXAxisLabels());
            BarDataSet barDataSet = new BarDataSet(mObjBarChartDataset.getBarData(), "");
            int BAR_COLORS[] = {
                    getActivity().getResources().getColor(R.color.first_column_bar_color),
                    getActivity().getResources().getColor(R.color.second_column_bar_color)
            };
            // MPAndroidChart cycles through the colour array by entry index, so neighbouring bars
            // alternate between the two colours.
            barDataSet.setColors(BAR_COLORS);
            barDataSet.setBarSpacePercent(0f);
            barDataSet.setHighLightColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
            barDataSet.setHighLightAlpha(255);
            barDataSet.setDrawValues(false);
            barData.addDataSet(barDataSet);
            mBarChart.setData(barData);
            mBarChart.animateXY(Util.ANIMATION_TIME_IN_MILLS, Util.ANIMATION_TIME_IN_MILLS);
            mBarChart.getLegend().setEnabled(false);
            mBarChart.getAxisLeft().setDrawGridLines(false);
            mBarChart.getXAxis().setDrawGridLines(false);
            mBarChart.getAxisRight().setEnabled(false);
            mBarChart.getAxisLeft().setEnabled(false);
            mBarChart.getAxisRight().setDrawGridLines(false);
            mBarChart.setScaleEnabled(false);

            XAxis xAxis = mBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
            xAxis.setAdjustXLabels(false);
            xAxis.setTextColor(Color.WHITE);
            mBarChart.setDrawGridBackground(false);
            mBarChart.getAxisLeft().setDrawAxisLine(false);
            mBarChart.setDescription("");
            mBarChart.setDoubleTapToZoomEnabled(false);
            mBarChart.setTouchEnabled(true);
            mBarChart.setDrawHighlightArrow(false);
            // Zero offsets let the bars fill the whole view; labels sit inside the plot because of
            // the BOTTOM_INSIDE position below.
            mBarChart.setViewPortOffsets(0f, 0f, 0f, 0f);

            // Dashed average line, 10 units drawn and 10 skipped, at the mean of the values on
            // screen.
            LimitLine ll1 = new LimitLine(mObjBarChartDataset.getAverageOfAllDisplayedValue(), "");
            ll1.setLineColor(getActivity().getResources().getColor(R.color.averageusagecolor));
            ll1.setLineWidth(1f);
            ll1.enableDashedLine(10, 10, 0);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.POS_RIGHT);
            ll1.setTextSize(10f);
            YAxis leftAxis = mBarChart.getAxisLeft();
            // Without this, each rebuild would add one more average line on top of the old ones.
            leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
            leftAxis.addLimitLine(ll1);





            mBarChart.setOnChartValueSelectedListener(this);
            // Clears any highlight left on the new data before the stored selection is re-applied
            // below.
            mBarChart.highlightValue(-1, -1);

            mBarChart.invalidate();
        }// end is 3 + 1 do action

        // reset selection.
        if(activeView == Util.MONTHLY_VIEW_MODE_OF_STATISTICS){
            // Runs on every call, even when the chart was not rebuilt, so the stored bar for the
            // current view stays highlighted.
            mBarChart.highlightValues(new Highlight[]{mMonthlySelection.selected});
        }else{
            mBarChart.highlightValues(new Highlight[]{mYearlySelection.selected});
        }



        // Java groups this as (touch action AND a selected bar) OR (yearly view AND a stored
        // month). A picked month therefore keeps narrowing the tiles after a rebuild too, until
        // onNothingSelected clears its time in milliseconds.
        if(mDoAction == Util.YEARLY_GRAPH_TOUCH_ACTION && mYearlySelection.selected != null || activeView == Util.YEARLY_VIEW_MODE_OF_STATISTICS  &&  mYearlySelection.SelectedMillisecond >0 ) {
            // Swaps the yearly summary for the days of the picked month, so the tiles describe
            // that month only.
            long[] monthlyRange = mUtil.getDaysRangeByMonths(mYearlySelection.SelectedMillisecond);
            BarChartDataset lobjBarChartDataSet = db.getChartData(monthlyRange[0], monthlyRange[1], Util.YEARLY_GRAPH_TOUCH_ACTION, selectedType, mYearlySelection.SelectedMillisecond);
            mObjBarChartDataset = lobjBarChartDataSet;

        }else if(mDoAction == Util.MONTHLY_GRAPH_TOUCH_ACTION && mMonthlySelection.selected != null || activeView == Util.MONTHLY_VIEW_MODE_OF_STATISTICS && mMonthlySelection.SelectedMillisecond >0 ){

            // Monthly counterpart: narrows the summary to the single picked day.
            long[] monthlyRange = mUtil.getSingleDayRange(mMonthlySelection.SelectedMillisecond);
            BarChartDataset lobjBarChartDataSet = db.getChartData(monthlyRange[0], monthlyRange[1], Util.MONTHLY_GRAPH_TOUCH_ACTION, selectedType, mMonthlySelection.SelectedMillisecond);

            mObjBarChartDataset = lobjBarChartDataSet;
        }

        // noDataForThisMonth marks an empty month picked in the yearly view. It only zeroes the
        // tiles while the monthly view is active.
        if(activeView == Util.MONTHLY_VIEW_MODE_OF_STATISTICS && noDataForThisMonth) {
            // Zeroed tiles leave the card title as it is, because setUpdateTextValues returns
            // before setToggleState.
            setUpdateTextValues(true);
        }else{
            setUpdateTextValues(false);
        }
    }

    private void setToggleTextViewText(String prefix,String title){
        // An empty title gives just the prefix. Otherwise the prefix and title are joined by one
        // space, as onValueSelected does with a day label and the month name.
        if(title=="")
            _tvStatsToggle.setText(prefix);
        else {
            _tvStatsToggle.setText(prefix + " " + title);
        }
    }


    /**
     * With nullSelectedRow true, every tile shows 0, and the {0,0} arrays make each comparison
     * fall into its EQUAL branch through the NaN check. With false, it sets the title first and
     * then fills the tiles from mObjBarChartDataset.
     */
    private void setUpdateTextValues(boolean nullSelectedRow){

        if(nullSelectedRow){
            // reset all values to 0.
            setTotalCost(0);
            setShower(0);
            setLitres(0);
            setAvgShowerTime(0);
            setAvgShowerTemp(0);
            setAvgWaterUsage(0);
            double[] emptyArray = new double[]{0,0};
            setCompareCost(emptyArray);
            setCompareWatt(emptyArray);
            setCompareWater(emptyArray);
            return;
        }
        setToggleState();
        setTotalCost(mObjBarChartDataset.getSumOfCost());
        setShower(mObjBarChartDataset.getCountOfShower());
        setLitres(mObjBarChartDataset.getSumOfWaterUsage());
        setAvgShowerTime(mObjBarChartDataset.getMeanDuration());
        setAvgShowerTemp(mObjBarChartDataset.getMeanTemprature());

        // Guards the division: with no showers the average is 0. Example: 250 litres over 3
        // showers gives 83.33, which rounds to 83 and shows "83L".
        if(mObjBarChartDataset.getCountOfShower() > 0) {
            double averageWaterUsageCalculated = (double)mObjBarChartDataset.getSumOfWaterUsage()/mObjBarChartDataset.getCountOfShower();
            setAvgWaterUsage((int)Math.round(averageWaterUsageCalculated));
        }else{
            setAvgWaterUsage(0);
        }

        setCompareCost(mObjBarChartDataset.getCompareCost());
        setCompareWatt(mObjBarChartDataset.getCompareWatts());
        setCompareWater(mObjBarChartDataset.getCompareWaterUsage());
    }

    /**
     * Toggle between Yearly and monthly charts
     * @param state
     */
    private void toggleStats(boolean state) {
        // Both branches end in prepareChart via the set*Selected method, which overwrites
        // activeView and mDoAction before querying.
        if (state) {
            // Yearly
            setYearlySelected();
            setCompToAvgUsage("COMPARISON TO AVERAGE USAGE");
        } else {
            // Monthly
            activeView = Util.YEARLY_GRAPH_TOUCH_ACTION;
            setMonthlySelected();
            setCompToAvgUsage("COMPARISON TO AVERAGE USAGE");
        }
    }

    /**
     * Loading a view sets mDoAction to a view mode, which is what lets prepareChart rebuild the
     * chart. The selection holders are kept, so the earlier pick is highlighted again.
     */
    private void setYearlySelected(){
        _btnYearly.setSelected(true);
        _btnYearly.setTextColor(getActivity().getResources().getColor(R.color.white));
        _btnMonthly.setSelected(false);
        _btnMonthly.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        mDoAction = Util.YEARLY_VIEW_MODE_OF_STATISTICS;
        activeView = Util.YEARLY_VIEW_MODE_OF_STATISTICS;
        prepareChart();
    }
    private void setMonthlySelected(){
        _btnYearly.setSelected(false);
        _btnYearly.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        _btnMonthly.setSelected(true);
        _btnMonthly.setTextColor(getActivity().getResources().getColor(R.color.white));
        mDoAction = Util.MONTHLY_VIEW_MODE_OF_STATISTICS;
        activeView = Util.MONTHLY_VIEW_MODE_OF_STATISTICS;
        prepareChart();
    }

    /**
     * Mainly, this sets the Title of the card
     */
    private void setToggleState() {
        // The title comes from mDoAction and the two selection flags. If mDoAction matches no
        // branch, displayString stays null and the title is left unchanged.
        String displayString = null;
        if (mDoAction == Util.YEARLY_VIEW_MODE_OF_STATISTICS) {
            //Yearly Loaded
            if(!mYearNotSelected){
                displayString = "YEARLY";
            }else{
                displayString = mUtil.getHumanReadableMonthFromMills(mSelectedMonthInMills);
            }
        } else if(mDoAction==Util.MONTHLY_VIEW_MODE_OF_STATISTICS){
            // monthly Loaded
            if (mMonthSelect) {
                displayString = mUtil.getHumanReadableDateAndMonthFromMills(mSelectedMonthInMills);
            }else{
                displayString = mUtil.getHumanReadableMonthFromMills(mSelectedMonthInMills);
            }
        }else if(mDoAction==Util.YEARLY_GRAPH_TOUCH_ACTION){
            // yearly clicked
            if(!mYearNotSelected){
                displayString = "YEARLY";
            }else{
                // After a bar touch, the title comes from the narrowed dataset's start date, which
                // prepareChart has already swapped in by the time this runs.
                displayString = mUtil.getHumanReadableMonthFromMills(mObjBarChartDataset.getStartDate());
            }

        }else if(mDoAction==Util.MONTHLY_GRAPH_TOUCH_ACTION){
            // monthly clicked
            if(mMonthSelect){
                displayString = mUtil.getHumanReadableDateAndMonthFromMills(mObjBarChartDataset.getStartDate());
            }else{
                displayString = mUtil.getHumanReadableMonthFromMills(mSelectedMonthInMills);
            }

        }
        if (displayString != null) {
            _tvStatsToggle.setText(displayString);
        }
    }

    private void setTotalCost(Integer cost) {
        String strCost = "";
        strCost = pound + mUtil.numberFormatToHumanReadableForm(cost);
        if (strCost != null) {
            _tvTotalCost.setText(strCost);
        }
    }

    private void setShower(Integer shower) {
        String strShower = "";
        strShower = mUtil.numberFormatToHumanReadableForm(shower);
        if (strShower != null) {
            _tvShower.setText(strShower);
        }
    }

    private void setLitres(long litres) {
        String strLitres = "";
        strLitres = mUtil.numberFormatToHumanReadableForm(litres);
        strLitres = String.valueOf(litres);

        if (strLitres != null) {
            _tvLitres.setText(strLitres);
        }
    }

    private void setAvgShowerTime(long time) {
        String strAvgShowerTime = "";
        strAvgShowerTime = String.valueOf(time);
        if (strAvgShowerTime != null) {
            _tvAvgShowerTime.setText(strAvgShowerTime);
        }
    }

    private void setAvgShowerTemp(int temp) {
        String strAvgShowerTemp = "";
        strAvgShowerTemp = String.valueOf(temp)+"°c";
        if (strAvgShowerTemp != null) {
            _tvAvgShowerTemp.setText(strAvgShowerTemp);
        }

    }

    private void setAvgWaterUsage(int litres) {
        String strAvgWaterUsage = "";
        strAvgWaterUsage = String.valueOf(litres)+"L";
        if (strAvgWaterUsage != null) {
            _tvAvgWaterUsage.setText(strAvgWaterUsage);
        }
    }

    private void setCompToAvgUsage(String txtCompAvgUsage){
        if (txtCompAvgUsage != null) {
            _tvCompToAvgUsage.setText(txtCompAvgUsage);
        }
    }

    // percentage difference of the first value against the second
    private void setCompareCost(double[] compareCost){
        String strLessCost=null;
        String lblText = "MORE COST";
        // Percentage of the first value over the second, minus 100. Example: {120, 100} gives 20,
        // shown as "MORE COST" and "20%"; {80, 100} gives -20, shown as "LESS COST" and "-20%".
        double lessCost=(compareCost[0]/compareCost[1])*100-100;

        double comparison = compareCost[0]/compareCost[1];
        // 0/0 gives NaN, which fails all three comparisons below, so it is forced to 0 and shown
        // as EQUAL.
        if (Double.isNaN(comparison))
        {
            lessCost=0;
        }
        if(lessCost==0){
            strLessCost = String.valueOf(lessCost) + "%";
            lblText = "EQUAL COST";
            _imgCompCost.setImageResource(R.drawable.equal);
        }
        if(lessCost>0) {
            strLessCost = String.valueOf(lessCost) + "%";
            _imgCompCost.setImageResource(R.drawable.more_watt);
        }
        if(lessCost<0) {
            strLessCost = String.valueOf(lessCost) + "%";
            lblText = "LESS COST";
            _imgCompCost.setImageResource(R.drawable.less_cost);
        }
        _lblCompareCost.setText(lblText);
        if(strLessCost!=null) {
            // The raw String.valueOf text set above is replaced by the rounded whole number; the
            // branches above only mark that some text should be shown.
            strLessCost = roundOutAValue(lessCost) + "%";
            _tvLessCost.setText(strLessCost);
        }

    }

    private void setCompareWatt(double[] compareWatt){
        String strMoreWatt=null;
        double watt=0;
        String lblText = "MORE WATTS";
        // Same scheme as setCompareCost. Example: {90, 100} gives -10, shown as "LESS WATTS" and
        // "-10%".
        watt=(compareWatt[0]/compareWatt[1])*100-100;
        double comparison = compareWatt[0]/compareWatt[1];
        if (Double.isNaN(comparison))
        {
            watt=0;
        }

        if(watt==0){
            strMoreWatt = String.valueOf(watt) + "%";
            _imgCompWatts.setImageResource(R.drawable.equal);
            lblText = "EQUAL WATTS";
        }
        if(watt>0) {
            strMoreWatt = String.valueOf(watt) + "%";
            _imgCompWatts.setImageResource(R.drawable.more_watt);
        }
        if(watt<0) {
            strMoreWatt = String.valueOf(watt) + "%";
            lblText = "LESS WATTS";
            _imgCompWatts.setImageResource(R.drawable.less_cost);
        }
        _lblCompareWatts.setText(lblText);
        if(strMoreWatt!=null) {
            strMoreWatt=roundOutAValue(watt)+"%";
            _tvMoreWatt.setText(strMoreWatt);
        }
    }

    private void setCompareWater(double[] compareWater){
        String strEqualWater=null;
        double water=0;
        String lblText = "MORE WATER";
        // Same scheme again. Example: {100, 100} gives exactly 0, shown as "EQUAL WATER" with the
        // equal icon.
        water=(compareWater[0]/compareWater[1])*100-100;
        double comparison = compareWater[0]/compareWater[1];
        if (Double.isNaN(comparison))
        {
            water=0;
        }

        if(water==0){
            strEqualWater = String.valueOf(water) + "%";
            _imgCompWater.setImageResource(R.drawable.equal);
            lblText = "EQUAL WATER";
        }
        if(water>0) {
            strEqualWater = String.valueOf(water) + "%";
            _imgCompWater.setImageResource(R.drawable.more_watt);
        }
        if(water<0) {
            strEqualWater = String.valueOf(water) + "%";
            lblText = "LESS WATER";
            _imgCompWater.setImageResource(R.drawable.less_cost);
        }
        _lblCompareWater.setText(lblText);
        if(strEqualWater!=null) {
            strEqualWater=roundOutAValue(water);
            strEqualWater = strEqualWater + "%";
            _tvEqualWater.setText(strEqualWater);
        }
    }


    private String roundOutAValue(double value) {
        // Math.round rounds halves toward positive infinity: 12.5 becomes 13 and -12.5 becomes
        // -12.
        long roundOff = Math.round(value);
        return String.valueOf(roundOff);
    }

    private String convertToStringWithDecimalPlaces(double value) {
        // At most one decimal place; for example 3.14 formats as "3.1" and 5.0 as "5".
        DecimalFormat df = new DecimalFormat("###.#");
        return df.format(value);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Interface for activities that want to receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Each bar entry's data must convert to a decimal string that parses as a long; anything
        // else throws NumberFormatException. A value of 0 marks a bar with no records.
        long selectedMills = Long.parseLong(String.valueOf(e.getData()));

        if(selectedMills==0){
            // The tapped bar's x label is read so an empty bar can still be named in the title or
            // mapped back to a month.
            String selectedValue = mBarChart.getBarData().getXVals().get(h.getXIndex());
            if(activeView == Util.YEARLY_VIEW_MODE_OF_STATISTICS) noDataForThisMonth = true;
            setUpdateTextValues(true);
            // Monthly view: the empty day only updates the title and stops here, so no selection
            // is stored and no redraw happens.
            if(activeView!=Util.YEARLY_VIEW_MODE_OF_STATISTICS) {
                setToggleTextViewText(selectedValue, mUtil.getHumanReadableMonthFromMills(mSelectedMonthInMills));
                return;
            }else{
                // Yearly view: the month is recovered from its short name so the title and later
                // monthly queries use it. Execution then falls through to store the selection.
                setMiliSeconds(selectedValue);
            }
        }else{
            noDataForThisMonth = false;
            mSelectedMonthInMills = selectedMills;
        }

        // A bar tap ends any tile-forced rebuild. With mDoAction set to a touch action below,
        // prepareChart keeps the current bars and only re-highlights them and narrows the tiles.
        selectedLayout = false;
        if (activeView == Util.YEARLY_VIEW_MODE_OF_STATISTICS) {
            mselectedYearlyBar = h;
            mYearlySelection.selected = h;
            mYearlySelection.SelectedMillisecond = mSelectedMonthInMills;
            // Picking a new month drops any day chosen earlier in the monthly view, so the monthly
            // chart starts without a day selected.
            mMonthlySelection.SelectedMillisecond = 0;
            mYearNotSelected = true;
            mDoAction = Util.YEARLY_GRAPH_TOUCH_ACTION;
            mMonthlySelection.selected = null;
            mMonthSelect = false;
        } else if (activeView == Util.MONTHLY_VIEW_MODE_OF_STATISTICS) {
            mselectedMonthlyBar = h;
            mMonthlySelection.selected = h;
            mMonthlySelection.SelectedMillisecond = mSelectedMonthInMills;
            mMonthSelect = true;
            mDoAction = Util.MONTHLY_GRAPH_TOUCH_ACTION;
        }
        prepareChart();
    }

    @Override
    public void onNothingSelected() {
        // Yearly view: everything goes back to the current month with no pick, so the title
        // returns to "YEARLY". Because mYearlySelection has no time left, prepareChart skips
        // narrowing and the tiles show the whole year.
        if(activeView == Util.YEARLY_VIEW_MODE_OF_STATISTICS){
            mSelectedMonthInMills = mUtil.getCurrentMonthsInMills();
            noDataForThisMonth = false;
            mYearlySelection.selected = null;
            mMonthlySelection.SelectedMillisecond = 0;
            mYearlySelection.SelectedMillisecond = 0;
            mYearNotSelected = false;
            mDoAction = Util.YEARLY_GRAPH_TOUCH_ACTION;
            mMonthlySelection.selected = null;
            mMonthSelect = false;
        }else if(activeView == Util.MONTHLY_VIEW_MODE_OF_STATISTICS){
            // Monthly view: the last picked day's time, if any, becomes the working month time;
            // otherwise the current month is used. The day selection is then cleared so the tiles
            // cover the whole month.
            mSelectedMonthInMills =  mMonthlySelection.SelectedMillisecond > 0 ? mMonthlySelection.SelectedMillisecond : mUtil.getCurrentMonthsInMills();
            mMonthlySelection.SelectedMillisecond = 0;
            mDoAction = Util.MONTHLY_GRAPH_TOUCH_ACTION;
            mMonthlySelection.selected = null;
            mMonthSelect = false;
        }

        prepareChart();
    }

    private void setMiliSeconds(String month){
        // Linear scan for the first month whose short name matches. If none matches,
        // mSelectedMonthInMills keeps its old value.
        for(int i=0;i<monthYears.size();i++){
            String monthShortName = monthYears.get(i).monthShortName;
            if(monthShortName.equals(month)){
                mSelectedMonthInMills = monthYears.get(i).getTimeMilli();
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for every MotionEvent a tile receives, so each one sets the filter, recolours the
        // tiles and calls prepareChart.
        selectedLayout = true;
        switch (v.getId())
        {
            case R.id.layoutTotalCost:
                selectedType = "Cost";
                changeLayoutBackground(_layoutTotalCost);
                prepareChart();

                break;
            case R.id.layoutShowers:
                selectedType = "*";
                changeLayoutBackground(_layoutShowers);
                prepareChart();
                break;
            case R.id.layoutLiters:
                selectedType = "WaterUsageLiters";
                changeLayoutBackground(_layoutLiters);
                prepareChart();
                break;
            case R.id.layoutAvgShowerTime:
                selectedType = "ShowerDurationSeconds";
                changeLayoutBackground(_layoutAvgShowerTime);
                prepareChart();
                break;
            case R.id.layoutAvgShowerTemp:
                selectedType = "TempDegreesCAverage";
                changeLayoutBackground(_layoutAvgShowerTemp);
                prepareChart();
                break;
            case R.id.layoutAvgWaterUsagePerShower:
                // This tile sets no filter, so the chart keeps whatever selectedType was set last.
                changeLayoutBackground(_layoutAvgWaterUsagePerShower);
                prepareChart();
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    private void changeLayoutBackground(RelativeLayout selectedLayout){
        // The first three tiles reset to colorPrimary and the other three to colorPrimaryDark;
        // then only the chosen one gets colorPrimaryLightDark. A null argument just resets them
        // all.
        _layoutTotalCost.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
        _layoutShowers.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
        _layoutLiters.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
        _layoutAvgShowerTime.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
        _layoutAvgShowerTemp.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
        _layoutAvgWaterUsagePerShower.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

        if(selectedLayout != null){
            selectedLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryLightDark));
        }
    }
}
