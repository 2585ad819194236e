/*
 * Bundles CateDiscountInfo rows in data1, CateDiscountLbInfo rows in data2 and BuyGiftXzmdInfo
 * rows in data3. The last two are the same detail types that CateDiscountInfo stages in its
 * insert, update and delete maps.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.List;

/**
 * 功能描述：整合类别折扣
 */
public class AllCateDiscountInfo {

    private List<CateDiscountInfo> data1;
    private List<CateDiscountLbInfo> data2;
    private List<BuyGiftXzmdInfo> data3;

    public List<CateDiscountInfo> getData1() {
        return data1;
    }

    public void setData1(List<CateDiscountInfo> data1) {
        this.data1 = data1;
    }

    public List<CateDiscountLbInfo> getData2() {
        return data2;
    }

    public void setData2(List<CateDiscountLbInfo> data2) {
        this.data2 = data2;
    }

    public List<BuyGiftXzmdInfo> getData3() {
        return data3;
    }

    public void setData3(List<BuyGiftXzmdInfo> data3) {
        this.data3 = data3;
    }
}
