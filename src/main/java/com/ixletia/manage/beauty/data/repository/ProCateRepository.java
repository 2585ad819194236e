/*
 * Singleton front for the product-category request: the caller's JSON goes under the key data in a
 * new HttpOptions, and the Observable from RetrofitManager.loadProCateData is returned as is.
 */
package com.ixletia.manage.beauty.data.repository;

import android.app.Application;

import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.network.main.HttpOptions;
import com.ixletia.manage.beauty.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * 商品分类数据仓库
 */
public class ProCateRepository {
    // For Singleton instantiation
    private static volatile ProCateRepository sInstance = null;
    private final Application application;

    public static ProCateRepository getInstance(Application application) {
        // Double-checked creation: only the first call's Application is kept, and later arguments
        // are ignored.
        if (null == sInstance) {
            synchronized (ProCateRepository.class) {
                if (null == sInstance) {
                    sInstance = new ProCateRepository(application);
                }
            }
        }
        return sInstance;
    }

    public ProCateRepository(Application application) {
        this.application = application;
    }

    /**
     * 加载商品分类
     */
    public Observable<List<ProCateInfo>> loadProCateData(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        // Threading and errors are left to the subscriber.
        return RetrofitManager.getInstance().loadProCateData(httpOptions.build());
    }
}
