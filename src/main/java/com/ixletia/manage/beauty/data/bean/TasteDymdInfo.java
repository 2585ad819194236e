/*
 * Holds one taste-to-store link row: pzbm ties it to a taste, bmbh ties it to a store, and bmmc
 * travels with bmbh. Every field is a plain nullable string with no checks.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：做法对应门店（KWSSBM），bmmc 来自关联查询
 */
public class TasteDymdInfo {

    /**
     * Kept as text, like every other field here.
     */
    private String xh;
    private String bmbh;
    private String pzbm;
    private String nr;
    private String bmmc;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getBmbh() {
        return bmbh;
    }

    public void setBmbh(String bmbh) {
        this.bmbh = bmbh;
    }

    public String getPzbm() {
        return pzbm;
    }

    public void setPzbm(String pzbm) {
        this.pzbm = pzbm;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public String getBmmc() {
        return bmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }
}
