/*
 * Loads category-discount rows by sending a select statement as JSON through PromotionRepository,
 * keeps them in a local cache list and publishes that list through cateDiscountListLiveData.
 * search filters the cache without a new request, delete runs a DELETE through mCommonRepository
 * and on success drops the row from the cache and emits it on delCateDiscountLiveData, and
 * addOrUpdate edits the cache in place. init must run first, since search and addOrUpdate only see
 * what the load stored.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.app.Application;
import android.text.TextUtils;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.CateDiscountInfo;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.repository.PromotionRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类别折扣ViewModel</p>
 *
 */
public class CateDiscountViewModel extends BaseViewModel {

    private static final String TAG = "CateDiscountViewModel";
    private PromotionRepository mPromotionRepository;


    /**
     * After a load this carries the cache list instance itself, so later removals and addOrUpdate
     * changes show up in that same object; after search it carries a new filtered copy.
     */
    public final SingleLiveEvent<List<CateDiscountInfo>> cateDiscountListLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<CateDiscountInfo> delCateDiscountLiveData = new SingleLiveEvent<>();


    /**
     * 用于搜索缓存数据
     */
    private List<CateDiscountInfo> cateDiscountInfoList = new ArrayList<>();


    public CateDiscountViewModel(Application application) {
        super(application);
        mPromotionRepository = PromotionRepository.getInstance(application);
    }

    public void init() {
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.lpzk), Helper.getStringRes(getApplication(), R.string.add));
        getCateDiscountData();
    }

    private void getCateDiscountData() {
        showProgress(true);

        String sql = "select * from LBZKSZJBXX;";
        String params = JsonUtil.strToJson(sql);

        mPromotionRepository.loadCateDiscountList(params).subscribe(new SimpleObserver<List<CateDiscountInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<CateDiscountInfo> list) {
                super.onNext(list);
                showProgress(false);
                // A null result counts as a failure: the cache keeps its previous rows and nothing
                // is published.
                if (list == null) {
                    tipMsg("类别折扣获取异常");
                    return;
                }
                // Clearing before addAll replaces the cache rather than appending, so loading 3
                // rows twice leaves 3, not 6.
                cateDiscountInfoList.clear();
                cateDiscountInfoList.addAll(list);

                cateDiscountListLiveData.setValue(cateDiscountInfoList);
            }
        });
    }

    /**
     * An empty or null condition republishes a copy of the whole cache; otherwise it keeps rows
     * whose getMc() contains the text, case-sensitively, so "A" keeps "AB" and "bA" but not "ab".
     */
    public void search(String condition) {
        List<CateDiscountInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(condition)) {
            for (CateDiscountInfo cateDiscountInfo : this.cateDiscountInfoList) {
                if (cateDiscountInfo.getMc().contains(condition)) {
                    list.add(cateDiscountInfo);
                }
            }
        } else {
            list.addAll(this.cateDiscountInfoList);
        }

        cateDiscountListLiveData.setValue(list);
    }


    public void delete(CateDiscountInfo cateDiscountInfo) {
        showProgress(true);

        // The row is targeted by its getBm() value, passed through Helper.conventStringFiled
        // before being formatted into the statement.
        String sql = String.format("DELETE FROM LBZKSZJBXX WHERE BM = %s;", Helper.conventStringFiled(cateDiscountInfo.getBm()));

        String params = JsonUtil.strToJson(sql);

        mCommonRepository.execute(params).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);

                // Success is judged only by rows_affected; zero means no row matched, and the
                // cache is then left unchanged.
                if (result.getRows_affected() > 0) {
                    tipMsg("删除成功");
                    if (cateDiscountInfoList.contains(cateDiscountInfo)){
                        cateDiscountInfoList.remove(cateDiscountInfo);
                    }
                    delCateDiscountLiveData.setValue(cateDiscountInfo);
                } else {
                    tipMsg("删除失败:");
                }
            }
        });
    }

    /**
     * 新增或者修改
     * @param info
     */
    public void addOrUpdate(CateDiscountInfo info) {
        // A linear scan finds the first cached row with an equal getBm(); a match is replaced at
        // the same position, otherwise the row is appended at the end. No LiveData is set, so
        // observers see the change only through the shared list instance or a later search.
        int index = -1;
        for (int i = 0; i < cateDiscountInfoList.size(); i++) {
            if (cateDiscountInfoList.get(i).getBm().equals(info.getBm())) {
                index = i;
                break;
            }
        }
        if (index >= 0){
            cateDiscountInfoList.set(index,info);
        }else{
            cateDiscountInfoList.add(info);
        }
    }
}
