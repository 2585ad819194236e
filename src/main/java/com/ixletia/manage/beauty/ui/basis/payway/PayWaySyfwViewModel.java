/*
 * Holds the state of a screen with tabs: which tab is current, a string value that the view sets
 * and reads back through setXmbh and getXmbh, and a table key fetched from the server. init clears
 * that state, sets the title bar texts and selects the tab given by
 * Constants.PAY_WAY_SYFW_TAB_TYPE_APPLY_CATE. setTab emits through tabIndexLiveData only when the
 * index really changes. getTableKey formats a stored-procedure call, sends it as JSON through the
 * common repository, and posts the first row's value to tableKeyLiveData.
 */
package com.ixletia.manage.beauty.ui.basis.payway;

import android.app.Application;

import androidx.annotation.NonNull;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.List;

public class PayWaySyfwViewModel extends BaseViewModel {
    private static final String TAG = "PayWaySyfwViewModel";

    public final SingleLiveEvent<Integer> tabIndexLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();
    private String xmbh;
    private int currentTabIndex;

    public PayWaySyfwViewModel(@NonNull Application application) {
        super(application);
    }

    public void init() {
        resetData();
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.select_syfw), Helper.getStringRes(getApplication(), R.string.save));
        setTab(Constants.PAY_WAY_SYFW_TAB_TYPE_APPLY_CATE);
    }

    private void resetData() {
        // Reset to -1 so that the setTab call that follows in init is not skipped as a repeat of
        // the tab that was selected before.
        currentTabIndex = -1;
        xmbh = "";
    }

    public void setTab(int index) {
        // Selecting the tab that is already current does nothing, so setTab(1) called twice emits
        // only once.
        if (currentTabIndex == index) {
            return;
        }

        tabIndexLiveData.setValue(index);
        currentTabIndex = index;
    }

    public void setXmbh(String xmbh) {
        this.xmbh = xmbh;
    }

    public String getXmbh() {
        return xmbh;
    }

    public void getTableKey(int id) {
        showProgress(true);

        String type = Constants.TABLE_NAME_PAY_WAY_SYFW;
        // The table name goes through Helper.conventStringFiled before it is formatted in, while
        // id is inserted as a plain integer.
        String sql = String.format("exec prc_AADBPRK_001 %s,%s;", Helper.conventStringFiled(type), id);
        String json = JsonUtil.strToJson(sql);
        mCommonRepository.getUnNameInfo(json).subscribe(new SimpleObserver<List<UnNameInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(@NonNull List<UnNameInfo> infos) {
                super.onNext(infos);
                showProgress(false);

                // A null result, an empty list or a null first row leaves tableKeyLiveData
                // untouched, so observers get no event. Only the first row is read.
                if (infos != null && !infos.isEmpty() && infos.get(0) != null) {
                    tableKeyLiveData.setValue(infos.get(0).getUnnamed1());
                }
            }
        });
    }

}
