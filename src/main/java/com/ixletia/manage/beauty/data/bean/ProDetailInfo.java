/*
 * Pairs a list of ProductInfo with a list of ProStoreInfo. Both stay null until set, as no
 * constructor or default fills them.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.List;

public class ProDetailInfo {


    private List<ProductInfo> data1;
    private List<ProStoreInfo> data2;

    public List<ProductInfo> getData1() {
        return data1;
    }

    public void setData1(List<ProductInfo> data1) {
        this.data1 = data1;
    }

    public List<ProStoreInfo> getData2() {
        return data2;
    }

    public void setData2(List<ProStoreInfo> data2) {
        this.data2 = data2;
    }

}
