/*
 * Loads the product categories for a list screen and writes their new order back. init sets the
 * toolbar and starts the load, which fetches rows through ProCateRepository and publishes them on
 * proCateListLiveData for the view to observe. saveProCateData later sends one update per category
 * through the repository inherited from BaseViewModel. Both requests raise isShowProgress first
 * and report errors through tipMsg.
 */
package com.ixletia.manage.beauty.ui.basis.procate;

import android.app.Application;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.repository.ProCateRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.List;

/**
 * 商品分类
 */
public class ProCateViewModel extends BaseViewModel {

    private final static String TAG = "ProCateViewModel";

    /**
     * Obtained once per view model from getInstance with the Application rather than an Activity
     * context.
     */
    private ProCateRepository mProCateRepository;

    public final SingleLiveEvent<List<ProCateInfo>> proCateListLiveData = new SingleLiveEvent<>();

    public ProCateViewModel(Application application) {
        super(application);
        mProCateRepository = ProCateRepository.getInstance(application);
    }

    /**
     * 初始化Toolbar
     */
    public void init() {
        // The first toolbar slot is left empty, and the title and action text come from string
        // resources; the load starts right after, so the list is requested as soon as the screen
        // calls init.
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.product_category), Helper.getStringRes(getApplication(), R.string.add));
        getProCateData();
    }

    /**
     * 查询商品类别
     */
    private void getProCateData() {
        // Excludes rows whose lbbm is 'WMPTL' or 'rich' and orders by XL, so the list comes back
        // in the saved sort order.
        String sql = "SELECT * from DMJYXMSSLB where isnull(lbbm,'')<>'WMPTL' and LBBM <>'rich' order by XL;";
        // The raw statement is wrapped by JsonUtil.strToJson into the request body the repository
        // takes.
        String param = JsonUtil.strToJson(sql);
        isShowProgress.setValue(true);
        mProCateRepository.loadProCateData(param).subscribe(new SimpleObserver<List<ProCateInfo>>() {
            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                tipMsg(ex.getDisplayMessage());
            }

            @Override
            public void onNext(List<ProCateInfo> proCateInfos) {
                super.onNext(proCateInfos);
                // Progress is hidden here only when a result arrives, before the list is
                // published.
                isShowProgress.setValue(false);
                proCateListLiveData.setValue(proCateInfos);
            }
        });
    }

    /**
     * 保存商品类别排序
     */
    public void saveProCateData(List<ProCateInfo> list) {
        // Builds one statement per category, joined by their trailing semicolons; for two
        // categories with xl 1 and 2 the text holds two update statements sent in a single execute
        // call, and an empty list yields an empty string.
        StringBuilder sql = new StringBuilder();
        for (ProCateInfo info : list) {
            AppLog.debug(TAG, info.getLbmc() + "   sort " + info.getXl());
            // xl goes in unquoted as a number, while the current time and the category code pass
            // through Helper.conventStringFiled first, so xgsj records when each row was
            // re-sorted.
            sql.append(String.format("update dmjyxmsslb set xl = %s,xgsj = %s where lbbm = %s;",
                    info.getXl(), Helper.conventStringFiled(DateUtils.getCurrentDateFormat()),Helper.conventStringFiled(info.getLbbm())));
        }
        String params = JsonUtil.strToJson(sql.toString());
        isShowProgress.setValue(true);
        mCommonRepository.execute(params).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                tipMsg(ex.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                isShowProgress.setValue(false);
                // rows_affected covers the whole batch, so any count above zero is reported as
                // success.
                if (result.getRows_affected() > 0) {
                    tipMsg("保存成功");
                } else {
                    tipMsg("保存失败:" );
                }
            }
        });
    }

}
