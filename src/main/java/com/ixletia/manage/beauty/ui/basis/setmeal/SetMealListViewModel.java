/*
 * Narrows a full set-meal list down to the list for one tab and publishes it through the
 * setMealList event. init filters by category name only. filterGoods switches to a keyword search
 * when keywords are given.
 */
package com.ixletia.manage.beauty.ui.basis.setmeal;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.ixletia.manage.beauty.data.bean.SetMealInfo;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.PinYinUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

public class SetMealListViewModel extends AndroidViewModel {
    private static final String TAG = "ProductListViewModel";
    public final SingleLiveEvent<List<SetMealInfo>> setMealList = new SingleLiveEvent<>();

    public SetMealListViewModel(@NonNull Application application) {
        super(application);
    }

    public void filterGoods(String tab, String keywords, List<SetMealInfo> sourceProductList) {
        AppLog.debug(TAG, "getGoods keywords = " + keywords + "  tab = " + tab);
        List<SetMealInfo> productList = new ArrayList<>();

        // A keyword search ignores the tab and scans every item. Name and getTm use case-sensitive
        // contains. The PinYinUtil.getPingYin result of getPy is compared after uppercasing both
        // sides, so there the keywords "ab" and "AB" match alike.
        if (!TextUtils.isEmpty(keywords)) {
            for (SetMealInfo cInfo : sourceProductList) {
                if (cInfo.getXmmc().contains(keywords) || cInfo.getTm().contains(keywords) || PinYinUtil.getPingYin(cInfo.getPy()).toUpperCase().contains(keywords.toUpperCase())) {
                    productList.add(cInfo);
                }
            }
        } else {
            // Empty or null keywords fall back to the same category filter that init uses.
            for (SetMealInfo cInfo : sourceProductList) {
                if (tab.equals(cInfo.getLbmc())) {
                    productList.add(cInfo);
                }
            }
        }
        setMealList.setValue(productList);
    }

    public void init(String tab, List<SetMealInfo> sourceProductList) {
        AppLog.debug(TAG, "init tab = " + tab);
        List<SetMealInfo> productList = new ArrayList<>();

        for (SetMealInfo cInfo : sourceProductList) {
            if (tab.equals(cInfo.getLbmc())) {
                productList.add(cInfo);
            }
        }
        setMealList.setValue(productList);
    }

}
