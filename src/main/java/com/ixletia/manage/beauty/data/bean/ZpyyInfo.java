/*
 * Holds one gift reason row as xh and zpyy, plus the text from before editing in oldZpyy; all
 * three fields are null until set or filled from a reply.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：赠送原因（ZPYY），oldZpyy 为修改前的值（仅客户端）
 */
public class ZpyyInfo {

    private String xh;
    private String zpyy;
    private String oldZpyy;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getZpyy() {
        return zpyy;
    }

    public void setZpyy(String zpyy) {
        this.zpyy = zpyy;
    }

    public void setOldZpyy(String oldZpyy) {
        this.oldZpyy = oldZpyy;
    }
}
