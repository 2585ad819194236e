/*
 * Holds the title setup and the save events for the category-discount edit screen, with no
 * repository or network call. save reports success at once and then publishes the edited record
 * for other observers of this activity-scoped ViewModel.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.app.Application;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.CateDiscountLbInfo;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

/**
 * <p>类别折扣编辑ViewModel</p>
 *
 */
public class DiscountCateEditViewModel extends BaseViewModel {

    private static final String TAG = "DiscountCateEditViewModel";

    public DiscountCateEditViewModel(Application application) {
        super(application);
    }

    public final SingleLiveEvent<CateDiscountLbInfo> updateLbLiveData = new SingleLiveEvent<>();

    public final SingleLiveEvent<Boolean> updateSuccessLiveData = new SingleLiveEvent<>();


    /**
     * 初始化title
     */
    public void init() {
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.edit_cate_discount), Helper.getStringRes(getApplication(), R.string.save));
    }

    public void save(CateDiscountLbInfo info) {
        // Success is set first, so observers of updateSuccessLiveData, such as the edit fragment
        // that pops itself, run before updateLbLiveData carries the record.
        updateSuccessLiveData.setValue(true);

        updateLbLiveData.setValue(info);
    }
}
