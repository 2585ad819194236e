/*
 * Loads the add-price promotion list through PromotionRepository and keeps a full copy in
 * allAddPriceList. search filters that copy in memory, and addOrUpdate folds edited entries back
 * into it. init sets the titles and starts the load. A successful load replaces the copy and emits
 * the list on addPriceListLiveData. A null response shows a tip and keeps the previous copy.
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

public class AddPriceViewModel extends BaseViewModel {

  private static final String TAG = "AddPriceViewModel";
  private PromotionRepository mPromotionRepository;

  public final SingleLiveEvent<List<PromotionInfo>> addPriceListLiveData
      = new SingleLiveEvent<>();

  /**
   * Holds the complete set that search filters. It changes only through a successful load or
   * through addOrUpdate.
   */
  private final List<PromotionInfo> allAddPriceList
      = new ArrayList<>();

  public AddPriceViewModel(Application application) {
    super(application);
    mPromotionRepository = PromotionRepository.getInstance(application);
  }

  public void init(){
    setTitleInfo("",
        Helper.getStringRes(getApplication(), R.string.add_price_promotion),
        Helper.getStringRes(getApplication(), R.string.add));
    getAddPriceData();
  }

  private void getAddPriceData(){
    showProgress(true);

    // The query text is passed to JsonUtil.strToJson before being sent through loadPromotionList.
    String selectSql = String.format("select * from MZSZJBXX where JBBY1 = %s;", "2");
    String sql = JsonUtil.strToJson(selectSql);

    mPromotionRepository.loadPromotionList(sql).subscribe(new SimpleObserver<List<PromotionInfo>>() {
      @Override
      protected void onError(ApiException e) {
        super.onError(e);
        tipMsg(e.getDisplayMessage());
      }

      @Override
      public void onNext(List<PromotionInfo> addPrice) {
        super.onNext(addPrice);
        showProgress(false);
        if (addPrice == null) {
          tipMsg("加价促销信息获取异常");
          return;
        }

        // The response is copied here so that later searches and updates work on the full set,
        // independent of the list the fragment is displaying.
        allAddPriceList.clear();
        allAddPriceList.addAll(addPrice);
        addPriceListLiveData.setValue(addPrice);
      }
    });
  }

  /**
   * 根据关键字搜索
   */
  public List<PromotionInfo> search(String key) {
    // A null or empty key returns a copy of every entry. Otherwise an entry is kept when getMc()
    // contains the key, and String.contains is case-sensitive, so "A" matches "AB" but not "ab". A
    // new list is returned each time, so callers may clear it freely.
    List<PromotionInfo> list = new ArrayList<>();
    if (!TextUtils.isEmpty(key)) {
      for (PromotionInfo info : allAddPriceList) {
        if (info.getMc().contains(key)) {
          list.add(info);
        }
      }
    } else {
      list.addAll(allAddPriceList);
    }

    return list;
  }

  /**
   * 编辑完成后更新
   */
  public void addOrUpdate(PromotionInfo promotionInfo) {
    // Replaces the first entry with an equal getBm() or appends the entry if none matches. This
    // mirrors the merge the fragment does on its displayed list.
    int index = -1;
    for (int i = 0; i < allAddPriceList.size(); i++) {
      PromotionInfo info = allAddPriceList.get(i);
      if (info.getBm().equals(promotionInfo.getBm())) {
        index = i;
        break;
      }
    }
    if (index >= 0) {
      allAddPriceList.set(index, promotionInfo);
    } else {
      allAddPriceList.add(promotionInfo);
    }
  }
}
