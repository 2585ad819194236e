/*
 * Singleton front for the cashier-settings requests. Each method puts the caller's JSON string
 * under the single parameter key data in a fresh HttpOptions, builds it, and passes it to the
 * RetrofitManager call with the same purpose, returning that Observable unchanged. The JSON is not
 * inspected here. No scheduler, retry or error mapping is added, so those belong to the
 * subscriber.
 */
package com.ixletia.manage.beauty.data.repository;

import android.app.Application;

import com.ixletia.manage.beauty.data.bean.AllCashierInfo;
import com.ixletia.manage.beauty.data.bean.AllTasteInfo;
import com.ixletia.manage.beauty.data.bean.FjzyyInfo;
import com.ixletia.manage.beauty.data.bean.GklxInfo;
import com.ixletia.manage.beauty.data.bean.SbSettingInfo;
import com.ixletia.manage.beauty.data.bean.TasteInfo;
import com.ixletia.manage.beauty.data.bean.TpyyInfo;
import com.ixletia.manage.beauty.network.main.HttpOptions;
import com.ixletia.manage.beauty.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * 收银设置数据仓库
 */
public class CashierRepository {
    // For Singleton instantiation
    private static volatile CashierRepository sInstance = null;
    private final Application application;

    public static CashierRepository getInstance(Application application) {
        // The unlocked check avoids synchronizing once the instance exists. The locked re-check
        // keeps two racing first callers from building two repositories, and only the first
        // caller's Application is ever stored in the singleton.
        if (null == sInstance) {
            synchronized (CashierRepository.class) {
                if (null == sInstance) {
                    sInstance = new CashierRepository(application);
                }
            }
        }
        return sInstance;
    }

    /**
     * The constructor is public, so code that calls new directly gets a separate instance, not the
     * one getInstance returns.
     */
    public CashierRepository(Application application) {
        this.application = application;
    }

    /**
     * 加载收银设置的所有内容
     */
    public Observable<AllCashierInfo> loadAllCashier(String json) {
        // A new HttpOptions per call keeps one request's parameters out of the next.
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadAllCashier(httpOptions.build());
    }

    /**
     * 加载做法集合
     */
    public Observable<List<TasteInfo>> loadTasteData(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        // Returns the list of tastes, whereas loadAllTaste below returns one combined object.
        return RetrofitManager.getInstance().loadTasteData(httpOptions.build());
    }

    /**
     * 加载做法详情（主信息、对应单品、对应门店）
     */
    public Observable<AllTasteInfo> loadAllTaste(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadAllTaste(httpOptions.build());
    }

    /**
     * 加载设备（班次）设置
     */
    public Observable<List<SbSettingInfo>> loadSbSettingData(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadSbSettingData(httpOptions.build());
    }

    /**
     * 加载顾客类型
     */
    public Observable<List<GklxInfo>> loadGklxList(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadGklxList(httpOptions.build());
    }

    /**
     * 加载退品原因
     */
    public Observable<List<TpyyInfo>> loadTpyyList(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadTpyyList(httpOptions.build());
    }

    /**
     * 加载反结账原因
     */
    public Observable<List<FjzyyInfo>> loadFjzyyList(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadFjzyyList(httpOptions.build());
    }
}
