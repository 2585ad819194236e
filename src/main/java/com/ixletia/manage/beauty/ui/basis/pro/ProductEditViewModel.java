/*
 * Backs the product edit screen: it loads an existing product with its store rows, or gets a new
 * key from a stored procedure, then saves the edited product and its store changes as one batch of
 * SQL text. Every query is built as a string, wrapped by JsonUtil.strToJson and sent through a
 * repository. Each answer arrives in a SimpleObserver that hides the progress indicator and pushes
 * the result into one of the public SingleLiveEvent fields the screen observes. init must run
 * first, because it resets the tab index and store list that setTab and getProStoreList depend on.
 */
package com.ixletia.manage.beauty.ui.basis.pro;

import android.app.Application;
import android.text.TextUtils;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.LimitSaleInfo;
import com.ixletia.manage.beauty.data.bean.ProAttrInfo;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.data.bean.ProDetailInfo;
import com.ixletia.manage.beauty.data.bean.ProGroupInfo;
import com.ixletia.manage.beauty.data.bean.ProStoreInfo;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.data.bean.QnUploadResult;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.data.repository.ProCateRepository;
import com.ixletia.manage.beauty.data.repository.ProductRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.QnUploadUtils;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Itself holds only the current tab index and two repository references; all other state the
 * screen reads lives in the public SingleLiveEvent fields below.
 */
public class ProductEditViewModel extends BaseViewModel {
    /**
     * Tag for the AppLog.debug calls that print each generated save statement.
     */
    private static final String TAG = "ProductEditViewModel";

    public final SingleLiveEvent<Integer> tabIndexLiveData = new SingleLiveEvent<>(); //  Tab 页切换
    /**
     * Receives the getUnnamed1 value of the first row returned by getTableKey; it is only
     * requested when init gets no product number.
     */
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>(); //  AADBPRK 获取表键
    public final SingleLiveEvent<List<ProGroupInfo>> allProGroupListLiveData = new SingleLiveEvent<>(); //  所有商品组
    public final SingleLiveEvent<List<ProAttrInfo>> allProAttrListLiveData = new SingleLiveEvent<>(); //  所有商品属性
    public final SingleLiveEvent<List<ProCateInfo>> allOnlineCateListLiveData = new SingleLiveEvent<>(); //  所有线上商品分组
    public final SingleLiveEvent<List<LimitSaleInfo>> allLimitSaleListLiveData = new SingleLiveEvent<>(); //  所有限时销售
    /**
     * Set only when the detail response is non-null and its getData1 list is not empty.
     */
    public final SingleLiveEvent<ProDetailInfo> proDetailInfoLiveData = new SingleLiveEvent<>(); //  拿到商品详情
    /**
     * Also the backing store for getProStoreList, which places an empty list here on first read;
     * resetData empties that list in place.
     */
    public final SingleLiveEvent<List<ProStoreInfo>> proStoreListLiveData = new SingleLiveEvent<>(); //  商品门店
    /**
     * Carries the saved ProductInfo after its three store-change maps are emptied; it is set just
     * before finishLiveData.
     */
    public final SingleLiveEvent<ProductInfo> updateProductInfoLiveData = new SingleLiveEvent<>(); //  修改后的商品
    public final SingleLiveEvent<Boolean> finishLiveData = new SingleLiveEvent<>(); //  保存成功
    public final SingleLiveEvent<ProCateInfo> selectProCateLiveData = new SingleLiveEvent<>(); //  选择商品分组
    /**
     * Last tab index published by setTab; resetData sets it to -1, meaning no tab has been
     * published yet.
     */
    private int currentTabIndex;


    private ProductRepository mProductRepository;
    private ProCateRepository mProCateRepository;

    public ProductEditViewModel(Application application) {
        super(application);
        // Both repositories come from getInstance with the application, so their lifetime is not
        // tied to this view model.
        mProductRepository = ProductRepository.getInstance(application);
        mProCateRepository = ProCateRepository.getInstance(application);
    }

    /**
     * Screen entry point. TextUtils.isEmpty is true for null and for a zero-length string, and
     * both cases count as a new product, so a table key is fetched instead of a detail.
     */
    public void init(String xmbh) {
        // Must run before setTab: with currentTabIndex at -1, the following setTab publishes the
        // base tab even if a previous session ended on that tab.
        resetData();
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.product_edit), Helper.getStringRes(getApplication(), R.string.save));
        setTab(Constants.PRODUCT_EDIT_TAB_TYPE_BASE);
        if (!TextUtils.isEmpty(xmbh)) {
            getProductDetail(xmbh);
        } else {
            getTableKey();
        }
    }

    private void getProductDetail(String xmbh) {
        showProgress(true);
        // Two statements in one request. The first returns the product row joined to DPZSZ on
        // A.BY1 = B.BM, adding its NR as proGroup. The second returns every JYXMMX row with the
        // same XMBH. Both placeholders get the same number passed through
        // Helper.conventStringFiled.
        String sql = String.format("Select A.*,B.NR as proGroup from JYXMSZ A Left Join DPZSZ B on A.BY1 = B.BM where XMBH = %s;" +
                "Select * from JYXMMX where XMBH = %s;", Helper.conventStringFiled(xmbh), Helper.conventStringFiled(xmbh));
        String jsonSql = JsonUtil.strToJson(sql);
        mProductRepository.loadProductDetail(jsonSql).subscribe(new SimpleObserver<ProDetailInfo>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(ProDetailInfo proDetailInfo) {
                super.onNext(proDetailInfo);
                showProgress(false);
                // A response with an empty getData1 counts as a failure, so the screen never
                // receives a detail that lacks that data.
                if (proDetailInfo != null && !ListUtil.isNull(proDetailInfo.getData1())) {
                    proDetailInfoLiveData.setValue(proDetailInfo);
                } else {
                    tipMsg("商品详情获取异常");
                }
            }
        });

    }

    //  通过存储过程获取新商品的表键值
    @SuppressWarnings("ConstantConditions")
    private void getTableKey() {
        showProgress(true);
        // The procedure is called with the product table name and 1; only the first column of the
        // first returned row reaches the screen.
        String sql = JsonUtil.strToJson(String.format("exec prc_AADBPRK_001 %s,%s;", Helper.conventStringFiled(Constants.TABLE_NAME_PRODUCT), 1));
        mCommonRepository.getUnNameInfo(sql).subscribe(new SimpleObserver<List<UnNameInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<UnNameInfo> unNameInfos) {
                super.onNext(unNameInfos);
                showProgress(false);
                // Checks both the list and its first element for null before reading getUnnamed1.
                if (unNameInfos != null && unNameInfos.get(0) != null) {
                    tableKeyLiveData.setValue(unNameInfos.get(0).getUnnamed1());
                }
            }
        });
    }

    //  重置数据
    private void resetData() {
        // -1 keeps setTab's equality check from ignoring the first tab switch after a reset.
        currentTabIndex = -1;
        // Goes through getProStoreList, so an empty list is created and published if none exists;
        // if a list is already set, it is emptied in place and no new value is published.
        getProStoreList().clear();
    }

    public void setTab(int newTabIndex) {
        // Selecting the tab that is already current publishes nothing, so observers do not rebuild
        // the same page.
        if (currentTabIndex == newTabIndex) {
            return;
        }
        tabIndexLiveData.setValue(newTabIndex);
        currentTabIndex = newTabIndex;
    }

    /**
     * Runs the save off the main thread in this order: decide whether the picture needs uploading,
     * upload it if so, write the resulting key into qnurl, then send the SQL from insertProduct or
     * updateProduct as chosen by isInsert. Results are observed on the main thread, where the
     * observer sets the LiveData values.
     */
    public void saveProduct(ProductInfo productInfo, boolean isInsert) {
        showProgress(true);
        // Helper.isSkipUpload judges from the current qnurl whether the upload step is needed;
        // this check already runs on the io scheduler set below.
        Observable.create((ObservableEmitter<Boolean> emitter) -> emitter.onNext(Helper.isSkipUpload(productInfo.getQnurl())))
                .subscribeOn(Schedulers.io())
                .flatMap(isSkipUpLoad -> {
                    if (!isSkipUpLoad) {
                        return uploadPicture(productInfo);
                    }
                    // Wraps the existing qnurl in a QnUploadResult, so both branches hand the same
                    // type to the next flatMap.
                    return Observable.create((ObservableEmitter<QnUploadResult> emitter) -> emitter.onNext(new QnUploadResult("", productInfo.getQnurl())));
                })
                .flatMap(result -> {
                    // Overwrites qnurl with the result's key before any SQL is built, so the saved
                    // row stores that key and not the value that was passed to the upload.
                    productInfo.setQnurl(result.getKey());
                    if (isInsert) {
                        return insertProduct(productInfo);
                    } else {
                        return updateProduct(productInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        // Hides progress here as well, because the failure path does not reach
                        // onNext.
                        super.onError(e);
                        showProgress(false);
                        tipMsg("保存失败");
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        showProgress(false);
                        // Only a positive getRows_affected counts as success. With zero, nothing
                        // is cleared or published and the screen stays open.
                        if (result.getRows_affected() > 0) {
                            tipMsg("保存成功");
                            // Clears the store-change maps only after success, so a later save of
                            // the same object does not replay the same delete, insert and update
                            // statements.
                            productInfo.getUpdateProStore().clear();
                            productInfo.getInsertProStore().clear();
                            productInfo.getDeleteProStore().clear();
                            // The product is published before finishLiveData, so an observer sees
                            // the saved values before the screen is asked to close.
                            updateProductInfoLiveData.setValue(productInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("保存失败:");
                        }
                    }
                });
    }

    //  商品图片 七牛云 上传
    private Observable<QnUploadResult> uploadPicture(ProductInfo productInfo) {
        // Runs the upload synchronously inside the io chain, passing the current qnurl and
        // getLbbm. The JSON string that QnUploadUtils returns is parsed into a QnUploadResult, and
        // its getKey becomes the new qnurl.
        return Observable.create(emitter -> emitter.onNext(new Gson().fromJson(QnUploadUtils.getInstance().upload(productInfo.getQnurl(), productInfo.getLbbm()), QnUploadResult.class)));
    }

    //  修改商品
    private Observable<Result> updateProduct(ProductInfo productInfo) {
        // Each column name is passed as an argument next to its value. To add a field, add one
        // name and value placeholder pair to the format string and the matching name and value
        // arguments at the same position. The row is matched on xmbh, which is not itself changed,
        // and xl is written only by insertProduct.
        String sql = String.format("update %s set %s = %s,%s = %s,%s = %s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s," +
                        "%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s,%s=%s where %s=%s;"
                , Constants.TABLE_NAME_PRODUCT
                , "qnurl", Helper.conventStringFiled(productInfo.getQnurl())
                , "xmmc", Helper.conventStringFiled(productInfo.getXmmc())
                , "tm", Helper.conventStringFiled(productInfo.getTm())
                , "lbbm", Helper.conventStringFiled(productInfo.getLbbm())
                , "lbmc", Helper.conventStringFiled(productInfo.getLbmc())
                , "xmmcbm", Helper.conventStringFiled(productInfo.getXmmcbm())
                , "py", Helper.conventStringFiled(productInfo.getPy())
                , "dw", Helper.conventStringFiled(productInfo.getDw())
                , "by1", Helper.conventStringFiled(productInfo.getBy1())
                , "by11", Helper.conventStringFiled(productInfo.getBy11())
                , "xslbbm", Helper.conventStringFiled(productInfo.getXslbbm())
                , "xslbmc", Helper.conventStringFiled(productInfo.getXslbmc())
                , "by9", Helper.conventStringFiled(productInfo.getBy9())
                , "by19", Helper.conventStringFiled(productInfo.getBy19())
                , "by20", Helper.conventStringFiled(productInfo.getBy20())
                , "sfxsxs", Helper.conventStringFiled(productInfo.getSfxsxs())
                , "zqxz", Helper.conventStringFiled(productInfo.getZqxz())
                , "ksrq", Helper.conventStringFiled(productInfo.getKsrq())
                , "jsrq", Helper.conventStringFiled(productInfo.getJsrq())
                , "zj", Helper.conventStringFiled(productInfo.getZj())
                , "nt", Helper.conventStringFiled(productInfo.getNt())
                , "sfqx", Helper.conventStringFiled(productInfo.getSfqx())
                , "collectcups", Helper.conventStringFiled(productInfo.getCollectcups())
                , "by10", Helper.conventStringFiled(productInfo.getBy10())
                , "sftc", Helper.conventStringFiled(productInfo.getSftc())
                , "sfty", Helper.conventStringFiled(productInfo.getSfty())
                , "by5", Helper.conventStringFiled(productInfo.getBy5())
                , "by18", Helper.conventStringFiled(productInfo.getBy18())
                , "xgsj", Helper.conventStringFiled(productInfo.getXgsj())
                , "xmbh", Helper.conventStringFiled(productInfo.getXmbh())
        );

        // The store statements follow the product statement in the same string: deletes first,
        // then inserts, then updates. Because deletes run first, a store that appears in both the
        // delete and insert maps ends up inserted.
        if (!productInfo.getDeleteProStore().isEmpty()) {
            sql += addDeleteProStoreSql(productInfo.getDeleteProStore());
        }
        if (!productInfo.getInsertProStore().isEmpty()) {
            sql += addInsertProStoreSql(productInfo.getInsertProStore());
        }
        if (!productInfo.getUpdateProStore().isEmpty()) {
            sql += addUpdateProStoreSql(productInfo.getUpdateProStore());
        }
        AppLog.debug(TAG, sql);
        String json = JsonUtil.strToJson(sql);
        // The whole batch goes out in one execute call, and its Result drives the rows-affected
        // check in saveProduct.
        return mCommonRepository.execute(json);

    }

    //  插入商品
    private Observable<Result> insertProduct(ProductInfo productInfo) {
        // Column names and values are passed as two separate runs of arguments, 31 of each, with
        // xmbh and xl included, so both runs must keep the same order. xl is turned into a String
        // by concatenation, so Helper.conventStringFiled takes it like the other values.
        String sql = String.format("insert into %s(%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s," +
                        "%s) values(%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s," +
                        "%s);"

                , Constants.TABLE_NAME_PRODUCT
                , "qnurl", "xmbh", "xmmc", "tm", "lbbm", "lbmc",
                "xmmcbm", "py", "dw", "by1", "by11", "xslbbm",
                "xslbmc", "by9", "by19", "by20", "sfxsxs", "zqxz",
                "ksrq", "jsrq", "zj", "nt", "sfqx", "collectcups",
                "by10", "sftc", "sfty", "by5", "by18", "xgsj", "xl"
                , Helper.conventStringFiled(productInfo.getQnurl())
                , Helper.conventStringFiled(productInfo.getXmbh())
                , Helper.conventStringFiled(productInfo.getXmmc())
                , Helper.conventStringFiled(productInfo.getTm())
                , Helper.conventStringFiled(productInfo.getLbbm())
                , Helper.conventStringFiled(productInfo.getLbmc())
                , Helper.conventStringFiled(productInfo.getXmmcbm())
                , Helper.conventStringFiled(productInfo.getPy())
                , Helper.conventStringFiled(productInfo.getDw())
                , Helper.conventStringFiled(productInfo.getBy1())
                , Helper.conventStringFiled(productInfo.getBy11())
                , Helper.conventStringFiled(productInfo.getXslbbm())
                , Helper.conventStringFiled(productInfo.getXslbmc())
                , Helper.conventStringFiled(productInfo.getBy9())
                , Helper.conventStringFiled(productInfo.getBy19())
                , Helper.conventStringFiled(productInfo.getBy20())
                , Helper.conventStringFiled(productInfo.getSfxsxs())
                , Helper.conventStringFiled(productInfo.getZqxz())
                , Helper.conventStringFiled(productInfo.getKsrq())
                , Helper.conventStringFiled(productInfo.getJsrq())
                , Helper.conventStringFiled(productInfo.getZj())
                , Helper.conventStringFiled(productInfo.getNt())
                , Helper.conventStringFiled(productInfo.getSfqx())
                , Helper.conventStringFiled(productInfo.getCollectcups())
                , Helper.conventStringFiled(productInfo.getBy10())
                , Helper.conventStringFiled(productInfo.getSftc())
                , Helper.conventStringFiled(productInfo.getSfty())
                , Helper.conventStringFiled(productInfo.getBy5())
                , Helper.conventStringFiled(productInfo.getBy18())
                , Helper.conventStringFiled(productInfo.getXgsj())
                , Helper.conventStringFiled("" + productInfo.getXl())
        );

        // Uses the same store-statement order as updateProduct, appended after the product insert.
        if (!productInfo.getDeleteProStore().isEmpty()) {
            sql += addDeleteProStoreSql(productInfo.getDeleteProStore());
        }
        if (!productInfo.getInsertProStore().isEmpty()) {
            sql += addInsertProStoreSql(productInfo.getInsertProStore());
        }
        if (!productInfo.getUpdateProStore().isEmpty()) {
            sql += addUpdateProStoreSql(productInfo.getUpdateProStore());
        }
        AppLog.debug(TAG, sql);
        String json = JsonUtil.strToJson(sql);
        return mCommonRepository.execute(json);

    }

    //  删除商品门店
    private String addDeleteProStoreSql(HashMap<String, ProStoreInfo> deleteProStore) {
        // Builds one delete per map value, matched on that value's xmbh and bmbh. The map keys are
        // never read, and an empty map yields an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of statements across stores can
        // differ between saves; each statement touches only its own store row.
        for (HashMap.Entry<String, ProStoreInfo> infoEntry : deleteProStore.entrySet()) {

            ProStoreInfo info = infoEntry.getValue();

            stringBuilder.append(String.format("delete from jyxmmx where xmbh=%s and bmbh=%s;",
                    Helper.conventStringFiled(info.getXmbh()),
                    Helper.conventStringFiled(info.getBmbh())

            ));
        }
        return stringBuilder.toString();
    }

    /**
     * Builds one jyxmmx insert per store. xgsj comes from DateUtils.getCurrentDateFormat when the
     * SQL is built, not from the store object.
     */
    private String addInsertProStoreSql(HashMap<String, ProStoreInfo> insertProStore) {
        StringBuilder stringBuilder = new StringBuilder();
        for (HashMap.Entry<String, ProStoreInfo> infoEntry : insertProStore.entrySet()) {

            ProStoreInfo info = infoEntry.getValue();

            // The column list and the values list are separate, so a column added to one must be
            // added at the same position in the other, or later values shift into the wrong
            // columns.
            stringBuilder.append(String.format("insert into jyxmmx(xmbh,bmbh,BMMC,ysjg,zkd,hyzk,sfjf,sfcp,dybmbh,dybmmc,hlbmbh,hlbmmc," +
                            "xgsj,yhj,yhqtm,hyj,zpsl,tpsl,fpsl,xsjg,hyj2,hyj3" +
                            ",HYJ4,HYJ5,HYJ6,HYJ7,HYJ8,HYJ9" +
                            ",CKBMBH,xsme,SFWX,BY1,XCXWMJ" +
                            ",is_nei,is_wai,is_zt,is_rxc,is_tjc,card_order_status,discount_val)" +
                            " values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s);",
                    Helper.conventStringFiled(info.getXmbh()),
                    Helper.conventStringFiled(info.getBmbh()),
                    Helper.conventStringFiled(info.getBmmc()),
                    Helper.conventStringFiled(info.getYsjg()),
                    Helper.conventStringFiled(info.getZkd()),
                    Helper.conventStringFiled(info.getHyzk()),
                    Helper.conventStringFiled(info.getSfjf()),
                    Helper.conventStringFiled(info.getSfcp()),
                    Helper.conventStringFiled(info.getDybmbh()),
                    Helper.conventStringFiled(info.getDybmmc()),
                    Helper.conventStringFiled(info.getHlbmbh()),
                    Helper.conventStringFiled(info.getHlbmmc()),
                    Helper.conventStringFiled(DateUtils.getCurrentDateFormat()),
                    Helper.conventStringFiled(info.getYhj()),
                    Helper.conventStringFiled(info.getYhqtm()),
                    Helper.conventStringFiled(info.getHyj()),
                    Helper.conventStringFiled(info.getZpsl()),
                    Helper.conventStringFiled(info.getTpsl()),
                    Helper.conventStringFiled(info.getFpsl()),
                    Helper.conventStringFiled(info.getXsjg()),
                    Helper.conventStringFiled(info.getHyj2()),
                    Helper.conventStringFiled(info.getHyj3()),
                    Helper.conventStringFiled(info.getHyj4()),
                    Helper.conventStringFiled(info.getHyj5()),
                    Helper.conventStringFiled(info.getHyj6()),
                    Helper.conventStringFiled(info.getHyj7()),
                    Helper.conventStringFiled(info.getHyj8()),
                    Helper.conventStringFiled(info.getHyj9()),
                    Helper.conventStringFiled(info.getCkbmbh()),
                    Helper.conventStringFiled(info.getXsme()),
                    Helper.conventStringFiled(info.getSfwx()),
                    Helper.conventStringFiled(info.getBy1()),
                    Helper.conventStringFiled(info.getXcxwmj()),
                    Helper.conventStringFiled(info.getIs_nei()),
                    Helper.conventStringFiled(info.getIs_wai()),
                    Helper.conventStringFiled(info.getIs_zt()),
                    Helper.conventStringFiled(info.getIs_rxc()),
                    Helper.conventStringFiled(info.getIs_tjc()),
                    Helper.conventStringFiled(info.getCard_order_status()),
                    Helper.conventStringFiled(info.getDiscount_val())

            ));
        }
        return stringBuilder.toString();
    }

    /**
     * Builds one update per store, matched on xmbh and bmbh, which are the last two arguments. As
     * with the insert, xgsj takes the current time when the SQL is built, and BMMC is not updated.
     */
    private String addUpdateProStoreSql(HashMap<String, ProStoreInfo> updateProStore) {
        StringBuilder stringBuilder = new StringBuilder();
        for (HashMap.Entry<String, ProStoreInfo> infoEntry : updateProStore.entrySet()) {

            ProStoreInfo info = infoEntry.getValue();

            stringBuilder.append(String.format("update jyxmmx set ysjg = %s,zkd = %s,hyzk = %s,sfjf=%s," +
                            "sfcp=%s,dybmbh=%s,dybmmc=%s,hlbmbh=%s," +
                            "hlbmmc=%s,xgsj=%s,yhj=%s,yhqtm=%s,hyj=%s,zpsl=%s,tpsl=%s," +
                            "fpsl=%s,xsjg=%s,hyj2=%s,hyj3=%s,hyj4=%s,hyj5=%s,hyj6=%s," +
                            "hyj7=%s,hyj8=%s,hyj9=%s," +
                            "ckbmbh=%s,xsme=%s," +
                            "sfwx=%s,by1=%s,xcxwmj=%s," +
                            "is_nei=%s,is_wai=%s,is_zt=%s,is_rxc=%s,is_tjc=%s,card_order_status=%s,discount_val=%s where xmbh=%s and bmbh=%s;",

                    Helper.conventStringFiled(info.getYsjg()),
                    Helper.conventStringFiled(info.getZkd()),
                    Helper.conventStringFiled(info.getHyzk()),
                    Helper.conventStringFiled(info.getSfjf()),
                    Helper.conventStringFiled(info.getSfcp()),
                    Helper.conventStringFiled(info.getDybmbh()),
                    Helper.conventStringFiled(info.getDybmmc()),
                    Helper.conventStringFiled(info.getHlbmbh()),
                    Helper.conventStringFiled(info.getHlbmmc()),
                    Helper.conventStringFiled(DateUtils.getCurrentDateFormat()),
                    Helper.conventStringFiled(info.getYhj()),
                    Helper.conventStringFiled(info.getYhqtm()),
                    Helper.conventStringFiled(info.getHyj()),
                    Helper.conventStringFiled(info.getZpsl()),
                    Helper.conventStringFiled(info.getTpsl()),
                    Helper.conventStringFiled(info.getFpsl()),
                    Helper.conventStringFiled(info.getXsjg()),
                    Helper.conventStringFiled(info.getHyj2()),
                    Helper.conventStringFiled(info.getHyj3()),
                    Helper.conventStringFiled(info.getHyj4()),
                    Helper.conventStringFiled(info.getHyj5()),
                    Helper.conventStringFiled(info.getHyj6()),
                    Helper.conventStringFiled(info.getHyj7()),
                    Helper.conventStringFiled(info.getHyj8()),
                    Helper.conventStringFiled(info.getHyj9()),
                    Helper.conventStringFiled(info.getCkbmbh()),
                    Helper.conventStringFiled(info.getXsme()),
                    Helper.conventStringFiled(info.getSfwx()),
                    Helper.conventStringFiled(info.getBy1()),
                    Helper.conventStringFiled(info.getXcxwmj()),
                    Helper.conventStringFiled(info.getIs_nei()),
                    Helper.conventStringFiled(info.getIs_wai()),
                    Helper.conventStringFiled(info.getIs_zt()),
                    Helper.conventStringFiled(info.getIs_rxc()),
                    Helper.conventStringFiled(info.getIs_tjc()),
                    Helper.conventStringFiled(info.getCard_order_status()),
                    Helper.conventStringFiled(info.getDiscount_val()),
                    Helper.conventStringFiled(info.getXmbh()),
                    Helper.conventStringFiled(info.getBmbh())

            ));
        }
        return stringBuilder.toString();
    }

    //  获取所有单品组
    public void getAllProGroup() {
        // Loads every DPZSZ row. A null or empty list shows a message instead of publishing, so
        // observers only ever receive a non-empty list. The progress flag is set through
        // isShowProgress directly.
        String sql = JsonUtil.strToJson("select * from DPZSZ;");
        isShowProgress.setValue(true);
        mProductRepository.loadAllProGroup(sql).subscribe(new SimpleObserver<List<ProGroupInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<ProGroupInfo> proGroupInfos) {
                super.onNext(proGroupInfos);
                isShowProgress.setValue(false);
                if (ListUtil.isNull(proGroupInfos)) {
                    tipMsg("没有可用的单品组");
                } else {
                    allProGroupListLiveData.setValue(proGroupInfos);
                }
            }
        });
    }

    //  获取所有单品属性
    public void getAllProAttr() {
        // Same pattern as getAllProGroup, applied to every DPSXSZ row.
        String sql = JsonUtil.strToJson("select * from DPSXSZ;");
        isShowProgress.setValue(true);
        mProductRepository.loadAllProAttr(sql).subscribe(new SimpleObserver<List<ProAttrInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<ProAttrInfo> proAttrInfos) {
                super.onNext(proAttrInfos);
                isShowProgress.setValue(false);
                if (ListUtil.isNull(proAttrInfos)) {
                    tipMsg("没有可用的单品属性");
                } else {
                    allProAttrListLiveData.setValue(proAttrInfos);
                }
            }
        });
    }

    //  获取所有线上类别
    public void getAllOnlineCate() {
        // Only categories with LBLX = 1 are loaded, ordered by XL, through the category repository
        // rather than the product repository.
        String sql = JsonUtil.strToJson("select * from DMJYXMSSLB where LBLX = 1 order by XL;");
        isShowProgress.setValue(true);
        mProCateRepository.loadProCateData(sql).subscribe(new SimpleObserver<List<ProCateInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<ProCateInfo> proCategories) {
                super.onNext(proCategories);
                isShowProgress.setValue(false);
                if (ListUtil.isNull(proCategories)) {
                    tipMsg("没有线上类别可选");
                } else {
                    allOnlineCateListLiveData.setValue(proCategories);
                }
            }
        });
    }

    //  获取所有限时销售
    public void getLimitSale() {
        // Loads every XSSD row ordered by XH; an empty result shows a message instead of
        // publishing.
        String sql = JsonUtil.strToJson("select * from XSSD order by XH;");
        isShowProgress.setValue(true);
        mProductRepository.loadAllLimitSale(sql).subscribe(new SimpleObserver<List<LimitSaleInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<LimitSaleInfo> limitSaleInfos) {
                super.onNext(limitSaleInfos);
                isShowProgress.setValue(false);
                if (ListUtil.isNull(limitSaleInfos)) {
                    tipMsg("没有限时销售可选");
                } else {
                    allLimitSaleListLiveData.setValue(limitSaleInfos);
                }
            }
        });
    }

    //  设置商品门店
    public void setProStoreList(List<ProStoreInfo> proStoreList) {
        // Replaces the list object, so later getProStoreList calls return this list, and resetData
        // later clears this same list.
        proStoreListLiveData.setValue(proStoreList);
    }

    //  获取商品门店
    public List<ProStoreInfo> getProStoreList() {
        // Creates and publishes an empty list on first access, so callers never get null and can
        // add to or clear the returned list directly.
        if (proStoreListLiveData.getValue() == null) {
            proStoreListLiveData.setValue(new ArrayList<>());
        }
        return proStoreListLiveData.getValue();
    }

    public void setProCate(ProCateInfo proCateInfo) {
        // Publishes the category the user chose.
        selectProCateLiveData.setValue(proCateInfo);
    }
}
