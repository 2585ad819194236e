/*
 * Holds a bm and nr string pair with plain getters and setters and no checks; both are null until
 * set.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：单位设置实体类
 */
public class DwszInfo {
    private String bm;
    private String nr;

    public void setBm(String bm) {
        this.bm = bm;
    }
    public String getBm() {
        return bm;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }
    public String getNr() {
        return nr;
    }
}
