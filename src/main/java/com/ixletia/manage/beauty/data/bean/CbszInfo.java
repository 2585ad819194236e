/*
 * Holds one record of fifteen string fields plus an isChecked selection flag, with a getter and
 * setter for each. Values such as sfty and sfzkdyj are strings, not booleans, and nothing in this
 * class restricts what they contain.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：厨房设置Model
 */
public class CbszInfo {

    /**
     * 菜别编号
     */
    private String cbbh;
    /**
     * 菜别名称
     */
    private String cbmc;
    /**
     * 打印机IP
     */
    private String dyjip;
    /**
     * 是否折扣打印机
     */
    private String sfzkdyj;
    /**
     * 是否停用
     */
    private String sfty;
    /**
     * 状态
     */
    private String zt;
    /**
     * 修改时间
     */
    private String xgsj;
    /**
     * 是否把菜品计算进入
     */
    private String sfbcp;
    /**
     * 菜品计算进入
     */
    private String bcpjsjm;
    /**
     * 备用1
     */
    private String by1;
    /**
     * 备用2
     */
    private String by2;
    /**
     * 备用3
     */
    private String by3;
    /**
     * 备用4
     */
    private String by4;
    /**
     * 备用5
     */
    private String by5;
    /**
     * 备用6
     */
    private String by6;
    /**
     * 是否选中
     */
    private boolean isChecked;

    /**
     * This is the only constructor, so every instance is built with cbmc while the other fourteen
     * strings start null and isChecked starts false. There is no no-argument constructor.
     */
    public CbszInfo(String cbmc) {
        this.cbmc = cbmc;
    }

    public String getCbbh() {
        return cbbh;
    }

    public void setCbbh(String cbbh) {
        this.cbbh = cbbh;
    }

    /**
     * Without an equals override, two instances with the same cbmc are still distinct objects, so
     * list lookups by value fall back to identity.
     */
    public String getCbmc() {
        return cbmc;
    }

    public void setCbmc(String cbmc) {
        this.cbmc = cbmc;
    }

    /**
     * dyjip is kept as raw text with no format check, so a blank or malformed value passes through
     * unchanged.
     */
    public String getDyjip() {
        return dyjip;
    }

    public void setDyjip(String dyjip) {
        this.dyjip = dyjip;
    }

    public String getSfzkdyj() {
        return sfzkdyj;
    }

    public void setSfzkdyj(String sfzkdyj) {
        this.sfzkdyj = sfzkdyj;
    }

    public String getSfty() {
        return sfty;
    }

    public void setSfty(String sfty) {
        this.sfty = sfty;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    public String getSfbcp() {
        return sfbcp;
    }

    public void setSfbcp(String sfbcp) {
        this.sfbcp = sfbcp;
    }

    public String getBcpjsjm() {
        return bcpjsjm;
    }

    public void setBcpjsjm(String bcpjsjm) {
        this.bcpjsjm = bcpjsjm;
    }

    public String getBy1() {
        return by1;
    }

    public void setBy1(String by1) {
        this.by1 = by1;
    }

    public String getBy2() {
        return by2;
    }

    public void setBy2(String by2) {
        this.by2 = by2;
    }

    public String getBy3() {
        return by3;
    }

    public void setBy3(String by3) {
        this.by3 = by3;
    }

    public String getBy4() {
        return by4;
    }

    public void setBy4(String by4) {
        this.by4 = by4;
    }

    public String getBy5() {
        return by5;
    }

    public void setBy5(String by5) {
        this.by5 = by5;
    }

    public String getBy6() {
        return by6;
    }

    public void setBy6(String by6) {
        this.by6 = by6;
    }

    /**
     * isChecked is independent of sfty and zt and is never derived from them. It changes only when
     * setChecked is called.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
