/*
 * Backs the SBSZ edit screen: it loads one row by XH, fetches a fresh table key for new rows, and
 * writes a row back as an insert or an update. Each request is a SQL string wrapped by
 * JsonUtil.strToJson and sent through a repository. Results return as SingleLiveEvent values, so
 * each one is delivered once, and progress and messages go through BaseViewModel helpers. init
 * picks between loading detail and fetching a key, and saveData is called later with the form data
 * and the same add/edit choice.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.SbSettingInfo;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.data.repository.CashierRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SbSettingEditViewModel extends BaseViewModel {

    /**
     * Posted only on the add path, carrying the first row's unnamed1 value from the key request.
     */
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();
    /**
     * Set to true only after a save affects at least one row.
     */
    public final SingleLiveEvent<Boolean> finishLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<SbSettingInfo> sbszInfoLiveData = new SingleLiveEvent<>();//上班设置详情
    /**
     * Holds the submitted record after a successful save.
     */
    public final SingleLiveEvent<SbSettingInfo> updateSbInfoLiveData = new SingleLiveEvent<>();//保存的上班设置详情

    private CashierRepository mCashierRepository;


    public SbSettingEditViewModel(@NonNull Application application){
        super(application);
        // The repository comes from CashierRepository.getInstance using the Application context.
        mCashierRepository= CashierRepository.getInstance(application);
    }

    public void init(String id) {
        // The title is set the same way in both modes.
        setTitleInfo( Helper.getStringRes(getApplication(), R.string. edit_sbsz));
        if(!TextUtils.isEmpty(id)){
            getSbszDetail(id);
        }else{
            getTableKey(Constants.TABLE_NAME_SBSZ, 1).subscribe(new SimpleObserver<List<UnNameInfo>>() {
                @Override
                protected void onError(ApiException e) {
                    super.onError(e);
                    tipMsg(e.getDisplayMessage());
                }

                @Override
                public void onNext(List<UnNameInfo> unNameInfos) {
                    super.onNext(unNameInfos);
                    // An empty list or a null first item leaves tableKeyLiveData unset, so id
                    // stays empty and checkParams refuses to save.
                    if(unNameInfos!=null&&!unNameInfos.isEmpty()&&unNameInfos.get(0)!=null){
                        tableKeyLiveData.setValue(unNameInfos.get(0).getUnnamed1());
                    }
                }
            });
        }
    }

    private void getSbszDetail(String id) {
        showProgress(true);
        // The id goes through Helper.conventStringFiled before it is formatted into the WHERE
        // clause.
        String sql = String.format("select * from SBSZ where XH=%s;", Helper.conventStringFiled(id));
        String json = JsonUtil.strToJson(sql);
        mCashierRepository.loadSbSettingData(json).subscribe(new SimpleObserver<List<SbSettingInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<SbSettingInfo> list) {
                super.onNext(list);
                showProgress(false);
                // Only the first returned row is used; an empty result shows a message and leaves
                // the form blank.
                if(list==null||list.isEmpty()){
                    tipMsg("顾客口味详情获取异常");

                    return;
                }
                sbszInfoLiveData.setValue(list.get(0));


            }
        });
    }

    public void saveData(SbSettingInfo sbSettingInfo, boolean isAddMode) {
        showProgress(true);

        // The add/edit flag is emitted on an io thread, so insert or update builds its SQL and
        // starts the request off the main thread. observeOn then brings the result back to the
        // main thread, where setValue must be called.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            emitter.onNext(isAddMode);
        }).subscribeOn(Schedulers.io()).flatMap(new Function<Boolean, ObservableSource<Result>>() {
            @Override
            public ObservableSource<Result> apply(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    return insert(sbSettingInfo);
                } else {
                    return update(sbSettingInfo);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                showProgress(false);
                tipMsg("保存失败");
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull Result result) {
                super.onNext(result);
                showProgress(false);


                // Zero affected rows counts as failure, for example an update whose xh matches no
                // row.
                if (result.getRows_affected() > 0) {
                    tipMsg("保存成功");

                    // The submitted object is published as the saved record; the row is not read
                    // back.
                    updateSbInfoLiveData.setValue(sbSettingInfo);
                    finishLiveData.setValue(true);
                } else {
                    tipMsg("保存失败:");
                }
            }
        });

    }


    /**
     * 更新
     *
     * @param sbSettingInfo
     */
    private Observable<Result> update(SbSettingInfo sbSettingInfo) {

        // Only the name, the times and the two flags change; the row is chosen by xh, and pxh is
        // left as stored.
        String sql = String.format("update SBSZ set MC=%s,KSSJ=%s,kssjcr=%s,jssj=%s,cr=%s where xh =%s;",
                Helper.conventStringFiled(sbSettingInfo.getMc()),
                Helper.conventStringFiled(sbSettingInfo.getKssj()),
                Helper.conventStringFiled(sbSettingInfo.getKssjcr()),
                Helper.conventStringFiled(sbSettingInfo.getJssj()),
                Helper.conventStringFiled(sbSettingInfo.getCr()),
                Helper.conventStringFiled(sbSettingInfo.getXh())
        );
        AppLog.debug("DateUtils", sql);
        String json = JsonUtil.strToJson(sql);
        // Both write paths use the same execute call and differ only in their SQL.
        return mCommonRepository.execute(json);

    }

    /**
     * 插入
     *
     * @param sbSettingInfo
     */
    private Observable<Result> insert(SbSettingInfo sbSettingInfo) {

        // pxh is turned into a string so that every value passes through conventStringFiled the
        // same way.
        String sql = String.format("insert into SBSZ (XH,MC,KSSJ,KSSJCR,JSSJ,CR,pxh) values(%s,%s,%s,%s,%s,%s,%s);",
                Helper.conventStringFiled(sbSettingInfo.getXh()),
                Helper.conventStringFiled(sbSettingInfo.getMc()),
                Helper.conventStringFiled(sbSettingInfo.getKssj()),
                Helper.conventStringFiled(sbSettingInfo.getKssjcr()),
                Helper.conventStringFiled(sbSettingInfo.getJssj()),
                Helper.conventStringFiled(sbSettingInfo.getCr()),
                Helper.conventStringFiled(sbSettingInfo.getPxh()+"")

        );
        AppLog.debug("DateUtils", sql);
        String json = JsonUtil.strToJson(sql);
        return mCommonRepository.execute(json);

    }

}
