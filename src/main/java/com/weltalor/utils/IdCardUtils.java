/*
 * Checks ID card numbers by format, embedded birth date and, for 18-digit numbers, the final check
 * character. validateCard trims and upper-cases the input first, so a lowercase final x is
 * accepted, and it uses isDate for the date part.
 */
package com.weltalor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验。
 */
public class IdCardUtils {

    private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
    private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

    /**
     * 18 位号码校验出生日期和末位校验码；15 位的老号码只校验数字和出生日期。
     */
    public static boolean validateCard(String card) {
        if (card == null) {
            return false;
        }
        String id = card.trim().toUpperCase(Locale.US);
        if (id.length() == 15) {
            // The 15-digit form has a two-digit year at positions 6 to 11, so "19" is prefixed
            // before the date check.
            return id.matches("\\d{15}") && isDate("19" + id.substring(6, 12));
        }
        if (id.length() != 18 || !id.substring(0, 17).matches("\\d{17}")) {
            return false;
        }
        if (!isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight, and the sum mod 11 picks
            // the expected final character. For example, a sum of 189 gives index 2, which is 'X'.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // Dates after the current moment are rejected, as well as impossible ones.
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
