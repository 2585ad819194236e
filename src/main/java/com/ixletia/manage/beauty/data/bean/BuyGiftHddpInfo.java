/*
 * Carries one activity item row as nine String fields with no logic, validation or defaults; every
 * field starts null, and each value is stored and returned exactly as given, so empty strings and
 * null stay distinct.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：买赠活动单品（MZSZDPXX），qnurl、lbmc 来自关联查询
 */
public class BuyGiftHddpInfo {

    /**
     * xh and bm are kept as text, so sorting or comparing them is lexical, e.g. "10" comes before
     * "9".
     */
    private String xh;
    private String bm;
    private String lbbm;
    private String xmbh;
    private String xmmc;
    private String dw;
    /**
     * tm is stored verbatim; leading zeros or spaces survive because nothing trims or parses it.
     */
    private String tm;
    private String qnurl;
    private String lbmc;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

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

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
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
