/*
 * Converts Chinese characters to toneless lowercase pinyin with pinyin4j and tests text for
 * Chinese characters. Both methods share the Han-script check.
 */
package com.ixletia.manage.beauty.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音工具类 (pinyin4j)
 */
public class PinYinUtil {

    /**
     * 汉字转全拼（小写，无声调），非汉字原样保留；null 返回 ""。
     * e.g. "红烧肉A1" gives "hongshaorouA1". For a polyphone the first reading is used.
     */
    public static String getPingYin(String src) {
        if (src == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so the pinyin for Han characters stays in plain ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        // The loop works one char at a time: a character outside the BMP arrives as two surrogates
        // whose script is not HAN, so it is copied unchanged.
        for (char c : src.toCharArray()) {
            String[] pinyin = null;
            if (isChinese(c)) {
                try {
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    AppLog.logExceptionMsg(e);
                }
            }
            // A Han character that pinyin4j has no reading for gives null and is copied as is,
            // like any non-Han character.
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 是否包含汉字
     */
    public static boolean isHaveChina(String src) {
        if (src == null) {
            return false;
        }
        for (char c : src.toCharArray()) {
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isChinese(char c) {
        // The Han script covers ideographs only, so Chinese punctuation such as 。 is not counted.
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
