/*
 * Pairs a current and a prior text value; nothing copies one into the other, so oldFjzyy stays
 * null until a caller sets it.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：反结账原因（FJZYYSZ），oldFjzyy 为修改前的值（仅客户端）
 */
public class FjzyyInfo {

    private String fjzyy;
    private String oldFjzyy;

    public String getFjzyy() {
        return fjzyy;
    }

    public void setFjzyy(String fjzyy) {
        this.fjzyy = fjzyy;
    }

    public String getOldFjzyy() {
        return oldFjzyy;
    }

    public void setOldFjzyy(String oldFjzyy) {
        this.oldFjzyy = oldFjzyy;
    }
}
