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
     * Same double-checked singleton as the other repositories: the Application from the first call
     * is kept and later arguments are ignored.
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
    public Observable<List<SetMealInfo>> loadAllSetMeal(String storeUnique) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", storeUnique);
        return RetrofitManager.getInstance().loadAllSetMeal(httpOptions.build());
    }

    /**
     * flag is sent as the only parameter, under the "data" key that loadAllSetMeal uses for the
     * store id.
     */
    public Observable<SetMealDetailInfo> loadSetMealDetail(String flag) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", flag);
        return RetrofitManager.getInstance().loadSetMealDetail(httpOptions.build());
    }
}
