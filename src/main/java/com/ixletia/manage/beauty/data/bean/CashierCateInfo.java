/*
 * Holds a lbmc value and an isChecked flag for one entry, created either empty or from lbmc alone.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：类别信息
 */
public class CashierCateInfo {
    private String lbbm;
    private String lbmc;
    /**
     * Starts false under either constructor and changes only through setChecked.
     */
    private boolean isChecked;

    public CashierCateInfo(){

    }

    public CashierCateInfo(String lbmc) {
        this.lbmc = lbmc;
    }

    public String getLbmc() {
        return lbmc;
    }

    public void setLbmc(String lbmc) {
        this.lbmc = lbmc;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

}
