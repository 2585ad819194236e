/*
 * Declares the Retrofit endpoints the app uses to read and change back-end data. Nearly every
 * loader posts a RequestBody to the same RestDB/opensql path. The query comes entirely from the
 * body the caller builds, and the method chosen only decides how the reply is parsed: as a Result
 * wrapping either a list or one aggregate bean. Writes go to RestDB/execsql, and the @Url methods
 * take an address supplied at call time. With Retrofit's RxJava adapter, each Observable sends its
 * request only on subscribe, and again for each new subscriber.
 */
package com.ixletia.manage.beauty.network.api;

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

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SystemService {

    /**
     * Uses the same opensql endpoint as the loaders below. Whatever query the body carries, its
     * rows are parsed as a list of UnNameInfo, so a query with other columns yields beans with
     * missing fields rather than a different type.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<UnNameInfo>>> getUnNameInfo(@Body RequestBody body);

    /**
     * 执行sql
     * {"sql":""}
     */
    @POST("RestDB/execsql")
    Observable<Result<Result>> execute(@Body RequestBody body);


    /**
     * 获取配置时间
     */
    @POST
    Observable<Result<List<ServerTime>>> settingConfig(@Url String url);

    /**
     * 加载用户信息集合
     */
    @POST("RestDB/opensql")
    Observable<Result<List<UserInfo>>> getUserInfoList(@Body RequestBody body);

    /**
     * 加载所有收银员对象
     */
    @POST("RestDB/opensql")
    Observable<Result<AllCashierInfo>> loadAllCashier(@Body RequestBody body);

    /**
     * 加载PayWayInfo
     */
    @POST("RestDB/opensql")
    Observable<Result<List<PayWayInfo>>> loadPayWayData(@Body RequestBody body);

    /**
     * 加载支付服务信息
     */
    @POST("RestDB/opensql")
    Observable<Result<List<PayWaySyfwInfo>>> loadPayWaySyfwData(@Body RequestBody body);

    /**
     * Loads CbszInfo rows as a list; any filter lives in the query in the body.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<CbszInfo>>> loadAllCbsz(@Body RequestBody body);

    /**
     * 加载所有支付方式
     */
    @POST("RestDB/opensql")
    Observable<Result<AllPayWayInfo>> loadAllPayWay(@Body RequestBody body);

    /**
     * Returns GklxInfo rows as a plain list, unlike loadAllPayWay above, which parses the reply
     * into one AllPayWayInfo aggregate.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<GklxInfo>>> loadGklxList(@Body RequestBody body);

    /**
     * 加载类别折扣集合
     */
    @POST("RestDB/opensql")
    Observable<Result<List<CateDiscountInfo>>> loadCateDiscountList(@Body RequestBody body);

    /**
     * 加载类别折扣详情
     */
    @POST("RestDB/opensql")
    Observable<Result<AllCateDiscountInfo>> loadCateDiscountDetail(@Body RequestBody body);

    /**
     * Parses into the same AllPriceDateInfo type as loadPriceDateDetail below; the two differ only
     * in the query the caller puts in the body.
     */
    @POST("RestDB/opensql")
    Observable<Result<AllPriceDateInfo>> loadPriceDateProDetail(@Body RequestBody body);

    /**
     * The list counterpart of the two AllPriceDateInfo loaders, parsed as PriceDateInfo rows.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<PriceDateInfo>>> loadPriceDateList(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<AllPriceDateInfo>> loadPriceDateDetail(@Body RequestBody body);

    /**
     * 加载买送详情
     */
    @POST("RestDB/opensql")
    Observable<Result<AllBuyGiftInfo>> loadBuyGiftsDetail(@Body RequestBody body);

    /**
     * 加载加价购详情
     */
    @POST("RestDB/opensql")
    Observable<Result<AllAddPriceInfo>> loadAddPriceDetail(@Body RequestBody body);

    /**
     * Returns ProGroupInfo rows as a list; grouping or filtering must be written into the body's
     * query.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<ProGroupInfo>>> loadAllProGroup(@Body RequestBody body);

    /**
     * 加载商品分类
     */
    @POST("RestDB/opensql")
    Observable<Result<List<ProCateInfo>>> loadProCateData(@Body RequestBody body);

    /**
     * 获取商品集合
     */
    @POST("RestDB/opensql")
    Observable<Result<List<ProductInfo>>> loadProductData(@Body RequestBody body);

    /**
     * 获取单品信息详情
     */
    @POST("RestDB/opensql")
    Observable<Result<ProDetailInfo>> loadProductDetail(@Body RequestBody body);

    /**
     * 加载所有商品和分类
     */
    @POST("RestDB/opensql")
    Observable<Result<AllProAndCateInfo>> loadAllProAndCate(@Body RequestBody body);

    /**
     * Returns a plain TasteInfo list, while loadAllTaste below parses into the AllTasteInfo
     * aggregate; pick the method that matches the reply shape the query produces.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<TasteInfo>>> loadTasteData(@Body RequestBody body);

    /**
     * 加载所有做法集合
     */
    @POST("RestDB/opensql")
    Observable<Result<AllTasteInfo>> loadAllTaste(@Body RequestBody body);

    /**
     * 加载所有商品做法关系表
     */
    @POST("RestDB/opensql")
    Observable<Result<List<ProAttrInfo>>> loadAllProAttr(@Body RequestBody body);

    /**
     * 加载商品分店对象集合
     */
    @POST("RestDB/opensql")
    Observable<Result<List<ProStoreInfo>>> loadProStoreDetail(@Body RequestBody body);

    /**
     * Loads SbSettingInfo rows as a list through the same generic query path.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<SbSettingInfo>>> loadSbSettingData(@Body RequestBody body);

    /**
     * 加载部门集合
     */
    @POST("RestDB/opensql")
    Observable<Result<List<DepartModel>>> loadDepartment(@Body RequestBody body);

    /**
     * 加载促销集合
     */
    @POST("RestDB/opensql")
    Observable<Result<List<PromotionInfo>>> loadPromotionList(@Body RequestBody body);

    /**
     * 加载所有套餐集合
     */
    @POST("RestDB/opensql")
    Observable<Result<List<SetMealInfo>>> loadAllSetMeal(@Body RequestBody body);

    /**
     * 加载套餐主信息及关联实体
     */
    @POST("RestDB/opensql")
    Observable<Result<SetMealDetailInfo>> loadSetMealDetail(@Body RequestBody body);

    /**
     * Loads LimitSaleInfo rows as a list.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<LimitSaleInfo>>> loadAllLimitSale(@Body RequestBody body);

    /**
     * Returns TpyyInfo rows as a list, parsed the same way as the neighbouring ZpyyInfo and
     * FjzyyInfo lookups.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<TpyyInfo>>> loadTpyyList(@Body RequestBody body);

    /**
     * 加载赠品原因
     */
    @POST("RestDB/opensql")
    Observable<Result<List<ZpyyInfo>>> loadZpyyList(@Body RequestBody body);

    /**
     * Returns ZddzyyInfo rows as a list.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<ZddzyyInfo>>> loadZddzyyList(@Body RequestBody body);

    /**
     * 加载反结账原因
     */
    @POST("RestDB/opensql")
    Observable<Result<List<FjzyyInfo>>> loadFjzyyList(@Body RequestBody body);

    /**
     * Returns JzbzInfo rows as a list.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<JzbzInfo>>> loadJzbzList(@Body RequestBody body);

    /**
     * Sends a GET to a URL given by the caller and returns the raw ResponseBody without a
     * converter. The subscriber must read the body and close it, or the connection stays held.
     */
    @GET
    Observable<ResponseBody> getNoUrlRequest(@Url String url);

    /**
     * Sends a POST with no request body to a URL given by the caller, and returns the unparsed
     * ResponseBody, which the subscriber reads and closes.
     */
    @POST
    Observable<ResponseBody> postNoUrlRequest(@Url String url);

}
