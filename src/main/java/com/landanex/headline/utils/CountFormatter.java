/*
 * Turns a play count into a short display label: values under 10000 print as the plain number,
 * larger ones as a whole number of ten-thousands with a 万+ suffix, capped at 10万+.
 */
package com.landanex.headline.utils;

public class CountFormatter {
    public static String formatCount(int playTimes) {
        String result;
        // Integer division drops the remainder, so 25300 / 10000 = 2 gives "2万+", and anything
        // from 100000 up reaches default.
        switch (playTimes / 10000) {
            case 0:
                result = String.valueOf(playTimes);
                break;
            case 1:
                result = "1万+";
                break;
            case 2:
                result = "2万+";
                break;
            case 3:
                result = "3万+";
                break;
            case 4:
                result = "4万+";
                break;
            case 5:
                result = "5万+";
                break;
            case 6:
                result = "6万+";
                break;
            case 7:
                result = "7万+";
                break;
            case 8:
                result = "8万+";
                break;
            case 9:
                result = "9万+";
                break;
            default:
                result = "10万+";
        }
        return result;
    }
}
