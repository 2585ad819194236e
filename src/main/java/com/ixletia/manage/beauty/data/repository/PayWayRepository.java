/*
 * Singleton front for payment-method requests: each method puts the caller's JSON under the key
 * data in a new HttpOptions and returns the matching RetrofitManager Observable unchanged, adding
 * no scheduling or error handling.
 */
package com.ixletia.manage.beauty.data.repository;

import android.app.Application;

import com.ixletia.manage.beauty.data.bean.AllPayWayInfo;
import com.ixletia.manage.beauty.data.bean.PayWayInfo;
import com.ixletia.manage.beauty.network.main.HttpOptions;
import com.ixletia.manage.beauty.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * 支付方式数据仓库
 */
public class PayWayRepository {
    // For Singleton instantiation
    private static volatile PayWayRepository sInstance = null;
    private final Application application;

    public static PayWayRepository getInstance(Application application) {
        if (null == sInstance) {
            synchronized (PayWayRepository.class) {
                if (null == sInstance) {
                    sInstance = new PayWayRepository(application);
                }
            }
        }
        return sInstance;
    }

    public PayWayRepository(Application application) {
        this.application = application;
    }

    /**
     * 加载支付方式集合
     */
    public Observable<List<PayWayInfo>> loadPayWayData(String json) {
        // A fresh HttpOptions per call keeps parameters from leaking between requests.
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        // Returns a list, while loadAllPayWay below returns one combined object.
        return RetrofitManager.getInstance().loadPayWayData(httpOptions.build());
    }

    /**
     * 加载支付方式详情（主信息、使用范围、门店）
     */
    public Observable<AllPayWayInfo> loadAllPayWay(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        // A single AllPayWayInfo comes back rather than a list.
        return RetrofitManager.getInstance().loadAllPayWay(httpOptions.build());
    }
}
