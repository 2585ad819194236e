/*
 * Holds bm and bz text with accessors; oldBz starts null and nothing in this class copies bz into
 * it, so callers must record it before editing.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：结账备注（JZBZSZ），oldBz 为修改前的值（仅客户端）
 */
public class JzbzInfo {

    private String bm;
    private String bz;
    private String oldBz;

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public void setOldBz(String oldBz) {
        this.oldBz = oldBz;
    }
}
