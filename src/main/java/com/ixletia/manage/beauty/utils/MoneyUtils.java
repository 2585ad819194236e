/*
 * Formats amounts without trailing fractional zeros, starting from either a BigDecimal or number
 * text.
 */
package com.ixletia.manage.beauty.utils;

import java.math.BigDecimal;

public final class MoneyUtils {

    private MoneyUtils() {
    }

    /**
     * Text without trailing fraction zeros: 12.500 gives "12.5", 12.00 gives "12"; null gives "".
     */
    public static String removeAmtLastZero(BigDecimal amount) {
        if (amount == null) {
            return "";
        }
        // toPlainString avoids exponent form. Zeros are stripped only when there is a dot, so
        // "100" keeps its zeros while "100.50" gives "100.5".
        String s = amount.toPlainString();
        if (s.contains(".")) {
            s = s.replaceAll("0+$", "");
            if (s.endsWith(".")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }

    /**
     * As above for a number text; empty or non-numeric text comes back as given ("" for null).
     */
    public static String removeAmtLastZero(String amount) {
        if (StringUtil.isNull(amount)) {
            return "";
        }
        try {
            // The text is trimmed before parsing, so " 5.0 " gives "5". Non-numeric text is
            // returned untrimmed.
            return removeAmtLastZero(new BigDecimal(amount.trim()));
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
