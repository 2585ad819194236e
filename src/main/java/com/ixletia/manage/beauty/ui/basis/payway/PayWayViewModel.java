/*
 * Loads the list of payment methods for a settings screen and saves their order back. init sets
 * the title bar texts and runs the load at once. The load sends a fixed SQL query as JSON through
 * PayWayRepository and posts the rows to payWayListLiveData. savePayWayData takes the list,
 * presumably after the view has reordered it, and writes each item's XL value and the current time
 * back in one batched request through the common repository. It then reports the outcome as a tip
 * message. Both requests turn the progress indicator on before subscribing and turn it off in
 * onNext.
 */
package com.ixletia.manage.beauty.ui.basis.payway;

import android.app.Application;

import androidx.annotation.NonNull;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.PayWayInfo;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.repository.PayWayRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.List;

/**
 * 基础信息 付款方式
 */
public class PayWayViewModel extends BaseViewModel {
    private static final String TAG = "PayWayViewModel";

    /**
     * Obtained in the constructor through getInstance and used only for the load. The save goes
     * through mCommonRepository from BaseViewModel instead.
     */
    private PayWayRepository mPayWayRepository;

    public final SingleLiveEvent<List<PayWayInfo>> payWayListLiveData = new SingleLiveEvent<>();

    public PayWayViewModel(@NonNull Application application) {
        super(application);
        mPayWayRepository = PayWayRepository.getInstance(application);
    }

    public void init() {
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.pay_way), Helper.getStringRes(getApplication(), R.string.add));
        getPayWayData();
    }

    private void getPayWayData() {
        // Rows whose FKLB equals 1 are excluded, and the rest come back sorted by XL.
        // savePayWayData writes that same column, so the next load shows the saved order.
        String sql = "select * from DMFKFS where FKLB <> 1 order by XL;";
        String json = JsonUtil.strToJson(sql);
        isShowProgress.setValue(true);
        mPayWayRepository.loadPayWayData(json).subscribe(new SimpleObserver<List<PayWayInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(@NonNull List<PayWayInfo> payWayInfos) {
                super.onNext(payWayInfos);
                isShowProgress.setValue(false);
                payWayListLiveData.setValue(payWayInfos);
            }
        });
    }

    public void savePayWayData(List<PayWayInfo> payWayInfos) {
        StringBuilder sql = new StringBuilder();
        // One update statement per item is appended to a single string, so all rows go in one
        // request. For example, three items give three semicolon-terminated updates.
        for (PayWayInfo payWayInfo : payWayInfos) {
            AppLog.debug(TAG, payWayInfo.getNr() + "   sort " + payWayInfo.getXl());
            // Each row is matched by bm and gets its xl plus the current time in xgsj. The time
            // string and bm go through Helper.conventStringFiled, while xl is formatted as it is.
            sql.append(String.format("update DMFKFS set xl = %s,xgsj = %s where bm = %s;", payWayInfo.getXl(), Helper.conventStringFiled(DateUtils.getCurrentDateFormat()), Helper.conventStringFiled(payWayInfo.getBm())));
        }

        String json = JsonUtil.strToJson(sql.toString());
        isShowProgress.setValue(true);
        mCommonRepository.execute(json).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(@NonNull Result result) {
                super.onNext(result);
                isShowProgress.setValue(false);

                // Success is judged by rows_affected being above zero for the whole batch. A batch
                // in which only some of the updates matched a row is therefore still reported as
                // saved.
                if (result.getRows_affected() > 0) {
                    tipMsg("保存成功");
                } else {
                    tipMsg("保存失败:");
                }
            }
        });
    }
}
