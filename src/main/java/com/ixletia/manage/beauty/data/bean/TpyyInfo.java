/*
 * Holds one return-reason row plus the text it had before editing; keeping both lets a caller
 * compare tpyy with oldTpyy to tell whether the reason changed.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：退品原因（TPYY），oldTpyy 为修改前的值（仅客户端）
 */
public class TpyyInfo {

    private String tpyy;
    private String by1;
    private String oldTpyy;

    public String getTpyy() {
        return tpyy;
    }

    public void setTpyy(String tpyy) {
        this.tpyy = tpyy;
    }

    public String getBy1() {
        return by1;
    }

    public void setBy1(String by1) {
        this.by1 = by1;
    }

    public String getOldTpyy() {
        return oldTpyy;
    }

    public void setOldTpyy(String oldTpyy) {
        this.oldTpyy = oldTpyy;
    }
}
