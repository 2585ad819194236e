/*
 * Backs the category-discount edit screen and hands every result to the view through its LiveData
 * fields. init either loads an existing record by bm, using three SELECTs in one request, or asks
 * getTableKey for a key for a new record. The lblb and dymd working lists live inside their
 * LiveData holders, and the add and del methods change the held list and then set it again so
 * observers fire. save builds one semicolon-joined SQL batch from the main row plus the pending
 * change maps carried in CateDiscountInfo, and sends it through mCommonRepository. On success it
 * clears those maps, publishes the saved info and signals the screen to close.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.AllCateDiscountInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftXzmdInfo;
import com.ixletia.manage.beauty.data.bean.CateDiscountInfo;
import com.ixletia.manage.beauty.data.bean.CateDiscountLbInfo;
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
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateDiscountEditViewModel extends BaseViewModel {

    private static final String TAG = "CateDiscountEditViewModel";

    /**
     * Receives the unnamed1 value of the first row returned by getTableKey, and only when init
     * runs without a bm.
     */
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<Integer> tabIndexLiveData = new SingleLiveEvent<>();
    /**
     * Set only when the detail result is non-null and its data1 list is non-empty; otherwise an
     * error tip is shown instead.
     */
    public final SingleLiveEvent<AllCateDiscountInfo> cateDiscountInfoLiveData = new SingleLiveEvent<>();
    /**
     * Fired after a successful save with the saved info, its pending change maps already emptied;
     * CateDiscountFragment uses it to replace or append the row in its list.
     */
    public final SingleLiveEvent<CateDiscountInfo> updateCateDiscountInfoLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> finishLiveData = new SingleLiveEvent<>();

    /**
     * The value is the working category list itself: getLblbList creates it on demand, and delLb
     * and addLb change that same instance in place.
     */
    public final MutableLiveData<List<CateDiscountLbInfo>> lblbListLiveData = new MutableLiveData<>();
    /**
     * setDelLb and selectLb only publish an item through these two fields and never touch the
     * list; removing it still needs a call to delLb.
     */
    public final SingleLiveEvent<CateDiscountLbInfo> delLbLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<CateDiscountLbInfo> selectLbLiveData = new SingleLiveEvent<>();

    /**
     * Same pattern as the lblb fields, for the dymd list: getDymdList creates it on demand, and
     * setDelDymd and selectDymd only relay events.
     */
    public final MutableLiveData<List<BuyGiftXzmdInfo>> dymdListLiveData = new MutableLiveData<>();
    public final SingleLiveEvent<BuyGiftXzmdInfo> delDymdLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<BuyGiftXzmdInfo> selectDymdLiveData = new SingleLiveEvent<>();

    /**
     * Only set and read from outside through setXmbh and getXmbh; resetData empties it on each
     * init.
     */
    private String xmbh;
    /**
     * resetData sets this to -1, so the first setTab with a non-negative index after init always
     * emits.
     */
    private int currentTabIndex;

    private PromotionRepository mPromotionRepository;

    public CateDiscountEditViewModel(Application application) {
        super(application);
        mPromotionRepository = PromotionRepository.getInstance(application);
    }

    /**
     * Clears state left by an earlier edit first, because the same instance can serve several
     * screens. A non-empty bm loads that record; a null or empty bm means a new record and
     * requests a key from getTableKey with the arguments lbzkszjbxx and 1.
     */
    public void init(String bm) {
        resetData();
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.edit_cate_discount),
                Helper.getStringRes(getApplication(), R.string.save));
        if (!TextUtils.isEmpty(bm)) {
            getPromotionDetail(bm);
        } else {
            getTableKey("lbzkszjbxx", 1).subscribe(new SimpleObserver<List<UnNameInfo>>() {
                @Override
                protected void onError(ApiException e) {
                    super.onError(e);
                    tipMsg(e.getDisplayMessage());
                }

                @Override
                public void onNext(List<UnNameInfo> unNameInfos) {
                    super.onNext(unNameInfos);
                    // An empty list or a null first row leaves tableKeyLiveData unset, so no key
                    // reaches the view.
                    if (unNameInfos != null && !unNameInfos.isEmpty() && unNameInfos.get(0) != null) {
                        tableKeyLiveData.setValue(unNameInfos.get(0).getUnnamed1());
                    }
                }
            });
        }
    }

    /**
     * The list getters create empty lists when none exist, so clear never meets null, and clearing
     * in place keeps the same instances in the LiveData.
     */
    private void resetData() {
        xmbh = "";
        currentTabIndex = -1;
        getLblbList().clear();
        getDymdList().clear();
    }

    public void setXmbh(String xmbh) {
        this.xmbh = xmbh;
    }

    public String getXmbh() {
        return xmbh;
    }

    private void getPromotionDetail(String bm) {
        showProgress(true);
        // Three statements select from LBZKSZJBXX, LBZKSZMXXX and LBZKSZSSBM by the same BM; they
        // go out JSON-wrapped as one request, and the repository returns them together as one
        // AllCateDiscountInfo.
        String sql = String.format("select * from LBZKSZJBXX WHERE BM = %s;select * from " +
                        "LBZKSZMXXX WHERE BM = %s;select * from LBZKSZSSBM WHERE BM = %s;",
                Helper.conventStringFiled(bm), Helper.conventStringFiled(bm),
                Helper.conventStringFiled(bm), Helper.conventStringFiled(bm));
        String jsonSql = JsonUtil.strToJson(sql);
        mPromotionRepository.loadCateDiscountDetail(jsonSql).subscribe(new SimpleObserver<AllCateDiscountInfo>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(AllCateDiscountInfo allCateDiscountInfo) {
                super.onNext(allCateDiscountInfo);
                showProgress(false);
                // A null result or an empty data1 counts as a failure even when the call
                // succeeded, so the form is never filled from an empty result.
                if (allCateDiscountInfo != null && !ListUtil.isNull(allCateDiscountInfo.getData1())) {
                    cateDiscountInfoLiveData.setValue(allCateDiscountInfo);
                } else {
                    tipMsg("类别折扣详情获取异常");
                }
            }
        });
    }

    /**
     * Ignores a repeat of the current index, so observers only see real tab changes.
     */
    public void setTab(int index) {
        if (currentTabIndex == index) {
            return;
        }

        tabIndexLiveData.setValue(index);
        currentTabIndex = index;
    }

    public void setLblbData(List<CateDiscountLbInfo> lblbList) {
        lblbListLiveData.setValue(lblbList);
    }

    /**
     * Creates and stores an empty list on first use, so callers never get null. LiveData.setValue
     * must run on the main thread, which means this getter must too.
     */
    public List<CateDiscountLbInfo> getLblbList() {
        if (lblbListLiveData.getValue() == null) {
            lblbListLiveData.setValue(new ArrayList<>());
        }
        return lblbListLiveData.getValue();
    }

    public void setDelLb(CateDiscountLbInfo lbInfo) {
        delLbLiveData.setValue(lbInfo);
    }

    /**
     * Removal matches by equals. Setting the same instance again is what notifies observers,
     * because changing the list alone does not, and it happens even when nothing was removed.
     */
    public void delLb(CateDiscountLbInfo lbInfo) {
        getLblbList().remove(lbInfo);
        lblbListLiveData.setValue(getLblbList());
    }

    public void selectLb(CateDiscountLbInfo lbInfo) {
        selectLbLiveData.setValue(lbInfo);
    }

    public void addLb(CateDiscountLbInfo lbInfo) {
        getLblbList().add(lbInfo);
        lblbListLiveData.setValue(getLblbList());
    }

    public void setDymdList(List<BuyGiftXzmdInfo> mdlist) {
        dymdListLiveData.setValue(mdlist);
    }

    /**
     * Same create-on-demand pattern as getLblbList, for the dymd list.
     */
    public List<BuyGiftXzmdInfo> getDymdList() {
        if (dymdListLiveData.getValue() == null) {
            dymdListLiveData.setValue(new ArrayList<>());
        }
        return dymdListLiveData.getValue();
    }

    public void setDelDymd(BuyGiftXzmdInfo mdInfo) {
        delDymdLiveData.setValue(mdInfo);
    }

    /**
     * Same remove-then-republish pattern as delLb.
     */
    public void delDymd(BuyGiftXzmdInfo mdInfo) {
        getDymdList().remove(mdInfo);
        dymdListLiveData.setValue(getDymdList());
    }

    public void selectDymd(BuyGiftXzmdInfo mdInfo) {
        selectDymdLiveData.setValue(mdInfo);
    }

    /**
     * Appends and then sets the list again so observers redraw; duplicates are not checked.
     */
    public void addDymd(BuyGiftXzmdInfo mdInfo) {
        getDymdList().add(mdInfo);
        dymdListLiveData.setValue(getDymdList());
    }

    /**
     * isInsert is wrapped in an Observable so that insert or update builds its SQL on
     * Schedulers.io, while the result is handled on the main thread, where LiveData setValue is
     * allowed. true writes a new LBZKSZJBXX row; false updates the row matched by bm. Both then
     * append the same child-table statements.
     */
    public void save(CateDiscountInfo cateDiscountInfo, boolean isInsert) {
        showProgress(true);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        emitter.onNext(isInsert);
                    }
                }).subscribeOn(Schedulers.io())
                .flatMap(new Function<Boolean, ObservableSource<Result>>() {
                    @Override
                    public ObservableSource<Result> apply(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            //新增
                            return insert(cateDiscountInfo);
                        } else {
                            //修改
                            return update(cateDiscountInfo);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        // The pending change maps are left as they were on failure, so a retry
                        // sends the same changes again.
                        showProgress(false);
                        tipMsg("保存失败");
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        showProgress(false);
                        // Success means rows_affected above zero. The five pending maps are
                        // cleared so a later save of the same object does not repeat those
                        // statements; then the info is published and finishLiveData is set.
                        if (result.getRows_affected() > 0) {
                            tipMsg("保存成功");
                            cateDiscountInfo.getInsertLbList().clear();
                            cateDiscountInfo.getDeleteLbList().clear();
                            cateDiscountInfo.getUpdateLbList().clear();
                            cateDiscountInfo.getDeleteMdList().clear();
                            cateDiscountInfo.getInsertMdList().clear();
                            updateCateDiscountInfoLiveData.setValue(cateDiscountInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("保存失败:");
                        }
                    }
                });
    }

    /**
     * After the main INSERT, child statements are appended in a fixed order: deleted categories,
     * new categories, changed rates, removed stores, added stores. Deletes therefore come before
     * inserts, so an item removed and re-added under the same keys is deleted first. Empty maps
     * add nothing. Example: one new category plus one removed store gives "insert into
     * LBZKSZJBXX…;insert into LBZKSZMXXX…;delete from LBZKSZSSBM…;". Within one HashMap the
     * statement order is not fixed.
     */
    private Observable<Result> insert(CateDiscountInfo cateDiscountInfo) {
        String sqlMain = String.format("insert into LBZKSZJBXX(BM,mc,xgr,xgsj) values(%s,%s,%s,%s);",
                Helper.conventStringFiled(cateDiscountInfo.getBm()),
                Helper.conventStringFiled(cateDiscountInfo.getMc()),
                Helper.conventStringFiled(cateDiscountInfo.getXgr()),
                Helper.conventStringFiled(cateDiscountInfo.getXgsj()));
        if (!cateDiscountInfo.getDeleteLbList().isEmpty()) {
            sqlMain += addDeleteLbSql(cateDiscountInfo.getDeleteLbList());
        }
        if (!cateDiscountInfo.getInsertLbList().isEmpty()) {
            sqlMain += addInsertLbSql(cateDiscountInfo.getInsertLbList());
        }
        if (!cateDiscountInfo.getUpdateLbList().isEmpty()) {
            sqlMain += addUpdateLbSql(cateDiscountInfo.getUpdateLbList());
        }
        if (!cateDiscountInfo.getDeleteMdList().isEmpty()) {
            sqlMain += addDeleteDymdSql(cateDiscountInfo.getDeleteMdList());
        }
        if (!cateDiscountInfo.getInsertMdList().isEmpty()) {
            sqlMain += addInsertDymdSql(cateDiscountInfo.getInsertMdList());
        }
        AppLog.debug(TAG, sqlMain);
        String sql = JsonUtil.strToJson(sqlMain);
        // mCommonRepository comes from BaseViewModel. The whole batch goes as one request, and its
        // Result carries the rows_affected value that save checks.
        return mCommonRepository.execute(sql);
    }

    /**
     * Same child batch as insert, but the main statement updates mc, XGR and xgsj of the row keyed
     * by BM; bm itself is never changed here.
     */
    private Observable<Result> update(CateDiscountInfo cateDiscountInfo) {
        String sqlMain = String.format("update LBZKSZJBXX set mc = %s,XGR=%s,xgsj=%s where BM = %s;",
                Helper.conventStringFiled(cateDiscountInfo.getMc()),
                Helper.conventStringFiled(cateDiscountInfo.getXgr()),
                Helper.conventStringFiled(cateDiscountInfo.getXgsj()),
                Helper.conventStringFiled(cateDiscountInfo.getBm()));
        if (!cateDiscountInfo.getDeleteLbList().isEmpty()) {
            sqlMain += addDeleteLbSql(cateDiscountInfo.getDeleteLbList());
        }
        if (!cateDiscountInfo.getInsertLbList().isEmpty()) {
            sqlMain += addInsertLbSql(cateDiscountInfo.getInsertLbList());
        }
        if (!cateDiscountInfo.getUpdateLbList().isEmpty()) {
            sqlMain += addUpdateLbSql(cateDiscountInfo.getUpdateLbList());
        }
        if (!cateDiscountInfo.getDeleteMdList().isEmpty()) {
            sqlMain += addDeleteDymdSql(cateDiscountInfo.getDeleteMdList());
        }
        if (!cateDiscountInfo.getInsertMdList().isEmpty()) {
            sqlMain += addInsertDymdSql(cateDiscountInfo.getInsertMdList());
        }
        AppLog.debug(TAG, sqlMain);
        String sql = JsonUtil.strToJson(sqlMain);
        return mCommonRepository.execute(sql);
    }

    /**
     * Writes one DELETE per map value, matched on both BM and lbbm, so only that category under
     * this discount goes. Map keys are not used, and an empty map yields an empty string.
     */
    private String addDeleteLbSql(HashMap<String, CateDiscountLbInfo> deleteLbList) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, CateDiscountLbInfo> entry : deleteLbList.entrySet()) {
            CateDiscountLbInfo info = entry.getValue();
            sb.append(String.format("delete from LBZKSZMXXX where BM =%s and lbbm =%s;",
                    Helper.conventStringFiled(info.getBm()),
                    Helper.conventStringFiled(info.getLbbm())));
        }
        return sb.toString();
    }

    /**
     * Writes one INSERT per map value with BM, lbbm, lbmc and zkbl; every value goes through
     * Helper.conventStringFiled before being placed into the text.
     */
    private String addInsertLbSql(HashMap<String, CateDiscountLbInfo> insertLbList) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, CateDiscountLbInfo> entry : insertLbList.entrySet()) {
            CateDiscountLbInfo info = entry.getValue();
            sb.append(String.format("insert into LBZKSZMXXX(BM,lbbm,lbmc,zkbl) values(%s,%s,%s,%s);",
                    Helper.conventStringFiled(info.getBm()),
                    Helper.conventStringFiled(info.getLbbm()),
                    Helper.conventStringFiled(info.getLbmc()),
                    Helper.conventStringFiled(info.getZkbl())));
        }
        return sb.toString();
    }

    /**
     * Only zkbl changes. A row is located by BM and lbbm, so an entry whose pair was never stored
     * affects no rows.
     */
    private String addUpdateLbSql(HashMap<String, CateDiscountLbInfo> updateLbList) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, CateDiscountLbInfo> entry : updateLbList.entrySet()) {
            CateDiscountLbInfo info = entry.getValue();
            sb.append(String.format("update LBZKSZMXXX set zkbl = %s where BM = %s and lbbm=%s;",
                    Helper.conventStringFiled(info.getZkbl()),
                    Helper.conventStringFiled(info.getBm()),
                    Helper.conventStringFiled(info.getLbbm())));
        }
        return sb.toString();
    }

    /**
     * Store removals are matched on bm and bmbh together.
     */
    private String addDeleteDymdSql(HashMap<String, BuyGiftXzmdInfo> deleteDymdList) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, BuyGiftXzmdInfo> entry : deleteDymdList.entrySet()) {
            BuyGiftXzmdInfo info = entry.getValue();
            sb.append(String.format("delete from LBZKSZSSBM where bm = %s and bmbh=%s;",
                    Helper.conventStringFiled(info.getBm()),
                    Helper.conventStringFiled(info.getBmbh())));
        }
        return sb.toString();
    }

    /**
     * Each added store writes bm, BMBH and bmmc from the map value.
     */
    private String addInsertDymdSql(HashMap<String, BuyGiftXzmdInfo> insertDymdList) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, BuyGiftXzmdInfo> entry : insertDymdList.entrySet()) {
            BuyGiftXzmdInfo info = entry.getValue();
            sb.append(String.format("insert into LBZKSZSSBM(bm,BMBH,bmmc) values(%s,%s,%s);",
                    Helper.conventStringFiled(info.getBm()),
                    Helper.conventStringFiled(info.getBmbh()),
                    Helper.conventStringFiled(info.getBmmc())));
        }
        return sb.toString();
    }
}
