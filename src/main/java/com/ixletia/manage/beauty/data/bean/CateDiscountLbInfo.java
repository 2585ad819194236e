/*
 * Holds one detail line of a discount record as nine strings: bm, lbbm, lbmc, zkbl and mxby1 to
 * mxby5, each with a plain getter and setter.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：折扣方案类别明细的Model
 */
public class CateDiscountLbInfo {

    /**
     * 单据编码
     */
    private String bm;
    /**
     * 类别编码
     */
    private String lbbm;
    /**
     * 类别名称
     */
    private String lbmc;
    /**
     * 折扣比例
     */
    private String zkbl;
    /**
     * 备用1
     */
    private String mxby1;
    /**
     * 备用2
     */
    private String mxby2;
    /**
     * 备用3
     */
    private String mxby3;
    /**
     * 备用4
     */
    private String mxby4;
    /**
     * 备用5
     */
    private String mxby5;

    /**
     * There is no equals or hashCode override, so two instances with identical fields still
     * compare unequal. Finding a line in a list by its contents needs a manual field comparison.
     */
    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getLbbm() {
        return lbbm;
    }

    public void setLbbm(String lbbm) {
        this.lbbm = lbbm;
    }

    public String getLbmc() {
        return lbmc;
    }

    public void setLbmc(String lbmc) {
        this.lbmc = lbmc;
    }

    /**
     * zkbl is stored and returned as text, and nothing here parses or range-checks it. A caller
     * doing arithmetic must convert it and handle a null or non-numeric value.
     */
    public String getZkbl() {
        return zkbl;
    }

    public void setZkbl(String zkbl) {
        this.zkbl = zkbl;
    }

    public String getMxby1() {
        return mxby1;
    }

    public void setMxby1(String mxby1) {
        this.mxby1 = mxby1;
    }

    public String getMxby2() {
        return mxby2;
    }

    public void setMxby2(String mxby2) {
        this.mxby2 = mxby2;
    }

    public String getMxby3() {
        return mxby3;
    }

    public void setMxby3(String mxby3) {
        this.mxby3 = mxby3;
    }

    public String getMxby4() {
        return mxby4;
    }

    public void setMxby4(String mxby4) {
        this.mxby4 = mxby4;
    }

    public String getMxby5() {
        return mxby5;
    }

    public void setMxby5(String mxby5) {
        this.mxby5 = mxby5;
    }
}
