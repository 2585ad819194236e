/*
 * Loads the set-meal list and the detail of a single set meal. Each method puts the caller's JSON
 * under the "data" parameter of a new HttpOptions and returns the Observable from the matching
 * RetrofitManager call. One shared instance is created lazily through getInstance.
 */
package com.ixletia.manage.beauty.data.repository;

import android.app.Application;

import com.ixletia.manage.beauty.data.bean.SetMealDetailInfo;
import com.ixletia.manage.beauty.data.bean.SetMealInfo;
import com.ixletia.manage.beauty.network.main.HttpOptions;
import com.ixletia.manage.beauty.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * 套饭数据仓库
 */
public class SetMealRepository {
    private static final String TAG = "SetMealRepository";

    // For Singleton instantiation
    private static volatile SetMealRepository sInstance = null;

    private final Application application;

    /**
     * Double-checked creation of the shared instance. The volatile field lets other threads see it
     * once it is assigned, and the Application passed on later calls is not used.
     */
    public static SetMealRepository getInstance(Application application) {
        if (null == sInstance) {
            synchronized (ProductRepository.class) {
                if (null == sInstance) {
                    sInstance = new SetMealRepository(application);
                }
            }
        }
        return sInstance;
    }

    public SetMealRepository(Application application) {
        this.application = application;
    }

    /**
     * 加载所有套饭数据
     */
    public Observable<List<SetMealInfo>> loadAllSetMeal(String json) {
        // Each call builds its own options; the JSON body is sent as one string under "data".
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadAllSetMeal(httpOptions.build());
    }

    public Observable<SetMealDetailInfo> loadSetMealDetail(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadSetMealDetail(httpOptions.build());
    }
}
