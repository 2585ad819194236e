/*
 * Backs the taste edit screen. When init gets a pzbm, it loads the DMPZSD row together with its
 * linked DMKWDYDP rows and KWSSBM rows; without one, it asks a stored procedure for a new key. The
 * screen edits the dydp and dymd lists held here. saveTaste expects the TasteInfo's insert and
 * delete maps to hold the pending changes and sends the main row plus those changes as one SQL
 * batch in a single request. Every result reaches the screen only through the LiveData fields, and
 * a successful save publishes the saved TasteInfo so the list screen can merge it.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.AllTasteInfo;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.TasteDydpInfo;
import com.ixletia.manage.beauty.data.bean.TasteDymdInfo;
import com.ixletia.manage.beauty.data.bean.TasteInfo;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.data.repository.CashierRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TasteEditViewModel extends BaseViewModel {

    private static final String TAG = "TasteEditViewModel";
    private CashierRepository mCashierRepository;
    /**
     * Result of the detail query, set only when its data1 part is non-empty.
     */
    public final SingleLiveEvent<AllTasteInfo> tasteInfoLiveData = new SingleLiveEvent<>();
    /**
     * Key returned by the stored procedure in getTableKey, used when creating a new taste.
     */
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();
    /**
     * Set to true after a successful save so the screen can finish.
     */
    public final SingleLiveEvent<Boolean> finishLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<String> dycpValueData = new SingleLiveEvent<>();

    /**
     * The item and store lists are plain MutableLiveData, so observers attached later still get
     * the current list; the select and delete signals beside them are SingleLiveEvents.
     */
    public final MutableLiveData<List<TasteDydpInfo>> dydpListLiveData = new MutableLiveData<>();
    public final SingleLiveEvent<TasteDydpInfo> selectDydpLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<TasteDydpInfo> delDydpLiveData = new SingleLiveEvent<>();

    public final MutableLiveData<List<TasteDymdInfo>> dymdListLiveData = new MutableLiveData<>();
    public final SingleLiveEvent<TasteDymdInfo> selectDymdLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<TasteDymdInfo> delDymdLiveData = new SingleLiveEvent<>();

    /**
     * Carries the saved TasteInfo to TasteFragment, which replaces or appends it by pzbm in its
     * list.
     */
    public final SingleLiveEvent<TasteInfo> updateTasteInfoLiveData = new SingleLiveEvent<>();

    public final SingleLiveEvent<Integer> tabIndexLiveData = new SingleLiveEvent<>();

    /**
     * Last tab sent through tabIndexLiveData; resetData sets it to -1 so the first setTab always
     * fires.
     */
    private int currentTabIndex;
    private String xmbh;

    public TasteEditViewModel(@NonNull Application application) {
        super(application);
        mCashierRepository = CashierRepository.getInstance(application);
    }

    /**
     * Call this each time the screen opens, because TasteFragment holds this view model at
     * activity scope and it outlives one screen. resetData drops the previous taste's state before
     * either branch loads. An empty or null pzbm means a new taste.
     */
    public void init(String pzbm) {
        resetData();
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.edit_gkkw), Helper.getStringRes(getApplication(), R.string.save));
        if (!TextUtils.isEmpty(pzbm)) {
            getTasteDetail(pzbm);
        } else {
            getTableKey();
        }
    }

    private void resetData() {
        currentTabIndex = -1;
        xmbh = "";
        // getDydpList and getDymdList create their list on first use, so clear never meets null.
        getDydpList().clear();
        getDymdList().clear();
    }

    /**
     * 查询口味详情：主表/对应品项表/对应门店表
     */
    private void getTasteDetail(String pzbm) {
        showProgress(true);
        // Three statements in one request, each filtered by the same pzbm: the DMPZSD row, the
        // DMKWDYDP rows joined to JYXMSZ and DMJYXMSSLB for QNUrl and LBMC, and the KWSSBM rows
        // joined to JGSZ for BMMC; the combined response is read as AllTasteInfo.
        String sql = JsonUtil.strToJson(String.format("select * from DMPZSD where PZBM =%s;select a.*,b.QNUrl,c.LBMC from DMKWDYDP a Left Join JYXMSZ b on a.xmbh = b.XMBH left join DMJYXMSSLB c on b.LBBM = c.LBBM where a.pzbm = %s;select a.*,b.BMMC from KWSSBM a left join JGSZ b on a.BMBH = b.BMBH where a.pzbm=%s", Helper.conventStringFiled(pzbm), Helper.conventStringFiled(pzbm), Helper.conventStringFiled(pzbm)));
        mCashierRepository.loadAllTaste(sql).subscribe(new SimpleObserver<AllTasteInfo>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(AllTasteInfo tasteInfo) {
                super.onNext(tasteInfo);
                showProgress(false);

                if (tasteInfo == null) {
                    tipMsg("顾客口味详情获取异常");
                    return;
                }
                // An empty data1 counts as a failed load: a tip is shown and nothing is published.
                if (ListUtil.isNull(tasteInfo.getData1())) {
                    tipMsg("顾客口味详情获取异常");
                    return;
                }
                tasteInfoLiveData.setValue(tasteInfo);
            }
        });
    }

    public void saveTaste(TasteInfo tasteInfo, boolean isInsert) {
        showProgress(true);
        // The flag is emitted on the io scheduler, so building the SQL in insertTaste or
        // updateTaste happens off the main thread; results return on the main thread for the
        // LiveData setters.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    emitter.onNext(isInsert);
                }).subscribeOn(Schedulers.io())
                .flatMap(aBoolean -> {
                    if (aBoolean) {
                        return insertTaste(tasteInfo);
                    } else {
                        return updateTaste(tasteInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Result>() {

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        showProgress(false);
                        tipMsg("保存失败");
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        showProgress(false);
                        // Only a positive rows_affected counts as success. Zero shows the failure
                        // tip and leaves the pending maps untouched, so a retry sends the same
                        // changes.
                        if (result.getRows_affected() > 0) {
                            tipMsg("保存成功");

                            // The pending maps are emptied only after success, so saving the same
                            // TasteInfo again does not repeat these deletes and inserts.
                            tasteInfo.getInsertDydpList().clear();
                            tasteInfo.getDeleteDydpList().clear();
                            tasteInfo.getInsertDymdList().clear();
                            tasteInfo.getDeleteDymdList().clear();

                            // TasteFragment merges this item into its list; finishLiveData then
                            // tells the screen to finish.
                            updateTasteInfoLiveData.setValue(tasteInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("保存失败:");
                        }
                    }
                });
    }

    private Observable<Result> updateTaste(TasteInfo tasteInfo) {
        // Builds one batch: the DMPZSD update first, then for each linked table its deletes before
        // its inserts. Because deletes run first, an entry present in both maps ends up inserted.
        // Every value passes through Helper.conventStringFiled before it goes into the statement.
        String sql = String.format("update DMPZSD set NR=%s,dycp=%s,lx=%s,sfzx=%s,sfdx=%s,dejj=%s,zdbz=%s where pzbm =%s;", Helper.conventStringFiled(tasteInfo.getNr()), Helper.conventStringFiled(tasteInfo.getDycp()), Helper.conventStringFiled(tasteInfo.getLx()), Helper.conventStringFiled(tasteInfo.getSfzx()), Helper.conventStringFiled(tasteInfo.getSfdx()), Helper.conventStringFiled(tasteInfo.getDejj()), Helper.conventStringFiled(tasteInfo.getZdbz()), Helper.conventStringFiled(tasteInfo.getPzbm()));
        if (!tasteInfo.getDeleteDydpList().isEmpty()) {
            sql += addDeleteDydpSql(tasteInfo.getDeleteDydpList());
        }
        if (!tasteInfo.getInsertDydpList().isEmpty()) {
            sql += addInsertDydpSql(tasteInfo.getInsertDydpList());
        }
        if (!tasteInfo.getDeleteDymdList().isEmpty()) {
            sql += addDeleteStoreSql(tasteInfo.getDeleteDymdList());
        }
        if (!tasteInfo.getInsertDymdList().isEmpty()) {
            sql += addInsertStoreSql(tasteInfo.getInsertDymdList());
        }

        AppLog.debug(TAG, sql);

        // The whole batch is wrapped once, so the server receives all statements in a single
        // execute call.
        String json = JsonUtil.strToJson(sql);

        return mCommonRepository.execute(json);
    }

    private Observable<Result> insertTaste(TasteInfo tasteInfo) {
        // Same batch shape as updateTaste, but the main row here also gets pxh, which updateTaste
        // never writes; pxh is an int turned into text, e.g. 3 becomes "3".
        String sql = String.format("insert into DMPZSD(PZBM,nr,dycp,pxh,lx,sfzx,sfdx,dejj,zdbz) values(%s,%s,%s,%s,%s,%s,%s,%s,%s);", Helper.conventStringFiled(tasteInfo.getPzbm()), Helper.conventStringFiled(tasteInfo.getNr()), Helper.conventStringFiled(tasteInfo.getDycp()), Helper.conventStringFiled(tasteInfo.getPxh() + ""), Helper.conventStringFiled(tasteInfo.getLx()), Helper.conventStringFiled(tasteInfo.getSfzx()), Helper.conventStringFiled(tasteInfo.getSfdx()), Helper.conventStringFiled(tasteInfo.getDejj()), Helper.conventStringFiled(tasteInfo.getZdbz()));
        if (!tasteInfo.getDeleteDydpList().isEmpty()) {
            sql += addDeleteDydpSql(tasteInfo.getDeleteDydpList());
        }
        if (!tasteInfo.getInsertDydpList().isEmpty()) {
            sql += addInsertDydpSql(tasteInfo.getInsertDydpList());
        }
        if (!tasteInfo.getDeleteDymdList().isEmpty()) {
            sql += addDeleteStoreSql(tasteInfo.getDeleteDymdList());
        }
        if (!tasteInfo.getInsertDymdList().isEmpty()) {
            sql += addInsertStoreSql(tasteInfo.getInsertDymdList());
        }

        AppLog.debug(TAG, sql);

        String json = JsonUtil.strToJson(sql);

        return mCommonRepository.execute(json);
    }

    /**
     * Map keys are ignored; there is one delete per value, matched on that value's own pzbm and
     * xmbh. HashMap order is unspecified, so statements for different items come out in no fixed
     * order. An empty map yields an empty string.
     */
    private String addDeleteDydpSql(HashMap<String, TasteDydpInfo> dydpHashMap) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, TasteDydpInfo> entry : dydpHashMap.entrySet()) {
            TasteDydpInfo item = entry.getValue();
            String pattern = "delete from DMKWDYDP where pzbm =%s and xmbh=%s;";
            builder.append(String.format(pattern, Helper.conventStringFiled(item.getPzbm()), Helper.conventStringFiled(item.getXmbh())));
        }
        return builder.toString();
    }

    /**
     * One insert per value with pzbm, xmbh, xmmc and dw. The pzbm is taken from each item, so
     * items must carry the taste's pzbm before saving.
     */
    private String addInsertDydpSql(HashMap<String, TasteDydpInfo> dydpHashMap) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, TasteDydpInfo> entry : dydpHashMap.entrySet()) {
            TasteDydpInfo item = entry.getValue();
            String pattern = "insert into DMKWDYDP(pzbm,xmbh,xmmc,dw) values(%s,%s,%s,%s);";
            builder.append(String.format(pattern, Helper.conventStringFiled(item.getPzbm()), Helper.conventStringFiled(item.getXmbh()), Helper.conventStringFiled(item.getXmmc()), Helper.conventStringFiled(item.getDw())));
        }
        return builder.toString();
    }

    /**
     * Store rows are deleted by XH alone, without pzbm, so each item must have its XH set.
     */
    private String addDeleteStoreSql(HashMap<String, TasteDymdInfo> dymdHashMap) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, TasteDymdInfo> entry : dymdHashMap.entrySet()) {
            TasteDymdInfo item = entry.getValue();
            String pattern = "delete from KWSSBM where XH = %s;";
            builder.append(String.format(pattern, Helper.conventStringFiled(item.getXh())));
        }
        return builder.toString();
    }

    /**
     * Inserts XH, BMBH, PZBM and nr from each item; as with the item rows, every value carries its
     * own pzbm.
     */
    private String addInsertStoreSql(HashMap<String, TasteDymdInfo> dymdHashMap) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, TasteDymdInfo> entry : dymdHashMap.entrySet()) {
            TasteDymdInfo item = entry.getValue();
            String pattern = "insert into KWSSBM(XH,BMBH,PZBM,nr) values(%s,%s,%s,%s);";
            builder.append(String.format(pattern, Helper.conventStringFiled(item.getXh()), Helper.conventStringFiled(item.getBmbh()), Helper.conventStringFiled(item.getPzbm()), Helper.conventStringFiled(item.getNr())));
        }
        return builder.toString();
    }


    private void getTableKey() {
        // Runs the stored procedure with the taste table name and 1, then reads the new key from
        // the first row's unnamed1.
        String sql = JsonUtil.strToJson(String.format("exec prc_AADBPRK_001 %s,%s;", Helper.conventStringFiled(Constants.TABLE_NAME_TASTE), 1));
        mCommonRepository.getUnNameInfo(sql).subscribe(new SimpleObserver<List<UnNameInfo>>() {

            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<UnNameInfo> unNameInfoList) {
                super.onNext(unNameInfoList);
                // A null or empty result, or a null first row, leaves tableKeyLiveData unchanged
                // and shows no tip.
                if (unNameInfoList == null || unNameInfoList.isEmpty()) {
                    return;
                }
                if (unNameInfoList.get(0) == null) {
                    return;
                }
                // Only the first row is used, even if more come back.
                tableKeyLiveData.setValue(unNameInfoList.get(0).getUnnamed1());
            }
        });
    }


    /**************************************对应品项相关**********************************************/

    public void setXmbh(String xmbh) {
        this.xmbh = xmbh;
    }

    public String getXmbh() {
        return xmbh;
    }

    /**
     * Adds to the list in place, then sets the same reference again so observers are notified.
     */
    public void addDydp(TasteDydpInfo item) {
        getDydpList().add(item);
        dydpListLiveData.setValue(getDydpList());
    }

    public void delDydp(TasteDydpInfo item) {
        // List.remove drops only the first element equal to item; an item not in the list changes
        // nothing, but observers are still notified.
        getDydpList().remove(item);
        dydpListLiveData.setValue(getDydpList());
    }

    /**
     * Creates an empty list on first use so callers never get null; that setValue also notifies
     * observers with the empty list.
     */
    public List<TasteDydpInfo> getDydpList() {
        if (dydpListLiveData.getValue() == null) {
            dydpListLiveData.setValue(new ArrayList<TasteDydpInfo>());
        }
        return dydpListLiveData.getValue();
    }

    /**
     * Replaces the list reference, so later addDydp and delDydp calls change the list passed in
     * here.
     */
    public void setDydpList(List<TasteDydpInfo> list) {
        dydpListLiveData.setValue(list);
    }

    /**
     * Only forwards the item as an event; the list itself is not changed.
     */
    public void selectDydp(TasteDydpInfo item) {
        selectDydpLiveData.setValue(item);
    }

    public void setDelDydp(TasteDydpInfo item) {
        delDydpLiveData.setValue(item);
    }

    /**************************************对应门店相关**********************************************/

    public void addDymd(TasteDymdInfo item) {
        // Same in-place update and re-notify as addDydp.
        getDymdList().add(item);
        dymdListLiveData.setValue(getDymdList());
    }

    public void delDymd(TasteDymdInfo item) {
        getDymdList().remove(item);
        dymdListLiveData.setValue(getDymdList());
    }

    /**
     * Same lazy creation as getDydpList.
     */
    public List<TasteDymdInfo> getDymdList() {
        if (dymdListLiveData.getValue() == null) {
            dymdListLiveData.setValue(new ArrayList<TasteDymdInfo>());
        }
        return dymdListLiveData.getValue();
    }

    public void setDymdList(List<TasteDymdInfo> list) {
        dymdListLiveData.setValue(list);
    }

    public void selectDymd(TasteDymdInfo item) {
        selectDymdLiveData.setValue(item);
    }

    public void setDelDymd(TasteDymdInfo item) {
        delDymdLiveData.setValue(item);
    }

    public void setTab(int tabIndex) {
        // Choosing the current tab again is ignored, e.g. after setTab(1) a second setTab(1) posts
        // nothing.
        if (currentTabIndex == tabIndex) {
            return;
        }
        tabIndexLiveData.setValue(tabIndex);
        currentTabIndex = tabIndex;
    }

    /**
     * Only relays the chosen dycp value to observers; no field here stores it.
     */
    public void setDycpValueData(String dycpSymbol) {
        dycpValueData.setValue(dycpSymbol);
    }
}
