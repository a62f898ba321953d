package com.landanex.headline.bean;

/**
 * The nursing minutes of one month (table nursednotes): yearAndMonth is "yyyy-MM", and minute
 * holds one count per day of the month, day 1 first.
 */
public class NursedInfo {
    private String yearAndMonth;
    private int[] minute;

    public void setYearAndMonth(String yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }

    public int[] getMinute() {
        return minute;
    }

    public void setMinute(int[] minute) {
        this.minute = minute;
    }
}
