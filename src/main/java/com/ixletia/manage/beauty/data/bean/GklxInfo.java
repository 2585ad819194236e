/*
 * Keeps the current and prior value side by side; both start null and change only through their
 * setters, never in step automatically.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：顾客类型（GKLX），oldGklx 为修改前的值（仅客户端）
 */
public class GklxInfo {

    private String gklx;
    private String oldGklx;

    public String getGklx() {
        return gklx;
    }

    public void setGklx(String gklx) {
        this.gklx = gklx;
    }

    public String getOldGklx() {
        return oldGklx;
    }

    public void setOldGklx(String oldGklx) {
        this.oldGklx = oldGklx;
    }
}
