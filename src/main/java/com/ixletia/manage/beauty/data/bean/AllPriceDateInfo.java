/*
 * Bundles PriceDateInfo rows in data1, PriceDateBmInfo in data2 and PriceDateProInfo in data3. The
 * two detail types match the values of PriceDateInfo's insert, update and delete maps. Each list
 * is null until its setter runs.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.List;

/**
 * 功能描述：整合餐别时段
 */
public class AllPriceDateInfo {

    private List<PriceDateInfo> data1;
    private List<PriceDateBmInfo> data2;
    private List<PriceDateProInfo> data3;

    public List<PriceDateInfo> getData1() {
        return data1;
    }

    public void setData1(List<PriceDateInfo> data1) {
        this.data1 = data1;
    }

    public List<PriceDateBmInfo> getData2() {
        return data2;
    }

    public void setData2(List<PriceDateBmInfo> data2) {
        this.data2 = data2;
    }

    public List<PriceDateProInfo> getData3() {
        return data3;
    }

    public void setData3(List<PriceDateProInfo> data3) {
        this.data3 = data3;
    }
}
