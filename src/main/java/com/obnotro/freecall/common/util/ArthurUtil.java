/*
 * Divides two decimal strings for display.
 */
package com.obnotro.freecall.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ArthurUtil {
    /** a / b to two decimals, without trailing zeros; "0" when either is not a number. */
    public static String div2(String a, String b) {
        try {
            // Rounds HALF_UP at two places, then strips zeros: "10" / "4" gives 2.50, then "2.5".
            // A zero divisor throws and also yields "0".
            return new BigDecimal(a).divide(new BigDecimal(b), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return "0";
        }
    }
}
