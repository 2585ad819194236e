/*
 * Holds the state of the price-period product edit screen. init sets the titles and, when no
 * existing item is given, looks up a table key and publishes its first value through
 * tableKeyLiveData. save emits a success flag and then the edited item as separate events. setTab
 * emits a tab index only when it differs from the last one stored. init resets that stored index
 * to -1, so after init the first setTab with any non-negative index emits.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.app.Application;

import androidx.annotation.NonNull;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.AllPriceDateInfo;
import com.ixletia.manage.beauty.data.bean.PriceDateProInfo;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.data.repository.PromotionRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.List;

public class PriceDateProEditViewModel extends BaseViewModel {
    private static final String TAG = "PriceDateProEditViewModel";

    /**
     * Shared repository instance obtained from the application context.
     */
    private PromotionRepository mPromotionRepository;

    //data
    private int currentTabIndex;

    //outside LiveData
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<PriceDateProInfo> updatePriceDateProLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> updateSuccessLiveData = new SingleLiveEvent<>();//保存成功的事件
    public final SingleLiveEvent<AllPriceDateInfo> allPriceDateLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<Integer> tabIndexLiveData = new SingleLiveEvent<>();

    public PriceDateProEditViewModel(@NonNull Application application) {
        super(application);

        mPromotionRepository = PromotionRepository.getInstance(application);
    }

    /**
     * Call this before setTab so the remembered tab is reset; the titles use an empty first text
     * plus the edit-title and save labels.
     */
    public void init(PriceDateProInfo priceDateProInfo) {
        currentTabIndex = -1;

        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.edit_price_date_pro)
                , Helper.getStringRes(getApplication(), R.string.save));

        // The table key is requested only when no existing item is passed in.
        if (priceDateProInfo == null) {
            // getTableKey is inherited; the table name and count are passed exactly as given.
            getTableKey("cxdmxxx", 1)
                    .subscribe(new SimpleObserver<List<UnNameInfo>>() {
                        @Override
                        protected void onError(ApiException e) {
                            super.onError(e);
                            // A failed lookup only shows the error text, and tableKeyLiveData
                            // stays unset.
                            tipMsg(e.getDisplayMessage());
                        }

                        @Override
                        public void onNext(@NonNull List<UnNameInfo> unNameInfos) {
                            super.onNext(unNameInfos);
                            showProgress(false);

                            // An empty list or a null first element emits no key.
                            if (unNameInfos != null && !unNameInfos.isEmpty() && unNameInfos.get(0) != null) {
                                tableKeyLiveData.setValue(unNameInfos.get(0).getUnnamed1());
                            }
                        }
                    });
        }
    }

    private void getPromotionDetail(String cxspbh) {
        showProgress(true);

        // 获取产品详细
        String sql = JsonUtil.strToJson(String.format("declare @fbmbh varchar(10) "
                + "declare @bmbh varchar(10) "
                + "set @fbmbh = '' "
                + "select * "
                + "into #jyxmmx "
                + "from jyxmmx "
                + "where bmbh=%s "
                + "select @fbmbh=isnull(fbmbh,'') from jgsz where bmbh=%s "
                + "while @fbmbh <> '' "
                + "begin "
                + "insert into #JYXMMX "
                + "select * "
                + "from jyxmmx "
                + "where bmbh = @fbmbh "
                + "and xmbh not in(select xmbh from #jyxmmx) "
                + "set @bmbh = @fbmbh "
                + "set @fbmbh = '' "
                + "select @fbmbh=fbmbh from jgsz where bmbh=@bmbh and bmbh <> fbmbh "
                + "end "
                + "SELECT B.XMBH,B.XMMC,b.TM,B.QNUrl,B.DW,B.LBBM,B.LBMC,C.NR progroup, "
                + "A.XSJG,A.HYJ,A.HYJ2,A.HYJ3,A.HYJ4,A.HYJ5,A.HYJ6,A.HYJ7,A.HYJ8,A.HYJ9 FROM #JYXMMX A "
                + "Left Join JYXMSZ B on A.XMBH = B.XMBH "
                + "Left Join DPZSZ C on B.BY1 = C.BM "
                + "WHERE IsNull(SFQX,'1') = '0' DROP TABLE #JYXMMX;", Helper.conventStringFiled(cxspbh), Helper.conventStringFiled(cxspbh)));

        mPromotionRepository.loadPriceDateProDetail(sql)
                .subscribe(new SimpleObserver<AllPriceDateInfo>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(@NonNull AllPriceDateInfo allPriceDateInfo) {
                        super.onNext(allPriceDateInfo);

                        showProgress(false);
                        if (allPriceDateInfo != null && !ListUtil.isNull(allPriceDateInfo.getData1())) {
                            allPriceDateLiveData.setValue(allPriceDateInfo);
                        } else {
                            tipMsg("产品详情获取异常");
                        }
                    }
                });
    }

    public void save(PriceDateProInfo priceDateProInfo) {
        // The success flag is set before the edited item is published, so observers of both see
        // them in that order.
        updateSuccessLiveData.setValue(true);
        updatePriceDateProLiveData.setValue(priceDateProInfo);
    }

    /**
     * Repeated calls with the same index are ignored. For example, after init the index is -1;
     * setTab(0) emits 0, a second setTab(0) emits nothing, and setTab(2) emits 2.
     */
    public void setTab(int newTabIndex) {
        if (currentTabIndex == newTabIndex) {
            return;
        }

        tabIndexLiveData.setValue(newTabIndex);

        currentTabIndex = newTabIndex;
    }

}
