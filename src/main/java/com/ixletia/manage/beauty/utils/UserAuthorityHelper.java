/*
 * Answers permission questions for the logged-in operator. Each check reads one by* flag of
 * UserInfo and passes it to Helper.stringToBoolean.
 */
package com.ixletia.manage.beauty.utils;

import com.ixletia.manage.beauty.data.bean.UserInfo;

/**
 * Permission checks on the logged-in operator's CZRYJBQK flags: "1" allows, anything else (or a
 * null user / flag, e.g. before login) denies. One flag per check, in the order of the login
 * query's column list:
 * <pre>
 * hasProCateAudit          by4   商品分类
 * hasProductAudit          by5   商品设置
 * hasProductReadOnlyAudit  by6   商品设置（只读）
 * hasSetMealAudit          by7   套餐设置
 * hasSetMealReadOnlyAudit  by8   套餐设置（只读）
 * hasPayWayAudit           by9   支付方式
 * hasPayWayReadOnlyAudit   by10  支付方式（只读）
 * hasBuyGiftsAudit         by22  买赠活动、加价购活动
 * hasCateDiscountAudit     by35  分类折扣
 * hasSalePriceDateAudit    by36  时价单、设备设置
 * hasTasteAudit            by49  来客类型、退品/反结账/赠送/整单打折原因、口味
 * hasJzbzAudit             by80  结账备注
 * hasUnitSettingAudit      by82  单位设置
 * </pre>
 */
public final class UserAuthorityHelper {

    private UserAuthorityHelper() {
    }

    /**
     * The null check comes first, so getBy4 is never called on a missing user.
     */
    public static boolean hasProCateAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy4());
    }

    public static boolean hasProductAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy5());
    }

    /**
     * Reads by6 alone: this check and hasProductAudit are independent, so edit rights and
     * view-only rights are tested separately.
     */
    public static boolean hasProductReadOnlyAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy6());
    }

    public static boolean hasSetMealAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy7());
    }

    /**
     * As with the product pair, read-only set-meal access has its own flag, by8, separate from
     * by7.
     */
    public static boolean hasSetMealReadOnlyAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy8());
    }

    public static boolean hasPayWayAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy9());
    }

    /**
     * by10 is read independently of by9, the full pay-way flag.
     */
    public static boolean hasPayWayReadOnlyAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy10());
    }

    public static boolean hasBuyGiftsAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy22());
    }

    public static boolean hasCateDiscountAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy35());
    }

    public static boolean hasSalePriceDateAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy36());
    }

    public static boolean hasTasteAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy49());
    }

    public static boolean hasJzbzAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy80());
    }

    /**
     * Only a value equal to Constants.ONE grants access; padded or differently spelled flags deny
     * it.
     */
    public static boolean hasUnitSettingAudit(UserInfo user) {
        return user != null && Helper.stringToBoolean(user.getBy82());
    }
}
