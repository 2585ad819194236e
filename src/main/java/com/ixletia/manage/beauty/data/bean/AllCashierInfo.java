/*
 * Bundles seven lists of different row types into one object as data1 to data7. Getters hand back
 * the stored list, and setters swap it in without copying, so a caller editing a returned list
 * edits this object's contents.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.List;

/**
 * 功能描述：整合收银界面设置实体类
 */
public class AllCashierInfo {

    /**
     * 顾客类型
     */
    private List<GklxInfo> data1;
    /**
     * Fields data2 to data6 each hold one row type in order. Every field is null until its setter
     * runs, so readers should check before iterating.
     */
    private List<TpyyInfo> data2;
    private List<FjzyyInfo> data3;
    private List<JzbzInfo> data4;
    private List<ZpyyInfo> data5;
    private List<ZddzyyInfo> data6;
    /**
     * 单位设置
     */
    private List<DwszInfo> data7;

    public List<GklxInfo> getData1() {
        return data1;
    }

    public void setData1(List<GklxInfo> data1) {
        this.data1 = data1;
    }

    public List<TpyyInfo> getData2() {
        return data2;
    }

    public void setData2(List<TpyyInfo> data2) {
        this.data2 = data2;
    }

    public List<FjzyyInfo> getData3() {
        return data3;
    }

    public void setData3(List<FjzyyInfo> data3) {
        this.data3 = data3;
    }

    public List<JzbzInfo> getData4() {
        return data4;
    }

    public void setData4(List<JzbzInfo> data4) {
        this.data4 = data4;
    }

    public List<ZpyyInfo> getData5() {
        return data5;
    }

    public void setData5(List<ZpyyInfo> data5) {
        this.data5 = data5;
    }

    public List<ZddzyyInfo> getData6() {
        return data6;
    }

    public void setData6(List<ZddzyyInfo> data6) {
        this.data6 = data6;
    }

    public List<DwszInfo> getData7() {
        return data7;
    }

    public void setData7(List<DwszInfo> data7) {
        this.data7 = data7;
    }
}
