/*
 * Pairs a list of ProCateInfo in data1 with a list of ProductInfo in data2. Both are stored as
 * given, without copying, and stay null until set.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.List;

/**
 * 功能描述：整合点餐产品
 */

public class AllProAndCateInfo {

   private List<ProCateInfo> data1;
   private List<ProductInfo> data2;

    public List<ProCateInfo> getData1() {
        return data1;
    }

    public void setData1(List<ProCateInfo> data1) {
        this.data1 = data1;
    }

    public List<ProductInfo> getData2() {
        return data2;
    }

    public void setData2(List<ProductInfo> data2) {
        this.data2 = data2;
    }
}
