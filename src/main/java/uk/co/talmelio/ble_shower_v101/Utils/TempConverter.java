/*
 * Maps a temperature range id and a 1-based step number to degrees, using three fixed ten-step
 * tables that all start at 30 and end at 41, 43 or 47.
 */
package uk.co.talmelio.ble_shower_v101.Utils;

public class TempConverter {

    // methods
    public int[] getTempRange(int tempRangeId) {
        // The three tables each hold ten entries. Ids 43 and 47 select the second and third table,
        // and any other id falls back to the first, so callers always get a ten-entry array.
        int [] temprange1 = { 30, 32, 34, 35, 36, 37, 38, 39, 40, 41 };
        int [] temprange2 = { 30, 32, 34, 36, 38, 39, 40, 41, 42, 43 };
        int [] temprange3 = { 30, 33, 36, 39, 41, 43, 44, 45, 46, 47 };
        switch(tempRangeId) {
            case 43: temprange1 = temprange2;
                break;
            case 47: temprange1 = temprange3;
                break;
        }
        return temprange1;
    }

    /**
     * Uses a different id scheme from getTempRange: ids 0 and 1 both follow the 30..41 table, id 2
     * the 30..43 table and id 3 the 30..47 table. Step n equals index n-1 of the matching array,
     * so getTemp(2, 5) returns 38, the same as getTempRange(43)[4].
     */
    public int getTemp( int tempRangeId , int currentIncrement ) {

        // This default is also the result for an id outside 0..3 or a step outside 1..10, and it
        // matches step 1 of every table.
        int tempTopush = 30;
        switch (tempRangeId) {

            case 0:
                // The independent ifs act as a lookup, because each one tests a different step and
                // so at most one of them can match.
                if(currentIncrement == 1) { tempTopush=30; }
                if(currentIncrement == 2) { tempTopush=32; }
                if(currentIncrement == 3) { tempTopush=34; }
                if(currentIncrement == 4) { tempTopush=35; }
                if(currentIncrement == 5) { tempTopush=36; }
                if(currentIncrement == 6) { tempTopush=37; }
                if(currentIncrement == 7) { tempTopush=38; }
                if(currentIncrement == 8) { tempTopush=39; }
                if(currentIncrement == 9) { tempTopush=40; }
                if(currentIncrement == 10) { tempTopush=41; }
                break;

            case 1:
                if(currentIncrement == 1) { tempTopush=30; }
                if(currentIncrement == 2) { tempTopush=32; }
                if(currentIncrement == 3) { tempTopush=34; }
                if(currentIncrement == 4) { tempTopush=35; }
                if(currentIncrement == 5) { tempTopush=36; }
                if(currentIncrement == 6) { tempTopush=37; }
                if(currentIncrement == 7) { tempTopush=38; }
                if(currentIncrement == 8) { tempTopush=39; }
                if(currentIncrement == 9) { tempTopush=40; }
                if(currentIncrement == 10) { tempTopush=41; }
                break;

            case 2:
                if(currentIncrement == 1) { tempTopush=30; }
                if(currentIncrement == 2) { tempTopush=32; }
                if(currentIncrement == 3) { tempTopush=34; }
                if(currentIncrement == 4) { tempTopush=36; }
                if(currentIncrement == 5) { tempTopush=38; }
                if(currentIncrement == 6) { tempTopush=39; }
                if(currentIncrement == 7) { tempTopush=40; }
                if(currentIncrement == 8) { tempTopush=41; }
                if(currentIncrement == 9) { tempTopush=42; }
                if(currentIncrement == 10) { tempTopush=43; }
                break;

            // Id 3 follows the 30..47 table, so step 4 gives 39.
            case 3:
                if(currentIncrement == 1) { tempTopush=30; }
                if(currentIncrement == 2) { tempTopush=33; }
                if(currentIncrement == 3) { tempTopush=36; }
                if(currentIncrement == 4) { tempTopush=39; }
                if(currentIncrement == 5) { tempTopush=41; }
                if(currentIncrement == 6) { tempTopush=43; }
                if(currentIncrement == 7) { tempTopush=44; }
                if(currentIncrement == 8) { tempTopush=45; }
                if(currentIncrement == 9) { tempTopush=46; }
                if(currentIncrement == 10) { tempTopush=47; }
                break;
        }
        return tempTopush;
    }
}
