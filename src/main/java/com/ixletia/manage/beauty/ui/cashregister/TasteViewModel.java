/*
 * Loads the DMPZSD rows ordered by PXH for the taste list screen and writes a new order back. init
 * sets the title bar and starts the load, whose result arrives through tasteListLiveData.
 * saveTasteData sends one batch of updates and reports the outcome through tipMsg. Both requests
 * show the progress indicator before subscribing and hide it in onNext.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.app.Application;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.TasteInfo;
import com.ixletia.manage.beauty.data.repository.CashierRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.List;

public class TasteViewModel extends BaseViewModel {
    private static final String TAG = "TasteViewModel";
    /**
     * A SingleLiveEvent, so an observer receives each loaded list once.
     */
    public final SingleLiveEvent<List<TasteInfo>> tasteListLiveData = new SingleLiveEvent<>();
    private CashierRepository mTasteRepository;

    public TasteViewModel(Application application) {
        super(application);
        mTasteRepository = CashierRepository.getInstance(application);
    }

    public void init() {
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.gkkwhtsyq), Helper.getStringRes(getApplication(), R.string.add));
        getTasteData();
    }

    private void getTasteData() {
        String sql = "select * from DMPZSD order by PXH;";
        // The SQL text is wrapped by JsonUtil.strToJson before it goes to the repository, the same
        // as in saveTasteData.
        sql = JsonUtil.strToJson(sql);
        isShowProgress.setValue(true);
        mTasteRepository.loadTasteData(sql).subscribe(new SimpleObserver<List<TasteInfo>>() {
            @Override
            protected void onError(ApiException error) {
                super.onError(error);
                tipMsg(error.getDisplayMessage());
            }

            @Override
            public void onNext(List<TasteInfo> list) {
                super.onNext(list);
                isShowProgress.setValue(false);
                tasteListLiveData.setValue(list);
            }
        });
    }

    public void saveTasteData(List<TasteInfo> list) {
        StringBuilder sql = new StringBuilder();

        for (TasteInfo tasteInfo : list) {
            AppLog.debug(TAG, tasteInfo.getNr() +"   sort "+ tasteInfo.getPxh());
            // Each item adds one update keyed on PZBM, with pzbm passed through
            // Helper.conventStringFiled; two items give two statements joined in one string.
            String data = String.format("update DMPZSD set pxh = %s where PZBM = %s;", tasteInfo.getPxh(), Helper.conventStringFiled(tasteInfo.getPzbm()));
            sql.append(data);
        }
        String json = JsonUtil.strToJson(sql.toString());
        isShowProgress.setValue(true);
        // All statements go in a single execute call, so success or failure is judged for the
        // batch as a whole.
        mCommonRepository.execute(json).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException error) {
                super.onError(error);
                tipMsg(error.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                isShowProgress.setValue(false);
                // Any positive rows_affected counts as saved, even when fewer rows changed than
                // items were sent.
                if (result.getRows_affected() > 0) {
                    tipMsg("保存成功");
                } else {
                    tipMsg("保存失败:");
                }
            }
        });
    }
}
