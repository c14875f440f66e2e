package uk.co.talmelio.ble_shower_v101;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import uk.co.talmelio.ble_shower_v101.Utils.Util;
import uk.co.talmelio.ble_shower_v101.models.Alarm;
import uk.co.talmelio.ble_shower_v101.models.IShower;
import uk.co.talmelio.ble_shower_v101.models.StatsComparisonViewModel;

/**
 * DataBase handler class for insert/update/retrive data from db
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * database version
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * database name
     */
    private static final String DATABASE_NAME = "iShower";

    /**
     * table name for shower data
     */
    private static final String TABLE_SHOWER = "ShowerData";

    /**
     * table name for alaram data
     */
    private static final String TABLE_ALARM = "shower_alarm";

    /**
     * table column for shower id
     */
    private static final String KEY_ID = "Id";

    /**
     * table column for shower start date
     */
    private static final String KEY_START_DATE = "StartDate";

    /**
     * table column for shower duration in seconds
     */
    private static final String KEY_SHOWER_DURATION = "ShowerDurationSeconds";

    /**
     * table column for shower temperature in celcius
     */
    private static final String KEY_SHOWER_TEMP_AVG = "TempDegreesCAverage";

    /**
     * table column for water usage
     */
    private static final String KEY_WATER_USAGE = "WaterUsageLiters";

    /**
     * table column for shower cost
     */
    private static final String KEY_COST = "Cost";

    /**
     * table column for shower watts
     */
    private static final String KEY_SHOWER_WATTS = "ShowerWatts";

    /**
     * table column for alarm id
     */
    public static final String COLUMN_ALARM_ID = "_id";

    /**
     * table column for alarm time
     */
    public static final String COLUMN_ALARM_TIME = "alarm_time";

    /**
     * table column for repeat alarm
     */
    public static final String COLUMN_ALARM_REPEAT = "alarm_repeat";

    /**
     * table column for alarm label
     */
    public static final String COLUMN_ALARM_LABEL = "alarm_label";

    /**
     * table column for salarm delay
     */
    public static final String COLUMN_ALARM_DELAY = "alarm_delay";

    /**
     * table column for alarm tone path
     */
    public static final String COLUMN_ALARM_TONE_PATH = "alarm_tone_path";

    /**
     * table column for active/dactive alarm
     */
    public static final String COLUMN_ALARM_ACTIVE = "is_alarm_active";

    /**
     * date format for date
     */
    private static final String  dateFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * constructor method to initialized database
     * @param context current context
     */
    public DatabaseHandler(Context context) {
        // Raising DATABASE_VERSION above the installed one makes SQLiteOpenHelper call onUpgrade
        // on the next open.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * helper for date ranges
     */
    private Util mUtil = new Util();


    @Override
    public void onCreate(SQLiteDatabase db) {
        // StartDate is stored in milliseconds. Every date query divides it by 1000 before handing
        // it to SQLite date functions.
        String CREATE_SHOWERDATA_TABLE = "CREATE TABLE " + TABLE_SHOWER + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_START_DATE + " REAL,"
                + KEY_SHOWER_DURATION + " INTEGER," + KEY_SHOWER_TEMP_AVG + " REAL,"
                + KEY_WATER_USAGE + " REAL," + KEY_COST + " REAL," + KEY_SHOWER_WATTS + " REAL" + ")";

        // is_alarm_active defaults to 0 when an insert leaves it out.
        String CREATE_ALARM_TABLE = "CREATE TABLE " + TABLE_ALARM + "("
                + COLUMN_ALARM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
                COLUMN_ALARM_TIME + " REAL," + COLUMN_ALARM_REPEAT + " TEXT,"
                + COLUMN_ALARM_LABEL + " TEXT," + COLUMN_ALARM_DELAY + " REAL,"
                + COLUMN_ALARM_TONE_PATH + " TEXT," + COLUMN_ALARM_ACTIVE + " INTEGER DEFAULT 0"+ ")";
        db.execSQL(CREATE_SHOWERDATA_TABLE);
        db.execSQL(CREATE_ALARM_TABLE);
    }

 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if exist
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOWER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARM);

      
        onCreate(db);
    }

    /**
     * for storing shower usage data in database
     * @param showerUsageData ShowerUsageData instance
     */
    void addContact(ShowerUsageData showerUsageData) {
        // The database is closed right after the insert, so each call opens it again.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_START_DATE,showerUsageData.get_startDate()); // start date
        values.put(KEY_SHOWER_DURATION,showerUsageData.get_showerDurationSeconds()); // duration
        values.put(KEY_SHOWER_TEMP_AVG,showerUsageData.get_tempDegreesCAverage()); // average temp
        values.put(KEY_WATER_USAGE,showerUsageData.get_waterUsageLitres()); // water usage
        values.put(KEY_SHOWER_WATTS,showerUsageData.get_watts()); // shower watts
        values.put(KEY_COST,showerUsageData.get_cost()); // shower cost

        // Inserting Row
        db.insert(TABLE_SHOWER, null, values);
        // Closed here, unlike updateRecord and addUpdateShowerRecord, which leave it open.
        db.close(); // Closing database connection
    }


    /**
     * Getting All Shower record
     * @return List of records
     */
    public List<ShowerUsageData> getAllRecords() {
        List<ShowerUsageData> recordList = new ArrayList<ShowerUsageData>();

        String selectQuery = "SELECT  * FROM " + TABLE_SHOWER;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ShowerUsageData showerUsageData = new ShowerUsageData();
                // Positions follow the CREATE TABLE order: Id, StartDate, duration, temperature,
                // water, cost.
                showerUsageData.set_id(Integer.parseInt(cursor.getString(0)));
                showerUsageData.set_startDate(cursor.getLong(1));
                showerUsageData.set_showerDurationSeconds(cursor.getInt(2));
                showerUsageData.set_tempDegreesCAverage(cursor.getFloat(3));
                showerUsageData.set_waterUsageLitres(cursor.getFloat(4));
                showerUsageData.set_cost(cursor.getFloat(5));
                recordList.add(showerUsageData);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return recordList;
    }


    /**
     * get yearly comparison data
     * @param yearTimeStamp current yearly date in milliseconds
     * @return StatsComparisonViewModel intance
     */
    public StatsComparisonViewModel getComparisonDataFor(long yearTimeStamp){
        String whereClause = " where " + whereBuilderForComparison();

        StatsComparisonViewModel resultModel=new StatsComparisonViewModel();

        return resultModel;
    }


    /**
     * filter builder for yearly comparison
     * @return string
     */
    private String whereBuilderForComparison(){
        return "";
    }

    /**
     * SQLite date expression for a column or for a time in milliseconds
     * @param column table column name
     * @param timeinmilliseconds time in milliseconod
     * @return string
     */
    public String formatDate(String column, Long timeinmilliseconds){

        String rValue=null;

        if(column != null){
            // The one-space padding on both sides keeps tokens apart when callers glue this text
            // straight onto "BETWEEN", "AND" or "GROUP BY". StartDate holds milliseconds and
            // 'unixepoch' wants seconds: 86400000 becomes 86400, one day past the epoch.
            rValue=" date("+column+"/1000,'unixepoch') ";
        }else if(timeinmilliseconds != null){
            rValue=" date("+timeinmilliseconds+"/1000,'unixepoch') ";
        }

        return rValue;
    }

    /**
     * filter data for display in stats chart
     * @param startDateInMills startDate in millisecond
     * @param endDateInMills endDate in millisecond
     * @param doAction calling mode
     * @param selectedType count/total mode
     * @param mSelectedMillisec selected time in millisecond
     * @return BarChartDataset instance
     */
    public BarChartDataset getChartData(long startDateInMills,long endDateInMills,int doAction, String selectedType,long mSelectedMillisec){

        BarChartDataset objBarChartDataset=new BarChartDataset(startDateInMills,endDateInMills,doAction,mSelectedMillisec);

        // The chart query runs only for doAction 1 (grouped by year-month) and 3 (grouped by day).
        // Every mode still gets the summary from getYearlyData.
        if(doAction ==Util.YEARLY_VIEW_MODE_OF_STATISTICS || doAction == Util.MONTHLY_VIEW_MODE_OF_STATISTICS)
        {
            String selectQuery = "SELECT "+ (selectedType != "*"?"total("+selectedType +")":"count("+selectedType +")") + " ,"+ formatDate("StartDate",null) +"as startDate,StartDate FROM " + TABLE_SHOWER;
            // date() drops the time of day, so BETWEEN compares whole UTC days and includes both
            // end days. A shower late on the end day still counts.
            String whereClause = " WHERE " + formatDate("StartDate",null) + " BETWEEN " + formatDate(null,startDateInMills);
            whereClause += " AND  " + formatDate(null,endDateInMills);

            if(doAction == Util.YEARLY_VIEW_MODE_OF_STATISTICS)
                whereClause += "GROUP BY strftime('%Y-%m', StartDate/1000, 'unixepoch') ORDER BY startDate";
            else
                whereClause += "GROUP BY startDate ORDER BY startDate";

            selectQuery = selectQuery + " " + whereClause;

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    // Column 0 is the total or count, 1 the 'YYYY-MM-DD' string, and 2 a StartDate
                    // taken from one row of the group.
                    objBarChartDataset.addEntry(cursor.getInt(0),cursor.getString(1),cursor.getLong(2));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        objBarChartDataset = getYearlyData(objBarChartDataset);

        return objBarChartDataset;
    }


    /**
     * query for the average of the per-period totals of a column
     * @param key key name
     * @param format format
     * @param whereQuery where clause string
     * @return string
     */
    public String whereQueryForDivideByAvg(String key,String format,String whereQuery){

        String query;
        // With the year format the date filter is left out, so the average runs over every year in
        // the table.
        if(format=="%Y")
            query=" SELECT total("+key+")/count(*) from (SELECT total("+key+") as "+key+" from ShowerData GROUP BY strftime('"+format+"',StartDate/1000,'unixepoch'))";
        else
            query=" SELECT total("+key+")/count(*) from (SELECT total("+key+") as "+key+" from ShowerData"+whereQuery+" GROUP BY strftime('"+format+"',StartDate/1000,'unixepoch'))";
        return query;
    }

    /**
     * where clause for filter
     * @param startDate startDate in millisecond
     * @param endDate endDate in millisecond
     * @return string
     */
    public String whereQuery(long startDate,long endDate){

        String whereClause = ""
                            + " WHERE "
                            + formatDate("StartDate", null)
                            + " BETWEEN "
                            + formatDate(null,startDate);

        return whereClause + " AND  " + formatDate(null,endDate);
    }


    /**
     * select query for get total data
     * @param key key to select data
     * @return string
     */
    public String createSelectQuery(String key){
        return "SELECT total("+key+")"+" FROM ShowerData";
    }


    /**
     * get comparison chart string according to user filter selection
     * @param objBarChartDataset instance of BarChartDataset
     * @return string
     */
    public String getComparison(BarChartDataset objBarChartDataset){

        String yearlyWhereQuery;
        String monthWhereQuery;
        String selectQuery,formate,finalQuery;

        // doAction 1 compares against per-year averages, 2 and 3 against monthly averages, and any
        // other value against daily averages.
        if(objBarChartDataset.getmDoAction() == Util.YEARLY_VIEW_MODE_OF_STATISTICS){
            long[] monthlyRange=mUtil.getMonthlyRangeUpToLastYearFromToday();
            yearlyWhereQuery=whereQuery(monthlyRange[0],monthlyRange[1]);
            formate="%Y";
        }else if((objBarChartDataset.getmDoAction() == Util.YEARLY_GRAPH_TOUCH_ACTION)
                || (objBarChartDataset.getmDoAction() == Util.MONTHLY_VIEW_MODE_OF_STATISTICS)) {
            formate="%Y-%m";
            long[] dayRange=mUtil.getDaysRangeByMonths(objBarChartDataset.getmSelectedMillisec());
            yearlyWhereQuery=whereQuery(dayRange[0],dayRange[1]);
        }else{
            formate="%Y-%m-%d";
            long[] dayRange=mUtil.getDaysRangeByMonths(objBarChartDataset.getmSelectedMillisec());
            yearlyWhereQuery=whereQuery(dayRange[0],dayRange[1]);
        }

        monthWhereQuery=whereQuery(objBarChartDataset.getStartDate(),objBarChartDataset.getEndDate());

        selectQuery=createSelectQuery("WaterUsageLiters");
        // Each pair is a current-range total followed by the mean per-period total over the
        // reference range. Changing the order here shifts the indexes read in getYearlyData.
        finalQuery="("+selectQuery+monthWhereQuery+") as compareCurrentWaterUsage,"+"("+whereQueryForDivideByAvg("WaterUsageLiters",formate,yearlyWhereQuery)+") as compareLastWaterUsage";

        selectQuery=createSelectQuery("ShowerWatts");
        finalQuery+=",("+selectQuery+monthWhereQuery+") as compareCurrentWatts,"+"("+whereQueryForDivideByAvg("ShowerWatts",formate,yearlyWhereQuery)+") as compareLastWatts";

        selectQuery=createSelectQuery("Cost");
        finalQuery+=",("+selectQuery+monthWhereQuery+") as compareCurrentCost,"+"("+whereQueryForDivideByAvg("Cost",formate,yearlyWhereQuery)+") as compareLastCost";

        return finalQuery;
    }

    /**
     * get summary and comparison data for the dataset's date range
     * @param objBarChartDataset instance of BarChartDataset
     * @return BarChartDataset
     */
    public BarChartDataset getYearlyData(BarChartDataset objBarChartDataset){

        // The cursor reads below depend on this column order: cost, count, water, mean duration,
        // mean temperature. After those come the six comparison columns in the order getComparison
        // builds them.
        String selectQuery = "SELECT total(Cost), count( * ), total(WaterUsageLiters), avg(ShowerDurationSeconds), avg(TempDegreesCAverage)";
        // getComparison returns only select-list expressions, so FROM must be appended after it.
        selectQuery=selectQuery+","+getComparison(objBarChartDataset);
        selectQuery+="  FROM " + TABLE_SHOWER;

        String whereClause = ""
                + " WHERE "
                + formatDate("StartDate", null)
                + " BETWEEN "
                + formatDate(null,objBarChartDataset.getStartDate());
        whereClause += " AND  " + formatDate(null,objBarChartDataset.getEndDate());

        selectQuery = selectQuery + " " + whereClause;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                objBarChartDataset.setSumOfCost((int) Math.round(cursor.getDouble(0)));
                objBarChartDataset.setCountOfShower(cursor.getInt(1));
                objBarChartDataset.setSumOfWaterUsage((int) Math.round(cursor.getDouble(2)));
                // Seconds to minutes, then rounded half up: a mean of 150 s gives 2.5, which
                // rounds to 3.
                double duration = cursor.getDouble(3)/60;
                int roundedDuration =(int)Math.round(duration);
                objBarChartDataset.setMeanDuration(roundedDuration);
                objBarChartDataset.setMeanTemprature(cursor.getInt(4));
                // Indexes 5 to 10 are current/last pairs for water, watts and cost, matching the
                // aliases in getComparison.
                objBarChartDataset.setCompareWaterUsage(cursor.getDouble(5), cursor.getDouble(6));
                objBarChartDataset.setCompareWatts(cursor.getDouble(7), cursor.getDouble(8));
                objBarChartDataset.setCompareCost(cursor.getDouble(9), cursor.getDouble(10));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return objBarChartDataset;
    }

    /**
     * Updating single record
     *
     *@param showerUsageData instance of ShowerUsageData
     */
    public int updateRecord(ShowerUsageData showerUsageData) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_START_DATE,showerUsageData.get_startDate()); // start date
        values.put(KEY_SHOWER_DURATION,showerUsageData.get_showerDurationSeconds()); // duration
        values.put(KEY_SHOWER_TEMP_AVG,showerUsageData.get_tempDegreesCAverage()); // average temp
        values.put(KEY_WATER_USAGE,showerUsageData.get_waterUsageLitres()); // water usage
        values.put(KEY_SHOWER_WATTS,showerUsageData.get_watts()); // shower watts
        values.put(KEY_COST,showerUsageData.get_cost()); // shower cost

        // updating record
        return db.update(TABLE_SHOWER, values, KEY_ID + " = ?",
                new String[]{String.valueOf(showerUsageData.get_id())});
    }

    /**
     * Deleting single record
     */
    public void deleteRecord(ShowerUsageData showerUsageData) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SHOWER, KEY_ID + " = ?",
                new String[]{String.valueOf(showerUsageData.get_id())});
        db.close();
    }

    /**
     * insert/updatedata in database
     * @param showerUsageData instance of IShower
     * @return new insert id, or -1 on update
     */
    public int addUpdateShowerRecord(IShower showerUsageData) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_START_DATE,showerUsageData.getShowerStartDate()); // start date
        values.put(KEY_SHOWER_DURATION,showerUsageData.getShowerDuration()); // duration
        values.put(KEY_SHOWER_TEMP_AVG,showerUsageData.getShowerTemperature()); // average temp
        values.put(KEY_WATER_USAGE,showerUsageData.getShowerWaterUsage()); // water usage
        values.put(KEY_SHOWER_WATTS,showerUsageData.getShowerWatts()); // shower watts
        values.put(KEY_COST,showerUsageData.getShowerCost()); // shower cost
        // Stays -1 on update. On insert, SQLiteDatabase.insert itself returns -1 if the row could
        // not be added, so -1 alone does not tell the two cases apart.
        int returnValue = -1;
        // A null id means the record has not been stored yet.
        if(showerUsageData.getId() == null){
            // Inserting Row
            returnValue = (int)db.insert(TABLE_SHOWER, null, values);
        }
        else{
            // updating record
            db.update(TABLE_SHOWER, values, KEY_ID + " = ?",
                    new String[]{String.valueOf(showerUsageData.getId())});
        }

        return returnValue;
    }


    /**
     * Getting record Count
     *
     * @return counter for counting records
     */
    public int getRecordsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_SHOWER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount walks the whole result set, so the cost grows with the number of rows.
        int count = cursor.getCount();
        cursor.close();

        return count;
    }


    /**
     * insert Dummy Data for test database
     */
    public void insertDummyDataForTest(){
        SQLiteDatabase db = this.getWritableDatabase();
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date today = Calendar.getInstance().getTime();

            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, -1);
            Date prevYears = cal.getTime();

            // convert date to calendar
            Calendar c1 = Calendar.getInstance();
            c1.setTime(prevYears);

            // convert date to calendar
            Calendar c2 = Calendar.getInstance();
            c2.setTime(today);

            // All generated rows share one transaction. An exception skips
            // setTransactionSuccessful, so endTransaction rolls back every row inserted so far.
            db.beginTransaction();
            // Walks one day at a time from a year ago up to now. Each day keeps the current time
            // of day.
            while(!c1.after(c2))
            {

                // From 0 to 4 showers per day, so some days get no rows at all.
                int count = new Random().nextInt(5);
                for(int i=0; i < count;i++)
                {
                    ContentValues values = new ContentValues();
                    values.put(KEY_START_DATE,c1.getTimeInMillis()); // start date
                    // Random values are drawn from fixed ranges: duration 0 to 149 s, temperature
                    // 0 to 29, water and watts 0 to 19, cost 0 to 149.
                    values.put(KEY_SHOWER_DURATION,new Random().nextInt(150)); // duration
                    values.put(KEY_SHOWER_TEMP_AVG,new Random().nextInt(30)); // average temp
                    values.put(KEY_WATER_USAGE,new Random().nextInt(20)); // water usage
                    values.put(KEY_SHOWER_WATTS,new Random().nextInt(20)); // shower watts
                    values.put(KEY_COST,new Random().nextInt(150)); // shower cost

                    // Inserting Row
                    db.insert(TABLE_SHOWER, null, values);
                }
                c1.add(Calendar.DATE, 1);
            }
            db.setTransactionSuccessful();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
    }


    /**
     * insert/update alarm in database
     * @param objAlarm instance of Alarm object
     * @return alarm record id/new insert id
     */
    public int addUpdateAlarm(Alarm objAlarm){

        // -99 is returned only when an exception is thrown before the insert or update finishes.
        int isAddUpdateAlarm =-99;
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            ContentValues values = new ContentValues();
            values.put(COLUMN_ALARM_TIME,objAlarm.getAlarmTime());
            values.put(COLUMN_ALARM_REPEAT,objAlarm.getAlarmRepeat());
            values.put(COLUMN_ALARM_LABEL,objAlarm.getAlarmLabel());
            values.put(COLUMN_ALARM_DELAY,objAlarm.getAlarmDelay());
            values.put(COLUMN_ALARM_TONE_PATH,objAlarm.getAlarmTonePath());
            values.put(COLUMN_ALARM_ACTIVE,objAlarm.getIs_alarm_active());

            if (objAlarm.get_id() == null){
                // Inserting Row
                isAddUpdateAlarm = (int)db.insert(TABLE_ALARM, null, values);
            }else
            {
                // updating alarm record
                db.update(TABLE_ALARM, values, COLUMN_ALARM_ID + " = ?",
                        new String[]{String.valueOf(objAlarm.get_id())});

                // Returns the existing id whether or not a row with that id was actually updated.
                isAddUpdateAlarm = objAlarm.get_id();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }
        return isAddUpdateAlarm;
    }

    /**
     * delete alarm
     * @param objAlarm instance of alarm object
     * @return is delete alarm successfuly or not
     */
    public boolean deleteAlarm(Alarm objAlarm){
        boolean isDeleteAlarm=false;
        SQLiteDatabase db = this.getWritableDatabase();
        // A null alarm or an alarm with no id returns false without deleting anything.
        if(objAlarm != null && objAlarm.get_id() != null){
            try {
                // deleting record
                db.delete(TABLE_ALARM,COLUMN_ALARM_ID + " = ?",new String[]{String.valueOf(objAlarm.get_id())});
                // Set once delete returns, even if no row matched the id.
                isDeleteAlarm=true;
            }catch (Exception e){
                e.printStackTrace();
            }finally{
                db.close();
            }
        }

        return isDeleteAlarm;
    }

    /**
     * Getting All alarm
     *
     * @return alarm records
     */
    public ArrayList<Alarm> getAlarms(Integer alarmId){
        ArrayList<Alarm> listAlarm=new ArrayList<Alarm>();
        String selectQuery = "SELECT  * FROM " + TABLE_ALARM;

        // A null id returns every alarm. Otherwise at most one row matches, since _id is the
        // primary key.
        if(alarmId != null){
            selectQuery += " WHERE "+COLUMN_ALARM_ID+"="+alarmId;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Alarm objAlarm = new Alarm();
                // Positions follow the alarm CREATE TABLE order, starting with _id at 0.
                objAlarm.set_id(cursor.getInt(0));

                objAlarm.setAlarmTime(cursor.getLong(1));
                objAlarm.setAlarmRepeat(cursor.getString(2));
                objAlarm.setAlarmLabel(cursor.getString(3));
                objAlarm.setAlarmDelay(cursor.getLong(4));
                objAlarm.setAlarmTonePath(cursor.getString(5));
                objAlarm.setIs_alarm_active(cursor.getInt(6));

                listAlarm.add(objAlarm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return listAlarm;
    }
}
