/*
 * Holds one whole-order discount reason row as xh and zddzyy, plus the text from before editing in
 * oldZddzyy; every field is null until set or filled from a reply.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：整单打折原因（ZDDZYY），oldZddzyy 为修改前的值（仅客户端）
 */
public class ZddzyyInfo {

    private String xh;
    private String zddzyy;
    private String oldZddzyy;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getZddzyy() {
        return zddzyy;
    }

    public void setZddzyy(String zddzyy) {
        this.zddzyy = zddzyy;
    }

    public void setOldZddzyy(String oldZddzyy) {
        this.oldZddzyy = oldZddzyy;
    }
}
