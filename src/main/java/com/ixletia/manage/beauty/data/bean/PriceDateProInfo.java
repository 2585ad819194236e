/*
 * Holds one detail line as some fifty-five Strings: the kssj/jssj and ksrq/jsrq pairs, item and
 * category fields, xsjg and hyj through hyj9, each followed by a zkl and a zhj companion, seven z
 * fields, and time_type with the every_day pair. Nothing is parsed, validated or derived, so
 * changing a price leaves its companions untouched; each companion is readable here but has no
 * setter, so it is filled only at field level.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：时价单明细（CXDMXXX），qnurl、rlbmc 来自关联查询
 * time_type、every_day1、every_day2 保留下划线，与列名一致
 */
public class PriceDateProInfo {

    /**
     * xh and cxdh are text, so sorting by them is lexical: "10" comes before "9".
     */
    private String xh;
    private String cxdh;
    /**
     * Both pairs stay raw text; nothing checks that a start precedes its end or that formats
     * match, so string comparison orders them correctly only when every value has the same fixed
     * width, e.g. "9:30" sorts after "10:00".
     */
    private String kssj;
    private String jssj;
    private String ksrq;
    private String jsrq;
    private String xmbh;
    private String xmmc;
    private String dw;
    private String lbbm;
    private String lbmc;
    /**
     * xsjg, xsjgzkl and xsjgzhj form one triple; the same price, zkl, zhj layout repeats for hyj
     * and hyj2 to hyj9, ten triples in all.
     */
    private String xsjg;
    private String xsjgzkl;
    private String xsjgzhj;
    /**
     * There is no hyj1 field: the series runs hyj, hyj2 and on to hyj9, so any code that builds
     * these names from a number must treat the first one separately.
     */
    private String hyj;
    private String hyjzkl;
    private String hyjzhj;
    private String hyj2;
    private String hyj2zkl;
    private String hyj2zhj;
    private String hyj3;
    private String hyj3zkl;
    private String hyj3zhj;
    private String hyj4;
    private String hyj4zkl;
    private String hyj4zhj;
    private String hyj5;
    private String hyj5zkl;
    private String hyj5zhj;
    private String hyj6;
    private String hyj6zkl;
    private String hyj6zhj;
    private String hyj7;
    private String hyj7zkl;
    private String hyj7zhj;
    private String hyj8;
    private String hyj8zkl;
    private String hyj8zhj;
    private String hyj9;
    private String hyj9zkl;
    private String hyj9zhj;
    private String bz;
    /**
     * z1 to z7 are seven independent Strings with getters and setters; no array or shared check
     * links them, so each must be set one by one.
     */
    private String z1;
    private String z2;
    private String z3;
    private String z4;
    private String z5;
    private String z6;
    private String z7;
    private String by1;
    /**
     * time_type and the every_day pair are plain text like the rest; nothing checks that
     * every_day1 and every_day2 are set together.
     */
    private String time_type;
    private String every_day1;
    private String every_day2;
    private String qnurl;
    private String rlbmc;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getCxdh() {
        return cxdh;
    }

    public void setCxdh(String cxdh) {
        this.cxdh = cxdh;
    }

    public String getKssj() {
        return kssj;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    public String getJssj() {
        return jssj;
    }

    public void setJssj(String jssj) {
        this.jssj = jssj;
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

    public String getXsjg() {
        return xsjg;
    }

    public void setXsjg(String xsjg) {
        this.xsjg = xsjg;
    }

    /**
     * The zkl and zhj getters return whatever the field holds; they are not computed from xsjg, so
     * a stale or null value comes back as is.
     */
    public String getXsjgzkl() {
        return xsjgzkl;
    }

    public String getXsjgzhj() {
        return xsjgzhj;
    }

    /**
     * Setting hyj does not touch hyjzkl or hyjzhj; the same holds for each numbered hyj setter
     * below.
     */
    public String getHyj() {
        return hyj;
    }

    public void setHyj(String hyj) {
        this.hyj = hyj;
    }

    public String getHyjzkl() {
        return hyjzkl;
    }

    public String getHyjzhj() {
        return hyjzhj;
    }

    public String getHyj2() {
        return hyj2;
    }

    public void setHyj2(String hyj2) {
        this.hyj2 = hyj2;
    }

    public String getHyj2zkl() {
        return hyj2zkl;
    }

    public String getHyj2zhj() {
        return hyj2zhj;
    }

    public String getHyj3() {
        return hyj3;
    }

    public void setHyj3(String hyj3) {
        this.hyj3 = hyj3;
    }

    public String getHyj3zkl() {
        return hyj3zkl;
    }

    public String getHyj3zhj() {
        return hyj3zhj;
    }

    public String getHyj4() {
        return hyj4;
    }

    public void setHyj4(String hyj4) {
        this.hyj4 = hyj4;
    }

    public String getHyj4zkl() {
        return hyj4zkl;
    }

    public String getHyj4zhj() {
        return hyj4zhj;
    }

    public String getHyj5() {
        return hyj5;
    }

    public void setHyj5(String hyj5) {
        this.hyj5 = hyj5;
    }

    public String getHyj5zkl() {
        return hyj5zkl;
    }

    public String getHyj5zhj() {
        return hyj5zhj;
    }

    public String getHyj6() {
        return hyj6;
    }

    public void setHyj6(String hyj6) {
        this.hyj6 = hyj6;
    }

    public String getHyj6zkl() {
        return hyj6zkl;
    }

    public String getHyj6zhj() {
        return hyj6zhj;
    }

    public String getHyj7() {
        return hyj7;
    }

    public void setHyj7(String hyj7) {
        this.hyj7 = hyj7;
    }

    public String getHyj7zkl() {
        return hyj7zkl;
    }

    public String getHyj7zhj() {
        return hyj7zhj;
    }

    public String getHyj8() {
        return hyj8;
    }

    public void setHyj8(String hyj8) {
        this.hyj8 = hyj8;
    }

    public String getHyj8zkl() {
        return hyj8zkl;
    }

    public String getHyj8zhj() {
        return hyj8zhj;
    }

    /**
     * hyj9 closes the ten-price series; another price tier would need its own field, two
     * companions and accessors.
     */
    public String getHyj9() {
        return hyj9;
    }

    public void setHyj9(String hyj9) {
        this.hyj9 = hyj9;
    }

    public String getHyj9zkl() {
        return hyj9zkl;
    }

    public String getHyj9zhj() {
        return hyj9zhj;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    /**
     * Each z getter and setter passes the String straight through; null is allowed and never
     * replaced.
     */
    public String getZ1() {
        return z1;
    }

    public void setZ1(String z1) {
        this.z1 = z1;
    }

    public String getZ2() {
        return z2;
    }

    public void setZ2(String z2) {
        this.z2 = z2;
    }

    public String getZ3() {
        return z3;
    }

    public void setZ3(String z3) {
        this.z3 = z3;
    }

    public String getZ4() {
        return z4;
    }

    public void setZ4(String z4) {
        this.z4 = z4;
    }

    public String getZ5() {
        return z5;
    }

    public void setZ5(String z5) {
        this.z5 = z5;
    }

    public String getZ6() {
        return z6;
    }

    public void setZ6(String z6) {
        this.z6 = z6;
    }

    public String getZ7() {
        return z7;
    }

    public void setZ7(String z7) {
        this.z7 = z7;
    }

    public String getBy1() {
        return by1;
    }

    /**
     * The accessor names copy the field names, underscores included, so java.beans property lookup
     * reports them as time_type, every_day1 and every_day2.
     */
    public String getTime_type() {
        return time_type;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }

    public String getEvery_day1() {
        return every_day1;
    }

    public void setEvery_day1(String every_day1) {
        this.every_day1 = every_day1;
    }

    public String getEvery_day2() {
        return every_day2;
    }

    public void setEvery_day2(String every_day2) {
        this.every_day2 = every_day2;
    }

    /**
     * qnurl is stored as given; no address is built or checked here.
     */
    public void setQnurl(String qnurl) {
        this.qnurl = qnurl;
    }
}
