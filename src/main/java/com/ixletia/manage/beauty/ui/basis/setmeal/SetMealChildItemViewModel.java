/*
 * Drives the set-meal child line screen: it sets the title texts, fetches a table key for new
 * lines, and turns a save request into two events. The fragment calls init first. A null line
 * triggers getTableKey, and the first row of its result is posted to tableKeyLiveData.
 * saveSetMealChildItem sends no request itself; it posts the success flag and then the record.
 */
package com.ixletia.manage.beauty.ui.basis.setmeal;

import android.app.Application;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.SetMealChildItemInfo;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.data.repository.SetMealRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.List;

public class SetMealChildItemViewModel extends BaseViewModel {

  /**
   * Carries the first row's getUnnamed1 value from getTableKey; the fragment builds xh from it.
   */
  public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();

  public final SingleLiveEvent<SetMealChildItemInfo> setMealChildItemLiveData = new SingleLiveEvent<>();
  /**
   * Receives each record passed to saveSetMealChildItem.
   */
  public final SingleLiveEvent<SetMealChildItemInfo> updateSetMealChildItemLiveData = new SingleLiveEvent<>();
  public final SingleLiveEvent<Boolean> updateSuccessLiveData = new SingleLiveEvent<>();

  private SetMealRepository mSetMealRepository;

  public SetMealChildItemViewModel(Application application) {
    super(application);
    mSetMealRepository = SetMealRepository.getInstance(getApplication());
  }

  /**
   * The left title is empty, and the centre and right titles come from string resources. Only a
   * null info (add mode) triggers the key fetch.
   */
  public void init(SetMealChildItemInfo info) {
    setTitleInfo("", Helper.getStringRes(getApplication(), R.string.set_meal_child_item),
            Helper.getStringRes(getApplication(), R.string.save));
    if (info == null) {
      getTableKey();
    }
  }

  private void getTableKey() {
    showProgress(true);
    // Calls prc_AADBPRK_001 with the table name, converted by Helper.conventStringFiled, and 1.
    // The statement is then passed through JsonUtil.strToJson and sent via the inherited common
    // repository.
    String sql = String.format(
            "exec prc_AADBPRK_001 %s,%s;",
            Helper.conventStringFiled(Constants.TABLE_NAME_SET_MEAL_CHILD_ITEM), 1
    );
    sql = JsonUtil.strToJson(sql);
    mCommonRepository.getUnNameInfo(sql)
            .subscribe(new SimpleObserver<List<UnNameInfo>>() {
              @Override
              protected void onError(ApiException e) {
                super.onError(e);
                // The error is shown as a tip and no key is posted, so xh stays empty and the
                // fragment's check blocks saving.
                tipMsg(e.getDisplayMessage());
              }

              @Override
              public void onNext(List<UnNameInfo> unNameInfoList) {
                super.onNext(unNameInfoList);
                showProgress(false);
                // A key is posted only for a non-empty list whose first row is not null; otherwise
                // nothing is posted.
                if (unNameInfoList != null && !unNameInfoList.isEmpty() && unNameInfoList.get(0) != null) {
                  tableKeyLiveData.setValue(unNameInfoList.get(0).getUnnamed1());
                }
              }
            });
  }


  public void saveSetMealChildItem(SetMealChildItemInfo info) {

    // Success is posted before the record, so observers of the flag are notified before
    // updateSetMealChildItemLiveData receives the record.
    updateSuccessLiveData.setValue(true);

    updateSetMealChildItemLiveData.setValue(info);
  }
}
