/*
 * Loads the product catalogue once for the picker, marks products that are already chosen, and
 * builds one tab per category plus an all tab, each backed by a ProSelectListFragment. It also
 * holds the state those pages read back: the callback type, the multi-select flag, the full
 * product list and the refresh signal. One of the init overloads must run first. It stores the
 * mode and starts the load, whose result sets productListLiveData and then tabList.
 */
package com.ixletia.manage.beauty.ui.common.product;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.data.bean.TabInfo;
import com.ixletia.manage.beauty.data.repository.ProductRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;
import com.ixletia.manage.beauty.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProSelectViewModel extends BaseViewModel {
    private static final String TAG = "ProSelectViewModel";
    private ProductRepository mProductRepository;
    private int mCallBackType;
    private String bmbh;
    private String selectProducts;

    public final SingleLiveEvent<List<ProductInfo>> productListLiveData = new SingleLiveEvent<>();
    public final MutableLiveData<Boolean> selectRefreshListLiveData = new MutableLiveData<>();
    public final SingleLiveEvent<TabInfo> tabList = new SingleLiveEvent<>();
    /**
     * Refilled in place on each load and handed out by getAllGoods, so every tab page filters the
     * same ProductInfo objects and sees select flags set on them.
     */
    private final List<ProductInfo> allProductList = new ArrayList<>();

    private boolean isMore = false;

    /**
     * Sorts categories by ascending xl.
     */
    Comparator<ProCateInfo> comparator = (o1, o2) -> o1.getXl() - o2.getXl();

    public ProSelectViewModel(@NonNull Application application) {
        super(application);
        mProductRepository = ProductRepository.getInstance(application);
    }

    public void init(int callbackType, boolean isMore, String selectProduct) {
        bmbh = "";
        mCallBackType = callbackType;
        this.isMore = isMore;
        selectProducts = selectProduct;
        // A multi-select picker gets a save action in the title bar, and a single-select picker
        // gets none.
        if (isMore) {
            setTitleInfo("", Helper.getStringRes(getApplication(), R.string.dpxz), Helper.getStringRes(getApplication(), R.string.save));
        } else {
            setTitleInfo("", Helper.getStringRes(getApplication(), R.string.dpxz), "");
        }
        getProductData();
    }

    /**
     * This overload leaves isMore and selectProducts as they were.
     */
    public void init(int callbackType, String bmbh) {
        this.bmbh = bmbh;
        mCallBackType = callbackType;
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.dpxz), "");
        getProductData();
    }

    private void getProductData() {
        String strSql;
        // Only the price-date callback uses the bmbh-scoped query, with bmbh substituted in both
        // places. Every other callback reads the full product table ordered by XL.
        if (mCallBackType == Constants.PRO_CALLBACK_FOR_PRICE_DATE) {
            strSql = "declare @fbmbh varchar(10) declare @bmbh varchar(10) set @fbmbh = '' select * into #jyxmmx from jyxmmx where bmbh=%s select @fbmbh=isnull(fbmbh,'') from jgsz where bmbh=%s while @fbmbh <> '' begin insert into #JYXMMX select * from jyxmmx where bmbh = @fbmbh and xmbh not in(select xmbh from #jyxmmx) set @bmbh = @fbmbh set @fbmbh = '' select @fbmbh=fbmbh from jgsz where bmbh=@bmbh and bmbh <> fbmbh end SELECT B.XMBH,B.XMMC,b.TM,B.QNUrl,B.DW,B.LBBM,B.LBMC,C.NR progroup, A.XSJG,A.HYJ,A.HYJ2,A.HYJ3,A.HYJ4,A.HYJ5,A.HYJ6,A.HYJ7,A.HYJ8,A.HYJ9 FROM #JYXMMX A Left Join JYXMSZ B on A.XMBH = B.XMBH Left Join DPZSZ C on B.BY1 = C.BM WHERE IsNull(SFQX,'1') = '0' DROP TABLE #JYXMMX;";
            strSql = JsonUtil.strToJson(String.format(strSql, Helper.conventStringFiled(bmbh), Helper.conventStringFiled(bmbh)));
        } else {
            strSql = "Select A.*,B.NR as proGroup from JYXMSZ A Left Join DPZSZ B on A.BY1 = B.BM order by XL;";
            strSql = JsonUtil.strToJson(strSql);
        }

        // On success, createTab turns the progress indicator off again.
        isShowProgress.setValue(true);
        mProductRepository.loadProductData(strSql).subscribe(new SimpleObserver<List<ProductInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<ProductInfo> productInfoList) {
                super.onNext(productInfoList);
                for (ProductInfo info : productInfoList) {
                    // Chosen products are marked before publishing, so the first bind already
                    // shows their ticks.
                    if (StringUtil.isNotNull(selectProducts) && selectProducts.contains("@" + info.getXmbh() + "@"))
                        info.setSelect(true);
                }
                allProductList.clear();
                allProductList.addAll(productInfoList);
                productListLiveData.setValue(allProductList);

                createTab(processProCate(allProductList));
            }
        });
    }

    /**
     * Keeps the first lbmc and xl seen for each lbbm. The HashMap loses the products' order, so
     * the sort by xl alone sets the tab order.
     */
    private List<ProCateInfo> processProCate(List<ProductInfo> productInfoList) {
        List<ProCateInfo> list = new ArrayList<>();

        Map<String, ProCateInfo> map = new HashMap<>();
        for (ProductInfo productInfo : productInfoList) {
            if (!map.containsKey(productInfo.getLbbm())) {
                map.put(productInfo.getLbbm(), new ProCateInfo(productInfo.getLbbm(), productInfo.getLbmc(), productInfo.getXl()));
            }
        }
        for (Map.Entry<String, ProCateInfo> entry : map.entrySet()) {
            list.add(entry.getValue());
        }
        Collections.sort(list, comparator);
        return list;
    }

    private void createTab(List<ProCateInfo> proCateList) {
        AppLog.debug(TAG, "createTab");
        // The all tab goes first with code "RICH", which the list view model treats as no filter,
        // and xl 0.
        proCateList.add(0, new ProCateInfo("RICH", Helper.getStringRes(getApplication(), R.string.all), 0));

        int tabSize = proCateList.size();
        String[] titles = new String[tabSize];
        for (int i = 0; i < proCateList.size(); i++) {
            titles[i] = proCateList.get(i).getLbmc();
        }
        TabInfo info = new TabInfo();
        info.setTitles(titles);

        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tabSize; i++) {
            // Tab i gets category i's lbbm and titles[i], so titles and fragments line up by
            // index.
            fragments.add(ProSelectListFragment.newInstance(proCateList.get(i).getLbbm(), titles[i]));
        }
        info.setFragments(fragments);
        // Progress is hidden before tabList fires.
        isShowProgress.setValue(false);
        tabList.setValue(info);
    }

    public List<ProductInfo> getAllGoods() {
        return allProductList;
    }

    public int getCallBackType() {
        return mCallBackType;
    }

    public boolean isMore() {
        return isMore;
    }

    /**
     * Sets true on every call. LiveData dispatches each setValue even when the value has not
     * changed, so every observing page redraws each time.
     */
    public void refreshSelectData() {
        selectRefreshListLiveData.setValue(true);
    }
}
