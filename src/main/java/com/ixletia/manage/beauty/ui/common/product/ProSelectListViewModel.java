/*
 * Produces the rows for one tab page by filtering the shared full list into a new list and
 * publishing it once through productList. init keeps products whose lbbm equals the tab code, or
 * every product for the "RICH" tab. filterGoods does the same when the keywords are empty and
 * otherwise searches the whole list.
 */
package com.ixletia.manage.beauty.ui.common.product;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.PinYinUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

public class ProSelectListViewModel extends AndroidViewModel {

    private final static String TAG = "ProductListViewModel";
    public final SingleLiveEvent<List<ProductInfo>> productList = new SingleLiveEvent<>();

    private boolean isMore = false;

    public ProSelectListViewModel(@NonNull Application application) {
        super(application);
    }

    public void filterGoods(String tab, String keywords, List<ProductInfo> allGoods) {
        AppLog.debug(TAG, "getGoods keywords = " + keywords + "  tab = " + tab);
        List<ProductInfo> tempList = new ArrayList<>();
        // When keywords are given, the tab is ignored. A product matches on a name substring, an
        // exact tm, or a case-insensitive substring of the pinyin of py: "ab" matches when the
        // upper-cased pinyin contains "AB".
        if (!TextUtils.isEmpty(keywords)) {
            for (ProductInfo product : allGoods) {
                if (product.getXmmc().contains(keywords) || product.getTm().equals(keywords) || PinYinUtil.getPingYin(product.getPy()).toUpperCase().contains(keywords.toUpperCase())) {
                    tempList.add(product);
                }
            }
        } else {
            for (ProductInfo product : allGoods) {
                // "RICH" is the code of the tab that lists all products
                if (tab.equals("RICH") || tab.equals(product.getLbbm())) {
                    tempList.add(product);
                }
            }
        }
        // A new list is built on each call, so the adapter's setItems never clears the list it is
        // copying from.
        productList.setValue(tempList);
    }

    public void init(String tabCode, List<ProductInfo> allProductList) {
        AppLog.debug(TAG, "init tab = " + tabCode);
        List<ProductInfo> tempList = new ArrayList<>();
        for (ProductInfo product : allProductList) {
            if (tabCode.equals("RICH") || tabCode.equals(product.getLbbm())) {
                tempList.add(product);
            }
        }
        productList.setValue(tempList);
    }
}
