/*
 * Pairs a time in milliseconds with the full and short English names of a month. The month number
 * is zero-based, matching Calendar.MONTH numbering, and the constructor's switch picks both names
 * from it.
 */
package uk.co.talmelio.ble_shower_v101.models;

public class MonthYear {
    public String monthName;
    public String monthShortName;
    public long timeInMillis;
    /**
     * dateInMillis is stored as given and is never checked against monthNumber.
     */
    public MonthYear(int monthNumber,long dateInMillis) {
        this.timeInMillis = dateInMillis;
        switch (monthNumber) {
            case 0:
                this.monthName = "JANUARY";
                this.monthShortName= "Jan";
                break;
            case 1:
                this.monthName = "FEBRUARY";
                this.monthShortName= "Feb";
                break;
            case 2:
                this.monthName = "MARCH";
                this.monthShortName= "Mar";
                break;
            case 3:
                this.monthName = "APRIL";
                this.monthShortName= "Apr";
                break;
            case 4:
                this.monthName = "MAY";
                this.monthShortName= "May";
                break;
            case 5:
                this.monthName = "JUNE";
                this.monthShortName= "Jun";
                break;
            case 6:
                this.monthName = "JULY";
                this.monthShortName= "Jul";
                break;
            case 7:
                this.monthName = "AUGUST";
                this.monthShortName= "Aug";
                break;
            case 8:
                this.monthName = "SEPTEMBER";
                this.monthShortName= "Sep";
                break;
            case 9:
                this.monthName = "OCTOBER";
                this.monthShortName= "Oct";
                break;
            case 10:
                this.monthName = "NOVEMBER";
                this.monthShortName= "Nov";
                break;
            // Catches 11 and every value outside 0 to 10, negatives included, so no input fails;
            // 12 and -1 both give December.
            default:
                this.monthName = "DECEMBER";
                this.monthShortName= "Dec";
                break;
        }

    }

    /**
     * These getters return the public fields, which callers can also change directly.
     */
    public String getMonthName(){
        return this.monthName;
    }

    public String getMonthShortName(){
        return this.monthShortName;
    }

    public long getTimeMilli(){
        return this.timeInMillis;
    }

}
