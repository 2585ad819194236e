/*
 * Holds one time-slot row as Strings plus a selection flag; kssj and jssj are plain text, so no
 * ordering between them is checked.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：限时销售时段（XSSD）
 */
public class LimitSaleInfo {

    private String xh;
    private String bm;
    private String nr;
    private String kssj;
    private String jssj;
    /**
     * 是否选中（仅界面使用）
     */
    private boolean checked;

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getNr() {
        return nr;
    }

    public String getKssj() {
        return kssj;
    }

    public String getJssj() {
        return jssj;
    }

    /**
     * checked is a primitive, so it reads false until setChecked(true) is called and is never
     * null.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
