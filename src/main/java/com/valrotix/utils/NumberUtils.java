package com.valrotix.utils;

import java.text.DecimalFormat;

public class NumberUtils {
    /**
     * Rounds a value to 2 decimals
     *
     * @param value value to round
     * @return 2 decimal value
     */
    public static String round(Double value) {
        if (value != null) {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            return decimalFormat.format(value);
        }
        return "0.00";
    }

    /**
     * Rounds a value to 2 decimals
     *
     * @param value value to round
     * @return 2 decimal value
     */
    public static String round(String value) {
        if (StringUtil.isNotNullNorEmpty(value)) {
            return round(Double.parseDouble(value));
        } else
            return "0.00";
    }

    public static double toDouble(String value) {
        if (StringUtil.isNotNullNorEmpty(value)) {
            return Double.parseDouble(value);
        } else
            return 0.0D;
    }
}
