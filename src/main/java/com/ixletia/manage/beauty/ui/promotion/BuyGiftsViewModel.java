/*
 * Holds the master list of buy-gift promotions for the list screen. init sets the title texts and
 * starts a single repository load, and a successful load replaces allBuyGiftsList and emits that
 * list through buyGiftsListLiveData. search and addOrUpdate work only on the in-memory copy:
 * search filters it by name, and addOrUpdate merges an edited item by bm without reloading.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.app.Application;
import android.text.TextUtils;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.PromotionInfo;
import com.ixletia.manage.beauty.data.repository.PromotionRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

public class BuyGiftsViewModel extends BaseViewModel {

    private static final String TAG = "BuyGiftsViewModel";

    private PromotionRepository mPromotionRepository;

    public final SingleLiveEvent<List<PromotionInfo>> buyGiftsListLiveData = new SingleLiveEvent<>();
    /**
     * The unfiltered source for search; the fragment's list only ever holds a filtered copy of it.
     */
    private final List<PromotionInfo> allBuyGiftsList = new ArrayList<>();


    public BuyGiftsViewModel(Application application) {
        super(application);

        mPromotionRepository = PromotionRepository.getInstance(application);

    }




    /**
     * Must be called before search is useful, since allBuyGiftsList stays empty until the load
     * succeeds.
     */
    public void init() {
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.buy_gifts_promotion),
                Helper.getStringRes(getApplication(), R.string.add));
        getBuyGiftsData();
    }

    private void getBuyGiftsData() {
        showProgress(true);
        // The query text, which selects the rows whose filter column equals 1, is wrapped by
        // JsonUtil before the repository receives it.
        String jsonStrSql = JsonUtil.strToJson(String.format("select * from MZSZJBXX where JBBY1 = %s;", "1"));
        mPromotionRepository.loadPromotionList(jsonStrSql)
                .subscribe(new SimpleObserver<List<PromotionInfo>>() {
                    @Override
                    protected void onError(ApiException apiException) {
                        super.onError(apiException);
                        tipMsg(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<PromotionInfo> list) {
                        super.onNext(list);
                        showProgress(false);
                        // A null result keeps the previous list, and nothing is emitted.
                        if(list == null){
                            tipMsg("买赠信息获取异常");
                            return;
                        }
                        allBuyGiftsList.clear();
                        allBuyGiftsList.addAll(list);
                        // Emits the received list itself, while allBuyGiftsList holds its own copy
                        // of the elements.
                        buyGiftsListLiveData.setValue(list);
                    }
                });
    }

    public List<PromotionInfo> search(String key) {
        List<PromotionInfo> resultList = new ArrayList<>();
        // Keeps the items whose mc contains the key as a case-sensitive substring; a null or empty
        // key returns every item.
        if (!TextUtils.isEmpty(key)) {
            for (PromotionInfo promotionInfo : allBuyGiftsList) {
                String mc = promotionInfo.getMc();
                if (mc.contains(key)) {
                    resultList.add(promotionInfo);
                }
            }
        } else {
            resultList.addAll(allBuyGiftsList);
        }

        return resultList;
    }

    /**
     * Matches on bm equality: the first match is replaced in place, and with no match the item is
     * appended, so an existing bm is never stored twice.
     */
    public void addOrUpdate(PromotionInfo promotionInfo) {
        int index = -1;
        for (int i = 0; i < allBuyGiftsList.size(); i++) {
            PromotionInfo info = allBuyGiftsList.get(i);
            if (info.getBm().equals(promotionInfo.getBm())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            allBuyGiftsList.set(index, promotionInfo);
        } else {
            allBuyGiftsList.add(promotionInfo);
        }
    }
}
