/*
 * Timer settings exchanged as JSON through Gson, under the key names given by @SerializedName.
 * Setting the cost or the duration through its setter also splits it into pounds and pence, or
 * into minutes and seconds. Those parts sit in helper fields with plain getters and setters. The
 * helpers change only when those setters run, so a cost or duration that is put in place by any
 * other route leaves them as they were.
 */
package uk.co.talmelio.ble_shower_v101.models;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

public class IShowerTimer {

    /**
     * Mode codes for timer_view (2 for duration, 1 for cost); setTimer_view stores any value
     * without checking it against them.
     */
    public static final int TIMER_VIEW_MODE_DURATION = 2;
    public static final int TIMER_VIEW_MODE_COST = 1;

    @SerializedName("timer_view")
    private Integer timer_view = null;

    @SerializedName("timer_sound_uri")
    private String timer_sound_uri = "android.resource://uk.co.talmelio.ble_shower_v101/2131099651";

    @SerializedName("timer_cost")
    private Double timer_cost = 0.0;
    @SerializedName("timer_duration")
    private Long timer_duration = 0L;


    private Long setMiniuteOfDuration = 0L;
    private Long setSecondForDuration = 0L;
    private Integer setPoundForTimer = 0;
    private Integer setPenceForTimer = 0;

    public Long getMiniuteOfDuration() {
        return setMiniuteOfDuration;
    }

    public void setMiniuteOfDuration(Long setMiniuteOfDuration) {
        this.setMiniuteOfDuration = setMiniuteOfDuration;
    }

    public Long getSecondForDuration() {
        return setSecondForDuration;
    }

    public void setSecondForDuration(Long setSecondForDuration) {
        this.setSecondForDuration = setSecondForDuration;
    }

    public Integer getPoundForTimer() {
        return setPoundForTimer;
    }

    public void setPoundForTimer(Integer setPoundForTimer) {
        this.setPoundForTimer = setPoundForTimer;
    }

    public Integer getPenceForTimer() {
        return setPenceForTimer;
    }

    public void setPenceForTimer(Integer setPenceForTimer) {
        this.setPenceForTimer = setPenceForTimer;
    }

    //==============================================================================================
    //                              START BASIC GETTERS/SETTERS
    //==============================================================================================

    public Integer getTimer_view() {
        return timer_view;
    }

    public void setTimer_view(Integer timer_view) {
        this.timer_view = timer_view;
    }

    public String getTimer_sound_uri() {
        return timer_sound_uri;
    }

    public void setTimer_sound_uri(String timer_sound_uri) {
        this.timer_sound_uri = timer_sound_uri;
    }

    public Double getTimer_cost() {
        return timer_cost;
    }

    public void setTimer_cost(Double timer_cost) {
        this.timer_cost = timer_cost;
        // String.valueOf gives the decimal text, which is split at the point into whole pounds and
        // the fractional digits.
        String arrCost[] =String.valueOf(timer_cost).split("\\.");
        int left = Integer.parseInt(arrCost[0]);
        // Pence are the first two decimal digits, so "1.5" means 50 pence
        int right = Integer.parseInt((arrCost[1] + "0").substring(0, 2));
        // Example: 2.05 splits into "2" and "05", giving 2 pounds and 5 pence; 3.456 gives "45",
        // so any digits past the second are dropped, not rounded.
        this.setPoundForTimer(left);
        this.setPenceForTimer(right);

    }

    public Long getTimer_duration() {
        return timer_duration;
    }

    public void setTimer_duration(Long timer_duration) {
        this.timer_duration = timer_duration;
        long mins = TimeUnit.MILLISECONDS.toMinutes(timer_duration);
        // Example: 90500 ms gives 1 minute and 30 seconds, and the leftover 500 ms is dropped.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timer_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timer_duration));
        this.setMiniuteOfDuration(mins);
        this.setSecondForDuration(seconds);
    }

    public void setCostMessage(String costMessage) {
        this.costMessage = costMessage;
    }

    public String getCostMessage() {
        return costMessage;
    }

    /**
     * This field has no derived parts; its setter only stores the value.
     */
    @SerializedName("costMessage")
    private String costMessage;

    //==============================================================================================
    //                              END BASIC GETTERS/SETTERS
    //==============================================================================================

}
