/*
 * Holds one taste-to-item link row, keyed by pzbm and xmbh, with xmmc and dw carried alongside;
 * every field is a nullable string with a plain getter and setter and no validation.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：做法对应单品（DMKWDYDP），qnurl、lbmc 来自关联查询
 */
public class TasteDydpInfo {

    /**
     * TasteDymdInfo has a field of the same name, so item rows and store rows for one taste can be
     * matched on pzbm.
     */
    private String pzbm;
    private String xmbh;
    private String xmmc;
    private String dw;
    private String qnurl;
    private String lbmc;

    public String getPzbm() {
        return pzbm;
    }

    public void setPzbm(String pzbm) {
        this.pzbm = pzbm;
    }

    public String getXmbh() {
        return xmbh;
    }

    public void setXmbh(String xmbh) {
        this.xmbh = xmbh;
    }

    public String getXmmc() {
        return xmmc;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    public String getQnurl() {
        return qnurl;
    }

    public void setQnurl(String qnurl) {
        this.qnurl = qnurl;
    }

    public String getLbmc() {
        return lbmc;
    }

    public void setLbmc(String lbmc) {
        this.lbmc = lbmc;
    }
}
