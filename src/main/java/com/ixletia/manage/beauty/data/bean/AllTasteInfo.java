/*
 * Bundles TasteInfo rows in data1, TasteDydpInfo in data2 and TasteDymdInfo in data3. Getters
 * return the stored list itself, and setters replace it without copying, so each list is null
 * until set.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.List;

/**
 * 功能描述：整合做法数据
 */
public class AllTasteInfo {

    private List<TasteInfo> data1;
    private List<TasteDydpInfo> data2;
    private List<TasteDymdInfo> data3;

    public List<TasteInfo> getData1() {
        return data1;
    }

    public void setData1(List<TasteInfo> data1) {
        this.data1 = data1;
    }

    public List<TasteDydpInfo> getData2() {
        return data2;
    }

    public void setData2(List<TasteDydpInfo> data2) {
        this.data2 = data2;
    }

    public List<TasteDymdInfo> getData3() {
        return data3;
    }

    public void setData3(List<TasteDymdInfo> data3) {
        this.data3 = data3;
    }
}
