/*
 * Holds cxdh, bmbh and bmmc as plain strings. PriceDateInfo stores instances of this class in its
 * insertMdList and deleteMdList maps, and it carries a cxdh field of its own.
 */
package com.ixletia.manage.beauty.data.bean;

public class PriceDateBmInfo {
    private String cxdh;
    private String bmbh;
    private String bmmc;

    public void setCxdh(String cxdh) {
        this.cxdh = cxdh;
    }
    public String getCxdh() {
        return cxdh;
    }

    public void setBmbh(String bmbh) {
        this.bmbh = bmbh;
    }
    public String getBmbh() {
        return bmbh;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }
    public String getBmmc() {
        return bmmc;
    }
}
