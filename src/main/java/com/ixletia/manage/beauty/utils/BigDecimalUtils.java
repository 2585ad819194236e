/*
 * Arithmetic helpers that treat null operands as zero, so chained sums never fail on missing
 * values. Add and subtract fold their varargs from left to right. Integer results and safeSubtract
 * results are clamped at zero, while subtract keeps negatives. Division, multiplication and
 * rounding go through double values and use half-up rounding to two places unless a scale is
 * passed.
 */
package com.ixletia.manage.beauty.utils;

import com.google.common.base.Optional;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 封装BigDecimal四则运算，以便计算是不受空值干扰
 */
public class BigDecimalUtils {
    private static final String TAG = "BigDecimalUtils";

    /**
     * A null first operand and null varargs elements count as zero, and a null varargs array
     * leaves a unchanged, e.g. safeAdd(null, 2.5, null) gives 2.5.
     */
    public static BigDecimal safeAdd(BigDecimal a, BigDecimal... bigDecimals) {
        if (a == null) a = BigDecimal.ZERO;

        if (bigDecimals != null) {
            for (BigDecimal b : bigDecimals) {
                if (b == null) b = BigDecimal.ZERO;
                a = a.add(b);
            }
        }

        return a;
    }

    public static Integer safeAdd(Integer a, Integer... integers) {
        if (a == null) a = 0;

        if (integers != null) {
            for (Integer b : integers) {
                b = Optional.fromNullable(b).or(0);
                a = a + b;
            }
        }

        // A negative total is clamped to 0, e.g. safeAdd(3, -5) returns 0.
        return a > 0 ? a : 0;
    }

    public static BigDecimal safeSubtract(BigDecimal a, BigDecimal... bigDecimals) {
        return safeSubtract(true, a, bigDecimals);
    }

    public static BigDecimal subtract(BigDecimal a, BigDecimal... bigDecimals) {
        return safeSubtract(false, a, bigDecimals);
    }

    public static BigDecimal safeSubtract(Boolean isSafe, BigDecimal a, BigDecimal... bigDecimals) {
        if (a == null) a = BigDecimal.ZERO;

        if (bigDecimals != null) {
            for (BigDecimal b : bigDecimals) {
                if (b == null) b = BigDecimal.ZERO;
                a = a.subtract(b);
            }
        }
        // With isSafe true, a negative difference becomes 0: 5 - 3 - 4 gives 0 here, while
        // subtract returns -2.
        if (isSafe && a.compareTo(BigDecimal.ZERO) == -1) {
            a = BigDecimal.ZERO;
        }
        return a;
    }

    public static Integer safeSubtract(Integer a, Integer... integers) {
        if (a == null) a = 0;

        if (integers != null) {
            for (Integer b : integers) {
                b = Optional.fromNullable(b).or(0);
                a = a - b;
            }
        }
        // The Integer version always clamps, e.g. safeSubtract(2, 5) returns 0.
        if (a == null || a <= 0) {
            a = 0;
        }
        return a;
    }

    /**
     * 除法运算，小数点位数默认2位，舍入方式 四舍五入
     */
    public static <T extends Number> BigDecimal safeDivide(T a, T b) {
        return safeDivide(a, b, BigDecimal.ZERO);
    }

    /**
     * 除法运算，小数点位数默认2位，舍入方式 四舍五入，除数为0异常值
     */
    public static <T extends Number> BigDecimal safeDivide(T a, T b, BigDecimal abnormalValue) {
        if (a == null || b == null) {
            return abnormalValue;
        }

        try {
            // Operands go through doubleValue, so safeDivide(1, 3) gives 0.33 and safeDivide(2, 3)
            // gives 0.67; a zero divisor throws ArithmeticException, which is caught below to
            // return abnormalValue.
            return BigDecimal.valueOf(a.doubleValue())
                    .divide(BigDecimal.valueOf(b.doubleValue()),
                                    2, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            return abnormalValue;
        }
    }

    /**
     * 安全乘法
     */
    public static <T extends Number> BigDecimal safeMultiply(T a, T b) {
        // The product is rounded half-up to two places, e.g. 2.5 x 0.05 = 0.125 becomes 0.13; a
        // null operand gives 0.
        return a == null || b == null ? BigDecimal.ZERO
                : BigDecimal.valueOf(a.doubleValue())
                .multiply(BigDecimal.valueOf(b.doubleValue()))
                .setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 四舍五入
     */
    public static <T extends Number> BigDecimal format(T a, int scale) {
        return a == null ? BigDecimal.ZERO : BigDecimal.valueOf(a.doubleValue())
                .setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 不四舍五入
     */
    public static <T extends Number> BigDecimal formatRoundDown(T a, int scale) {
        // ROUND_DOWN truncates toward zero: at scale 2, 2.679 gives 2.67 and -2.679 gives -2.67.
        return a == null ? BigDecimal.ZERO : BigDecimal.valueOf(a.doubleValue())
                .setScale(scale, BigDecimal.ROUND_DOWN);
    }

    /**
     * 去掉金额末尾的0
     */
    public static BigDecimal removeAmtLastZero(BigDecimal a) {
        // This works on toString, so a must not be null; a value whose text has no dot, such as an
        // integer or exponent form, comes back unchanged.
        String c = a.toString();
        if (c.indexOf(".") != -1) {
            String[] strings = c.split("\\.");
            String m = strings[1];
            String left = strings[0];
            List<String> cList = new ArrayList<>();
            boolean up = false;
            // Scans the fraction from right to left, skipping zeros until the first non-zero digit
            // and then keeping every digit; e.g. "12.5030" collects 3, 0, 5, and reversing gives
            // "12.503".
            for (int j = m.length() - 1; j > -1; --j) {
                String k = String.valueOf(m.charAt(j));
                if (!k.equals("0")) {
                    up = true;
                }
                if (k.equals("0") && !up) {
                    continue;
                }
                cList.add(k);
            }
            StringBuffer num = new StringBuffer();
            //反序
            for (int j = cList.size() - 1; j > -1; --j) {
                num.append(cList.get(j));
            }
            // If every fraction digit was zero, the text becomes something like "12.", which
            // BigDecimal parses as 12.
            c = String.format("%s.%s", left, num.toString());
        }
        return new BigDecimal(c);
    }

    public static BigDecimal fmtString(String decimalString) {
        // Text that StringUtil.isNull lets through but that is not a number throws
        // NumberFormatException.
        return StringUtil.isNull(decimalString) ? BigDecimal.ZERO : new BigDecimal(decimalString);
    }

}
