/*
 * Describes one gift or add-on item row as String fields with plain accessors and no logic; all
 * start null and values pass through untouched.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：赠送单品 / 加价购单品（MZSZMXXX），qnurl 来自关联查询
 */
public class BuyGiftZsdpInfo {

    /**
     * xh is text too, so sorting by it is lexical and places "10" before "9".
     */
    private String xh;
    private String bm;
    private String lbbm;
    private String lbmc;
    private String xmbh;
    private String xmmc;
    private String dw;
    private String tm;
    /**
     * sl and xsjg keep numbers as text: adding them with + joins the strings, e.g. "2" + "9.9"
     * gives "29.9", so callers must parse first, and null or blank input fails parsing.
     */
    private String sl;
    private String xsjg;
    /**
     * qnurl is stored as given; nothing here builds or checks the address.
     */
    private String qnurl;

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

    public String getLbmc() {
        return lbmc;
    }

    public void setLbmc(String lbmc) {
        this.lbmc = lbmc;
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

    public String getSl() {
        return sl;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

    public String getXsjg() {
        return xsjg;
    }

    public void setXsjg(String xsjg) {
        this.xsjg = xsjg;
    }

    public String getQnurl() {
        return qnurl;
    }

    public void setQnurl(String qnurl) {
        this.qnurl = qnurl;
    }
}
