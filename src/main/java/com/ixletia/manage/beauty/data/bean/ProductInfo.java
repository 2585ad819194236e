/*
 * Holds one item record as about forty Strings, an int xl, a boolean select flag and three
 * pending-change maps for store entries. Values pass straight through their accessors with no
 * parsing or checks. Callers stage store changes by mutating the maps obtained from the getters,
 * which hand back the bean's own maps, and a later save reads them; the maps have no setters and
 * are never replaced.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.HashMap;

/**
 * 功能描述：单品（JYXMSZ）
 * progroup 为别名 proGroup（DPZSZ.NR）；xsjg、hyj…hyj9 仅分店价格查询（JYXMMX）返回
 */
public class ProductInfo {

    /**
     * xmbh and tm are text: leading zeros survive, and sorting by them is lexical, so "10" comes
     * before "9".
     */
    private String xmbh;
    private String xmmc;
    private String tm;
    private String lbbm;
    private String lbmc;
    /**
     * xmmcbm and py sit beside xmmc but are stored separately; updating xmmc leaves them
     * unchanged.
     */
    private String xmmcbm;
    private String py;
    private String dw;
    /**
     * The by fields are independent Strings; nothing here defaults them or relates one to another.
     */
    private String by1;
    private String by5;
    private String by9;
    private String by10;
    private String by11;
    private String by18;
    private String by19;
    private String by20;
    /**
     * xslbbm and xslbmc are a second code-and-name pair next to lbbm and lbmc; setting one pair
     * never updates the other.
     */
    private String xslbbm;
    private String xslbmc;
    /**
     * sfxsxs, zqxz, sfqx, sftc and sfty are plain Strings, so any check compares text, and null,
     * blank and unexpected values pass through unchanged.
     */
    private String sfxsxs;
    private String zqxz;
    /**
     * ksrq and jsrq are unparsed; nothing checks that one precedes the other, and string
     * comparison orders them correctly only when both share one fixed-width format.
     */
    private String ksrq;
    private String jsrq;
    /**
     * zj, nt and collectcups are plain text as well and carry no numeric type.
     */
    private String zj;
    private String nt;
    private String sfqx;
    private String collectcups;
    private String sftc;
    private String sfty;
    private String xgsj;
    /**
     * xl is a primitive int, so it reads 0 until set, whereas the String fields read null.
     */
    private int xl;
    private String qnurl;
    private String progroup;
    /**
     * xsjg and hyj to hyj9 have getters only, so they are filled at field level, not by ordinary
     * calls. There is no hyj1; the series is hyj, hyj2 and on to hyj9.
     */
    private String xsjg;
    private String hyj;
    private String hyj2;
    private String hyj3;
    private String hyj4;
    private String hyj5;
    private String hyj6;
    private String hyj7;
    private String hyj8;
    private String hyj9;
    /**
     * 是否选中（仅界面使用）
     */
    private boolean select;

    /**
     * 待保存的分店变动；初始即为空表，不会为 null
     */
    private HashMap<String, ProStoreInfo> insertProStore = new HashMap<>();
    /**
     * Each map is keyed by String, so putting the same key twice keeps only the later entry, e.g.
     * two puts under "A" leave one. Nothing prevents a key appearing in insert, update and delete
     * at once.
     */
    private HashMap<String, ProStoreInfo> updateProStore = new HashMap<>();
    private HashMap<String, ProStoreInfo> deleteProStore = new HashMap<>();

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

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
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

    public String getXmmcbm() {
        return xmmcbm;
    }

    public void setXmmcbm(String xmmcbm) {
        this.xmmcbm = xmmcbm;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    public String getBy1() {
        return by1;
    }

    public void setBy1(String by1) {
        this.by1 = by1;
    }

    public String getBy5() {
        return by5;
    }

    public void setBy5(String by5) {
        this.by5 = by5;
    }

    public String getBy9() {
        return by9;
    }

    public void setBy9(String by9) {
        this.by9 = by9;
    }

    public String getBy10() {
        return by10;
    }

    public void setBy10(String by10) {
        this.by10 = by10;
    }

    public String getBy11() {
        return by11;
    }

    public void setBy11(String by11) {
        this.by11 = by11;
    }

    public String getBy18() {
        return by18;
    }

    public void setBy18(String by18) {
        this.by18 = by18;
    }

    public String getBy19() {
        return by19;
    }

    public void setBy19(String by19) {
        this.by19 = by19;
    }

    public String getBy20() {
        return by20;
    }

    public void setBy20(String by20) {
        this.by20 = by20;
    }

    public String getXslbbm() {
        return xslbbm;
    }

    public void setXslbbm(String xslbbm) {
        this.xslbbm = xslbbm;
    }

    public String getXslbmc() {
        return xslbmc;
    }

    public void setXslbmc(String xslbmc) {
        this.xslbmc = xslbmc;
    }

    public String getSfxsxs() {
        return sfxsxs;
    }

    public void setSfxsxs(String sfxsxs) {
        this.sfxsxs = sfxsxs;
    }

    public String getZqxz() {
        return zqxz;
    }

    public void setZqxz(String zqxz) {
        this.zqxz = zqxz;
    }

    public String getKsrq() {
        return ksrq;
    }

    public void setKsrq(String ksrq) {
        this.ksrq = ksrq;
    }

    public String getJsrq() {
        return jsrq;
    }

    public void setJsrq(String jsrq) {
        this.jsrq = jsrq;
    }

    public String getZj() {
        return zj;
    }

    public void setZj(String zj) {
        this.zj = zj;
    }

    public String getNt() {
        return nt;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public String getSfqx() {
        return sfqx;
    }

    public void setSfqx(String sfqx) {
        this.sfqx = sfqx;
    }

    public String getCollectcups() {
        return collectcups;
    }

    public void setCollectcups(String collectcups) {
        this.collectcups = collectcups;
    }

    public String getSftc() {
        return sftc;
    }

    public void setSftc(String sftc) {
        this.sftc = sftc;
    }

    public String getSfty() {
        return sfty;
    }

    public void setSfty(String sfty) {
        this.sfty = sfty;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    public int getXl() {
        return xl;
    }

    public void setXl(int xl) {
        this.xl = xl;
    }

    public String getQnurl() {
        return qnurl;
    }

    public void setQnurl(String qnurl) {
        this.qnurl = qnurl;
    }

    public String getProgroup() {
        return progroup;
    }

    public void setProgroup(String progroup) {
        this.progroup = progroup;
    }

    public String getXsjg() {
        return xsjg;
    }

    public String getHyj() {
        return hyj;
    }

    public String getHyj2() {
        return hyj2;
    }

    public String getHyj3() {
        return hyj3;
    }

    public String getHyj4() {
        return hyj4;
    }

    public String getHyj5() {
        return hyj5;
    }

    public String getHyj6() {
        return hyj6;
    }

    public String getHyj7() {
        return hyj7;
    }

    public String getHyj8() {
        return hyj8;
    }

    public String getHyj9() {
        return hyj9;
    }

    /**
     * select is primitive and reads false until setSelect(true); it has no part in the
     * pending-change maps.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Returns the bean's own map, so entries put through it change this object directly.
     */
    public HashMap<String, ProStoreInfo> getInsertProStore() {
        return insertProStore;
    }

    /**
     * Behaves like the insert getter: it is the live map, so clearing it here also drops any
     * staged updates.
     */
    public HashMap<String, ProStoreInfo> getUpdateProStore() {
        return updateProStore;
    }

    public HashMap<String, ProStoreInfo> getDeleteProStore() {
        return deleteProStore;
    }
}
