package com.landanex.shop.utils;

import java.math.BigDecimal;

/**
 * Money arithmetic.
 */
public class MathUtils {

    /**
     * The value to this many decimals, rounded in the BigDecimal rounding mode given
     * (4: half up).
     */
    public static double round(double value, int scale, int roundingMode) {
        return new BigDecimal(Double.toString(value)).setScale(scale, roundingMode).doubleValue();
    }
}
