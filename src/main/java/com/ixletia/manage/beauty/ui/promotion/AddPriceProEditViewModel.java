/*
 * Backs the product-line edit screen. It sets its titles, fetches a new key for an item that has
 * none yet, and relays the finished item to observers. init starts the key fetch only when it is
 * given null. The key arrives on tableKeyLiveData. save emits updateSuccessLiveData and then
 * updateZsdpLiveData with the built item.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.app.Application;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.BuyGiftZsdpInfo;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.List;

public class AddPriceProEditViewModel extends BaseViewModel {

  public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();
  public final SingleLiveEvent<BuyGiftZsdpInfo> updateZsdpLiveData = new SingleLiveEvent<>();
  public final SingleLiveEvent<Boolean> updateSuccessLiveData = new SingleLiveEvent<>();


  public AddPriceProEditViewModel(Application application) {
    super(application);
  }

  public void init(BuyGiftZsdpInfo info) {
    setTitleInfo("",
        Helper.getStringRes(getApplication(), R.string.add_price_promotion),
        Helper.getStringRes(getApplication(), R.string.save));
    if (info == null) {
      //第一次编辑时，需要获取表主KEY（序号），后续不用再取
      getTableKey();
    }
  }

  /**
   * Runs a stored-procedure call built with String.format and wrapped by JsonUtil.strToJson, then
   * publishes getUnnamed1() from the first row. An empty result or a null first row publishes
   * nothing, which leaves the fragment's xh unset.
   */
  private void getTableKey() {
    showProgress(true);
    String sql =
        String.format(
            "exec prc_AADBPRK_001 %s,%s;",
            Helper.conventStringFiled("mzszmxxx"), 1);
    sql = JsonUtil.strToJson(sql);
    mCommonRepository.getUnNameInfo(sql).subscribe(new SimpleObserver<List<UnNameInfo>>() {
      @Override
      protected void onError(ApiException e) {
        super.onError(e);
        tipMsg(e.getDisplayMessage());
      }

      @Override
      public void onNext(List<UnNameInfo> list) {
        super.onNext(list);
        showProgress(false);
        if (list == null || list.isEmpty() || list.get(0) == null) {
          return;
        }

        tableKeyLiveData.setValue(list.get(0).getUnnamed1());
      }
    });
  }

  /**
   * Success is emitted before the item, so the fragment's popBack is triggered first. The item
   * itself goes out on updateZsdpLiveData for whoever observes it.
   */
  public void save(BuyGiftZsdpInfo buyGiftZsdpInfo) {
    updateSuccessLiveData.setValue(true);
    updateZsdpLiveData.setValue(buyGiftZsdpInfo);
  }
}
