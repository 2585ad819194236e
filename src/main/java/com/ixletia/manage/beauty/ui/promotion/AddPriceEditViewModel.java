/*
 * Backs the screen that creates or edits an add-price promotion, holding its form state and
 * writing it back through a single SQL batch. init clears earlier state, then either loads an
 * existing promotion's main row, gift-item rows and store rows in one query, or asks the server
 * for a new table key; results reach the UI through the LiveData fields. The gift-item and store
 * lists live inside their MutableLiveData, and each add or delete re-publishes the same list
 * instance. save runs insert or update, which append child-table statements built from the
 * PromotionInfo change maps to the main-row statement, and sends the batch through
 * mCommonRepository.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.AllAddPriceInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftXzmdInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftZsdpInfo;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.data.bean.PromotionInfo;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.data.repository.PromotionRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mCommonRepository, showProgress, tipMsg and setTitleInfo are not declared here, so they come
 * from BaseViewModel.
 */
public class AddPriceEditViewModel extends BaseViewModel {
    /**
     * Tag for the debug log of each SQL batch that insert and update build.
     */
    private static final String TAG = "AddPriceEditViewModel";

    /**
     * Set once in the constructor and used only to load promotion details; every write goes
     * through mCommonRepository instead.
     */
    private PromotionRepository mPromotionRepository;

    /**
     * resetData sets this to -1, so after a reset the first setTab call with any other position is
     * published.
     */
    private int currentTabIndex;

    //基础信息
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();

    /**
     * Emitted only when the detail load returns a result whose getData1 list is not empty.
     */
    public final SingleLiveEvent<AllAddPriceInfo> addPriceInfoLiveData = new SingleLiveEvent<>();

    //tab变化
    public final SingleLiveEvent<Integer> tabIndexLiveData = new SingleLiveEvent<>();

    //保存、更新成功
    public final SingleLiveEvent<Boolean> finishLiveData = new SingleLiveEvent<>();

    /**
     * Emitted after a successful save, carrying the same PromotionInfo once its insert and delete
     * maps have been cleared.
     */
    public final SingleLiveEvent<PromotionInfo> updateAddPriceInfoLiveData = new SingleLiveEvent<>();

    /*******   买赠   *******/

    //用于选择单品时数据传递
    public final SingleLiveEvent<ProductInfo> dycpValueData = new SingleLiveEvent<>();

    /**
     * Set through setXmbh and cleared to an empty string by resetData.
     */
    private String xmbh;

    //赠送单品列表
    public final MutableLiveData<List<BuyGiftZsdpInfo>> zsdpListLiveData = new MutableLiveData<>();

    //赠送单品删除
    public final SingleLiveEvent<BuyGiftZsdpInfo> delZsdpLiveData = new SingleLiveEvent<>();

    /*******   仅适用以下门店   *******/
    //适用门店列表
    public final MutableLiveData<List<BuyGiftXzmdInfo>> dymdListLiveData = new MutableLiveData<>();

    //选择门店
    public final SingleLiveEvent<BuyGiftXzmdInfo> selectDymdLiveData = new SingleLiveEvent<>();

    //门店删除
    public final SingleLiveEvent<BuyGiftXzmdInfo> delDymdLiveData = new SingleLiveEvent<>();

    /**
     * The repository comes from PromotionRepository.getInstance with the Application, so it does
     * not hold an Activity context.
     */
    public AddPriceEditViewModel(Application application) {
        super(application);
        mPromotionRepository = PromotionRepository.getInstance(application);
    }


    //编辑时加载促销详情，新建时请求表主键
    public void init(String promotionBm) {
        // Reset runs first so lists and the tab index from an earlier promotion do not carry over
        // when this view model is reused.
        resetData();
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.edit_add_price_promotion), Helper.getStringRes(getApplication(), R.string.save));
        // TextUtils.isEmpty is true for both null and "", so either value takes the new-promotion
        // path and requests a table key.
        if (!TextUtils.isEmpty(promotionBm)) {
            getPromotionDetail(promotionBm);
        } else {
            getTableKey();
        }
    }

    private void resetData() {
        currentTabIndex = -1;
        xmbh = "";
        // Clearing goes through the getters, which create an empty list first if none is set, so
        // clear never runs on null.
        getZsdpList().clear();
        getDymdList().clear();
    }

    public void setTab(int position) {
        // Repeated selection of the current tab does nothing, so observers only see real tab
        // changes.
        if (currentTabIndex == position) {
            return;
        }
        // The event goes out before currentTabIndex is updated, so an observer that calls setTab
        // again with the same position during dispatch is not filtered.
        tabIndexLiveData.setValue(position);
        currentTabIndex = position;
    }


    /**
     * 请求表主键
     */
    private void getTableKey() {
        // Builds a stored-procedure call whose first argument passes through
        // Helper.conventStringFiled and whose second is the literal 1.
        String sql = String.format("exec prc_AADBPRK_001 %s,%s;", Helper.conventStringFiled("mzszjbxx"), 1);
        String json = JsonUtil.strToJson(sql);
        mCommonRepository.getUnNameInfo(json).subscribe(new SimpleObserver<List<UnNameInfo>>() {
            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                tipMsg(ex.getDisplayMessage());
            }

            @Override
            public void onNext(List<UnNameInfo> unNameInfoList) {
                super.onNext(unNameInfoList);
                // Only the first row's getUnnamed1 value is used. A null or empty result leaves
                // tableKeyLiveData unchanged and shows no message.
                if (unNameInfoList != null && !unNameInfoList.isEmpty() && unNameInfoList.get(0) != null) {
                    tableKeyLiveData.setValue(unNameInfoList.get(0).getUnnamed1());
                }
            }
        });
    }


    /**
     * 获取加价促销详细信息
     */
    private void getPromotionDetail(String promotionBm) {
        // The progress indicator shown here is hidden in onNext, on success and on an empty result
        // alike.
        showProgress(true);
        // Three statements go out in one request, each filtered by the same BM: the MZSZJBXX main
        // row, the MZSZMXXX gift rows left-joined to JYXMSZ to add QNUrl, and the MZSZSSBM store
        // rows.
        String sql = String.format("select * from MZSZJBXX where BM = %s;select a.*,b.QNUrl from MZSZMXXX a Left Join JYXMSZ b on a.xmbh = b.XMBH where a.BM = %s;select * from MZSZSSBM where BM = %s;", Helper.conventStringFiled(promotionBm), Helper.conventStringFiled(promotionBm), Helper.conventStringFiled(promotionBm), Helper.conventStringFiled(promotionBm));
        String json = JsonUtil.strToJson(sql);
        mPromotionRepository.loadAddPriceDetail(json).subscribe(new SimpleObserver<AllAddPriceInfo>() {
            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                tipMsg(ex.getDisplayMessage());
            }

            @Override
            public void onNext(AllAddPriceInfo allAddPriceInfo) {
                super.onNext(allAddPriceInfo);
                showProgress(false);
                // A response without main-table rows counts as a failed load, even if the other
                // two result sets have data.
                if (allAddPriceInfo != null && !ListUtil.isNull(allAddPriceInfo.getData1())) {
                    addPriceInfoLiveData.setValue(allAddPriceInfo);
                } else {
                    tipMsg("加价促销详情获取异常");
                }
            }
        });
    }

    /*********** 买赠 **************/
    //选择项目
    public void setXmbh(String xmbh) {
        this.xmbh = xmbh;
    }

    public String getXmbh() {
        return xmbh;
    }

    //赠送单品
    public void addZsdp(BuyGiftZsdpInfo buyGiftZsdpInfo) {
        // The list is changed in place and then set again, because LiveData only notifies
        // observers on setValue, even when the instance is the same.
        getZsdpList().add(buyGiftZsdpInfo);
        zsdpListLiveData.setValue(getZsdpList());
    }

    public void delZsdp(BuyGiftZsdpInfo buyGiftZsdpInfo) {
        // List.remove(Object) removes only the first element equal to the argument, as judged by
        // BuyGiftZsdpInfo.equals. If nothing matches, the list stays as it is but is still
        // re-published.
        getZsdpList().remove(buyGiftZsdpInfo);
        zsdpListLiveData.setValue(getZsdpList());
    }

    public List<BuyGiftZsdpInfo> getZsdpList() {
        // Creates the list lazily. setValue has to run on the main thread, so this getter and
        // everything that calls it is main-thread only.
        if (zsdpListLiveData.getValue() == null) {
            zsdpListLiveData.setValue(new ArrayList<>());
        }
        return zsdpListLiveData.getValue();
    }

    /**
     * Replaces the backing list, so later addZsdp and delZsdp calls change the list passed in
     * here, not a copy of it.
     */
    public void setZsdpList(List<BuyGiftZsdpInfo> list) {
        zsdpListLiveData.setValue(list);
    }

    /**
     * Only raises the delete event. The list is changed only when delZsdp is called.
     */
    public void setDelZsdp(BuyGiftZsdpInfo zsdpInfo) {
        delZsdpLiveData.setValue(zsdpInfo);
    }

    //适用门店
    public void addDymd(BuyGiftXzmdInfo buyGiftXzmdInfo) {
        // Same in-place add and re-publish as addZsdp, applied to the store list.
        getDymdList().add(buyGiftXzmdInfo);
        dymdListLiveData.setValue(getDymdList());
    }

    public void delDymd(BuyGiftXzmdInfo buyGiftXzmdInfo) {
        // Removes the first element equal to the argument, then re-publishes the list even if
        // nothing matched.
        getDymdList().remove(buyGiftXzmdInfo);
        dymdListLiveData.setValue(getDymdList());
    }

    public List<BuyGiftXzmdInfo> getDymdList() {
        // Creates the store list lazily on first access, so callers never receive null.
        if (dymdListLiveData.getValue() == null) {
            dymdListLiveData.setValue(new ArrayList<>());
        }
        return dymdListLiveData.getValue();
    }

    public void setDymdList(List<BuyGiftXzmdInfo> buyGiftXzmdInfos) {
        dymdListLiveData.setValue(buyGiftXzmdInfos);
    }

    /**
     * Only forwards the chosen store to observers and leaves the store list unchanged.
     */
    public void selectDymd(BuyGiftXzmdInfo buyGiftXzmdInfo) {
        selectDymdLiveData.setValue(buyGiftXzmdInfo);
    }

    /**
     * Only raises the store-delete event. delDymd is what actually removes the item.
     */
    public void setDelDymd(BuyGiftXzmdInfo buyGiftXzmdInfo) {
        delDymdLiveData.setValue(buyGiftXzmdInfo);
    }

    /**************** 底部栏************ */

    //保存/更新 加价促销信息
    public void save(PromotionInfo promotionInfo, boolean isInsert) {
        showProgress(true);
        // The source emits isInsert once and never completes. subscribeOn(io) moves the string
        // building in insert or update off the main thread, and observeOn(mainThread) lets the
        // callbacks call setValue.
        Observable.<Boolean>create(emitter -> emitter.onNext(isInsert))
                .subscribeOn(Schedulers.io())
                .flatMap(aBoolean -> {
                    if (aBoolean) {
                        return insert(promotionInfo);
                    } else {
                        return update(promotionInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        showProgress(false);
                        tipMsg("保存失败");
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        showProgress(false);
                        // A result of zero affected rows is reported as a failure, and the maps
                        // and finish event are left as they were.
                        if (result.getRows_affected() > 0) {
                            tipMsg("保存成功");
                            // The insert and delete maps are emptied so another save with the same
                            // PromotionInfo does not resend those child statements. The update map
                            // is not touched here.
                            promotionInfo.getInsertZsdpMap().clear();
                            promotionInfo.getDeleteZsdpMap().clear();
                            promotionInfo.getInsertXzmdMap().clear();
                            promotionInfo.getDeleteXzmdMap().clear();
                            updateAddPriceInfoLiveData.setValue(promotionInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("保存失败:");
                        }
                    }
                });
    }


    /**
     * The batch runs in this order: the main row, then gift-item deletes, inserts and updates,
     * then store deletes and inserts. A gift row or store deleted and added again in one session
     * is therefore deleted before its new insert runs.
     */
    private Observable<Result> insert(PromotionInfo promotionInfo) {
        String sql = String.format("insert into MZSZJBXX(bm,mc,ksrq,jsrq,kssj,jssj,z1,Z2,Z3,Z4,Z5,Z6,Z7,ZHFS,JBBY1,JBBY3,SFWX,XMBH,xmmc,dw,lbbm,lbmc,xgsj) values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s);",
                Helper.conventStringFiled(promotionInfo.getBm()),
                Helper.conventStringFiled(promotionInfo.getMc()),
                Helper.conventStringFiled(promotionInfo.getKsrq()),
                Helper.conventStringFiled(promotionInfo.getJsrq()),
                Helper.conventStringFiled(promotionInfo.getKssj()),
                Helper.conventStringFiled(promotionInfo.getJssj()),
                Helper.conventStringFiled(promotionInfo.getZ1()),
                Helper.conventStringFiled(promotionInfo.getZ2()),
                Helper.conventStringFiled(promotionInfo.getZ3()),
                Helper.conventStringFiled(promotionInfo.getZ4()),
                Helper.conventStringFiled(promotionInfo.getZ5()),
                Helper.conventStringFiled(promotionInfo.getZ6()),
                Helper.conventStringFiled(promotionInfo.getZ7()),
                Helper.conventStringFiled(promotionInfo.getZhfs()),
                Helper.conventStringFiled(promotionInfo.getJbby1()),
                Helper.conventStringFiled(promotionInfo.getJbby3()),
                Helper.conventStringFiled(promotionInfo.getSfwx()),
                Helper.conventStringFiled(promotionInfo.getXmbh()),
                Helper.conventStringFiled(promotionInfo.getXmmc()),
                Helper.conventStringFiled(promotionInfo.getDw()),
                Helper.conventStringFiled(promotionInfo.getLbbm()),
                Helper.conventStringFiled(promotionInfo.getLbmc()),
                Helper.conventStringFiled(promotionInfo.getXgsj()));

        //删除赠送单品Sql
        if (!promotionInfo.getDeleteZsdpMap().isEmpty()) {
            // Each helper returns an empty string for an empty map, so these checks only skip
            // calls that would add nothing.
            sql += addDeleteZsdpSql(promotionInfo.getDeleteZsdpMap());
        }
        //插入赠送单品Sql
        if (!promotionInfo.getInsertZsdpMap().isEmpty()) {
            sql += addInsertZsdpSql(promotionInfo.getInsertZsdpMap());
        }
        //更新赠送单品Sql
        if (!promotionInfo.getUpdateZsdpMap().isEmpty()) {
            sql += addUpdateZsdpSql(promotionInfo.getUpdateZsdpMap());
        }
        //删除 仅适用的门店 SQL
        if (!promotionInfo.getDeleteXzmdMap().isEmpty()) {
            sql += addDeleteDymdSql(promotionInfo.getDeleteXzmdMap());
        }
        //插入 仅适用的门店 SQL
        if (!promotionInfo.getInsertXzmdMap().isEmpty()) {
            sql += addInsertDymdSql(promotionInfo.getInsertXzmdMap());
        }

        AppLog.debug(TAG, sql);
        String json = JsonUtil.strToJson(sql);
        // The whole batch goes out as one JSON-wrapped string in a single execute call. Its Result
        // reaches save's observer.
        return mCommonRepository.execute(json);
    }


    /**
     * The WHERE clause matches on bm, so the key column is never changed. The child statements are
     * built the same way as in insert.
     */
    private Observable<Result> update(PromotionInfo promotionInfo) {
        //更新主表
        String sql = String.format("update MZSZJBXX set mc=%s,ksrq=%s,jsrq=%s,kssj=%s,jssj=%s,z1=%s,z2=%s,z3=%s,z4=%s,z5=%s,z6=%s,z7=%s,zhfs=%s,jbby1=%s,jbby3=%s,sfwx=%s,xgsj=%s,XMBH=%s,xmmc=%s,dw=%s,lbbm=%s,lbmc=%s where bm =%s;",
                Helper.conventStringFiled(promotionInfo.getMc()),
                Helper.conventStringFiled(promotionInfo.getKsrq()),
                Helper.conventStringFiled(promotionInfo.getJsrq()),
                Helper.conventStringFiled(promotionInfo.getKssj()),
                Helper.conventStringFiled(promotionInfo.getJssj()),
                Helper.conventStringFiled(promotionInfo.getZ1()),
                Helper.conventStringFiled(promotionInfo.getZ2()),
                Helper.conventStringFiled(promotionInfo.getZ3()),
                Helper.conventStringFiled(promotionInfo.getZ4()),
                Helper.conventStringFiled(promotionInfo.getZ5()),
                Helper.conventStringFiled(promotionInfo.getZ6()),
                Helper.conventStringFiled(promotionInfo.getZ7()),
                Helper.conventStringFiled(promotionInfo.getZhfs()),
                Helper.conventStringFiled(promotionInfo.getJbby1()),
                Helper.conventStringFiled(promotionInfo.getJbby3()),
                Helper.conventStringFiled(promotionInfo.getSfwx()),
                Helper.conventStringFiled(promotionInfo.getXgsj()),
                Helper.conventStringFiled(promotionInfo.getXmbh()),
                Helper.conventStringFiled(promotionInfo.getXmmc()),
                Helper.conventStringFiled(promotionInfo.getDw()),
                Helper.conventStringFiled(promotionInfo.getLbbm()),
                Helper.conventStringFiled(promotionInfo.getLbmc()),
                Helper.conventStringFiled(promotionInfo.getBm()));
        //删除赠送单品Sql
        if (!promotionInfo.getDeleteZsdpMap().isEmpty()) {
            sql += addDeleteZsdpSql(promotionInfo.getDeleteZsdpMap());
        }
        //插入赠送单品Sql
        if (!promotionInfo.getInsertZsdpMap().isEmpty()) {
            sql += addInsertZsdpSql(promotionInfo.getInsertZsdpMap());
        }
        //更新赠送单品Sql
        if (!promotionInfo.getUpdateZsdpMap().isEmpty()) {
            sql += addUpdateZsdpSql(promotionInfo.getUpdateZsdpMap());
        }
        //删除 仅适用的门店 SQL
        if (!promotionInfo.getDeleteXzmdMap().isEmpty()) {
            sql += addDeleteDymdSql(promotionInfo.getDeleteXzmdMap());
        }
        //插入 仅适用的门店 SQL
        if (!promotionInfo.getInsertXzmdMap().isEmpty()) {
            sql += addInsertDymdSql(promotionInfo.getInsertXzmdMap());
        }

        AppLog.debug(TAG, sql);
        String json = JsonUtil.strToJson(sql);
        return mCommonRepository.execute(json);
    }

    /* 子表修改 */

    private String addDeleteZsdpSql(HashMap<String, BuyGiftZsdpInfo> deleteZsdpMap) {
        StringBuilder deleteZsdpSql = new StringBuilder();
        // Only the map values are read. Each entry becomes one delete keyed by its xh alone, and
        // entries with no xh still produce a statement.
        for (Map.Entry<String, BuyGiftZsdpInfo> entry : deleteZsdpMap.entrySet()) {
            BuyGiftZsdpInfo deleteZsdp = entry.getValue();
            String sql = String.format("delete from MZSZMXXX where xh =%s;", Helper.conventStringFiled(deleteZsdp.getXh()));
            deleteZsdpSql.append(sql);
        }
        return deleteZsdpSql.toString();
    }

    private String addInsertZsdpSql(HashMap<String, BuyGiftZsdpInfo> insertZsdpMap) {
        StringBuilder insertZsdpSql = new StringBuilder();
        for (Map.Entry<String, BuyGiftZsdpInfo> entry : insertZsdpMap.entrySet()) {
            BuyGiftZsdpInfo insertZsdp = entry.getValue();
            // Every one of the ten values, including quantity SL and price XSJG, passes through
            // Helper.conventStringFiled, the same as the text columns.
            String sql = String.format("insert into MZSZMXXX(XH,BM,LBBM,LBMC,XMBH,XMMC,DW,tm,SL,XSJG) values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s);",
                    Helper.conventStringFiled(insertZsdp.getXh()),
                    Helper.conventStringFiled(insertZsdp.getBm()),
                    Helper.conventStringFiled(insertZsdp.getLbbm()),
                    Helper.conventStringFiled(insertZsdp.getLbmc()),
                    Helper.conventStringFiled(insertZsdp.getXmbh()),
                    Helper.conventStringFiled(insertZsdp.getXmmc()),
                    Helper.conventStringFiled(insertZsdp.getDw()),
                    Helper.conventStringFiled(insertZsdp.getTm()),
                    Helper.conventStringFiled(insertZsdp.getSl()),
                    Helper.conventStringFiled(insertZsdp.getXsjg())
            );
            insertZsdpSql.append(sql);
        }
        return insertZsdpSql.toString();
    }

    private String addUpdateZsdpSql(HashMap<String, BuyGiftZsdpInfo> updateZsdpMap) {
        StringBuilder updateZsdpSql = new StringBuilder();
        for (Map.Entry<String, BuyGiftZsdpInfo> entry : updateZsdpMap.entrySet()) {
            BuyGiftZsdpInfo updateZsdpInfo = entry.getValue();
            // Only sl and xsjg change on a gift row that already exists. Its other columns keep
            // their stored values.
            String sql = String.format("update MZSZMXXX set sl= %s,xsjg=%s where xh = %s;",
                    Helper.conventStringFiled(updateZsdpInfo.getSl()),
                    Helper.conventStringFiled(updateZsdpInfo.getXsjg()),
                    Helper.conventStringFiled(updateZsdpInfo.getXh()));
            updateZsdpSql.append(sql);
        }
        return updateZsdpSql.toString();
    }

    private String addDeleteDymdSql(HashMap<String, BuyGiftXzmdInfo> deleteDymdMap) {
        StringBuilder deleteDymdSql = new StringBuilder();
        for (Map.Entry<String, BuyGiftXzmdInfo> entry : deleteDymdMap.entrySet()) {
            BuyGiftXzmdInfo deleteDymd = entry.getValue();
            // A store row is matched on both the promotion bm and the store bmbh, so the same
            // store under other promotions is not affected.
            String sql = String.format("delete from MZSZSSBM where bm = %s and bmbh=%s;", Helper.conventStringFiled(deleteDymd.getBm()), Helper.conventStringFiled(deleteDymd.getBmbh()));
            deleteDymdSql.append(sql);
        }
        return deleteDymdSql.toString();
    }

    private String addInsertDymdSql(HashMap<String, BuyGiftXzmdInfo> insertDymdMap) {
        StringBuilder insertDymdSql = new StringBuilder();
        for (Map.Entry<String, BuyGiftXzmdInfo> entry : insertDymdMap.entrySet()) {
            BuyGiftXzmdInfo insertDymd = entry.getValue();
            // One insert per selected store, with the promotion bm, store number and store name as
            // the three columns.
            String sql = String.format("insert into MZSZSSBM(bm,BMBH,bmmc) values(%s,%s,%s);",
                    Helper.conventStringFiled(insertDymd.getBm()),
                    Helper.conventStringFiled(insertDymd.getBmbh()),
                    Helper.conventStringFiled(insertDymd.getBmmc()));
            insertDymdSql.append(sql);
        }
        return insertDymdSql.toString();
    }

    /**
     * Passes the product chosen on the picker screen to the observers of dycpValueData.
     */
    public void setDycpValueData(ProductInfo productInfo) {
        dycpValueData.setValue(productInfo);
    }

}
