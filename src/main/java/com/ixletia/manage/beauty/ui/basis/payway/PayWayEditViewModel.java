/*
 * Backs the screen that creates or edits one payment-way record and the rows linked to it. init
 * either loads an existing record through getPayWayDetail, which asks for three result sets in one
 * request, or asks the server for a new key through getTableKey; the results reach the view
 * through LiveData. While the user edits, three list LiveData hold the shown rows and the
 * SingleLiveEvent fields pass one-off selections, deletions and tab changes to the view.
 * savePayWay then builds one batch of statements from the main record plus the pending insert and
 * delete maps carried on PayWayInfo, sends it, and on success empties those maps and signals the
 * view to finish.
 */
package com.ixletia.manage.beauty.ui.basis.payway;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.AllPayWayInfo;
import com.ixletia.manage.beauty.data.bean.PayWayInfo;
import com.ixletia.manage.beauty.data.bean.PayWayStoreInfo;
import com.ixletia.manage.beauty.data.bean.PayWaySyfwInfo;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.data.repository.PayWayRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayWayEditViewModel extends BaseViewModel {
    private static final String TAG = "PayWayEditViewModel";
    private PayWayRepository mPayWayRepository;
    /**
     * One-shot events for the view: the loaded detail, the key returned for a new record, and the
     * request to close after a successful save.
     */
    public final SingleLiveEvent<AllPayWayInfo> payWayInfoLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> finishLiveData = new SingleLiveEvent<>();

    private String xmbh;

    /**
     * These LiveData are the only place the editable lists are stored; the getApplyCateList,
     * getIncludeDishesList and getStoreList getters create an empty list on first access, so they
     * never return null.
     */
    public final MutableLiveData<List<PayWaySyfwInfo>> applyCateListLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<PayWaySyfwInfo>> includeDishesListLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<PayWayStoreInfo>> storeListLiveData = new MutableLiveData<>();

    public final SingleLiveEvent<PayWaySyfwInfo> selectApplyCateLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<PayWaySyfwInfo> delApplyCateLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<PayWaySyfwInfo> selectIncludeDishesLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<PayWaySyfwInfo> delIncludeDishesLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<PayWayStoreInfo> selectStoreLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<PayWayStoreInfo> delStoreLiveData = new SingleLiveEvent<>();

    /**
     * Carries the saved PayWayInfo back to the view after its pending change maps have been
     * emptied.
     */
    public final SingleLiveEvent<PayWayInfo> updatePayWayInfoLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<Integer> tabIndexLiveData = new SingleLiveEvent<>();
    /**
     * Starts at -1 after resetData so the first setTab call always emits, and later calls with the
     * same index are dropped.
     */
    private int currentTabIndex;
    /**
     * Read and written by the view; this class only stores it and blanks it in resetData.
     */
    private String selectBm = "";

    public PayWayEditViewModel(@NonNull Application application) {
        super(application);
        mPayWayRepository = PayWayRepository.getInstance(application);
    }

    /**
     * Call once per screen opening: state is cleared first, so a reused instance does not keep
     * lists or tab state from a previous record.
     */
    public void init(String bm) {
        resetData();
        // 设置标题
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.edit_pay_way),
                Helper.getStringRes(getApplication(), R.string.save));
        //根据key值获取数据
        if (!TextUtils.isEmpty(bm)) {
            getPayWayDetail(bm);
        } else {
            getTableKey();
        }
    }

    private void resetData() {
        currentTabIndex = -1;
        xmbh = "";
        selectBm = "";
        // These getters create the list if it is missing, so clearing is safe even before anything
        // was set; the existing instance is emptied in place, not replaced.
        getApplyCateList().clear();
        getIncludeDishesList().clear();
        getStoreList().clear();
    }

    private void getPayWayDetail(String bm) {
        // One request returns three result sets for the same bm: the main DMFKFS row, its
        // DMFKFSSSDP rows joined to JYXMSZ for QNUrl, and its DMFKFSSSBM rows joined to JGSZ for
        // BMMC; each value is passed through Helper.conventStringFiled before being formatted in.
        String sql = String.format("select * from DMFKFS where BM =%s;" +
                        "select a.*,b.QNUrl from DMFKFSSSDP a Left Join JYXMSZ b on a.xmbh = b.XMBH where a.BM = %s;" +
                        "select a.*,b.BMMC from DMFKFSSSBM a left join JGSZ b on a.BMBH = b.BMBH where a.bm=%s",
                Helper.conventStringFiled(bm),
                Helper.conventStringFiled(bm),
                Helper.conventStringFiled(bm));
        String json = JsonUtil.strToJson(sql);
        mPayWayRepository.loadAllPayWay(json).subscribe(new SimpleObserver<AllPayWayInfo>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(AllPayWayInfo payWayInfo) {
                super.onNext(payWayInfo);
                // The detail is published only when getData1 has rows; a null result or an empty
                // first set shows an error tip instead, and the view receives nothing.
                if (payWayInfo != null && !ListUtil.isNull(payWayInfo.getData1())) {
                    payWayInfoLiveData.setValue(payWayInfo);
                } else {
                    tipMsg("付款方式详情获取异常");
                }
            }
        });
    }

    /**
     * isAdd chooses between insertPayWay and updatePayWay; the progress indicator is shown here
     * and hidden in both the error and the result callbacks.
     */
    public void savePayWay(PayWayInfo payWayInfo, boolean isAdd) {
        showProgress(true);
        // The flag is wrapped in an Observable so that building the statement text runs on the io
        // scheduler; observeOn moves the callbacks back to the main thread, which the LiveData
        // setValue calls below require.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> emitter.onNext(isAdd))
                .subscribeOn(Schedulers.io())
                .flatMap((Function<Boolean, ObservableSource<Result>>) isInsert -> {
                    if (isInsert) {
                        return insertPayWay(payWayInfo);
                    } else {
                        return updatePayWay(payWayInfo);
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
                        // Success is judged only by rows_affected being above zero; a result with
                        // zero affected rows shows the failure tip and leaves the pending maps as
                        // they were.
                        if (result.getRows_affected() > 0) {
                            tipMsg("保存成功");
                            // The pending maps are emptied only after a successful save, so the
                            // same changes are not sent again if the record is saved once more.
                            payWayInfo.getInsertStoreList().clear();
                            payWayInfo.getDeleteStoreList().clear();
                            payWayInfo.getInsertSyfwList().clear();
                            payWayInfo.getDeleteSyfwList().clear();
                            updatePayWayInfoLiveData.setValue(payWayInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("保存失败:");
                        }
                    }
                });
    }

    /**
     * The UPDATE writes the listed columns but not FKLB or XL, which are set only on insert.
     * Pending child changes are appended after it in a fixed order: DMFKFSSSDP deletes, DMFKFSSSDP
     * inserts, DMFKFSSSBM deletes, DMFKFSSSBM inserts. For example, one deleted DMFKFSSSDP row and
     * two added stores give four statements: the update, one delete and two inserts.
     */
    private Observable<Result> updatePayWay(PayWayInfo info) {
        String sql = String.format("update DMFKFS set NR=%s,FKFS=%s,dyqmz=%s,by4=%s,by5=%s,by2=%s,by7=%s,dyjejf=%s,by9=%s,xgsj=%s where bm =%s;",
                Helper.conventStringFiled(info.getNr()),
                Helper.conventStringFiled(info.getFkfs()),
                Helper.conventStringFiled(info.getDyqmz()),
                Helper.conventStringFiled(info.getBy4()),
                Helper.conventStringFiled(info.getBy5()),
                Helper.conventStringFiled(info.getBy2()),
                Helper.conventStringFiled(info.getBy7()),
                Helper.conventStringFiled(info.getDyjejf()),
                Helper.conventStringFiled(info.getBy9()),
                Helper.conventStringFiled(info.getXgsj()),
                Helper.conventStringFiled(info.getBm()));
        // Within each table the deletes come before the inserts, so a row whose XH is in both maps
        // is deleted in the batch before it is inserted again.
        if (!info.getDeleteSyfwList().isEmpty()) {
            sql += addDeleteSyfwSql(info.getDeleteSyfwList());
        }
        if (!info.getInsertSyfwList().isEmpty()) {
            sql += addInsertSyfwSql(info.getInsertSyfwList());
        }
        if (!info.getDeleteStoreList().isEmpty()) {
            sql += addDeleteStoreSql(info.getDeleteStoreList());
        }
        if (!info.getInsertStoreList().isEmpty()) {
            sql += addInsertStoreSql(info.getInsertStoreList());
        }
        AppLog.debug(TAG, sql);
        String json = JsonUtil.strToJson(sql);
        return mCommonRepository.execute(json);
    }

    /**
     * Builds the same batch shape as updatePayWay, except that the main statement is an INSERT
     * that also sets FKLB and XL.
     */
    private Observable<Result> insertPayWay(PayWayInfo info) {
        // XL is an int on PayWayInfo; it is turned into a string with "" + so it passes through
        // the same Helper.conventStringFiled conversion as the other values.
        String sql = String.format("insert into DMFKFS(bm,nr,FKLB,fkfs,dyqmz,BY4,BY5,BY2,BY7,DYJEJF,BY9,XL,XGSJ) values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s);",
                Helper.conventStringFiled(info.getBm()),
                Helper.conventStringFiled(info.getNr()),
                Helper.conventStringFiled(info.getFklb()),
                Helper.conventStringFiled(info.getFkfs()),
                Helper.conventStringFiled(info.getDyqmz()),
                Helper.conventStringFiled(info.getBy4()),
                Helper.conventStringFiled(info.getBy5()),
                Helper.conventStringFiled(info.getBy2()),
                Helper.conventStringFiled(info.getBy7()),
                Helper.conventStringFiled(info.getDyjejf()),
                Helper.conventStringFiled(info.getBy9()),
                Helper.conventStringFiled("" + info.getXl()),
                Helper.conventStringFiled(info.getXgsj()));
        if (!info.getDeleteSyfwList().isEmpty()) {
            sql += addDeleteSyfwSql(info.getDeleteSyfwList());
        }
        if (!info.getInsertSyfwList().isEmpty()) {
            sql += addInsertSyfwSql(info.getInsertSyfwList());
        }
        if (!info.getDeleteStoreList().isEmpty()) {
            sql += addDeleteStoreSql(info.getDeleteStoreList());
        }
        if (!info.getInsertStoreList().isEmpty()) {
            sql += addInsertStoreSql(info.getInsertStoreList());
        }
        AppLog.debug(TAG, sql);
        String json = JsonUtil.strToJson(sql);
        return mCommonRepository.execute(json);
    }

    /**
     * Only the map values are used and the keys are ignored. HashMap iteration order is
     * unspecified, so statement order within one table can vary; an empty map yields an empty
     * string.
     */
    private String addDeleteSyfwSql(HashMap<String, PayWaySyfwInfo> deleteSyfwList) {
        StringBuilder deleteSyfwSql = new StringBuilder();
        for (Map.Entry<String, PayWaySyfwInfo> entry : deleteSyfwList.entrySet()) {
            deleteSyfwSql.append(String.format("delete from DMFKFSSSDP where XH =%s;", Helper.conventStringFiled(entry.getValue().getXh())));
        }
        return deleteSyfwSql.toString();
    }

    /**
     * Appends one DMFKFSSSDP insert per map value, taking all seven columns from that
     * PayWaySyfwInfo.
     */
    private String addInsertSyfwSql(HashMap<String, PayWaySyfwInfo> insertSyfwList) {
        StringBuilder insertSyfwSql = new StringBuilder();
        for (Map.Entry<String, PayWaySyfwInfo> entry : insertSyfwList.entrySet()) {
            PayWaySyfwInfo payWaySyfwInfo = entry.getValue();
            insertSyfwSql.append(String.format("insert into DMFKFSSSDP(XH,BM,XMBH,NR,BZ,DW,LBMC) values(%s,%s,%s,%s,%s,%s,%s);",
                    Helper.conventStringFiled(payWaySyfwInfo.getXh()),
                    Helper.conventStringFiled(payWaySyfwInfo.getBm()),
                    Helper.conventStringFiled(payWaySyfwInfo.getXmbh()),
                    Helper.conventStringFiled(payWaySyfwInfo.getNr()),
                    Helper.conventStringFiled(payWaySyfwInfo.getBz()),
                    Helper.conventStringFiled(payWaySyfwInfo.getDw()),
                    Helper.conventStringFiled(payWaySyfwInfo.getLbmc())));
        }
        return insertSyfwSql.toString();
    }

    private String addDeleteStoreSql(HashMap<String, PayWayStoreInfo> deleteStoreList) {
        StringBuilder deleteStoreListSql = new StringBuilder();
        for (Map.Entry<String, PayWayStoreInfo> entry : deleteStoreList.entrySet()) {
            PayWayStoreInfo payWayStoreInfo = entry.getValue();
            deleteStoreListSql.append(String.format("delete from DMFKFSSSBM where XH = %s;",
                    Helper.conventStringFiled(payWayStoreInfo.getXh())));
        }
        return deleteStoreListSql.toString();
    }

    /**
     * Appends one DMFKFSSSBM insert per map value; FKLB, FKFS and DYQMZ come from each store
     * entry, not from the main PayWayInfo.
     */
    private String addInsertStoreSql(HashMap<String, PayWayStoreInfo> insertStoreList) {
        StringBuilder insertStoreListSql = new StringBuilder();
        for (Map.Entry<String, PayWayStoreInfo> entry : insertStoreList.entrySet()) {
            PayWayStoreInfo payWayStoreInfo = entry.getValue();
            insertStoreListSql.append(String.format("insert into DMFKFSSSBM(XH,BMBH,BM,NR,FKLB,BZ,FKFS,DYQMZ) values(%s,%s,%s,%s,%s,%s,%s,%s);",
                    Helper.conventStringFiled(payWayStoreInfo.getXh()),
                    Helper.conventStringFiled(payWayStoreInfo.getBmbh()),
                    Helper.conventStringFiled(payWayStoreInfo.getBm()),
                    Helper.conventStringFiled(payWayStoreInfo.getNr()),
                    Helper.conventStringFiled(payWayStoreInfo.getFklb()),
                    Helper.conventStringFiled(payWayStoreInfo.getBz()),
                    Helper.conventStringFiled(payWayStoreInfo.getFkfs()),
                    Helper.conventStringFiled(payWayStoreInfo.getDyqmz())));
        }
        return insertStoreListSql.toString();
    }

    private void getTableKey() {
        // Runs a stored procedure with the payment-way table name and the literal 1; the key is
        // read from the first returned row.
        String sql = String.format("exec prc_AADBPRK_001 %s,%s;",
                Helper.conventStringFiled(Constants.TABLE_NAME_PAY_WAY),
                1);
        String json = JsonUtil.strToJson(sql);
        mCommonRepository.getUnNameInfo(json).subscribe(new SimpleObserver<List<UnNameInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<UnNameInfo> unNameInfos) {
                super.onNext(unNameInfos);
                // An empty or null list, or a null first row, emits nothing and shows no tip, so
                // the view gets no key.
                if (unNameInfos != null && !unNameInfos.isEmpty() && unNameInfos.get(0) != null) {
                    tableKeyLiveData.setValue(unNameInfos.get(0).getUnnamed1());
                }
            }
        });
    }

    public void setXmbh(String xmbh) {
        this.xmbh = xmbh;
    }

    public String getXmbh() {
        return xmbh;
    }

    /**
     * The list inside the LiveData is changed in place, and the same instance is set again only so
     * that observers are notified.
     */
    public void addApplyCate(PayWaySyfwInfo proCate) {
        getApplyCateList().add(proCate);
        applyCateListLiveData.setValue(getApplyCateList());
    }

    public void delApplyCate(PayWaySyfwInfo proCate) {
        // remove relies on PayWaySyfwInfo equality and drops only the first matching element; if
        // nothing matches, observers are still notified with the unchanged list.
        getApplyCateList().remove(proCate);
        applyCateListLiveData.setValue(getApplyCateList());
    }

    public List<PayWaySyfwInfo> getApplyCateList() {
        if (applyCateListLiveData.getValue() == null) {
            applyCateListLiveData.setValue(new ArrayList<>());
        }
        return applyCateListLiveData.getValue();
    }

    /**
     * Replaces the stored list instance; passing null is allowed, because the next
     * getApplyCateList call creates a fresh empty list.
     */
    public void setApplyCateList(List<PayWaySyfwInfo> list) {
        applyCateListLiveData.setValue(list);
    }

    /**
     * The select and setDel methods only forward a one-off event to the view; they do not change
     * the stored lists.
     */
    public void selectApplyCate(PayWaySyfwInfo proCate) {
        selectApplyCateLiveData.setValue(proCate);
    }


    public void setDelApplyCate(PayWaySyfwInfo proCate) {
        delApplyCateLiveData.setValue(proCate);
    }

    public void addIncludeDishes(PayWaySyfwInfo dish) {
        getIncludeDishesList().add(dish);
        includeDishesListLiveData.setValue(getIncludeDishesList());
    }

    public void delIncludeDishes(PayWaySyfwInfo dish) {
        getIncludeDishesList().remove(dish);
        includeDishesListLiveData.setValue(getIncludeDishesList());
    }

    public List<PayWaySyfwInfo> getIncludeDishesList() {
        if (includeDishesListLiveData.getValue() == null) {
            includeDishesListLiveData.setValue(new ArrayList<>());
        }
        return includeDishesListLiveData.getValue();
    }

    public void setIncludeDishesList(List<PayWaySyfwInfo> list) {
        includeDishesListLiveData.setValue(list);
    }

    public void selectIncludeDishes(PayWaySyfwInfo dish) {
        selectIncludeDishesLiveData.setValue(dish);
    }

    public void setDelIncludeDishes(PayWaySyfwInfo dish) {
        delIncludeDishesLiveData.setValue(dish);
    }

    public void addStore(PayWayStoreInfo store) {
        getStoreList().add(store);
        storeListLiveData.setValue(getStoreList());
    }

    public void delStore(PayWayStoreInfo store) {
        getStoreList().remove(store);
        storeListLiveData.setValue(getStoreList());
    }

    public List<PayWayStoreInfo> getStoreList() {
        if (storeListLiveData.getValue() == null) {
            storeListLiveData.setValue(new ArrayList<>());
        }
        return storeListLiveData.getValue();
    }

    public void setStoreList(List<PayWayStoreInfo> list) {
        storeListLiveData.setValue(list);
    }

    public void selectStore(PayWayStoreInfo store) {
        selectStoreLiveData.setValue(store);
    }

    public void setDelStore(PayWayStoreInfo store) {
        delStoreLiveData.setValue(store);
    }

    /**
     * Emits only when the index differs from the last one emitted, so repeated selection of the
     * same tab does not trigger the view again.
     */
    public void setTab(int tabIndex) {
        if (currentTabIndex == tabIndex) {
            return;
        }
        tabIndexLiveData.setValue(tabIndex);
        currentTabIndex = tabIndex;
    }

    public String getSelectBm() {
        return selectBm;
    }

    public void setSelectBm(String selectBm) {
        this.selectBm = selectBm;
    }
}
