/*
 * Holds one bm/nr string pair and a checked flag that the UI toggles. nr has a getter but no
 * setter, so code outside the class cannot assign it directly.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：单品属性（DPSXSZ）
 */
public class ProAttrInfo {

    private String bm;
    private String nr;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
