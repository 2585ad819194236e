/*
 * Edits one record in CXDJBXX together with its detail rows in CXDMXXX and its list rows in
 * CXDSSBM. init must run first: it clears all state, then either loads an existing record by cxdh
 * and publishes it on allPriceDateLiveData, or fetches a table key for a new one. The item and
 * user lists live inside proListLiveData and dymdListLiveData; the add and del methods change
 * those lists in place and then set them again so observers refresh. save picks insert or update,
 * appends statements built from the PriceDateInfo's pending-change maps, sends the whole text
 * through one execute call, and clears those maps once rows are reported affected.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.AllPriceDateInfo;
import com.ixletia.manage.beauty.data.bean.PriceDateBmInfo;
import com.ixletia.manage.beauty.data.bean.PriceDateInfo;
import com.ixletia.manage.beauty.data.bean.PriceDateProInfo;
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
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of one edit session. Because the instance can serve more than one init call,
 * init clears the fields and both lists before any new load.
 */
public class PriceDateEditViewModel extends BaseViewModel {

    private static final String TAG = "PriceDateEditViewModel";
    /**
     * Used here only to load the detail; insert and update send their statements through
     * mCommonRepository.execute instead.
     */
    private PromotionRepository mPromotionRepository;

    /**
     * Receives the getUnnamed1 value of the first row returned by the table-key lookup that init
     * runs when no cxdh is given.
     */
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();
    /**
     * Fires once with the loaded detail, and only when getData1 of the response is not empty.
     */
    public final SingleLiveEvent<AllPriceDateInfo> allPriceDateLiveData = new SingleLiveEvent<>();
    /**
     * Fires from setTab only when the index differs from the last one set.
     */
    public final SingleLiveEvent<Integer> tabIndexLiveData = new SingleLiveEvent<>();
    /**
     * This and finishLiveData fire together after a save reports at least one affected row; by
     * then the pending-change maps of the published PriceDateInfo are already empty.
     */
    public final SingleLiveEvent<PriceDateInfo> updatePriceDateInfoLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> finishLiveData = new SingleLiveEvent<>();

    //项目列表
    public final MutableLiveData<List<PriceDateProInfo>> proListLiveData = new MutableLiveData<>();
    /**
     * setDelPro only publishes the item here; the list itself changes only when delPro is called.
     */
    public final SingleLiveEvent<PriceDateProInfo> delProLiveData = new SingleLiveEvent<>();
    /**
     * selectPro publishes here and leaves the list as it is.
     */
    public final SingleLiveEvent<PriceDateProInfo> selectProLiveData = new SingleLiveEvent<>();
    //用户名单
    public final MutableLiveData<List<PriceDateBmInfo>> dymdListLiveData = new MutableLiveData<>();
    /**
     * Same split as for items: setDelDymd only publishes, while delDymd is what removes the entry
     * from the list.
     */
    public final SingleLiveEvent<PriceDateBmInfo> delDymdLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<PriceDateBmInfo> selectDymdLiveData = new SingleLiveEvent<>();

    /**
     * Set to -1 by resetData, so the first setTab call with any index from 0 up always fires.
     */
    private int currentTabIndex;
    /**
     * Plain value holder; this class only resets it to an empty string in resetData and never
     * reads it itself.
     */
    private String bmbh;

    /**
     * Like bmbh, these four are only stored for callers and reset to empty strings; no query or
     * statement in this class uses them.
     */
    private String xmbh;
    private String zqxz;
    private String jeqzfs;
    private String zjf;

    /**
     * The repository is obtained through getInstance with the application, not created per view
     * model.
     */
    public PriceDateEditViewModel(Application application) {
        super(application);
        mPromotionRepository = PromotionRepository.getInstance(application);
    }

    /**
     * Entry point for each screen session. The reset runs before the title is set and before any
     * request, so stale lists or fields from a previous session never mix with the new data.
     */
    public void init(String cxdh) {
        resetData();
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.edit_sxjgsdsz),
                Helper.getStringRes(getApplication(), R.string.save));
        // TextUtils.isEmpty treats both null and "" as empty. A non-empty cxdh means an existing
        // record whose detail is loaded. Otherwise a new record is assumed, and a table key is
        // requested instead.
        if (!TextUtils.isEmpty(cxdh)) {
            getPromotionDetail(cxdh);
        } else {
            // Only the first returned row is used. A null list or a null first row publishes
            // nothing, and on error the display message of the exception is shown as a tip.
            getTableKey("cxdjbxx", 1).subscribe(new SimpleObserver<List<UnNameInfo>>() {
                @Override
                protected void onError(ApiException e) {
                    super.onError(e);
                    tipMsg(e.getDisplayMessage());
                }

                @Override
                public void onNext(List<UnNameInfo> unNameInfos) {
                    super.onNext(unNameInfos);
                    if (unNameInfos != null && unNameInfos.get(0) != null) {
                        tableKeyLiveData.setValue(unNameInfos.get(0).getUnnamed1());
                    }
                }
            });
        }
    }

    /**
     * Called only from init. It returns the tab index to -1 and every holder to an empty string.
     */
    private void resetData() {
        currentTabIndex = -1;
        bmbh = "";
        xmbh = "";
        zqxz = "";
        jeqzfs = "";
        zjf = "";
        // getProList and getDymdList create an empty list when none is set, so clear never meets
        // null. The cleared list stays the LiveData value, and clearing it in place does not
        // notify observers.
        getProList().clear();
        getDymdList().clear();
    }

    public void setXmbh(String xmbh) {
        this.xmbh = xmbh;
    }

    public String getXmbh() {
        return xmbh;
    }

    public String getBmbh() {
        return bmbh;
    }

    public void setBmbh(String bmbh) {
        this.bmbh = bmbh;
    }

    public String getZqxz() {
        return zqxz;
    }

    public void setZqxz(String zqxz) {
        this.zqxz = zqxz;
    }

    public String getJeqzfs() {
        return jeqzfs;
    }

    public void setJeqzfs(String jeqzfs) {
        this.jeqzfs = jeqzfs;
    }

    public String getZjf() {
        return zjf;
    }

    public void setZjf(String zjf) {
        this.zjf = zjf;
    }

    /**
     * Example: after init currentTabIndex is -1. setTab(0) publishes 0, a second setTab(0) returns
     * at once, and setTab(1) publishes 1. The event is posted before the index is stored.
     */
    public void setTab(int index) {
        if (currentTabIndex == index) {
            return;
        }
        tabIndexLiveData.setValue(index);
        currentTabIndex = index;
    }

    /**
     * One request carries three queries separated by semicolons: the main row, its CXDSSBM rows,
     * and the CXDMXXX rows joined with JYXMSZ and DMJYXMSSLB for QNUrl and the category name. Each
     * cxdh is passed through Helper.conventStringFiled before it is placed in the text.
     */
    private void getPromotionDetail(String cxdh) {
        showProgress(true);
        //获取基本信息，门店，项目
        String json = JsonUtil.strToJson(String.format("select * from CXDJBXX WHERE CXDH = %s;" +
                        "select * from CXDSSBM WHERE CXDH = %s;" +
                        "select a.*,b.QNUrl,c.LBMC as rlbmc from CXDMXXX a Left Join JYXMSZ b on a.xmbh = b.XMBH left join DMJYXMSSLB c on b.LBBM = c.LBBM where a.cxdh = %s;",
                Helper.conventStringFiled(cxdh), Helper.conventStringFiled(cxdh), Helper.conventStringFiled(cxdh), Helper.conventStringFiled(cxdh)));
        // The response arrives as one AllPriceDateInfo, and only its getData1 is checked before it
        // is published.
        mPromotionRepository.loadPriceDateDetail(json).subscribe(new SimpleObserver<AllPriceDateInfo>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(AllPriceDateInfo allPriceDateInfo) {
                super.onNext(allPriceDateInfo);
                showProgress(false);
                // A null response or an empty getData1 shows a fixed failure tip and publishes
                // nothing.
                if (allPriceDateInfo != null && !ListUtil.isNull(allPriceDateInfo.getData1())) {
                    allPriceDateLiveData.setValue(allPriceDateInfo);
                } else {
                    tipMsg("类别折扣详情获取异常");
                }
            }
        });
    }

    /**
     * Replaces the list instance. Later add and del calls work on the list given here, so the
     * caller's own reference sees those changes too.
     */
    public void setProData(List<PriceDateProInfo> list) {
        proListLiveData.setValue(list);
    }

    /**
     * Creates and sets an empty ArrayList when no list is set yet, so callers always get a
     * non-null, mutable list that is the LiveData value itself.
     */
    public List<PriceDateProInfo> getProList() {
        if (proListLiveData.getValue() == null) {
            proListLiveData.setValue(new ArrayList<>());
        }
        return proListLiveData.getValue();
    }

    public void setDelPro(PriceDateProInfo priceDateProInfo) {
        delProLiveData.setValue(priceDateProInfo);
    }

    /**
     * List.remove drops the first element that equals the argument; if there is none, the list
     * stays the same but is still set again.
     */
    public void delPro(PriceDateProInfo priceDateProInfo) {
        getProList().remove(priceDateProInfo);
        // Setting the same list instance back is what notifies observers; the in-place remove
        // alone does not.
        proListLiveData.setValue(getProList());
    }

    public void selectPro(PriceDateProInfo priceDateProInfo) {
        selectProLiveData.setValue(priceDateProInfo);
    }

    /**
     * No check for duplicates is made, so adding the same item twice lists it twice.
     */
    public void addPro(PriceDateProInfo priceDateProInfo) {
        getProList().add(priceDateProInfo);
        proListLiveData.setValue(getProList());
    }

    /**
     * Like setProData, this replaces the list instance that later adds and deletes change in
     * place.
     */
    public void setDymdList(List<PriceDateBmInfo> list) {
        dymdListLiveData.setValue(list);
    }

    /**
     * Same lazy creation as getProList, so the user list is never null when read through here.
     */
    public List<PriceDateBmInfo> getDymdList() {
        if (dymdListLiveData.getValue() == null) {
            dymdListLiveData.setValue(new ArrayList<>());
        }
        return dymdListLiveData.getValue();
    }

    public void setDelDymd(PriceDateBmInfo priceDateBmInfo) {
        delDymdLiveData.setValue(priceDateBmInfo);
    }

    /**
     * Removes the first equal entry, then sets the list again to notify observers.
     */
    public void delDymd(PriceDateBmInfo priceDateBmInfo) {
        getDymdList().remove(priceDateBmInfo);
        dymdListLiveData.setValue(getDymdList());
    }

    public void selectDymd(PriceDateBmInfo priceDateBmInfo) {
        selectDymdLiveData.setValue(priceDateBmInfo);
    }

    /**
     * Appends without a duplicate check and then sets the list again so observers redraw.
     */
    public void addDymd(PriceDateBmInfo priceDateBmInfo) {
        getDymdList().add(priceDateBmInfo);
        dymdListLiveData.setValue(getDymdList());
    }

    /**
     * The PriceDateInfo is both the source of the statements and the object that is cleared and
     * published after success.
     */
    public void save(PriceDateInfo priceDateInfo, boolean isInsert) {
        showProgress(true);
        // Wrapping isInsert in an Observable lets subscribeOn(Schedulers.io()) run the statement
        // building in insert or update off the main thread; flatMap then switches to the
        // Observable returned by the repository.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> emitter.onNext(isInsert))
                .subscribeOn(Schedulers.io())
                .flatMap(insert -> {
                    if (insert) {
                        return insert(priceDateInfo);
                    } else {
                        return update(priceDateInfo);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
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
                        // Success is judged only by getRows_affected being above zero, not merely
                        // by the request completing.
                        if (result.getRows_affected() > 0) {
                            tipMsg("保存成功");
                            // Clearing the five pending-change maps means a later save on the same
                            // object does not send these statements again.
                            priceDateInfo.getInsertProList().clear();
                            priceDateInfo.getDeleteProList().clear();
                            priceDateInfo.getUpdateProList().clear();
                            priceDateInfo.getDeleteMdList().clear();
                            priceDateInfo.getInsertMdList().clear();
                            updatePriceDateInfoLiveData.setValue(priceDateInfo);
                            finishLiveData.setValue(true);
                        } else {
                            // With zero affected rows the maps are kept, so a retry sends the same
                            // statements again.
                            tipMsg("保存失败:");
                        }
                    }
                });
    }

    /**
     * Builds one text: the main-row insert first, then item deletes, item inserts, item updates,
     * user deletes and user inserts. Empty maps add nothing.
     */
    private Observable<Result> insert(PriceDateInfo priceDateInfo) {
        //插入主表
        String sql = String.format("insert into CXDJBXX(CXDH,BMBH,BMMC,XGSJ,DJZJM,CJSJ,JSR,sswr,time_type) values(%s,%s,%s,%s,%s,%s,%s,%s,%s);",
                Helper.conventStringFiled(priceDateInfo.getCxdh()),
                Helper.conventStringFiled(priceDateInfo.getBmbh()),
                Helper.conventStringFiled(priceDateInfo.getBmmc()),
                Helper.conventStringFiled(priceDateInfo.getXgsj()),
                Helper.conventStringFiled(priceDateInfo.getDjzjm()),
                Helper.conventStringFiled(priceDateInfo.getCjsj()),
                Helper.conventStringFiled(priceDateInfo.getJsr()),
                Helper.conventStringFiled(priceDateInfo.getSswr()),
                Helper.conventStringFiled(priceDateInfo.getTime_type()));

        //删除项目明细数据
        if (!priceDateInfo.getDeleteProList().isEmpty()) {
            // Item deletes come before item inserts in the text, so an xh present in both maps is
            // removed first and then written again within the same batch.
            sql += addDeleteProSql(priceDateInfo.getDeleteProList());
        }
        //新增项目明细数据
        if (!priceDateInfo.getInsertProList().isEmpty()) {
            sql += addInsertProSql(priceDateInfo.getInsertProList());
        }
        //修改项目明细数据
        if (!priceDateInfo.getUpdateProList().isEmpty()) {
            sql += addUpdateProSql(priceDateInfo.getUpdateProList());
        }
        //删除用户名单数据
        if (!priceDateInfo.getDeleteMdList().isEmpty()) {
            sql += addDeleteDymdSql(priceDateInfo.getDeleteMdList());
        }
        //新增用户名单数据
        if (!priceDateInfo.getInsertMdList().isEmpty()) {
            sql += addInsertDymdSql(priceDateInfo.getInsertMdList());
        }
        // The whole statement text is written to the debug log before it is sent.
        AppLog.debug(TAG, sql);
        String json = JsonUtil.strToJson(sql);
        // All statements travel in a single execute call, which returns one Result for the whole
        // batch.
        return mCommonRepository.execute(json);
    }

    /**
     * Changes only BMBH, BMMC, xgsj, djzjm and jsr of the main row, matched by cxdh. CXDH, CJSJ,
     * sswr and time_type keep their stored values. The detail statements follow in the same order
     * as in insert.
     */
    private Observable<Result> update(PriceDateInfo priceDateInfo) {
        //更新主表
        String sql = String.format("update CXDJBXX set BMBH=%s,BMMC=%s,xgsj=%s,djzjm=%s,jsr=%s where cxdh=%s;",
                Helper.conventStringFiled(priceDateInfo.getBmbh()),
                Helper.conventStringFiled(priceDateInfo.getBmmc()),
                Helper.conventStringFiled(priceDateInfo.getXgsj()),
                Helper.conventStringFiled(priceDateInfo.getDjzjm()),
                Helper.conventStringFiled(priceDateInfo.getJsr()),
                Helper.conventStringFiled(priceDateInfo.getCxdh()));

        //删除项目明细数据
        if (!priceDateInfo.getDeleteProList().isEmpty()) {
            // Same order as in insert: item deletes, item inserts and item updates, then user
            // deletes and user inserts.
            sql += addDeleteProSql(priceDateInfo.getDeleteProList());
        }
        //新增项目明细数据
        if (!priceDateInfo.getInsertProList().isEmpty()) {
            sql += addInsertProSql(priceDateInfo.getInsertProList());
        }
        //修改项目明细数据
        if (!priceDateInfo.getUpdateProList().isEmpty()) {
            sql += addUpdateProSql(priceDateInfo.getUpdateProList());
        }
        //删除用户名单数据
        if (!priceDateInfo.getDeleteMdList().isEmpty()) {
            sql += addDeleteDymdSql(priceDateInfo.getDeleteMdList());
        }
        //新增用户名单数据
        if (!priceDateInfo.getInsertMdList().isEmpty()) {
            sql += addInsertDymdSql(priceDateInfo.getInsertMdList());
        }
        AppLog.debug(TAG, sql);
        String json = JsonUtil.strToJson(sql);
        // Like insert, the batch is sent as one execute call.
        return mCommonRepository.execute(json);
    }

    //删除项目
    private String addDeleteProSql(HashMap<String, PriceDateProInfo> map) {
        // Map keys are ignored. Each value gives one delete matched on its xh. HashMap iteration
        // has no fixed order, so statements within this group come out in any order. An empty map
        // gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, PriceDateProInfo> entry : map.entrySet()) {
            sb.append(String.format("delete from CXDMXXX where xh =%s;",
                    Helper.conventStringFiled(entry.getValue().getXh())));
        }
        return sb.toString();
    }

    //新增项目
    private String addInsertProSql(HashMap<String, PriceDateProInfo> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, PriceDateProInfo> entry : map.entrySet()) {
            PriceDateProInfo info = entry.getValue();
            // The column list, the placeholders and the arguments must stay in step: 53 columns,
            // 53 placeholders (8 + 10 + 10 + 10 + 10 + 5) and 53 getters. Adding a column means
            // changing all three in the same position.
            sb.append(String.format("insert into CXDMXXX(XH,CXDH,KSSJ,JSSJ,KSRQ,JSRQ," +
                            "XMBH,XMMC,DW,LBBM,LBMC,XSJG,XSJGZKL,XSJGZHJ,HYJ,HYJZKL," +
                            "HYJZHJ,HYJ2,HYJ2ZKL,HYJ2ZHJ,HYJ3,HYJ3ZKL,HYJ3ZHJ,HYJ4,HYJ4ZKL,HYJ4ZHJ," +
                            "HYJ5,HYJ5ZKL,HYJ5ZHJ,HYJ6,HYJ6ZKL,HYJ6ZHJ,HYJ7,HYJ7ZKL,HYJ7ZHJ," +
                            "HYJ8,HYJ8ZKL,HYJ8ZHJ,HYJ9,HYJ9ZKL,HYJ9ZHJ," +
                            "BZ,Z1,Z2,Z3,Z4,Z5,Z6,Z7,BY1,time_type,every_day1,every_day2) values(%s,%s,%s,%s,%s,%s,%s,%s," +
                            "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s," +
                            "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s," +
                            "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s," +
                            "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s," +
                            "%s,%s,%s,%s,%s);",
                    Helper.conventStringFiled(info.getXh()),
                    Helper.conventStringFiled(info.getCxdh()),
                    Helper.conventStringFiled(info.getKssj()),
                    Helper.conventStringFiled(info.getJssj()),
                    Helper.conventStringFiled(info.getKsrq()),
                    Helper.conventStringFiled(info.getJsrq()),
                    Helper.conventStringFiled(info.getXmbh()),
                    Helper.conventStringFiled(info.getXmmc()),
                    Helper.conventStringFiled(info.getDw()),
                    Helper.conventStringFiled(info.getLbbm()),
                    Helper.conventStringFiled(info.getLbmc()),
                    Helper.conventStringFiled(info.getXsjg()),
                    Helper.conventStringFiled(info.getXsjgzkl()),
                    Helper.conventStringFiled(info.getXsjgzhj()),
                    Helper.conventStringFiled(info.getHyj()),
                    Helper.conventStringFiled(info.getHyjzkl()),
                    Helper.conventStringFiled(info.getHyjzhj()),
                    Helper.conventStringFiled(info.getHyj2()),
                    Helper.conventStringFiled(info.getHyj2zkl()),
                    Helper.conventStringFiled(info.getHyj2zhj()),
                    Helper.conventStringFiled(info.getHyj3()),
                    Helper.conventStringFiled(info.getHyj3zkl()),
                    Helper.conventStringFiled(info.getHyj3zhj()),
                    Helper.conventStringFiled(info.getHyj4()),
                    Helper.conventStringFiled(info.getHyj4zkl()),
                    Helper.conventStringFiled(info.getHyj4zhj()),
                    Helper.conventStringFiled(info.getHyj5()),
                    Helper.conventStringFiled(info.getHyj5zkl()),
                    Helper.conventStringFiled(info.getHyj5zhj()),
                    Helper.conventStringFiled(info.getHyj6()),
                    Helper.conventStringFiled(info.getHyj6zkl()),
                    Helper.conventStringFiled(info.getHyj6zhj()),
                    Helper.conventStringFiled(info.getHyj7()),
                    Helper.conventStringFiled(info.getHyj7zkl()),
                    Helper.conventStringFiled(info.getHyj7zhj()),
                    Helper.conventStringFiled(info.getHyj8()),
                    Helper.conventStringFiled(info.getHyj8zkl()),
                    Helper.conventStringFiled(info.getHyj8zhj()),
                    Helper.conventStringFiled(info.getHyj9()),
                    Helper.conventStringFiled(info.getHyj9zkl()),
                    Helper.conventStringFiled(info.getHyj9zhj()),
                    Helper.conventStringFiled(info.getBz()),
                    Helper.conventStringFiled(info.getZ1()),
                    Helper.conventStringFiled(info.getZ2()),
                    Helper.conventStringFiled(info.getZ3()),
                    Helper.conventStringFiled(info.getZ4()),
                    Helper.conventStringFiled(info.getZ5()),
                    Helper.conventStringFiled(info.getZ6()),
                    Helper.conventStringFiled(info.getZ7()),
                    Helper.conventStringFiled(info.getBy1()),
                    Helper.conventStringFiled(info.getTime_type()),
                    Helper.conventStringFiled(info.getEvery_day1()),
                    Helper.conventStringFiled(info.getEvery_day2())));
        }
        return sb.toString();
    }

    //保存项目
    private String addUpdateProSql(HashMap<String, PriceDateProInfo> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, PriceDateProInfo> entry : map.entrySet()) {
            PriceDateProInfo info = entry.getValue();
            // Sets 50 columns and uses xh, passed as the last argument, in the where clause, for
            // 51 placeholders in all. XH, CXDH and time_type are not changed here, unlike in the
            // insert.
            sb.append(String.format("update CXDMXXX set KSSJ=%s,JSSJ=%s,ksrq=%s,jsrq=%s,xmbh=%s,xmmc=%s,dw=%s,lbbm=%s,lbmc=%s,xsjg=%s,xsjgzkl=%s,xsjgzhj=%s," +
                            "hyj=%s,hyjzkl=%s,hyjzhj=%s,hyj2=%s,hyj2zkl=%s,hyj2zhj=%s,hyj3=%s,hyj3zkl=%s,hyj3zhj=%s,hyj4=%s,hyj4zkl=%s," +
                            "hyj4zhj=%s,hyj5=%s,hyj5zkl=%s,hyj5zhj=%s,hyj6=%s,hyj6zkl=%s,hyj6zhj=%s,hyj7=%s,hyj7zkl=%s,hyj7zhj=%s," +
                            "hyj8=%s,hyj8zkl=%s,hyj8zhj=%s,hyj9=%s,hyj9zkl=%s,hyj9zhj=%s,bz=%s," +
                            "z1=%s,z2=%s,z3=%s,z4=%s,z5=%s,z6=%s,z7=%s,by1=%s,every_day1=%s,every_day2=%s where xh = %s;",
                    Helper.conventStringFiled(info.getKssj()),
                    Helper.conventStringFiled(info.getJssj()),
                    Helper.conventStringFiled(info.getKsrq()),
                    Helper.conventStringFiled(info.getJsrq()),
                    Helper.conventStringFiled(info.getXmbh()),
                    Helper.conventStringFiled(info.getXmmc()),
                    Helper.conventStringFiled(info.getDw()),
                    Helper.conventStringFiled(info.getLbbm()),
                    Helper.conventStringFiled(info.getLbmc()),
                    Helper.conventStringFiled(info.getXsjg()),
                    Helper.conventStringFiled(info.getXsjgzkl()),
                    Helper.conventStringFiled(info.getXsjgzhj()),
                    Helper.conventStringFiled(info.getHyj()),
                    Helper.conventStringFiled(info.getHyjzkl()),
                    Helper.conventStringFiled(info.getHyjzhj()),
                    Helper.conventStringFiled(info.getHyj2()),
                    Helper.conventStringFiled(info.getHyj2zkl()),
                    Helper.conventStringFiled(info.getHyj2zhj()),
                    Helper.conventStringFiled(info.getHyj3()),
                    Helper.conventStringFiled(info.getHyj3zkl()),
                    Helper.conventStringFiled(info.getHyj3zhj()),
                    Helper.conventStringFiled(info.getHyj4()),
                    Helper.conventStringFiled(info.getHyj4zkl()),
                    Helper.conventStringFiled(info.getHyj4zhj()),
                    Helper.conventStringFiled(info.getHyj5()),
                    Helper.conventStringFiled(info.getHyj5zkl()),
                    Helper.conventStringFiled(info.getHyj5zhj()),
                    Helper.conventStringFiled(info.getHyj6()),
                    Helper.conventStringFiled(info.getHyj6zkl()),
                    Helper.conventStringFiled(info.getHyj6zhj()),
                    Helper.conventStringFiled(info.getHyj7()),
                    Helper.conventStringFiled(info.getHyj7zkl()),
                    Helper.conventStringFiled(info.getHyj7zhj()),
                    Helper.conventStringFiled(info.getHyj8()),
                    Helper.conventStringFiled(info.getHyj8zkl()),
                    Helper.conventStringFiled(info.getHyj8zhj()),
                    Helper.conventStringFiled(info.getHyj9()),
                    Helper.conventStringFiled(info.getHyj9zkl()),
                    Helper.conventStringFiled(info.getHyj9zhj()),
                    Helper.conventStringFiled(info.getBz()),
                    Helper.conventStringFiled(info.getZ1()),
                    Helper.conventStringFiled(info.getZ2()),
                    Helper.conventStringFiled(info.getZ3()),
                    Helper.conventStringFiled(info.getZ4()),
                    Helper.conventStringFiled(info.getZ5()),
                    Helper.conventStringFiled(info.getZ6()),
                    Helper.conventStringFiled(info.getZ7()),
                    Helper.conventStringFiled(info.getBy1()),
                    Helper.conventStringFiled(info.getEvery_day1()),
                    Helper.conventStringFiled(info.getEvery_day2()),
                    Helper.conventStringFiled(info.getXh())));
        }
        return sb.toString();
    }

    //删除用户名单
    private String addDeleteDymdSql(HashMap<String, PriceDateBmInfo> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, PriceDateBmInfo> entry : map.entrySet()) {
            PriceDateBmInfo info = entry.getValue();
            // Each value gives a delete matched on both its own cxdh and its bmbh, so only that
            // one user row of that record is removed.
            sb.append(String.format("delete from CXDSSBM where CXDH = %s and bmbh=%s;",
                    Helper.conventStringFiled(info.getCxdh()), Helper.conventStringFiled(info.getBmbh())));
        }
        return sb.toString();
    }

    //新增用户名单
    private String addInsertDymdSql(HashMap<String, PriceDateBmInfo> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, PriceDateBmInfo> entry : map.entrySet()) {
            PriceDateBmInfo info = entry.getValue();
            // Each entry is written with its own cxdh, bmbh and bmmc; the map key plays no part.
            sb.append(String.format("insert into CXDSSBM(CXDH,BMBH,bmmc) values(%s,%s,%s);",
                    Helper.conventStringFiled(info.getCxdh()),
                    Helper.conventStringFiled(info.getBmbh()),
                    Helper.conventStringFiled(info.getBmmc())));
        }
        return sb.toString();
    }

}
