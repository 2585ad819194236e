/*
 * Exposes the SystemService endpoints as RxJava Observables through one lazily created shared
 * instance. Every endpoint method except getNoUrlRequest and postNoUrlRequest passes its argument
 * to the matching SystemService call and sends the result through executeService. There, a Result
 * status other than 1 becomes a ServerException, any error is converted by ExceptionEngine, the
 * work is subscribed on the io scheduler and values arrive on the Android main thread. The two
 * NoUrl methods go through executeDefaultService instead and emit the raw response text.
 * changeBaseUrl must be called after the address changes, because the SystemService held here
 * stays bound to the base URL in force when it was created.
 */
package com.ixletia.manage.beauty.network.main;

import android.util.Log;

import com.ixletia.manage.beauty.data.bean.AllAddPriceInfo;
import com.ixletia.manage.beauty.data.bean.AllBuyGiftInfo;
import com.ixletia.manage.beauty.data.bean.AllCashierInfo;
import com.ixletia.manage.beauty.data.bean.AllCateDiscountInfo;
import com.ixletia.manage.beauty.data.bean.AllPayWayInfo;
import com.ixletia.manage.beauty.data.bean.AllPriceDateInfo;
import com.ixletia.manage.beauty.data.bean.AllProAndCateInfo;
import com.ixletia.manage.beauty.data.bean.AllTasteInfo;
import com.ixletia.manage.beauty.data.bean.CateDiscountInfo;
import com.ixletia.manage.beauty.data.bean.CbszInfo;
import com.ixletia.manage.beauty.data.bean.DepartModel;
import com.ixletia.manage.beauty.data.bean.FjzyyInfo;
import com.ixletia.manage.beauty.data.bean.GklxInfo;
import com.ixletia.manage.beauty.data.bean.JzbzInfo;
import com.ixletia.manage.beauty.data.bean.LimitSaleInfo;
import com.ixletia.manage.beauty.data.bean.PayWayInfo;
import com.ixletia.manage.beauty.data.bean.PayWaySyfwInfo;
import com.ixletia.manage.beauty.data.bean.PriceDateInfo;
import com.ixletia.manage.beauty.data.bean.ProAttrInfo;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.data.bean.ProDetailInfo;
import com.ixletia.manage.beauty.data.bean.ProGroupInfo;
import com.ixletia.manage.beauty.data.bean.ProStoreInfo;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.data.bean.PromotionInfo;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.SbSettingInfo;
import com.ixletia.manage.beauty.data.bean.ServerTime;
import com.ixletia.manage.beauty.data.bean.SetMealDetailInfo;
import com.ixletia.manage.beauty.data.bean.SetMealInfo;
import com.ixletia.manage.beauty.data.bean.TasteInfo;
import com.ixletia.manage.beauty.data.bean.TpyyInfo;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.data.bean.UserInfo;
import com.ixletia.manage.beauty.data.bean.ZddzyyInfo;
import com.ixletia.manage.beauty.data.bean.ZpyyInfo;
import com.ixletia.manage.beauty.network.api.SystemService;
import com.ixletia.manage.beauty.network.exception.ExceptionEngine;
import com.ixletia.manage.beauty.network.exception.ServerException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Url;

public class RetrofitManager {

    /**
     * Replaced by changeBaseUrl. Wrapper methods read it at call time, so calls made after a
     * change use the new service, while Observables already returned keep the old service's call.
     */
    private SystemService systemService;

    /**
     * Null until the first getInstance call.
     */
    private static RetrofitManager sRetrofitManager;

    private RetrofitManager() {
        systemService = ServiceCreator.createServiceFrom(SystemService.class);
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops a thread that waited on the lock from constructing a second instance.
     */
    public static RetrofitManager getInstance() {
        if (sRetrofitManager == null) {
            synchronized (RetrofitManager.class) {
                if (sRetrofitManager == null) {
                    sRetrofitManager = new RetrofitManager();
                }
            }
        }
        return sRetrofitManager;
    }

    /**
     * 修改baseUrl后，重新创建SystemService
     */
    public void changeBaseUrl(String baseUrl) {
        // Order matters: ServiceCreator must swap its Retrofit builder before createServiceFrom
        // runs, otherwise the recreated service would still use the previous base URL.
        ServiceCreator.changeApiBaseUrl(baseUrl);
        systemService = ServiceCreator.createServiceFrom(SystemService.class);
    }


    /**
     * Shared pipeline for Result-wrapped endpoints. onErrorResumeNext comes after map, so a
     * ServerException thrown for a bad status goes through ExceptionEngine.handleException just
     * like a network error. subscribeOn and unsubscribeOn keep the request and its cancellation on
     * io threads, and observeOn delivers values and errors on the main thread.
     */
    private <T> Observable<T> executeService(Observable<Result<T>> call) {
        return call.map(new ServerResultFunc<T>())
                .onErrorResumeNext(new HttpResultFunc<T>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as executeService but without subscribeOn, so the request runs on whichever thread
     * subscribes and only delivery moves to the main thread.
     */
    @SuppressWarnings("unused")
    private <T> Observable<T> executeSyncService(Observable<Result<T>> call) {
        return call.map(new ServerResultFunc<T>())
                .onErrorResumeNext(new HttpResultFunc<T>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * For endpoints whose body is not a Result. The whole body is read into a String, which
     * consumes the stream, and the text is logged and emitted with no status check. Errors still
     * pass through ExceptionEngine.
     */
    private Observable<String> executeDefaultService(Observable<ResponseBody> call) {
        return call.map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) throws Exception {
                String responseStr = responseBody.string();
                Log.d("responseBody = ", responseStr);
                return responseStr;
            }
        })
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unwraps a Result into its data, and status 1 is the only success value. For example, status
     * 0 with message m ends the stream with ServerException(0, m).
     */
    private class ServerResultFunc<T> implements Function<Result<T>, T> {

        @Override
        public T apply(Result<T> result) throws Exception {
            if (result.getStatus() != 1) {
                throw new ServerException(result.getStatus(), result.getMessage());
            }

            // When data is null the caller still gets a value: a new Result holding only status,
            // message and rows_affected, cast to T. This is how execute(), typed as
            // Observable<Result>, can deliver the status and message when the server sends no
            // data.
            if (result.getData() == null) {
                Result cloneResult = new Result();
                cloneResult.setStatus(result.getStatus());
                cloneResult.setMessage(result.getMessage());
                cloneResult.setRows_affected(result.getRows_affected());
                return (T) cloneResult;
            }

            return result.getData();
        }
    }

    /**
     * Replaces any upstream Throwable with the exception returned by
     * ExceptionEngine.handleException and re-emits it as an error, so subscribers see the
     * converted exception rather than the original.
     */
    private class HttpResultFunc<T> implements Function<Throwable, Observable<T>> {

        @Override
        public Observable<T> apply(Throwable throwable) throws Exception {
            return Observable.error(ExceptionEngine.handleException(throwable));
        }
    }


    /**
     * Emits the raw response text for the given url through executeDefaultService, and no Result
     * status check applies.
     */
    public Observable<String> getNoUrlRequest(@Url String url) {
        return executeDefaultService(systemService.getNoUrlRequest(url));
    }

    /**
     * Like getNoUrlRequest but calls SystemService.postNoUrlRequest, and it also emits raw text.
     */
    public Observable<String> postNoUrlRequest(@Url String url) {
        return executeDefaultService(systemService.postNoUrlRequest(url));
    }

    /**
     * The element type is the raw Result, so on success the subscriber receives either the data
     * object or, when data is null, the status and message copy built in ServerResultFunc.
     */
    public Observable<Result> execute(@Body RequestBody requestBody) {
        return executeService(systemService.execute(requestBody));
    }

    /**
     * The requestBody is typically a form such as HttpOptions.build() produces, already carrying
     * db_name and version. This method and the loaders below differ only in the SystemService call
     * and in the data type unwrapped from Result.
     */
    public Observable<List<UnNameInfo>> getUnNameInfo(@Body RequestBody requestBody) {
        return executeService(systemService.getUnNameInfo(requestBody));
    }

    public Observable<List<ProCateInfo>> loadProCateData(@Body RequestBody requestBody) {
        return executeService(systemService.loadProCateData(requestBody));
    }

    public Observable<List<ProductInfo>> loadProductData(@Body RequestBody requestBody) {
        return executeService(systemService.loadProductData(requestBody));
    }

    /**
     * Emits a single combined object rather than a list.
     */
    public Observable<AllProAndCateInfo> loadAllProAndCate(@Body RequestBody requestBody) {
        return executeService(systemService.loadAllProAndCate(requestBody));
    }


    public Observable<List<ProGroupInfo>> loadAllProGroup(@Body RequestBody requestBody) {
        return executeService(systemService.loadAllProGroup(requestBody));
    }


    public Observable<List<ProAttrInfo>> loadAllProAttr(@Body RequestBody requestBody) {
        return executeService(systemService.loadAllProAttr(requestBody));
    }

    public Observable<List<LimitSaleInfo>> loadAllLimitSale(@Body RequestBody requestBody) {
        return executeService(systemService.loadAllLimitSale(requestBody));
    }


    /**
     * A single detail object. The server's Result must have status 1, or the subscriber gets the
     * converted ServerException instead.
     */
    public Observable<ProDetailInfo> loadProductDetail(@Body RequestBody requestBody) {
        return executeService(systemService.loadProductDetail(requestBody));

    }

    public Observable<List<DepartModel>> loadDepartment(@Body RequestBody requestBody) {
        return executeService(systemService.loadDepartment(requestBody));

    }

    public Observable<List<ProStoreInfo>> loadProStoreDetail(@Body RequestBody requestBody) {
        return executeService(systemService.loadProStoreDetail(requestBody));

    }

    public Observable<List<CbszInfo>> loadAllCbsz(@Body RequestBody requestBody) {
        return executeService(systemService.loadAllCbsz(requestBody));
    }

    public Observable<List<SetMealInfo>> loadAllSetMeal(@Body RequestBody requestBody) {
        return executeService(systemService.loadAllSetMeal(requestBody));
    }

    /**
     * Returns one SetMealDetailInfo, the detail counterpart of the list from loadAllSetMeal.
     */
    public Observable<SetMealDetailInfo> loadSetMealDetail(@Body RequestBody requestBody) {
        return executeService(systemService.loadSetMealDetail(requestBody));
    }

    public Observable<List<PayWayInfo>> loadPayWayData(@Body RequestBody requestBody) {
        return executeService(systemService.loadPayWayData(requestBody));
    }


    public Observable<List<PayWaySyfwInfo>> loadPayWaySyfwData(@Body RequestBody requestBody) {
        return executeService(systemService.loadPayWaySyfwData(requestBody));
    }


    public Observable<AllPayWayInfo> loadAllPayWay(@Body RequestBody requestBody) {
        return executeService(systemService.loadAllPayWay(requestBody));
    }

    /**
     * The only Result endpoint that takes a url instead of a body, so no form fields such as
     * db_name are sent with it. The reply is still unwrapped and status-checked by executeService.
     */
    public Observable<List<ServerTime>> settingConfig(@Url String url) {
        return executeService(systemService.settingConfig(url));
    }

    public Observable<List<UserInfo>> getUserInfoList(@Body RequestBody requestBody) {
        return executeService(systemService.getUserInfoList(requestBody));
    }

    public Observable<List<TasteInfo>> loadTasteData(@Body RequestBody requestBody) {
        return executeService(systemService.loadTasteData(requestBody));
    }

    public Observable<AllTasteInfo> loadAllTaste(@Body RequestBody requestBody) {
        return executeService(systemService.loadAllTaste(requestBody));
    }


    public Observable<AllCashierInfo> loadAllCashier(@Body RequestBody requestBody) {
        return executeService(systemService.loadAllCashier(requestBody));
    }

    public Observable<List<GklxInfo>> loadGklxList(@Body RequestBody requestBody) {
        return executeService(systemService.loadGklxList(requestBody));
    }

    public Observable<List<TpyyInfo>> loadTpyyList(@Body RequestBody requestBody) {
        return executeService(systemService.loadTpyyList(requestBody));
    }

    public Observable<List<FjzyyInfo>> loadFjzyyList(@Body RequestBody requestBody) {
        return executeService(systemService.loadFjzyyList(requestBody));
    }

    public Observable<List<JzbzInfo>> loadJzbzList(@Body RequestBody requestBody) {
        return executeService(systemService.loadJzbzList(requestBody));
    }

    public Observable<List<ZpyyInfo>> loadZpyyList(@Body RequestBody requestBody) {
        return executeService(systemService.loadZpyyList(requestBody));
    }

    public Observable<List<ZddzyyInfo>> loadZddzyyList(@Body RequestBody requestBody) {
        return executeService(systemService.loadZddzyyList(requestBody));
    }

    public Observable<List<PromotionInfo>> loadPromotionList(@Body RequestBody requestBody) {
        return executeService(systemService.loadPromotionList(requestBody));
    }

    public Observable<AllBuyGiftInfo> loadBuyGiftsDetail(@Body RequestBody requestBody) {
        return executeService(systemService.loadBuyGiftsDetail(requestBody));
    }

    public Observable<AllAddPriceInfo> loadAddPriceDetail(@Body RequestBody requestBody) {
        return executeService(systemService.loadAddPriceDetail(requestBody));
    }

    public Observable<List<CateDiscountInfo>> loadCateDiscountList(@Body RequestBody requestBody) {
        return executeService(systemService.loadCateDiscountList(requestBody));
    }

    public Observable<AllCateDiscountInfo> loadCateDiscountDetail(@Body RequestBody requestBody) {
        return executeService(systemService.loadCateDiscountDetail(requestBody));
    }

    public Observable<List<PriceDateInfo>> loadPriceDateList(@Body RequestBody requestBody) {
        return executeService(systemService.loadPriceDateList(requestBody));
    }

    /**
     * loadPriceDateDetail and loadPriceDateProDetail both emit AllPriceDateInfo, but each comes
     * from a separate SystemService call.
     */
    public Observable<AllPriceDateInfo> loadPriceDateDetail(@Body RequestBody requestBody) {
        return executeService(systemService.loadPriceDateDetail(requestBody));
    }

    public Observable<AllPriceDateInfo> loadPriceDateProDetail(@Body RequestBody requestBody) {
        return executeService(systemService.loadPriceDateProDetail(requestBody));
    }

    /**
     * As with every method here, the returned Observable is cold. Nothing is sent until it is
     * subscribed, and the result is then delivered on the main thread.
     */
    public Observable<List<SbSettingInfo>> loadSbSettingData(@Body RequestBody requestBody) {
        return executeService(systemService.loadSbSettingData(requestBody));
    }
}
