/*
 * Pairs a list of SetMealInfo with a list of SetMealChildItemInfo, in the same shape as
 * ProDetailInfo. Both lists are null until their setters run.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.List;

public class SetMealDetailInfo {

    private List<SetMealInfo> data1;
    private List<SetMealChildItemInfo> data2;

    public List<SetMealInfo> getData1() {
        return data1;
    }

    public void setData1(List<SetMealInfo> data1) {
        this.data1 = data1;
    }

    public List<SetMealChildItemInfo> getData2() {
        return data2;
    }

    public void setData2(List<SetMealChildItemInfo> data2) {
        this.data2 = data2;
    }


}
