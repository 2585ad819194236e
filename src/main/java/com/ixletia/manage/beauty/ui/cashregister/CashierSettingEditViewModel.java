/*
 * Backs the edit screen for seven cashier lookup tables: GKLX, TPYY, FJZYYSZ, ZPYY, ZDDZYY, JZBZSZ
 * and DWSZ. Every insert, update or delete builds a SQL string, wraps it with JsonUtil.strToJson
 * and sends it through a repository. The outcome comes back through tipMsg and the SingleLiveEvent
 * fields. init must run first: it turns the incoming category constant into the screen title and,
 * for five of the tables, requests a table key when none was supplied. For GKLX, TPYY and FJZYYSZ
 * the write is chained behind a lookup query that refuses a name already present, while the other
 * four tables are written directly by their xh or bm key.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.app.Application;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.DwszInfo;
import com.ixletia.manage.beauty.data.bean.FjzyyInfo;
import com.ixletia.manage.beauty.data.bean.GklxInfo;
import com.ixletia.manage.beauty.data.bean.JzbzInfo;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.TpyyInfo;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.data.bean.ZddzyyInfo;
import com.ixletia.manage.beauty.data.bean.ZpyyInfo;
import com.ixletia.manage.beauty.data.repository.CashierRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;
import com.ixletia.manage.beauty.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 收银设置编辑ViewModel
 */
public class CashierSettingEditViewModel extends BaseViewModel {
    private static final String TAG = "CashierSettingEditViewModel";
    /**
     * Receives getUnnamed1 of the first row returned by getTableKey; it is set only when such a
     * row exists, so an empty or null result leaves observers without any value.
     */
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();
    // 顾客类型
    public final SingleLiveEvent<GklxInfo> updateGklxInfoLiveData = new SingleLiveEvent<>();
    /**
     * The update event carries the submitted GklxInfo after a successful insert and after a
     * successful update alike, so an observer cannot tell the two apart from the event alone. The
     * delete event carries the object that was passed to deleteGklx.
     */
    public final SingleLiveEvent<GklxInfo> deleteGklxInfoLiveData = new SingleLiveEvent<>();
    // 退品原因
    public final SingleLiveEvent<TpyyInfo> updateTpyyInfoLiveData = new SingleLiveEvent<>();
    /**
     * Same pairing for TPYY: insertTpyy and updateTpyy both post to the update event, and
     * deleteTpyy posts to the delete event.
     */
    public final SingleLiveEvent<TpyyInfo> deleteTpyyInfoLiveData = new SingleLiveEvent<>();
    // 反结账原因
    public final SingleLiveEvent<FjzyyInfo> updateFjzyyInfoLiveData = new SingleLiveEvent<>();
    /**
     * Same pairing for the FJZYYSZ writes; both save paths share the update event.
     */
    public final SingleLiveEvent<FjzyyInfo> deleteFjzyyInfoLiveData = new SingleLiveEvent<>();
    // 赠品原因
    public final SingleLiveEvent<ZpyyInfo> updateZpyyInfoLiveData = new SingleLiveEvent<>();
    /**
     * ZPYY events, fired only when the statement reports at least one affected row.
     */
    public final SingleLiveEvent<ZpyyInfo> deleteZpyyInfoLiveData = new SingleLiveEvent<>();
    // 整单打折原因
    public final SingleLiveEvent<ZddzyyInfo> updateZddzyyInfoLiveData = new SingleLiveEvent<>();
    /**
     * ZDDZYY events, posted with the same object the caller handed in, not a reloaded row.
     */
    public final SingleLiveEvent<ZddzyyInfo> deleteZddzyyInfoLiveData = new SingleLiveEvent<>();
    // 结账备注
    public final SingleLiveEvent<JzbzInfo> updateJzbzInfoLiveData = new SingleLiveEvent<>();
    /**
     * JZBZSZ events; the objects keep whatever bm and bz the caller set.
     */
    public final SingleLiveEvent<JzbzInfo> deleteJzbzInfoLiveData = new SingleLiveEvent<>();
    // 单位设置
    public final SingleLiveEvent<DwszInfo> updateDwszInfoLiveData = new SingleLiveEvent<>();
    /**
     * DWSZ events; after a save the finish event follows the update event.
     */
    public final SingleLiveEvent<DwszInfo> deleteDwszInfoLiveData = new SingleLiveEvent<>();
    // 结束 Activity
    public final SingleLiveEvent<Boolean> finishLiveData = new SingleLiveEvent<>();

    /**
     * Serves only the table-specific lookups: loadGklxList, loadTpyyList and loadFjzyyList. Plain
     * writes and the table-key call go through the inherited mCommonRepository.
     */
    private CashierRepository mCashierRepository;

    public CashierSettingEditViewModel(Application application) {
        super(application);
        // The repository comes from CashierRepository.getInstance with the application, so the
        // view model holds no Activity reference.
        mCashierRepository = CashierRepository.getInstance(application);
    }

    /**
     * 初始化数据
     */
    public void init(String title, String tableKey) {
        // type is the intermediate code 0 to 6 that links the category constant to its edit title.
        // It stays -1 when title matches none of the seven constants.
        int type = -1;
        // Set only for the five categories whose flow needs a table key: TPYY, JZBZSZ, ZPYY,
        // ZDDZYY and DWSZ. GKLX and FJZYY never request one.
        boolean isGetTableKey = false;
        String tableName = null;
        // Switching on a String dereferences it, so a null title throws NullPointerException here.
        // The case labels also require the Constants values to be compile-time constants.
        switch (title) {
            case Constants.CASHIER_CATE_GKLX:
                type = 0;
                break;
            case Constants.CASHIER_CATE_TPYY:
                type = 1;
                isGetTableKey = true;
                // tableName is the first argument of the procedure call in getTableKey. The JZBZ
                // category maps to JZBZSZ, the same table its insert, update and delete statements
                // use.
                tableName = "TPYY";
                break;
            case Constants.CASHIER_CATE_FJZYY:
                type = 2;
                break;
            case Constants.CASHIER_CATE_JZBZ:
                type = 3;
                isGetTableKey = true;
                tableName = "JZBZSZ";
                break;
            case Constants.CASHIER_CATE_ZPYY:
                type = 4;
                isGetTableKey = true;
                tableName = "ZPYY";
                break;
            case Constants.CASHIER_CATE_ZDDZYY:
                type = 5;
                isGetTableKey = true;
                tableName = "ZDDZYY";
                break;
            case Constants.CASHIER_CATE_DWSZ:
                type = 6;
                isGetTableKey = true;
                tableName = "DWSZ";
                break;
            // An unmatched title leaves type at -1, isGetTableKey false and tableName null, so no
            // key request can follow.
            default:
        }
        // Second pass: it replaces the incoming category key with a localized edit title. For
        // example, CASHIER_CATE_TPYY gives type 1, so title becomes the edit_tpyy string resource.
        switch (type) {
            case 0:
                title = Helper.getStringRes(getApplication(), R.string.edit_gklx);
                break;
            case 1:
                title = Helper.getStringRes(getApplication(), R.string.edit_tpyy);
                break;
            case 2:
                title = Helper.getStringRes(getApplication(), R.string.edit_fjzyy);
                break;
            case 3:
                title = Helper.getStringRes(getApplication(), R.string.edit_jzbz);
                break;
            case 4:
                title = Helper.getStringRes(getApplication(), R.string.edit_zpyy);
                break;
            case 5:
                title = Helper.getStringRes(getApplication(), R.string.edit_zddzyy);
                break;
            case 6:
                title = Helper.getStringRes(getApplication(), R.string.edit_dwsz);
                break;
            default:
                // An unrecognised category yields an empty title instead of showing the raw key.
                title = "";
        }
        // The title is applied before any network request starts, so it is in place whatever the
        // key request later does.
        setTitleInfo(title);
        // A key supplied by the caller is kept and nothing is fetched. Only when
        // StringUtil.isNull(tableKey) holds does a request start, and its answer arrives
        // asynchronously through tableKeyLiveData.
        if (isGetTableKey && StringUtil.isNull(tableKey)) {
            getTableKey(tableName);
        }
    }

    // 当需要 tableKey 时,是确定表所以获取 tableKey
    private void getTableKey(String tableName) {
        // Progress is switched on before the request and switched off in onNext once the list
        // arrives.
        showProgress(true);
        // Builds a procedure call: tableName goes through Helper.conventStringFiled and the
        // literal 1 is the second argument. With "TPYY" it reads exec prc_AADBPRK_001 followed by
        // the converted TPYY, a comma and 1.
        String comm = String.format("exec prc_AADBPRK_001 %s,%s;", Helper.conventStringFiled(tableName), 1);
        // Every statement in this class travels in the envelope JsonUtil.strToJson produces; the
        // repositories receive only that string.
        String s = JsonUtil.strToJson(comm);
        mCommonRepository.getUnNameInfo(s).subscribe(new SimpleObserver<List<UnNameInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                // On failure only the display message is shown and tableKeyLiveData keeps no new
                // value, so a screen waiting for the key gets nothing.
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<UnNameInfo> list) {
                super.onNext(list);
                showProgress(false);
                // Guards against a null list, an empty list and a null first element. Only the
                // first row's getUnnamed1 is used and any further rows are ignored.
                if (list != null && !list.isEmpty() && list.get(0) != null) {
                    tableKeyLiveData.setValue(list.get(0).getUnnamed1());
                }
            }
        });
    }

    // 保存 顾客类型 数据
    public void saveGklxData(GklxInfo data, boolean isInsert) {
        // isInsert chooses the path: true adds a new GKLX row after a duplicate check, and false
        // renames the row found by its old name.
        if (isInsert) {
            insertGklx(data);
        } else {
            updateGklx(data);
        }
    }

    private void updateGklx(GklxInfo gklxInfo) {
        // An unchanged name finishes the screen at once, with no request, no tip and no update
        // event. getOldGklx must be non-null, or equals throws.
        if (gklxInfo.getOldGklx().equals(gklxInfo.getGklx())) {
            finishLiveData.setValue(true);
            return;
        }
        showProgress(true);
        // Looks up rows that already hold the new name, because any hit means the rename would
        // collide with another entry.
        String comm = String.format("select * from GKLX where gklx =%s;", Helper.conventStringFiled(gklxInfo.getGklx()));
        String s = JsonUtil.strToJson(comm);
        // The lookup is subscribed on the io scheduler, and flatMap chains the write behind it.
        // The check and the write therefore form one subscription, and a rejected check never
        // reaches the write.
        mCashierRepository.loadGklxList(s)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<GklxInfo>, ObservableSource<Result>>() {
                    @Override
                    public ObservableSource<Result> apply(List<GklxInfo> gklxInfos) throws Exception {
                        if (gklxInfos == null) {
                            return Observable.just(null);
                        }
                        // Because an unchanged name already returned early, any row found here
                        // belongs to a different entry. The ApiException with code 1000 travels
                        // down the chain to onError, which shows its display message.
                        if (gklxInfos.size() > 0) {
                            ApiException exception = new ApiException(new Throwable(), 1000);
                            exception.setDisplayMessage("顾客类型已存在");
                            return Observable.error(exception);
                        }
                        // Only an empty lookup result reaches the UPDATE statement.
                        return updateGklxInfo(gklxInfo);
                    }
                })
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        // Success means at least one row changed. For example, if the old name was
                        // removed meanwhile, the update affects 0 rows: only the failure tip
                        // appears, no event fires and the screen stays open.
                        if (result.getRows_affected() > 0) {
                            tipMsg("更新成功");
                            updateGklxInfoLiveData.setValue(gklxInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("更新失败:");
                        }
                    }
                });
    }

    /**
     * Unlike updateGklx there is no unchanged-name shortcut, since there is no old value; any
     * existing row with the same name blocks the insert.
     */
    private void insertGklx(GklxInfo gklxInfo) {
        showProgress(true);
        String comm = String.format("select * from GKLX where gklx =%s;", Helper.conventStringFiled(gklxInfo.getGklx()));
        String s = JsonUtil.strToJson(comm);
        mCashierRepository.loadGklxList(s)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<GklxInfo>, ObservableSource<Result>>() {
                    @Override
                    public ObservableSource<Result> apply(List<GklxInfo> gklxInfos) throws Exception {
                        if (gklxInfos == null) {
                            return Observable.just(null);
                        }
                        if (gklxInfos.size() > 0) {
                            ApiException exception = new ApiException(new Throwable(), 1000);
                            exception.setDisplayMessage("顾客类型已存在");
                            return Observable.error(exception);
                        }
                        // Reached only when the lookup returned an empty list.
                        return insertGklxInfo(gklxInfo);
                    }
                })
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        if (result.getRows_affected() > 0) {
                            tipMsg("保存成功");
                            // Insert success posts to the update event as well, so the observer
                            // that refreshes an edited entry also receives newly added ones.
                            updateGklxInfoLiveData.setValue(gklxInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("保存失败:");
                        }
                    }
                });
    }

    private ObservableSource<Result> insertGklxInfo(GklxInfo gklxInfo) {
        // Only the gklx column is written. The name doubles as the row key in the update and
        // delete statements.
        String comm = String.format("insert into GKLX(gklx) values(%s);", Helper.conventStringFiled(gklxInfo.getGklx()));
        String s = JsonUtil.strToJson(comm);
        return mCommonRepository.execute(s);
    }

    private ObservableSource<Result> updateGklxInfo(GklxInfo gklxInfo) {
        // The WHERE clause uses the old name, so the row is located by what it was called before
        // the edit. For example, renaming A to B sets gklx to B where gklx is A.
        String comm = String.format("update GKLX set gklx = %s where gklx = %s;",
                Helper.conventStringFiled(gklxInfo.getGklx()),
                Helper.conventStringFiled(gklxInfo.getOldGklx()));
        String s = JsonUtil.strToJson(comm);
        return mCommonRepository.execute(s);
    }

    // 删除 顾客类型 数据
    public void deleteGklx(GklxInfo gklxInfo) {
        // Deletes by name with no prior lookup. Unlike the save paths it never posts
        // finishLiveData, so the screen stays open for further edits.
        showProgress(true);
        String comm = String.format("delete from GKLX where gklx = %s;", Helper.conventStringFiled(gklxInfo.getGklx()));
        String s = JsonUtil.strToJson(comm);
        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                // Zero affected rows, for example when the name was already removed elsewhere,
                // shows the failure tip and posts no delete event.
                if (result.getRows_affected() > 0) {
                    tipMsg("删除成功");
                    deleteGklxInfoLiveData.setValue(gklxInfo);
                } else {
                    tipMsg("删除失败:");
                }
            }
        });
    }

    //===============================  【退品原因】
    public void saveTpyyData(TpyyInfo data, boolean isInsert) {
        // Dispatches to insertTpyy or updateTpyy; the caller decides which, and neither path
        // checks that the choice matches what is stored.
        if (isInsert) {
            insertTpyy(data);
        } else {
            updateTpyy(data);
        }
    }

    private void updateTpyy(TpyyInfo tpyyInfo) {
        // There is no unchanged-name shortcut here; instead, the lookup below tolerates the row
        // that still carries the old name, so by1 can change while tpyy stays the same.
        showProgress(true);
        String comm = String.format("select * from TPYY where tpyy =%s;", Helper.conventStringFiled(tpyyInfo.getTpyy()));
        String s = JsonUtil.strToJson(comm);
        mCashierRepository.loadTpyyList(s)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<TpyyInfo>, ObservableSource<Result>>() {
                    @Override
                    public ObservableSource<Result> apply(List<TpyyInfo> tpyyInfos) throws Exception {
                        if (tpyyInfos == null) {
                            return Observable.just(null);
                        }

                        // A hit counts as a conflict only when the first row found is not the
                        // entry being edited. For example, editing X while keeping tpyy X finds X,
                        // which equals getOldTpyy, so the update proceeds. Only the first row is
                        // compared.
                        if (tpyyInfos.size() > 0 && !tpyyInfos.get(0).getTpyy().equals(tpyyInfo.getOldTpyy())) {
                            ApiException exception = new ApiException(new Throwable(), 1000);
                            exception.setDisplayMessage("退品原因已存在");
                            return Observable.error(exception);
                        }
                        // Runs when nothing matched or when the match is the edited entry itself.
                        return updateTpyyInfo(tpyyInfo);
                    }
                })
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        if (result.getRows_affected() > 0) {
                            tipMsg("更新成功");
                            // The success event carries the edited object, including its unchanged
                            // getOldTpyy value.
                            updateTpyyInfoLiveData.setValue(tpyyInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("更新失败:");
                        }
                    }
                });
    }

    private void insertTpyy(TpyyInfo tpyyInfo) {
        showProgress(true);
        // The insert check uses the same query as the update check, but any hit is refused, since
        // a new entry has no old name to excuse.
        String comm = String.format("select * from TPYY where tpyy =%s;", Helper.conventStringFiled(tpyyInfo.getTpyy()));
        String s = JsonUtil.strToJson(comm);
        mCashierRepository.loadTpyyList(s)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<TpyyInfo>, ObservableSource<Result>>() {
                    @Override
                    public ObservableSource<Result> apply(List<TpyyInfo> tpyyInfos) throws Exception {
                        if (tpyyInfos == null) {
                            return Observable.just(null);
                        }
                        if (tpyyInfos.size() > 0) {
                            ApiException exception = new ApiException(new Throwable(), 1000);
                            exception.setDisplayMessage("退品原因已存在");
                            return Observable.error(exception);
                        }
                        return insertTpyyInfo(tpyyInfo);
                    }
                })
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        if (result.getRows_affected() > 0) {
                            tipMsg("保存成功");
                            // As with GKLX, a new TPYY row is announced through the update event.
                            updateTpyyInfoLiveData.setValue(tpyyInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("保存失败:");
                        }
                    }
                });
    }

    private ObservableSource<Result> insertTpyyInfo(TpyyInfo tpyyInfo) {
        // TPYY rows carry a second column, by1, written alongside the name; both values pass
        // through Helper.conventStringFiled.
        String comm = String.format("insert into TPYY(tpyy,by1) values(%s,%s);",
                Helper.conventStringFiled(tpyyInfo.getTpyy()),
                Helper.conventStringFiled(tpyyInfo.getBy1()));
        String s = JsonUtil.strToJson(comm);
        return mCommonRepository.execute(s);
    }

    private ObservableSource<Result> updateTpyyInfo(TpyyInfo tpyyInfo) {
        // Rewrites both tpyy and by1 on the row found by its old name. For example, old X becoming
        // Y with by1 set to b sets tpyy to Y and by1 to b where tpyy is X.
        String comm = String.format("update TPYY set tpyy = %s,by1=%s where tpyy = %s;",
                Helper.conventStringFiled(tpyyInfo.getTpyy()),
                Helper.conventStringFiled(tpyyInfo.getBy1()),
                Helper.conventStringFiled(tpyyInfo.getOldTpyy()));
        String s = JsonUtil.strToJson(comm);
        return mCommonRepository.execute(s);
    }

    public void deleteTpyy(TpyyInfo tpyyInfo) {
        showProgress(true);
        // Deletes by the tpyy name only; by1 plays no part in choosing the row.
        String comm = String.format("delete from TPYY where tpyy = %s;", Helper.conventStringFiled(tpyyInfo.getTpyy()));
        String s = JsonUtil.strToJson(comm);
        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                // Success posts the delete event but, as with every delete here, leaves
                // finishLiveData untouched.
                if (result.getRows_affected() > 0) {
                    tipMsg("删除成功");
                    deleteTpyyInfoLiveData.setValue(tpyyInfo);
                } else {
                    tipMsg("删除失败:");
                }
            }
        });
    }

    //===============================  【反结账原因】
    public void saveFjzyyData(FjzyyInfo data, boolean isInsert) {
        // Dispatches to insertFjzyy or updateFjzyy for table FJZYYSZ.
        if (isInsert) {
            insertFjzyy(data);
        } else {
            updateFjzyy(data);
        }
    }

    private void updateFjzyy(FjzyyInfo fjzyyInfo) {
        // Same early exit as updateGklx, but equals is called on the new value, so getFjzyy must
        // be non-null here.
        if (fjzyyInfo.getFjzyy().equals(fjzyyInfo.getOldFjzyy())){
            finishLiveData.setValue(true);
            return;
        }
        showProgress(true);
        // Lookup and writes address table FJZYYSZ. init never requests a table key for this
        // category.
        String comm = String.format("select * from FJZYYSZ where fjzyy =%s;", Helper.conventStringFiled(fjzyyInfo.getFjzyy()));
        String s = JsonUtil.strToJson(comm);
        mCashierRepository.loadFjzyyList(s)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<FjzyyInfo>, ObservableSource<Result>>() {
                    @Override
                    public ObservableSource<Result> apply(List<FjzyyInfo> fjzyyInfos) throws Exception {
                        if (fjzyyInfos == null) {
                            return Observable.just(null);
                        }
                        // After the shortcut above, any row found already carries the new name, so
                        // the rename is refused with code 1000.
                        if (fjzyyInfos.size() > 0) {
                            ApiException exception = new ApiException(new Throwable(), 1000);
                            exception.setDisplayMessage("反结账原因已存在");
                            return Observable.error(exception);
                        }
                        return updateFjzyyInfo(fjzyyInfo);
                    }
                })
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        if (result.getRows_affected() > 0) {
                            tipMsg("更新成功");
                            // A rename that changes at least one row posts the edited object, then
                            // finishes the screen.
                            updateFjzyyInfoLiveData.setValue(fjzyyInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("更新失败:");
                        }
                    }
                });
    }

    private void insertFjzyy(FjzyyInfo fjzyyInfo) {
        showProgress(true);
        // The same lookup guards the insert; one existing row with that name is enough to block
        // it.
        String comm = String.format("select * from FJZYYSZ where fjzyy =%s;", Helper.conventStringFiled(fjzyyInfo.getFjzyy()));
        String s = JsonUtil.strToJson(comm);
        mCashierRepository.loadFjzyyList(s)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<FjzyyInfo>, ObservableSource<Result>>() {
                    @Override
                    public ObservableSource<Result> apply(List<FjzyyInfo> fjzyyInfos) throws Exception {
                        if (fjzyyInfos == null) {
                            return Observable.just(null);
                        }
                        if (fjzyyInfos.size() > 0) {
                            ApiException exception = new ApiException(new Throwable(), 1000);
                            exception.setDisplayMessage("反结账原因已存在");
                            return Observable.error(exception);
                        }
                        // Reached only when no FJZYYSZ row carries the name.
                        return insertFjzyyInfo(fjzyyInfo);
                    }
                })
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        if (result.getRows_affected() > 0) {
                            tipMsg("保存成功");
                            updateFjzyyInfoLiveData.setValue(fjzyyInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("保存失败:");
                        }
                    }
                });
    }

    private ObservableSource<Result> insertFjzyyInfo(FjzyyInfo fjzyyInfo) {
        // Only the fjzyy column is written, so FJZYYSZ rows created here hold nothing beyond the
        // name.
        String comm = String.format("insert into FJZYYSZ(fjzyy) values(%s);",
                Helper.conventStringFiled(fjzyyInfo.getFjzyy()));
        String s = JsonUtil.strToJson(comm);
        return mCommonRepository.execute(s);
    }

    private ObservableSource<Result> updateFjzyyInfo(FjzyyInfo fjzyyInfo) {
        // Renames by the old value, mirroring updateGklxInfo: the row whose fjzyy equals
        // getOldFjzyy gets the new text.
        String comm = String.format("update FJZYYSZ set fjzyy = %s where fjzyy = %s;",
                Helper.conventStringFiled(fjzyyInfo.getFjzyy()),
                Helper.conventStringFiled(fjzyyInfo.getOldFjzyy()));
        String s = JsonUtil.strToJson(comm);
        return mCommonRepository.execute(s);
    }

    public void deleteFjzyy(FjzyyInfo fjzyyInfo) {
        showProgress(true);
        // Removes every row whose fjzyy equals the name, with no lookup first.
        String comm = String.format("delete from FJZYYSZ where fjzyy = %s;", Helper.conventStringFiled(fjzyyInfo.getFjzyy()));
        String s = JsonUtil.strToJson(comm);
        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("删除成功");
                    deleteFjzyyInfoLiveData.setValue(fjzyyInfo);
                } else {
                    tipMsg("删除失败:");
                }
            }
        });
    }


    //===============================  【赠品原因】
    public void saveZpyyData(ZpyyInfo data, boolean isInsert) {
        // ZPYY saves skip the duplicate lookup used by the first three tables and write directly.
        if (isInsert) {
            insertZpyy(data);
        } else {
            updateZpyy(data);
        }
    }

    private void updateZpyy(ZpyyInfo zpyyInfo) {
        // Progress turns on just before the single write request; there is no lookup step.
        showProgress(true);
        // The row is addressed by xh, so only the zpyy text changes, and no check for repeated
        // text is made. If no row has that xh, 0 rows are affected and the failure tip shows.
        String comm = String.format("update ZPYY set zpyy = %s where xh = %s;",
                Helper.conventStringFiled(zpyyInfo.getZpyy()),
                Helper.conventStringFiled(zpyyInfo.getXh()));
        String s = JsonUtil.strToJson(comm);

        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("更新成功");
                    // The success event and finishLiveData fire in that order, so observers see
                    // the edited data before the screen closes.
                    updateZpyyInfoLiveData.setValue(zpyyInfo);
                    finishLiveData.setValue(true);
                } else {
                    tipMsg("更新失败:");
                }
            }
        });
    }

    private void insertZpyy(ZpyyInfo zpyyInfo) {
        // The caller supplies xh; this method neither generates nor checks it. Both values pass
        // through Helper.conventStringFiled before formatting.
        showProgress(true);
        String comm = String.format("insert into ZPYY(xh,zpyy) values(%s,%s);",
                Helper.conventStringFiled(zpyyInfo.getXh()),
                Helper.conventStringFiled(zpyyInfo.getZpyy()));
        String s = JsonUtil.strToJson(comm);

        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("保存成功");
                    // New ZPYY rows are announced through the update event, like the other tables.
                    updateZpyyInfoLiveData.setValue(zpyyInfo);
                    finishLiveData.setValue(true);
                } else {
                    tipMsg("保存失败:");
                }
            }
        });
    }

    public void deleteZpyy(ZpyyInfo zpyyInfo) {
        showProgress(true);
        // Deletes by xh, so rows sharing the same zpyy text are removed independently of one
        // another.
        String comm = String.format("delete from zpyy where xh = %s;", Helper.conventStringFiled(zpyyInfo.getXh()));
        String s = JsonUtil.strToJson(comm);
        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("删除成功");
                    // Fires only when the delete reported affected rows.
                    deleteZpyyInfoLiveData.setValue(zpyyInfo);
                } else {
                    tipMsg("删除失败:");
                }
            }
        });
    }


    //===============================  【整单打折原因】
    public void saveZddzyyData(ZddzyyInfo data, boolean isInsert) {
        // ZDDZYY follows the ZPYY pattern: direct writes keyed by xh, with no duplicate lookup.
        if (isInsert) {
            insertZddzyy(data);
        } else {
            updateZddzyy(data);
        }
    }

    private void updateZddzyy(ZddzyyInfo zddzyyInfo) {
        showProgress(true);
        // Changes only the zddzyy text of the row whose xh matches. An unknown xh affects 0 rows
        // and leaves the screen open.
        String comm = String.format("update ZDDZYY set zddzyy = %s where xh = %s;",
                Helper.conventStringFiled(zddzyyInfo.getZddzyy()),
                Helper.conventStringFiled(zddzyyInfo.getXh()));
        String s = JsonUtil.strToJson(comm);

        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("更新成功");
                    // Posts the submitted object, so observers see the caller's xh and text even
                    // though nothing is reloaded.
                    updateZddzyyInfoLiveData.setValue(zddzyyInfo);
                    finishLiveData.setValue(true);
                } else {
                    tipMsg("更新失败:");
                }
            }
        });
    }

    private void insertZddzyy(ZddzyyInfo zddzyyInfo) {
        showProgress(true);
        // Column order is xh then zddzyy, matching the argument order below; swapping the
        // arguments would store the text as the key.
        String comm = String.format("insert into ZDDZYY(xh,zddzyy) values(%s,%s);",
                Helper.conventStringFiled(zddzyyInfo.getXh()),
                Helper.conventStringFiled(zddzyyInfo.getZddzyy()));
        String s = JsonUtil.strToJson(comm);

        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("保存成功");
                    updateZddzyyInfoLiveData.setValue(zddzyyInfo);
                    finishLiveData.setValue(true);
                } else {
                    tipMsg("保存失败:");
                }
            }
        });
    }

    public void deleteZddzyy(ZddzyyInfo zddzyyInfo) {
        showProgress(true);
        // Deletes the single entry identified by xh; the text is not consulted.
        String comm = String.format("delete from zddzyy where xh = %s;", Helper.conventStringFiled(zddzyyInfo.getXh()));
        String s = JsonUtil.strToJson(comm);
        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("删除成功");
                    // A delete with at least one affected row posts the object the caller passed
                    // in.
                    deleteZddzyyInfoLiveData.setValue(zddzyyInfo);
                } else {
                    tipMsg("删除失败:");
                }
            }
        });
    }

    //===============================  【结账备注】
    public void saveJzbzData(JzbzInfo data, boolean isInsert) {
        // JZBZSZ entries are keyed by bm, with bz as the editable text, and are written without a
        // duplicate lookup.
        if (isInsert) {
            insertJzbz(data);
        } else {
            updateJzbz(data);
        }
    }

    private void updateJzbz(JzbzInfo jzbzInfo) {
        showProgress(true);
        // Only bz changes; bm locates the row and is never rewritten, so moving an entry to a new
        // bm requires delete and insert.
        String comm = String.format("update JZBZSZ set bz = %s where bm = %s;",
                Helper.conventStringFiled(jzbzInfo.getBz()),
                Helper.conventStringFiled(jzbzInfo.getBm()));
        String s = JsonUtil.strToJson(comm);

        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("更新成功");
                    // On success the edited object is posted before the finish event.
                    updateJzbzInfoLiveData.setValue(jzbzInfo);
                    finishLiveData.setValue(true);
                } else {
                    tipMsg("更新失败:");
                }
            }
        });
    }

    private void insertJzbz(JzbzInfo jzbzInfo) {
        showProgress(true);
        // Writes bm and bz together. A bm the caller took from tableKeyLiveData or elsewhere is
        // used unchanged.
        String comm = String.format("insert into JZBZSZ(bm,bz) values(%s,%s);",
                Helper.conventStringFiled(jzbzInfo.getBm()),
                Helper.conventStringFiled(jzbzInfo.getBz()));
        String s = JsonUtil.strToJson(comm);

        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("保存成功");
                    // Insert success shares the update event, as for every table in this class.
                    updateJzbzInfoLiveData.setValue(jzbzInfo);
                    finishLiveData.setValue(true);
                } else {
                    tipMsg("保存失败:");
                }
            }
        });
    }

    public void deleteJzbz(JzbzInfo jzbzInfo) {
        showProgress(true);
        // Deletes the JZBZSZ row by bm; rows with the same bz text but a different bm stay.
        String comm = String.format("delete from JZBZSZ where bm = %s;", Helper.conventStringFiled(jzbzInfo.getBm()));
        String s = JsonUtil.strToJson(comm);
        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("删除成功");
                    // The delete event carries the caller's object, with both bm and bz as they
                    // were.
                    deleteJzbzInfoLiveData.setValue(jzbzInfo);
                } else {
                    tipMsg("删除失败:");
                }
            }
        });
    }

    //===============================  【单位设置】
    public void saveDwszData(DwszInfo data, boolean isInsert) {
        // DWSZ follows the JZBZSZ pattern with bm as the key and nr as the text.
        if (isInsert) {
            insertDwsz(data);
        } else {
            updateDwsz(data);
        }
    }

    private void updateDwsz(DwszInfo dwszInfo) {
        showProgress(true);
        // Only nr is rewritten on the row whose bm matches. For example, an entry with bm 3 keeps
        // bm 3 and takes the new nr.
        String comm = String.format("update DWSZ set nr = %s where bm = %s;",
                Helper.conventStringFiled(dwszInfo.getNr()),
                Helper.conventStringFiled(dwszInfo.getBm()));
        String s = JsonUtil.strToJson(comm);

        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("更新成功");
                    // The update event and finishLiveData fire only after rows_affected exceeds 0.
                    updateDwszInfoLiveData.setValue(dwszInfo);
                    finishLiveData.setValue(true);
                } else {
                    tipMsg("更新失败:");
                }
            }
        });
    }

    private void insertDwsz(DwszInfo dwszInfo) {
        showProgress(true);
        // Column order is bm then nr, and the formatted arguments follow that same order.
        String comm = String.format("insert into DWSZ(bm,nr) values(%s,%s);",
                Helper.conventStringFiled(dwszInfo.getBm()),
                Helper.conventStringFiled(dwszInfo.getNr()));
        String s = JsonUtil.strToJson(comm);

        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("保存成功");
                    // A new DWSZ row is reported through the update event before the screen
                    // closes.
                    updateDwszInfoLiveData.setValue(dwszInfo);
                    finishLiveData.setValue(true);
                } else {
                    tipMsg("保存失败:");
                }
            }
        });
    }

    public void deleteDwsz(DwszInfo dwszInfo) {
        showProgress(true);
        // Deletes by bm alone, so the nr text plays no part in choosing the row.
        String comm = String.format("delete from dwsz where bm = %s;", Helper.conventStringFiled(dwszInfo.getBm()));
        String s = JsonUtil.strToJson(comm);
        mCommonRepository.execute(s).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (result.getRows_affected() > 0) {
                    tipMsg("删除成功");
                    // Posts the delete event and keeps the screen open, matching the other delete
                    // paths.
                    deleteDwszInfoLiveData.setValue(dwszInfo);
                } else {
                    tipMsg("删除失败:");
                }
            }
        });
    }
}
