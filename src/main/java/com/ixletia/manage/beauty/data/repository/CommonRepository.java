/*
 * Singleton front for generic statement calls. Both methods wrap the caller's JSON under the key
 * data and pass it to RetrofitManager, returning its Observable untouched; no scheduling or error
 * handling is added.
 */
package com.ixletia.manage.beauty.data.repository;

import android.app.Application;

import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.network.main.HttpOptions;
import com.ixletia.manage.beauty.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * 通用数据仓库：执行sql、获取主键等无名结果
 */
public class CommonRepository {
    // For Singleton instantiation
    private static volatile CommonRepository sInstance = null;
    private final Application application;

    public static CommonRepository getInstance(Application application) {
        if (null == sInstance) {
            synchronized (CommonRepository.class) {
                if (null == sInstance) {
                    sInstance = new CommonRepository(application);
                }
            }
        }
        return sInstance;
    }

    public CommonRepository(Application application) {
        this.application = application;
    }

    /**
     * 执行增删改sql（RestDB/execsql），以 rows_affected 判断是否成功
     */
    public Observable<Result> execute(String json) {
        // The raw Result leaves data untyped and empty for execsql, so callers judge success from
        // getStatus and getRows_affected. For example, status 1 with 0 rows affected means the
        // statement ran but changed nothing.
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().execute(httpOptions.build());
    }

    /**
     * 查询单个无名列（如 exec prc_AADBPRK_001、select COUNT(1)）
     */
    public Observable<List<UnNameInfo>> getUnNameInfo(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        // Returns a list even for a single value, so callers read the first element and must check
        // for an empty list first.
        return RetrofitManager.getInstance().getUnNameInfo(httpOptions.build());
    }
}
