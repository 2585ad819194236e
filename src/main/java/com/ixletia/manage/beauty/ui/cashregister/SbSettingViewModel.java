/*
 * Loads the SBSZ rows ordered by PXH through CashierRepository and publishes them on
 * sbListLiveData. It also writes a new PXH order back as one batch of update statements. Both
 * requests wrap their SQL text with JsonUtil.strToJson, raise the progress flag before sending,
 * clear it in onNext, and report failures through tipMsg. init sets the three title texts and then
 * starts the load.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.app.Application;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.SbSettingInfo;
import com.ixletia.manage.beauty.data.repository.CashierRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.List;

public class SbSettingViewModel extends BaseViewModel {
    private static final String TAG = "SbSettingViewModel";

    private CashierRepository mCashierRepository;

    /**
     * Emits each loaded list; the fragment copies it into its own adapter list.
     */
    public final SingleLiveEvent<List<SbSettingInfo>> sbListLiveData = new SingleLiveEvent<>();

    public SbSettingViewModel(Application application) {
        super(application);
        mCashierRepository = CashierRepository.getInstance(application);
    }

    public void init() {
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.sbsz), Helper.getStringRes(getApplication(), R.string.add));
        getSbData();
    }

    private void getSbData() {
        String msg = "select * from SBSZ order by PXH;";
        String json = JsonUtil.strToJson(msg); //调用jsonutil的工具方法封装
        isShowProgress.setValue(true);

        mCashierRepository.loadSbSettingData(json).subscribe(new SimpleObserver<List<SbSettingInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<SbSettingInfo> result) {
                super.onNext(result);
                isShowProgress.setValue(false);
                sbListLiveData.setValue(result);
            }
        });
    }

    public void saveSbData(List<SbSettingInfo> info) {
        StringBuilder builder = new StringBuilder();

        // Builds one update per row, keyed by xh, so the whole current order goes out in a single
        // execute call. For two rows, the text is two semicolon-terminated updates joined end to
        // end.
        for (SbSettingInfo sbSettingInfo : info) {
            AppLog.debug(TAG, sbSettingInfo.getMc() + "   sort " + sbSettingInfo.getPxh());
            String sql = String.format("update SBSZ set pxh = %s where xh = %s;", sbSettingInfo.getPxh(),
                    Helper.conventStringFiled(sbSettingInfo.getXh()));
            builder.append(sql);
        }

        String json = JsonUtil.strToJson(builder.toString()); //调用jsonutil的工具方法封装
        isShowProgress.setValue(true);

        mCommonRepository.execute(json).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                isShowProgress.setValue(false);
                // Success is judged by a positive rows_affected count in the returned Result.
                if (result.getRows_affected() > 0) {
                    tipMsg("保存成功");
                } else {
                    tipMsg("保存失败:");
                }
            }
        });
    }
}
