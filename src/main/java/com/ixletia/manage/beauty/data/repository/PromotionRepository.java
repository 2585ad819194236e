/*
 * Wraps each promotion request so a caller passes one JSON string and gets back an RxJava
 * Observable from the shared RetrofitManager. Every method builds a new HttpOptions, stores the
 * JSON under the "data" parameter and hands the built options to the RetrofitManager method of the
 * same name. The request shape is the same for every list and detail load; only the endpoint and
 * the result type differ. One instance is shared through getInstance and is created the first time
 * it is asked for.
 */
package com.ixletia.manage.beauty.data.repository;

import android.app.Application;

import com.ixletia.manage.beauty.data.bean.AllAddPriceInfo;
import com.ixletia.manage.beauty.data.bean.AllBuyGiftInfo;
import com.ixletia.manage.beauty.data.bean.AllCateDiscountInfo;
import com.ixletia.manage.beauty.data.bean.AllPriceDateInfo;
import com.ixletia.manage.beauty.data.bean.CateDiscountInfo;
import com.ixletia.manage.beauty.data.bean.PriceDateInfo;
import com.ixletia.manage.beauty.data.bean.PromotionInfo;
import com.ixletia.manage.beauty.network.main.HttpOptions;
import com.ixletia.manage.beauty.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * 促销数据仓库
 */
public class PromotionRepository {
    private static final String TAG = "PromotionRepository";

    // For Singleton instantiation
    private static volatile PromotionRepository sInstance = null;
    private final Application application;

    /**
     * Double-checked locking. The unlocked null test skips the lock once the instance exists. The
     * second test inside the lock stops two threads that both saw null from each building an
     * instance. The volatile field makes the assigned instance visible to other threads. Only the
     * Application from the first call is stored; arguments passed on later calls are ignored.
     */
    public static PromotionRepository getInstance(Application application) {
        if (null == sInstance) {
            synchronized (PromotionRepository.class) {
                if (null == sInstance) {
                    sInstance = new PromotionRepository(application);
                }
            }
        }
        return sInstance;
    }

    /**
     * Public, so a separate instance can also be built beside the shared one.
     */
    public PromotionRepository(Application application) {
        this.application = application;
    }

    /**
     * 加载促销列表数据
     */
    public Observable<List<PromotionInfo>> loadPromotionList(String json) {
        // Each call builds its own options object instead of reusing a shared one.
        HttpOptions httpOptions = new HttpOptions();
        // The whole request body travels as one JSON string under the key "data", so the caller
        // must serialize it first.
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadPromotionList(httpOptions.build());
    }

    public Observable<AllBuyGiftInfo> loadBuyGiftsDetail(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadBuyGiftsDetail(httpOptions.build());
    }

    public Observable<AllAddPriceInfo> loadAddPriceDetail(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadAddPriceDetail(httpOptions.build());
    }

    public Observable<List<CateDiscountInfo>> loadCateDiscountList(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadCateDiscountList(httpOptions.build());
    }

    public Observable<AllCateDiscountInfo> loadCateDiscountDetail(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadCateDiscountDetail(httpOptions.build());
    }

    public Observable<List<PriceDateInfo>> loadPriceDateList(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadPriceDateList(httpOptions.build());
    }

    public Observable<AllPriceDateInfo> loadPriceDateDetail(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadPriceDateDetail(httpOptions.build());
    }

    /**
     * Returns the same AllPriceDateInfo type as loadPriceDateDetail but goes through its own
     * RetrofitManager call.
     */
    public Observable<AllPriceDateInfo> loadPriceDateProDetail(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadPriceDateProDetail(httpOptions.build());
    }
}
