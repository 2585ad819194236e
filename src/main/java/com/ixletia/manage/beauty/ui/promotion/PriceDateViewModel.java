/*
 * Loads every price-period header from CXDJBXX, newest xgsj first, through PromotionRepository,
 * keeps the rows in priceDateInfoList and publishes that list. The fragment copies what it
 * receives, filters it with search, and reports edits back through addOrUpdate, which changes the
 * stored list without publishing it.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.PriceDateInfo;
import com.ixletia.manage.beauty.data.repository.PromotionRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格时段列表数据
 */
public class PriceDateViewModel extends BaseViewModel {

    /**
     * Publishes priceDateInfoList itself rather than a copy, which is why receivers copy it before
     * changing their own list.
     */
    public final SingleLiveEvent<List<PriceDateInfo>> priceDateListLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<PriceDateInfo> delPriceDateLiveData = new SingleLiveEvent<>();

    /**
     * The full list, changed in place by getData and addOrUpdate and read by search.
     */
    private List<PriceDateInfo> priceDateInfoList = new ArrayList<>();

    private PromotionRepository mPromotionRepository;

    public PriceDateViewModel(@NonNull Application application) {
        super(application);

        mPromotionRepository = PromotionRepository.getInstance(application);
    }

    public void init() {
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.sxjgsdsz), Helper.getStringRes(getApplication(), R.string.add));

        getData();
    }

    private void getData() {
        showProgress(true);

        //sql
        String sql = JsonUtil.strToJson("select * from CXDJBXX order by xgsj desc;");

        mPromotionRepository.loadPriceDateList(sql).subscribe(new SimpleObserver<List<PriceDateInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(@NonNull List<PriceDateInfo> priceDateInfos) {
                super.onNext(priceDateInfos);

                showProgress(false);
                // An empty result still replaces the list and is published, so the screen shows
                // its no-data image; only a null result is reported as an error, and the old list
                // is kept.
                if (priceDateInfos != null) {
                    priceDateInfoList.clear();
                    priceDateInfoList.addAll(priceDateInfos);

                    priceDateListLiveData.setValue(priceDateInfoList);
                } else {
                    tipMsg("价格时段获取异常");
                }
            }
        });

    }

    public List<PriceDateInfo> search(String keyword) {
        // A new list is built on every call, so callers may clear their own list before adding the
        // result.
        List<PriceDateInfo> searchList = new ArrayList<>();
        // A null or empty keyword returns every record in stored order. Otherwise a case-sensitive
        // substring test runs on getBmmc and getCxdh; for the keyword "01", an item whose code is
        // "CX0101" matches.
        if (!TextUtils.isEmpty(keyword)) {
            for (PriceDateInfo item : priceDateInfoList) {
                if (item.getBmmc().contains(keyword) || item.getCxdh().contains(keyword)) {
                    searchList.add(item);
                }
            }
        } else {
            searchList.addAll(priceDateInfoList);
        }

        return searchList;
    }

    /**
     * add or update
     */
    public void addOrUpdate(PriceDateInfo priceDateInfo) {
        // Matches by getCxdh, replaces only the first match and appends when there is none; no
        // event is published, so only later search calls see the change.
        int oldIndex = -1;
        for (int i = 0; i < priceDateInfoList.size(); i++) {
            PriceDateInfo oldPriceDateInfo = priceDateInfoList.get(i);
            if (oldPriceDateInfo.getCxdh().equals(priceDateInfo.getCxdh())) {
                oldIndex = i;
                break;
            }
        }

        if (oldIndex >= 0) {
            priceDateInfoList.set(oldIndex, priceDateInfo);
        } else {
            priceDateInfoList.add(priceDateInfo);
        }

    }

}
