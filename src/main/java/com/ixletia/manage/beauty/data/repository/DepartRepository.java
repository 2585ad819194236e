/*
 * Singleton front for the department request: loadDepartData puts the caller's JSON under the key
 * data, builds the options and returns the Observable from RetrofitManager.loadDepartment as is.
 */
package com.ixletia.manage.beauty.data.repository;

import android.app.Application;

import com.ixletia.manage.beauty.data.bean.DepartModel;
import com.ixletia.manage.beauty.network.main.HttpOptions;
import com.ixletia.manage.beauty.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * 部门（门店）数据仓库
 */
public class DepartRepository {
    // For Singleton instantiation
    private static volatile DepartRepository sInstance = null;
    private final Application application;

    public static DepartRepository getInstance(Application application) {
        if (null == sInstance) {
            synchronized (DepartRepository.class) {
                if (null == sInstance) {
                    sInstance = new DepartRepository(application);
                }
            }
        }
        return sInstance;
    }

    public DepartRepository(Application application) {
        this.application = application;
    }

    /**
     * 加载部门集合
     */
    public Observable<List<DepartModel>> loadDepartData(String json) {
        // Options are built fresh per call. The JSON is passed through unchecked, so whatever it
        // asks for is what the server receives; scheduling and errors are left to the subscriber.
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadDepartment(httpOptions.build());
    }
}
