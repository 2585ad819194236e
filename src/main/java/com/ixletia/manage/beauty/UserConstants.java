/*
 * Holds login state as mutable public statics shared app-wide; USER_INFO and dlbh start null and
 * the Boolean flags false until code assigns them.
 */
package com.ixletia.manage.beauty;

import com.ixletia.manage.beauty.data.bean.UserInfo;

public class UserConstants {
    //登录的用户信息
    public static UserInfo USER_INFO = null;
    //是否开启利率计算
    public static Boolean isOpenRate = false;
    //是否允许负库存
    public static Boolean isNegativeInventory = false;
    //是否是保质期管理模式
    public static Boolean isShelfLife = false;
    //登录编号
    public static String  dlbh;
}
