/*
 * Holds one store assignment row as three String fields with plain accessors; all start null and
 * nothing checks that bm, bmbh and bmmc agree.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：促销适用门店（MZSZSSBM / LBZKSZSSBM）
 */
public class BuyGiftXzmdInfo {

    private String bm;
    private String bmbh;
    private String bmmc;

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getBmbh() {
        return bmbh;
    }

    public void setBmbh(String bmbh) {
        this.bmbh = bmbh;
    }

    public String getBmmc() {
        return bmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }
}
