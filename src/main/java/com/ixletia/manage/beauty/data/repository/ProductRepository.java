/*
 * Singleton front for product requests. Every method builds a fresh HttpOptions with the caller's
 * JSON as the single parameter data, and returns the RetrofitManager Observable for the same
 * purpose unchanged. Two calls, loadAllProAndCate and loadProductDetail, return one combined
 * object; the rest return lists. The JSON is passed through unchecked, and scheduling and errors
 * are left to the subscriber.
 */
package com.ixletia.manage.beauty.data.repository;

import android.app.Application;

import com.ixletia.manage.beauty.data.bean.AllProAndCateInfo;
import com.ixletia.manage.beauty.data.bean.CbszInfo;
import com.ixletia.manage.beauty.data.bean.LimitSaleInfo;
import com.ixletia.manage.beauty.data.bean.ProAttrInfo;
import com.ixletia.manage.beauty.data.bean.ProDetailInfo;
import com.ixletia.manage.beauty.data.bean.ProGroupInfo;
import com.ixletia.manage.beauty.data.bean.ProStoreInfo;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.network.main.HttpOptions;
import com.ixletia.manage.beauty.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * 商品数据仓库
 */
public class ProductRepository {
    // For Singleton instantiation
    private static volatile ProductRepository sInstance = null;
    private final Application application;

    public static ProductRepository getInstance(Application application) {
        // The unlocked check comes first to avoid locking on every call, and the locked re-check
        // stops two first callers from both creating an instance; a later caller's Application is
        // ignored.
        if (null == sInstance) {
            synchronized (ProductRepository.class) {
                if (null == sInstance) {
                    sInstance = new ProductRepository(application);
                }
            }
        }
        return sInstance;
    }

    /**
     * The constructor is public, so instances made directly with new are separate from the
     * singleton.
     */
    public ProductRepository(Application application) {
        this.application = application;
    }

    /**
     * 加载所有商品和分类
     */
    public Observable<AllProAndCateInfo> loadAllProAndCate(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        // A single combined object, so products and categories arrive in one reply.
        return RetrofitManager.getInstance().loadAllProAndCate(httpOptions.build());
    }

    /**
     * 加载商品集合
     */
    public Observable<List<ProductInfo>> loadProductData(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        // Returns a list; loadProductDetail below returns one object for a single item.
        return RetrofitManager.getInstance().loadProductData(httpOptions.build());
    }

    /**
     * 加载单品详情及分店信息
     */
    public Observable<ProDetailInfo> loadProductDetail(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        // Returns a single object, unlike loadProStoreDetail, which returns the store rows alone
        // as a list.
        return RetrofitManager.getInstance().loadProductDetail(httpOptions.build());
    }

    /**
     * 加载单品组
     */
    public Observable<List<ProGroupInfo>> loadAllProGroup(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadAllProGroup(httpOptions.build());
    }

    /**
     * 加载单品属性
     */
    public Observable<List<ProAttrInfo>> loadAllProAttr(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        // Like the other list loaders, this differs only in which RetrofitManager method it calls;
        // the JSON alone decides which rows come back.
        return RetrofitManager.getInstance().loadAllProAttr(httpOptions.build());
    }

    /**
     * 加载限时销售时段
     */
    public Observable<List<LimitSaleInfo>> loadAllLimitSale(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadAllLimitSale(httpOptions.build());
    }

    /**
     * 加载商品分店信息
     */
    public Observable<List<ProStoreInfo>> loadProStoreDetail(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadProStoreDetail(httpOptions.build());
    }

    /**
     * 加载所属厨房
     */
    public Observable<List<CbszInfo>> loadAllCbsz(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().loadAllCbsz(httpOptions.build());
    }
}
