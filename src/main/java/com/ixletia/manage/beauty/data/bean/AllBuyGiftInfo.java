/*
 * Bundles four lists into one object as data1 to data4. It shares PromotionInfo, BuyGiftZsdpInfo
 * and BuyGiftXzmdInfo with AllAddPriceInfo and adds BuyGiftHddpInfo in data2.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.List;

/**
 * 功能描述：整合买赠实体类
 */
public class AllBuyGiftInfo {

    /**
     * BuyGiftZsdpInfo sits in data3 here but in data2 in AllAddPriceInfo, so code moving between
     * the two must not match fields by position.
     */
    private List<PromotionInfo> data1;
    private List<BuyGiftHddpInfo> data2;
    private List<BuyGiftZsdpInfo> data3;
    private List<BuyGiftXzmdInfo> data4;

    public List<PromotionInfo> getData1() {
        return data1;
    }

    public void setData1(List<PromotionInfo> data1) {
        this.data1 = data1;
    }

    public List<BuyGiftHddpInfo> getData2() {
        return data2;
    }

    public void setData2(List<BuyGiftHddpInfo> data2) {
        this.data2 = data2;
    }

    public List<BuyGiftZsdpInfo> getData3() {
        return data3;
    }

    public void setData3(List<BuyGiftZsdpInfo> data3) {
        this.data3 = data3;
    }

    public List<BuyGiftXzmdInfo> getData4() {
        return data4;
    }

    public void setData4(List<BuyGiftXzmdInfo> data4) {
        this.data4 = data4;
    }
}
