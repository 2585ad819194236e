/*
 * Holds the product catalogue for ProductFragment. init sets the titles, then sends two SQL
 * statements in one repository call. data1 becomes the category lists and data2 becomes all
 * products. getSecondProCate and getSecondProduct walk the category tree recursively and append
 * into shared accumulator lists, which callers clear before each lookup. displaySecondProduct runs
 * the product lookup on an io thread and posts the result on the main thread. filterProduct serves
 * the search box.
 */
package com.ixletia.manage.beauty.ui.basis.pro;

import android.app.Application;
import android.text.TextUtils;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.AllProAndCateInfo;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.data.bean.TabInfo;
import com.ixletia.manage.beauty.data.repository.ProductRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.PinYinUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductViewModel extends BaseViewModel {
    private static final String TAG = "ProductViewModel";





    public final SingleLiveEvent<List<ProCateInfo>> firstProCateListLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<List<ProductInfo>> secondProductListLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<TabInfo> tabList = new SingleLiveEvent<>();

    private ProductRepository mProductRepository;

    /**
     * allProductList is returned by getAllGoods and edited in place by ProductFragment. The two
     * "second" lists are accumulators that getSecondProCate and getSecondProduct append to, so
     * callers clear them first.
     */
    private final List<ProductInfo> allProductList = new ArrayList<>();
    private final List<ProCateInfo> allProCateList = new ArrayList<>();
    private final List<ProCateInfo> firstProCateList = new ArrayList<>();
    private final List<ProCateInfo> secondProCateList = new ArrayList<>();
    private final List<ProductInfo> secondProductList = new ArrayList<>();


    public ProductViewModel(Application application) {
        super(application);
        mProductRepository = ProductRepository.getInstance(application);
    }

    public void init() {
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.product_info),
                Helper.getStringRes(getApplication(), R.string.add));
        getAllProAndCateData();

    }


    private void getAllProAndCateData() {

        String proCate = "SELECT * from DMJYXMSSLB where isnull(lbbm,'')<>'WMPTL' and LBBM <>'rich' and isnull(lblx,'') = 0 order by XL;";
        String product = "Select A.*,B.NR as proGroup from JYXMSZ A Left Join DPZSZ B on A.BY1 = B.BM;";
        // Both statements go in one JSON payload. In the reply, data1 is read as categories and
        // data2 as products.
        String json = JsonUtil.strToJson(proCate + product);

        showProgress(true);
        mProductRepository.loadAllProAndCate(json).subscribe(new SimpleObserver<AllProAndCateInfo>() {
            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                tipMsg(ex.getDisplayMessage());
            }

            @Override
            public void onNext(AllProAndCateInfo data) {
                super.onNext(data);
                showProgress(false);
                // With no categories, every list keeps its previous contents and no event fires,
                // though the progress dialog is still hidden.
                if (data == null || ListUtil.isNull(data.getData1())) {
                    return;
                }
                allProCateList.clear();
                firstProCateList.clear();
                for (ProCateInfo proCateInfo : data.getData1()) {
                    // First-level categories are those whose parent code equals Constants.RICH.
                    // Every category, first-level ones included, goes into allProCateList for the
                    // tree walks.
                    if (Constants.RICH.equals(proCateInfo.getFlbbm())) {
                        firstProCateList.add(proCateInfo);
                    }
                    allProCateList.add(proCateInfo);
                }
                allProductList.clear();

                if (data.getData2() != null) {
                    allProductList.addAll(data.getData2());
                }


                // Emits the list instance itself, which the next load clears and refills.
                firstProCateListLiveData.setValue(firstProCateList);
            }
        });
    }

    public List<ProductInfo> getAllGoods() {
        return allProductList;
    }

    /**
     * Each child of firstProCate is added after all of its own descendants, so the result holds
     * the whole subtree, not only direct children. The accumulated list is sorted by xl at every
     * level. Example: with A → B → C, C is added, then B, and the final sort orders them by xl.
     */
    public List<ProCateInfo> getSecondProCate(ProCateInfo firstProCate) {
        for (ProCateInfo proCateInfo : allProCateList) {
            if (!TextUtils.isEmpty(proCateInfo.getFlbbm()) &&
                    proCateInfo.getFlbbm().equals(firstProCate.getLbbm())) {
                getSecondProCate(proCateInfo);
                secondProCateList.add(proCateInfo);
            }
        }
        Collections.sort(secondProCateList, proCateComparator);
        return secondProCateList;
    }

    Comparator<ProCateInfo> proCateComparator = new Comparator<ProCateInfo>() {
        @Override
        public int compare(ProCateInfo o1, ProCateInfo o2) {
            //按xl升序
            return o1.getXl() - o2.getXl();
        }
    };

    public void clearSecondProCate() {
        secondProCateList.clear();
    }

    public void clearSecondProduct() {
        secondProductList.clear();
    }

    /**
     * First recurses into every child category, then appends the products whose lbbm equals this
     * category's, skipping any already in the list. The list it returns is the shared
     * secondProductList.
     */
    public List<ProductInfo> getSecondProduct(ProCateInfo secondProCate) {
        for (ProCateInfo proCateInfo : allProCateList) {
            if (!TextUtils.isEmpty(proCateInfo.getFlbbm()) &&
                    proCateInfo.getFlbbm().equals(secondProCate.getLbbm())) {
                getSecondProduct(proCateInfo);
            }
        }

        for (ProductInfo productInfo : allProductList) {
            if (!secondProductList.contains(productInfo) &&
                    !TextUtils.isEmpty(productInfo.getLbbm()) &&
                    productInfo.getLbbm().equals(secondProCate.getLbbm())) {
                secondProductList.add(productInfo);
            }
        }

        return secondProductList;
    }

    public void displaySecondProduct(ProCateInfo secondProCate) {
        showProgress(true);
        // The lookup reads allProCateList and allProductList on an io thread, and the result is
        // delivered on the main thread.
        Observable.create((ObservableOnSubscribe<List<ProductInfo>>) emitter -> {
            emitter.onNext(getSecondProduct(secondProCate));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<ProductInfo>>() {
                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        // An error only hides the progress dialog. No message is shown.
                        showProgress(false);
                    }

                    @Override
                    public void onNext(List<ProductInfo> data) {
                        super.onNext(data);
                        AppLog.debug(TAG, " productInfos size = "+data.size());
                        secondProductListLiveData.setValue(data);
                        showProgress(false);
                    }
                });
    }

    public List<ProductInfo> filterProduct(ProCateInfo secondProCate, String search, List<ProductInfo> productInfos) {
        List<ProductInfo> filteredProductList = new ArrayList<>();
        // With text, a product matches if its getXmmc or getTm contains the text as typed, or if
        // the uppercased PinYinUtil.getPingYin of its getPy contains the uppercased text. Example:
        // "ab" matches a product whose converted py uppercases to something containing "AB".
        if (!TextUtils.isEmpty(search)) {
            for (ProductInfo productInfo :
                    productInfos) {
                if (productInfo.getXmmc().contains(search)
                        || productInfo.getTm().contains(search)
                        || PinYinUtil.getPingYin(productInfo.getPy()).toUpperCase().contains(search.toUpperCase())
                ) {
                    filteredProductList.add(productInfo);
                }
            }
        } else {
            // Empty text falls back to the category's products. This appends to secondProductList,
            // so the caller clears it first.
            filteredProductList.addAll(getSecondProduct(secondProCate));
        }
        return filteredProductList;
    }


}
