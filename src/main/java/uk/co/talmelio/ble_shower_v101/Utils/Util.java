/*
 * Shared helpers for building GMT day, month and twelve-month ranges in epoch milliseconds,
 * formatting dates and numbers, choosing which support fragment is visible, moving an alarm time
 * into the future and turning bytes into hex. The range methods shape a Calendar with
 * setTimeStampForStartDate (00:00:00) or setTimeStampForEndDate (23:59:59) and return its
 * millisecond value, often as a two-element {start, end} array. Most helpers are instance methods
 * that keep no state, so any Util instance gives the same results.
 */
package uk.co.talmelio.ble_shower_v101.Utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import uk.co.talmelio.ble_shower_v101.models.MonthYear;

public class Util {

    /*
    * variables
    * */
    public static final double STATUS_INTERROGATION_INTERVAL = 2000;
    /**
     * Every Calendar in this class is built in this zone, either directly or through getTimeZone,
     * so day and month boundaries fall at GMT midnight, not at the device's local midnight.
     */
    public static final String TIME_ZONE = "GMT";
    public static final int YEARLY_GRAPH_TOUCH_ACTION = 2;
    public static final int MONTHLY_GRAPH_TOUCH_ACTION = 4;
    public static final int YEARLY_VIEW_MODE_OF_STATISTICS = 1;
    public static final int MONTHLY_VIEW_MODE_OF_STATISTICS = 3;
    public static final int INTROGATION_INTERVAL = 2000;
    public static final int ANIMATION_TIME_IN_MILLS = 1000;
    public static boolean isShowerTimerChange = false;

    /*
    * method
    * */
    public static String convertMillisecondsToJavaDate(long milliseconds, int doAction) {

        String javaDate = "";

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TIME_ZONE));
        calendar.setTimeInMillis(milliseconds);

        //get values

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);      // 0->January, 11->December
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Yearly mode drops the day. A timestamp on the 15th of March gives "2/year" in yearly
        // mode and "15/2/year" otherwise, because the month field is zero-based.
        if (doAction == YEARLY_VIEW_MODE_OF_STATISTICS)
            javaDate = mMonth + "/" + mYear ;
        else
            javaDate = mDay + "/" + mMonth + "/" + mYear ;

        return javaDate;
    }

    /*
     * To get last 12 months
     * up to the current month
     * */
    public ArrayList<MonthYear> getMonthsLastYearFromToday(){

        // The list runs oldest first: eleven past months come from Month with offsets -11 to -1,
        // and the current month comes last, stamped at 23:59:59 today.
        Calendar objEndDate =   Calendar.getInstance(getTimeZone());
        objEndDate  =   setTimeStampForEndDate(objEndDate);
        ArrayList<MonthYear> monthYears  =new ArrayList<MonthYear>();

        monthYears.add(Month(-11));
        monthYears.add(Month(-10));
        monthYears.add(Month(-9));
        monthYears.add(Month(-8));
        monthYears.add(Month(-7));
        monthYears.add(Month(-6));
        monthYears.add(Month(-5));
        monthYears.add(Month(-4));
        monthYears.add(Month(-3));
        monthYears.add(Month(-2));
        monthYears.add(Month(-1));
        monthYears.add(new MonthYear(objEndDate.get(Calendar.MONTH), objEndDate.getTimeInMillis()));

        return monthYears;
    }

    private MonthYear Month(int monthNumber){

        Calendar objCalStartDate    =   Calendar.getInstance(getTimeZone());
        // Setting day 1 before subtracting months pins each entry to the first day of its month,
        // stamped at 23:59:59 by the call below.
        objCalStartDate.set(Calendar.DAY_OF_MONTH,1);
        objCalStartDate.add(Calendar.MONTH,monthNumber);
        objCalStartDate =   setTimeStampForEndDate(objCalStartDate);
        return new MonthYear(objCalStartDate.get(Calendar.MONTH), objCalStartDate.getTimeInMillis());
    }

    /*
    * get month range in array
    * from the start of the month 11 months ago to today
    * */
    public long[] getMonthlyRangeUpToLastYearFromToday(){

        Calendar objEndDate =   Calendar.getInstance(getTimeZone());
        objEndDate  =   setTimeStampForEndDate(objEndDate);

        Calendar objCalStartDate    =   Calendar.getInstance(getTimeZone());
        // Moving to day 1 and then back 11 months gives the first day of the month eleven months
        // ago. When the current month is June, the range starts on the first of the previous July
        // at 00:00:00 and ends today at 23:59:59.
        objCalStartDate.set(Calendar.DAY_OF_MONTH,1);

        int monthNumber =   -11;
        objCalStartDate.add(Calendar.MONTH,monthNumber);




        long startDate  =   setTimeStampForStartDate(objCalStartDate).getTimeInMillis();
        long endDate    =   objEndDate.getTimeInMillis();

        long[] arrRange =   {startDate,endDate};

        return arrRange;
    }

    /*
    * get days range by month given
    * */
    public long[] getDaysRangeByMonths(long milliseconds){

        Calendar objCalenderStartOfMonth    =   Calendar.getInstance(getTimeZone());
        objCalenderStartOfMonth.setTimeInMillis(milliseconds);
        objCalenderStartOfMonth.set(Calendar.DAY_OF_MONTH,1);
        objCalenderStartOfMonth =   setTimeStampForStartDate(objCalenderStartOfMonth);

        Calendar objCalenderEndOfMonth    =   Calendar.getInstance(getTimeZone());
        objCalenderEndOfMonth.setTimeInMillis(milliseconds);

        Calendar objToday    =   Calendar.getInstance(getTimeZone());
        // For a month other than today's month field, the end moves to that month's last day (28,
        // 29, 30 or 31 via getActualMaximum). Otherwise the end stays on the given day, so the
        // current month's range stops at that day.
        if(objCalenderEndOfMonth.get(Calendar.MONTH)!=objToday.get(Calendar.MONTH))
            objCalenderEndOfMonth.set(Calendar.DAY_OF_MONTH,objCalenderEndOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

        objCalenderEndOfMonth   =   setTimeStampForEndDate(objCalenderEndOfMonth);

        long [] arrRange    =   {objCalenderStartOfMonth.getTimeInMillis(),objCalenderEndOfMonth.getTimeInMillis()};

        return arrRange;
    }

    public long[] getSingleDayRange(long milliseconds){

        // Both ends come from the same instant, so the range covers 00:00:00 to 23:59:59 of its
        // GMT day.
        Calendar objCalenderStartOfMonth    =   Calendar.getInstance(getTimeZone());
        objCalenderStartOfMonth.setTimeInMillis(milliseconds);
        objCalenderStartOfMonth =   setTimeStampForStartDate(objCalenderStartOfMonth);

        Calendar objCalenderEndOfMonth    =   Calendar.getInstance(getTimeZone());
        objCalenderEndOfMonth.setTimeInMillis(milliseconds);
        objCalenderEndOfMonth   =   setTimeStampForEndDate(objCalenderEndOfMonth);

        long [] arrRange    =   {objCalenderStartOfMonth.getTimeInMillis(),objCalenderEndOfMonth.getTimeInMillis()};

        return arrRange;
    }

    /*
    * TimeZone
    * */
    public TimeZone getTimeZone(){
        TimeZone objTimeZone   =   TimeZone.getTimeZone(TIME_ZONE);
        return objTimeZone;
    }

    /*
    * Return startDate after
    * setting time stamp
    * */
    public Calendar setTimeStampForStartDate(Calendar objCalStartDate){

        objCalStartDate.set(Calendar.HOUR_OF_DAY, 0);
        objCalStartDate.set(Calendar.MINUTE, 0);
        objCalStartDate.set(Calendar.SECOND, 0);
        return objCalStartDate;
    }

    /*
    * Return endDate After
    * setting time stamp
    * */
    public Calendar setTimeStampForEndDate(Calendar objEndDate){

        objEndDate.set(Calendar.HOUR_OF_DAY, 23);
        objEndDate.set(Calendar.MINUTE, 59);
        objEndDate.set(Calendar.SECOND, 59);

        return objEndDate;
    }

    /*
    * Get Current System months in milliseconds
    * */
    public long getCurrentMonthsInMills(){
        // Returns the current instant; the time zone does not change the millisecond value.
        Calendar objCal =   Calendar.getInstance(getTimeZone());
        return objCal.getTimeInMillis();
    }

    /*
    * get human readable calander
    * from Milli seconds
    * */
    public String getHumanReadableMonthFromMills(long mills){

        Calendar obCalander =   Calendar.getInstance(getTimeZone());
        obCalander.setTimeInMillis(mills);
        String monthName =   obCalander.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        return monthName;
    }


    public String getHumanReadableDateAndMonthFromMills(long mills){
        Calendar obCalander =   Calendar.getInstance(getTimeZone());
        obCalander.setTimeInMillis(mills);
        int dayOfmonth =   obCalander.get(Calendar.DAY_OF_MONTH);

        String nameOfMonth =   obCalander.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        return dayOfmonth + " "+ nameOfMonth  ;
    }

    /*
    * Used to convert
    * number into readable form
    * 1000 -> 1,000
    * */
    public String numberFormatToHumanReadableForm(Object obj)
    {

        // logic here is to append , after every three number from Right end
        DecimalFormat formatter = new DecimalFormat("###,###");
        // The pattern has no fraction digits, so 1234.56 becomes "1,235". The grouping separator
        // follows the default locale, and an argument that is not a Number is rejected by
        // DecimalFormat.
        return formatter.format(obj);
    }

    public static Uri getUri(Context context, int id)
    {
        Uri uri = null;
        try{
            // Builds an android.resource URI from the package name and resource id. Any exception
            // is printed and leaves the result null.
            uri =Uri.parse("android.resource://" + context.getPackageName() + "/" + id) ;
        } catch(Exception e) {e.printStackTrace(); }

        return uri;
    }

    public static String[] createArrayFromNumbers(double lowerEnd, double upperEnd, double increment) {
        List<String> values = new ArrayList<String>();
        String currentValue;
        DecimalFormat df = new DecimalFormat("0.00");

        // Both ends are inclusive: (0, 1, 0.25) gives "0.00", "0.25", "0.50", "0.75", "1.00". The
        // increment must be positive, otherwise value never passes upperEnd and the loop does not
        // end.
        for (double value = lowerEnd; value <= upperEnd; value += increment) {
            currentValue = df.format(value);
            values.add(currentValue);
        }

        return values.toArray(new String[values.size()]);
    }

    /*
    * method to hide all fragment
    * */
    public void hideAllFragment(FragmentManager fragmentManager ,Integer visibleId,boolean addToStack){
        List<Fragment> listFragment =   fragmentManager.getFragments();
        FragmentTransaction fragmentTransaction   =   fragmentManager.beginTransaction();
        for(Fragment frag:listFragment){
            // visibleId is unboxed for this comparison, so passing null fails here.
            if(frag.getId()==visibleId){
                fragmentTransaction.show(frag);

                // Only the visible fragment gets a back stack entry, named by its tag.
                if(addToStack==true)
                    fragmentTransaction.addToBackStack(frag.getTag());

                continue;
            }
            fragmentTransaction.hide(frag);
            // Each hidden fragment's back stack is popped back to the entry named by its tag; flag
            // 0 keeps that entry itself.
            fragmentManager.popBackStack(frag.getTag(),0);
        }
        // All show and hide changes are committed together in one transaction after the loop.
        fragmentTransaction.commit();
    }

    public void hideAllFragment(FragmentManager fragmentManager ,Integer visibleId){

        // Defaults to adding the visible fragment to the back stack.
        hideAllFragment(fragmentManager,visibleId,true);
    }

    public long getAlarmTimesInMilliseconds(long alarmSeconds) {
        long currentMilliseconds = System.currentTimeMillis();

        // Despite its name, the argument is compared with currentTimeMillis, so it is treated as
        // epoch milliseconds. A time already in the past gains one day, 86,400,000 ms, and only
        // once.
        if (currentMilliseconds > alarmSeconds) {

            // time already passed today, move the alarm to the next day
            alarmSeconds += TimeUnit.DAYS.toMillis(1);
        }
        System.out.println("TURN ON + "+alarmSeconds);
        return alarmSeconds;
    }

    public static String mbyteArrayToHexString(byte[] array){

        final String HEXES = "0123456789ABCDEF";
        final StringBuilder sb = new StringBuilder();
        for (final byte b : array){

            // Each byte becomes two uppercase digits, high nibble first. The masks strip Java's
            // sign extension, so byte -1 gives "FF" and {0x0A, 0x3C} gives "0A3C". An empty array
            // gives an empty string.
            sb.append(HEXES.charAt( (b & 0xF0) >> 4)).append(HEXES.charAt( (b & 0x0F)));
        }

        return sb.toString();
    }
}
