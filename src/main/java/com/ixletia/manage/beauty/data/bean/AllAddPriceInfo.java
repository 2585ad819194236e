/*
 * Bundles three lists of different row types into one object as data1, data2 and data3. Getters
 * return the stored list itself, and setters replace it without copying. Each list stays null
 * until its setter runs.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.List;

/**
 * 功能描述：整合加价实体类
 */
public class AllAddPriceInfo {

    private List<PromotionInfo> data1;
    private List<BuyGiftZsdpInfo> data2;
    private List<BuyGiftXzmdInfo> data3;

    public List<PromotionInfo> getData1() {
        return data1;
    }

    public void setData1(List<PromotionInfo> data1) {
        this.data1 = data1;
    }

    public List<BuyGiftZsdpInfo> getData2() {
        return data2;
    }

    public void setData2(List<BuyGiftZsdpInfo> data2) {
        this.data2 = data2;
    }

    public List<BuyGiftXzmdInfo> getData3() {
        return data3;
    }

    public void setData3(List<BuyGiftXzmdInfo> data3) {
        this.data3 = data3;
    }
}
