/*
 * Holds the logged-in operator's row. It has getters only, so its values come from the reply and
 * cannot be changed through this class. Field names must equal the reply's lowercase keys, which
 * is why nowdt and lastdt keep that case while their getters are named getNowDT and getLastDT.
 * Both timestamps are strings, so checking whether a code is still valid means parsing them first.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：登录的操作员（CZRYJBQK），字段名为服务器返回的小写列名
 */
public class UserInfo {

    private String yhbh;
    private String yhmc;
    private String dlbh;
    private String dlmm;
    private String sfty;
    /**
     * Each byN column arrives as text; only some of them have getters here.
     */
    private String by285;
    /**
     * 权限标志（"1" 为有权限），由 UserAuthorityHelper 读取
     */
    private String by4;
    private String by5;
    private String by6;
    private String by7;
    private String by8;
    private String by9;
    private String by10;
    private String by22;
    private String by35;
    private String by36;
    private String by49;
    private String by80;
    private String by82;
    private String by85;
    private String by89;
    private String by99;
    private String by102;
    private String by103;
    private String by108;
    private String by109;
    private String by130;
    private String by131;
    private String by146;
    private String by187;
    private String by190;
    private String by191;
    private String by214;
    private String by233;
    private String by234;
    /**
     * 手机验证码登录时的当前时间（别名 nowDT）与验证码截止时间（别名 lastDT），键名小写
     */
    private String nowdt;
    private String lastdt;

    public String getYhbh() {
        return yhbh;
    }

    public String getYhmc() {
        return yhmc;
    }

    public String getDlbh() {
        return dlbh;
    }

    public String getBy4() {
        return by4;
    }

    public String getBy5() {
        return by5;
    }

    public String getBy6() {
        return by6;
    }

    public String getBy7() {
        return by7;
    }

    public String getBy8() {
        return by8;
    }

    public String getBy9() {
        return by9;
    }

    public String getBy10() {
        return by10;
    }

    public String getBy22() {
        return by22;
    }

    public String getBy35() {
        return by35;
    }

    public String getBy36() {
        return by36;
    }

    public String getBy49() {
        return by49;
    }

    public String getBy80() {
        return by80;
    }

    public String getBy82() {
        return by82;
    }

    /**
     * Renaming the nowdt field to match this getter's case would stop the lowercase key from
     * filling it.
     */
    public String getNowDT() {
        return nowdt;
    }

    public String getLastDT() {
        return lastdt;
    }
}
