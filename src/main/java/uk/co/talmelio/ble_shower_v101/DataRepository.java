/*
 * Holds shower usage records; the constructor runs Connect first, each of the three queries
 * returns null, and WriteData returns false.
 */
package uk.co.talmelio.ble_shower_v101;

import java.util.Date;
import java.util.List;

public class DataRepository {

    private void Connect(){

    }


    public DataRepository() {
    Connect();
    }



    public List<ShowerUsageData> GetData(int monthNumber)
    {

        return null;
    }

    public List<ShowerUsageData> GetByDay(Date day){

        return null;

    }


    public ShowerUsageData GetbyId(int recordId){

        return null;

    }

    /**
     * Static, so it can be called without creating an instance and running Connect.
     */
    public static boolean WriteData(String resultFromDevice)
    {

        return false;

    }
}
