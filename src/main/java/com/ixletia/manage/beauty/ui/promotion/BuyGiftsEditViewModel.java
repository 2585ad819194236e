/*
 * Backs the screen that creates or edits one buy-gift promotion. init either loads an existing
 * record by its code bm, running four selects in one request, or, with no code, asks a stored
 * procedure for a new key. The view then keeps three editable lists (hddp, zsdp and dymd items) in
 * LiveData and uses the select and delete events to pass picked rows back. On save, the header row
 * and every pending delete and insert held in the PromotionInfo maps are joined into one SQL
 * batch, sent on an io thread, and a positive row count clears those maps and closes the screen.
 * All LiveData writes use setValue, so public methods must be called on the main thread.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.AllBuyGiftInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftHddpInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftXzmdInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftZsdpInfo;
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
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds one editing session: the three item lists live inside their LiveData, and the repositories
 * are used for the query and execute calls.
 */
public class BuyGiftsEditViewModel extends BaseViewModel {
    private static final String TAG = "BuyGiftsEditViewModel";

    /**
     * Receives the unnamed1 value of the first row returned by getTableKey; the two fields below
     * do the same for getHddpTableKey and getZsdpTableKey.
     */
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>(); //获取新增条码
    public final SingleLiveEvent<Integer> hddpTableKeyLiveData = new SingleLiveEvent<>(); //获取活动菜品新增条码
    public final SingleLiveEvent<Integer> zsdpTableKeyLiveData = new SingleLiveEvent<>(); //获取赠送菜品新增条码
    public final SingleLiveEvent<AllBuyGiftInfo> buyGiftsInfoLiveData = new SingleLiveEvent<>(); //获得买赠详情
    public final SingleLiveEvent<Integer> tabIndexLiveData = new SingleLiveEvent<>(); //选中第几个tab
    public final SingleLiveEvent<Boolean> finishLiveData = new SingleLiveEvent<>(); //关闭界面
    public final SingleLiveEvent<PromotionInfo> updateBuyGiftsInfoLiveData = new SingleLiveEvent<>(); //更新买赠信息

    /**
     * The list inside this LiveData is the same instance that addHddp and delHddp change in place;
     * they set it again only to notify observers.
     */
    public final MutableLiveData<List<BuyGiftHddpInfo>> hddpListLiveData = new MutableLiveData<>();   //活动的菜品列表
    public final SingleLiveEvent<BuyGiftHddpInfo> selectHddpLiveData = new SingleLiveEvent<>();  //选择活动的菜品列表
    public final SingleLiveEvent<BuyGiftHddpInfo> delHddpLiveData = new SingleLiveEvent<>();  //删除活动的菜品列表

    public final MutableLiveData<List<BuyGiftZsdpInfo>> zsdpListLiveData = new MutableLiveData<>();   //赠送的菜品列表
    public final SingleLiveEvent<BuyGiftZsdpInfo> selectZsdpLiveData = new SingleLiveEvent<>();  //选择赠送的菜品列表
    public final SingleLiveEvent<BuyGiftZsdpInfo> delZsdpLiveData = new SingleLiveEvent<>();  //赠送的删除菜品列表

    public final MutableLiveData<List<BuyGiftXzmdInfo>> dymdListLiveData = new MutableLiveData<>();   //适用的门店列表
    public final SingleLiveEvent<BuyGiftXzmdInfo> selectDymdLiveData = new SingleLiveEvent<>();  //选择适用的门店列表
    public final SingleLiveEvent<BuyGiftXzmdInfo> delDymdLiveData = new SingleLiveEvent<>();  //删除适用的门店列表

    private PromotionRepository mPromotionRepository;

    /**
     * -1 after resetData, which matches no real tab, so the first setTab call always emits.
     */
    private int currentTabIndex;
    /**
     * Only stored and returned here; nothing in this class reads it to build SQL.
     */
    private String xmbh;  //项目编号

    public BuyGiftsEditViewModel(Application application) {
        super(application);
        mPromotionRepository = PromotionRepository.getInstance(application);
    }

    //初始化
    public void init(String bm) {
        // Runs first so a reused ViewModel never shows the previous promotion's lists, tab or
        // xmbh.
        resetData();

        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.edit_buy_gifts_promotion),
                Helper.getStringRes(getApplication(), R.string.save));

        // TextUtils.isEmpty is true for both null and "", so either value starts a new promotion
        // and only fetches a key.
        if (!TextUtils.isEmpty(bm))
            getPromotionDetail(bm);
        else
            getTableKey();
    }

    private void resetData() {
        currentTabIndex = -1;
        xmbh = "";
        // Going through the getters creates an empty list when the LiveData holds null, so clear()
        // always has a list to act on.
        getHddpList().clear();
        getZsdpList().clear();
        getDymdList().clear();
    }

    public void setTab(int tabIndex) {
        // Repeat calls with the same index are dropped: setTab(2) twice emits 2 once, and
        // setTab(1) after that emits 1.
        if (currentTabIndex == tabIndex)
            return;
        tabIndexLiveData.setValue(tabIndex);
        currentTabIndex = tabIndex;
    }

    //获取表的新增键
    private void getTableKey() {
        // Calls the key procedure with a count of 1, since a new header needs only one key.
        String sql = String.format("exec prc_AADBPRK_001 %s,%s;", Helper.conventStringFiled("mzszjbxx"), 1);
        String json = JsonUtil.strToJson(sql);
        mCommonRepository.getUnNameInfo(json).subscribe(new SimpleObserver<List<UnNameInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<UnNameInfo> list) {
                super.onNext(list);
                // Only the first row is read; a null list or a null first row ends the call
                // without emitting anything.
                if (list == null || list.get(0) == null)
                    return;
                tableKeyLiveData.setValue(list.get(0).getUnnamed1());
            }
        });
    }

    //获取活动菜品表的新增键
    public void getHddpTableKey(int generateQty) {
        // generateQty is passed as the procedure's count, but only the first row's unnamed1 is
        // emitted, whatever its value.
        String sql = String.format("exec prc_AADBPRK_001 %s,%s;", Helper.conventStringFiled("mzszdpxx"), generateQty);
        String json = JsonUtil.strToJson(sql);
        mCommonRepository.getUnNameInfo(json).subscribe(new SimpleObserver<List<UnNameInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<UnNameInfo> list) {
                super.onNext(list);
                if (list == null || list.get(0) == null)
                    return;
                hddpTableKeyLiveData.setValue(list.get(0).getUnnamed1());
            }
        });
    }

    //获取赠送的表的新增键
    public void getZsdpTableKey(int generateQty) {
        // Same flow as getHddpTableKey, with a different table argument, and the result goes to
        // zsdpTableKeyLiveData.
        String sql = String.format("exec prc_AADBPRK_001 %s,%s;", Helper.conventStringFiled("mzszmxxx"), generateQty);
        String json = JsonUtil.strToJson(sql);
        mCommonRepository.getUnNameInfo(json).subscribe(new SimpleObserver<List<UnNameInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<UnNameInfo> list) {
                super.onNext(list);
                if (list == null || list.get(0) == null)
                    return;
                zsdpTableKeyLiveData.setValue(list.get(0).getUnnamed1());
            }
        });
    }

    //获取买赠详情
    private void getPromotionDetail(String bm) {
        // The progress shown here is hidden in onNext below.
        showProgress(true);
        // Four statements with the same converted bm in every placeholder go as one request. The
        // second and third join each item row to JYXMSZ to add QNUrl, and the second also joins
        // the category table for LBMC.
        String sql = String.format("select * from MZSZJBXX where BM = %s;" +
                        "select a.*,b.QNUrl,c.LBMC from MZSZDPXX a Left Join JYXMSZ b on a.xmbh = b.XMBH left join DMJYXMSSLB c on b.LBBM = c.LBBM where a.BM = %s;" +
                        "select a.*,b.QNUrl from MZSZMXXX a Left Join JYXMSZ b on a.xmbh = b.XMBH where a.BM = %s;" +
                        "select * from MZSZSSBM where BM = %s;",
                Helper.conventStringFiled(bm),
                Helper.conventStringFiled(bm),
                Helper.conventStringFiled(bm),
                Helper.conventStringFiled(bm));
        String json = JsonUtil.strToJson(sql);
        mPromotionRepository.loadBuyGiftsDetail(json)
                .subscribe(new SimpleObserver<AllBuyGiftInfo>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(AllBuyGiftInfo allBuyGiftInfo) {
                        super.onNext(allBuyGiftInfo);
                        showProgress(false);
                        // A missing response or an empty data1 counts as a failed load, even when
                        // the other result sets have rows, and nothing is published.
                        if (allBuyGiftInfo == null || ListUtil.isNull(allBuyGiftInfo.getData1())) {
                            tipMsg("买赠促销详情获取异常");
                            return;
                        }
                        buyGiftsInfoLiveData.setValue(allBuyGiftInfo);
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
     * Appends without a duplicate check, so adding the same info twice gives two rows.
     */
    public void addHddp(BuyGiftHddpInfo info) {
        getHddpList().add(info);
        hddpListLiveData.setValue(getHddpList());
    }

    public void delHddp(BuyGiftHddpInfo info) {
        // remove drops only the first element equal to info under BuyGiftHddpInfo.equals; if none
        // matches, the list is unchanged but observers are still notified.
        getHddpList().remove(info);
        hddpListLiveData.setValue(getHddpList());
    }

    /**
     * Creates the list on first access, so callers never get null even after setHddpList(null).
     */
    public List<BuyGiftHddpInfo> getHddpList() {
        if (hddpListLiveData.getValue() == null)
            hddpListLiveData.setValue(new ArrayList<>());
        return hddpListLiveData.getValue();
    }

    /**
     * Replaces the instance; later addHddp and delHddp then change the list passed in here, not a
     * copy.
     */
    public void setHddpList(List<BuyGiftHddpInfo> list) {
        hddpListLiveData.setValue(list);
    }

    /**
     * Emits only; the list is unchanged, and the view decides what the selection means.
     */
    public void selectHddp(BuyGiftHddpInfo info) {
        selectHddpLiveData.setValue(info);
    }

    /**
     * Like selectHddp, this only emits, and removing the item still takes a call to delHddp.
     */
    public void setDelHddp(BuyGiftHddpInfo info) {
        delHddpLiveData.setValue(info);
    }

    /**
     * Same in-place add and notify pattern as addHddp, applied to the zsdp list.
     */
    public void addZsdp(BuyGiftZsdpInfo info) {
        getZsdpList().add(info);
        zsdpListLiveData.setValue(getZsdpList());
    }

    /**
     * Equality-based removal of the first match, then re-notify, as in delHddp.
     */
    public void delZsdp(BuyGiftZsdpInfo info) {
        getZsdpList().remove(info);
        zsdpListLiveData.setValue(getZsdpList());
    }

    /**
     * Creates the zsdp list on first access so it is never null.
     */
    public List<BuyGiftZsdpInfo> getZsdpList() {
        if (zsdpListLiveData.getValue() == null)
            zsdpListLiveData.setValue(new ArrayList<>());
        return zsdpListLiveData.getValue();
    }

    public void setZsdpList(List<BuyGiftZsdpInfo> list) {
        zsdpListLiveData.setValue(list);
    }

    public void selectZsdp(BuyGiftZsdpInfo info) {
        selectZsdpLiveData.setValue(info);
    }

    public void setDelZsdp(BuyGiftZsdpInfo info) {
        delZsdpLiveData.setValue(info);
    }

    /**
     * Appends a store entry to the dymd list in place and notifies; duplicates are kept.
     */
    public void addDymd(BuyGiftXzmdInfo info) {
        getDymdList().add(info);
        dymdListLiveData.setValue(getDymdList());
    }

    /**
     * Removes the first equal dymd entry, if any, and notifies either way.
     */
    public void delDymd(BuyGiftXzmdInfo info) {
        getDymdList().remove(info);
        dymdListLiveData.setValue(getDymdList());
    }

    /**
     * Creates the dymd list on first access, as the other two getters do.
     */
    public List<BuyGiftXzmdInfo> getDymdList() {
        if (dymdListLiveData.getValue() == null)
            dymdListLiveData.setValue(new ArrayList<>());
        return dymdListLiveData.getValue();
    }

    public void setDymdList(List<BuyGiftXzmdInfo> list) {
        dymdListLiveData.setValue(list);
    }

    public void selectDymd(BuyGiftXzmdInfo info) {
        selectDymdLiveData.setValue(info);
    }

    public void setDelDymd(BuyGiftXzmdInfo info) {
        delDymdLiveData.setValue(info);
    }

    //保存买赠信息
    public void save(PromotionInfo info, boolean isAdd) {
        // Shown here and hidden on both the success and error paths of the subscriber.
        showProgress(true);
        // Emitting isAdd on the io scheduler makes flatMap, and so all SQL string building, run
        // off the main thread; results come back on the main thread for setValue.
        Observable.create((ObservableEmitter<Boolean> emitter) -> emitter.onNext(isAdd))
                .subscribeOn(Schedulers.io())
                .flatMap(flag -> {
                    if (flag)
                        return insertBuyGifts(info); //新增
                    else
                        return updateBuyGifts(info); //编辑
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
                        // Any positive count is treated as success for the whole batch; zero is
                        // reported as a failure.
                        if (result.getRows_affected() > 0) {
                            tipMsg("保存成功");
                            //清空所有插入删除的信息
                            info.getInsertHddpMap().clear();
                            info.getDeleteHddpMap().clear();
                            info.getInsertZsdpMap().clear();
                            info.getDeleteZsdpMap().clear();
                            info.getInsertXzmdMap().clear();
                            info.getDeleteXzmdMap().clear();

                            // Published before finishLiveData so observers get the saved info
                            // before the close signal.
                            updateBuyGiftsInfoLiveData.setValue(info);
                            finishLiveData.setValue(true);
                        } else
                            tipMsg("保存失败:");
                    }
                });
    }

    //新增买赠
    private Observable<Result> insertBuyGifts(PromotionInfo info) {
        // Twenty columns and twenty arguments in the same order; a field added to one list and not
        // the other shifts every later value.
        String sql = String.format("insert into MZSZJBXX(bm,mc,ksrq,jsrq,kssj,jssj,z1,Z2,Z3,Z4,Z5,Z6,Z7,ZHFS,JBBY1,JBBY3,zssl,SFWX,JHYCZ,XGSJ) values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s);",
                Helper.conventStringFiled(info.getBm()),
                Helper.conventStringFiled(info.getMc()),
                Helper.conventStringFiled(info.getKsrq()),
                Helper.conventStringFiled(info.getJsrq()),
                Helper.conventStringFiled(info.getKssj()),
                Helper.conventStringFiled(info.getJssj()),
                Helper.conventStringFiled(info.getZ1()),
                Helper.conventStringFiled(info.getZ2()),
                Helper.conventStringFiled(info.getZ3()),
                Helper.conventStringFiled(info.getZ4()),
                Helper.conventStringFiled(info.getZ5()),
                Helper.conventStringFiled(info.getZ6()),
                Helper.conventStringFiled(info.getZ7()),
                Helper.conventStringFiled(info.getZhfs()),
                Helper.conventStringFiled(info.getJbby1()),
                Helper.conventStringFiled(info.getJbby3()),
                Helper.conventStringFiled(info.getZssl()),
                Helper.conventStringFiled(info.getSfwx()),
                Helper.conventStringFiled(info.getJhycz()),
                Helper.conventStringFiled(info.getXgsj()));

        // In each table the deletes come before the inserts, so a row removed and re-added under
        // the same key ends up present.
        if (!info.getDeleteHddpMap().isEmpty()) //先删除指定的活动的菜品
            sql += addDeleteHddpSql(info.getDeleteHddpMap());

        if (!info.getInsertHddpMap().isEmpty()) //新增活动的菜品
            sql += addInsertHddpSql(info.getInsertHddpMap());

        if (!info.getDeleteZsdpMap().isEmpty()) //先删除指定的赠送的菜品
            sql += addDeleteZsdpSql(info.getDeleteZsdpMap());

        if (!info.getInsertZsdpMap().isEmpty()) //新增赠送的菜品
            sql += addInsertZsdpSql(info.getInsertZsdpMap());

        if (!info.getDeleteXzmdMap().isEmpty()) //先删除指定的门店
            sql += addDeleteDymdSql(info.getDeleteXzmdMap());

        if (!info.getInsertXzmdMap().isEmpty()) //新增适用的门店
            sql += addInsertDymdSql(info.getInsertXzmdMap());

        // Logs the full batch, item statements included, before sending it.
        AppLog.debug(TAG, sql);
        String json = JsonUtil.strToJson(sql);
        // Returns the request unsubscribed; save's chain subscribes to it through flatMap.
        return mCommonRepository.execute(json);
    }

    //编辑买赠
    private Observable<Result> updateBuyGifts(PromotionInfo info) {
        // bm is the last argument because it fills the where clause; the other nineteen follow the
        // set list in order.
        String sql = String.format("update MZSZJBXX set mc=%s,ksrq=%s,jsrq=%s,kssj=%s,jssj=%s,z1=%s,z2=%s,z3=%s,z4=%s,z5=%s,z6=%s,z7=%s,zhfs=%s,jbby1=%s,jbby3=%s,zssl=%s,sfwx=%s,jhycz=%s,xgsj=%s where bm =%s;",
                Helper.conventStringFiled(info.getMc()),
                Helper.conventStringFiled(info.getKsrq()),
                Helper.conventStringFiled(info.getJsrq()),
                Helper.conventStringFiled(info.getKssj()),
                Helper.conventStringFiled(info.getJssj()),
                Helper.conventStringFiled(info.getZ1()),
                Helper.conventStringFiled(info.getZ2()),
                Helper.conventStringFiled(info.getZ3()),
                Helper.conventStringFiled(info.getZ4()),
                Helper.conventStringFiled(info.getZ5()),
                Helper.conventStringFiled(info.getZ6()),
                Helper.conventStringFiled(info.getZ7()),
                Helper.conventStringFiled(info.getZhfs()),
                Helper.conventStringFiled(info.getJbby1()),
                Helper.conventStringFiled(info.getJbby3()),
                Helper.conventStringFiled(info.getZssl()),
                Helper.conventStringFiled(info.getSfwx()),
                Helper.conventStringFiled(info.getJhycz()),
                Helper.conventStringFiled(info.getXgsj()),
                Helper.conventStringFiled(info.getBm()));

        // Same change-map handling as insertBuyGifts, so header and item changes run as one batch.
        if (!info.getDeleteHddpMap().isEmpty()) //先删除指定的活动的菜品
            sql += addDeleteHddpSql(info.getDeleteHddpMap());

        if (!info.getInsertHddpMap().isEmpty()) //新增活动的菜品
            sql += addInsertHddpSql(info.getInsertHddpMap());

        if (!info.getDeleteZsdpMap().isEmpty()) //先删除指定的赠送的菜品
            sql += addDeleteZsdpSql(info.getDeleteZsdpMap());

        if (!info.getInsertZsdpMap().isEmpty()) //新增赠送的菜品
            sql += addInsertZsdpSql(info.getInsertZsdpMap());

        if (!info.getDeleteXzmdMap().isEmpty()) //先删除指定的门店
            sql += addDeleteDymdSql(info.getDeleteXzmdMap());

        if (!info.getInsertXzmdMap().isEmpty()) //新增适用的门店
            sql += addInsertDymdSql(info.getInsertXzmdMap());

        AppLog.debug(TAG, sql);
        String json = JsonUtil.strToJson(sql);
        // Same execute path as the insert, and save handles both results alike.
        return mCommonRepository.execute(json);
    }

    /**
     * Builds one delete per map entry, matched on the entry value's xh; the map keys are never
     * read.
     */
    private String addDeleteHddpSql(HashMap<String, BuyGiftHddpInfo> map) {
        //删除指定的活动的菜品
        StringBuilder builder = new StringBuilder();
        Iterator<HashMap.Entry<String, BuyGiftHddpInfo>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<String, BuyGiftHddpInfo> entry = it.next();
            String deleteHddpSql = String.format("delete from MZSZDPXX where xh =%s;", Helper.conventStringFiled(entry.getValue().getXh()));
            builder.append(deleteHddpSql);
        }
        return builder.toString();
    }

    private String addInsertHddpSql(HashMap<String, BuyGiftHddpInfo> map) {
        //新增活动的菜品
        StringBuilder builder = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of the inserts in the batch can
        // differ from the order items were added.
        for (HashMap.Entry<String, BuyGiftHddpInfo> entry : map.entrySet()) {
            BuyGiftHddpInfo value = entry.getValue();
            //添加插入语句
            String insertSql = String.format("insert into MZSZDPXX(xh,bm,lbbm,XMBH,XMMC,DW,tm) values(%s,%s,%s,%s,%s,%s,%s);",
                    Helper.conventStringFiled(value.getXh()),
                    Helper.conventStringFiled(value.getBm()),
                    Helper.conventStringFiled(value.getLbbm()),
                    Helper.conventStringFiled(value.getXmbh()),
                    Helper.conventStringFiled(value.getXmmc()),
                    Helper.conventStringFiled(value.getDw()),
                    Helper.conventStringFiled(value.getTm()));
            // Statements are appended with no separator beyond the ending semicolon each one
            // carries.
            builder.append(insertSql);
        }
        return builder.toString();
    }

    /**
     * Same as addDeleteHddpSql but for MZSZMXXX, still matched on xh only.
     */
    private String addDeleteZsdpSql(HashMap<String, BuyGiftZsdpInfo> map) {
        //删除指定的赠送菜品
        StringBuilder builder = new StringBuilder();
        Iterator<HashMap.Entry<String, BuyGiftZsdpInfo>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<String, BuyGiftZsdpInfo> entry = it.next();
            String deleteZsdpSql = String.format("delete from MZSZMXXX where xh =%s;", Helper.conventStringFiled(entry.getValue().getXh()));
            builder.append(deleteZsdpSql);
        }
        return builder.toString();
    }

    private String addInsertZsdpSql(HashMap<String, BuyGiftZsdpInfo> map) {
        //新增赠送的菜品
        StringBuilder builder = new StringBuilder();
        for (HashMap.Entry<String, BuyGiftZsdpInfo> entry : map.entrySet()) {
            BuyGiftZsdpInfo value = entry.getValue();
            //添加插入语句
            String insertSql = String.format("insert into MZSZMXXX(XH,BM,LBBM,LBMC,XMBH,XMMC,DW,tm) values(%s,%s,%s,%s,%s,%s,%s,%s);",
                    Helper.conventStringFiled(value.getXh()),
                    Helper.conventStringFiled(value.getBm()),
                    Helper.conventStringFiled(value.getLbbm()),
                    Helper.conventStringFiled(value.getLbmc()),
                    Helper.conventStringFiled(value.getXmbh()),
                    Helper.conventStringFiled(value.getXmmc()),
                    Helper.conventStringFiled(value.getDw()),
                    Helper.conventStringFiled(value.getTm()));
            builder.append(insertSql);
        }
        return builder.toString();
    }

    /**
     * Store rows are matched on the pair bm and bmbh rather than on a single xh, so a store can be
     * removed from just this promotion.
     */
    private String addDeleteDymdSql(HashMap<String, BuyGiftXzmdInfo> map) {
        //删除指定的适用门店
        StringBuilder builder = new StringBuilder();
        for (HashMap.Entry<String, BuyGiftXzmdInfo> entry : map.entrySet()) {
            BuyGiftXzmdInfo value = entry.getValue();
            String deleteDymdSql = String.format("delete from MZSZSSBM where bm = %s and bmbh=%s;",
                    Helper.conventStringFiled(value.getBm()),
                    Helper.conventStringFiled(value.getBmbh()));
            builder.append(deleteDymdSql);
        }
        return builder.toString();
    }

    private String addInsertDymdSql(HashMap<String, BuyGiftXzmdInfo> map) {
        //新增适用的门店
        StringBuilder builder = new StringBuilder();
        for (HashMap.Entry<String, BuyGiftXzmdInfo> entry : map.entrySet()) {
            BuyGiftXzmdInfo value = entry.getValue();
            //添加插入语句
            String insertSql = String.format("insert into MZSZSSBM(bm,BMBH,bmmc) values(%s,%s,%s);",
                    Helper.conventStringFiled(value.getBm()),
                    Helper.conventStringFiled(value.getBmbh()),
                    Helper.conventStringFiled(value.getBmmc()));
            builder.append(insertSql);
        }
        return builder.toString();
    }
}
