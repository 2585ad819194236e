/*
 * Holds one int, unnamed1, which is zero until set through its setter.
 */
package com.ixletia.manage.beauty.data.bean;

public class UnNameInfo {

    private int unnamed1;

    public int getUnnamed1() {
        return unnamed1;
    }

    public void setUnnamed1(int unnamed1) {
        this.unnamed1 = unnamed1;
    }
}
