/*
 * Backs a store-info edit screen that has tabs. init clears the tab tracking, sets the title texts
 * and selects the kitchen tab. setTab publishes a tab index only when it differs from the last one
 * published. saveProStore raises a success event and then the store info, both as SingleLiveEvent
 * values. getSscb loads all BMSZ rows through ProductRepository and posts them to
 * allCbszListLiveData.
 */
package com.ixletia.manage.beauty.ui.basis.pro;

import android.app.Application;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.CbszInfo;
import com.ixletia.manage.beauty.data.bean.ProStoreInfo;
import com.ixletia.manage.beauty.data.repository.ProductRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.List;

public class ProStoreViewModel extends BaseViewModel {
    private static final String TAG = "ProStoreViewModel";

    public final SingleLiveEvent<Integer> tabIndexLiveData = new SingleLiveEvent<>();

    public final SingleLiveEvent<List<CbszInfo>> allCbszListLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<ProStoreInfo> updateProStoreLiveData = new SingleLiveEvent<>();



    private final ProductRepository mProductRepository;

    /**
     * The tab index last sent through tabIndexLiveData. resetData sets it to -1, so the next
     * setTab with any index other than -1 is emitted.
     */
    private int currentTabIndex;

    public ProStoreViewModel(Application application) {
        super(application);
        mProductRepository = ProductRepository.getInstance(application);
    }

    public void init() {
        // Resetting first matters because this ViewModel can outlive a screen. Without it, a
        // second init would call setTab with the kitchen tab still stored, and no tab event would
        // fire.
        resetData();
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.pro_store_info),
                Helper.getStringRes(getApplication(), R.string.save));

        setTab(Constants.PRO_STORE_EDIT_TAB_TYPE_KITCHEN);
    }

    private void resetData() {
        currentTabIndex = -1;
    }

    public void setTab(int tabIndex) {
        // Repeating the current index does nothing, so observers see only real tab changes.
        if (currentTabIndex == tabIndex) return;
        tabIndexLiveData.setValue(tabIndex);
        currentTabIndex = tabIndex;
    }

    public final SingleLiveEvent<Boolean> updateSuccessLiveData = new SingleLiveEvent<>();

    public void saveProStore(ProStoreInfo proStoreInfo){
        // The success flag is set before the info is published. Nothing here sends the info to the
        // repository.
        updateSuccessLiveData.setValue(true);

        updateProStoreLiveData.setValue(proStoreInfo);
    }

    /**
     * Loads every BMSZ row. The progress dialog is hidden when a result arrives, or by tipMsg on an
     * error.
     */
    public void getSscb(){
        showProgress(true);
        // The raw query text is wrapped by JsonUtil.strToJson and becomes the request body for
        // loadAllCbsz.
        String json = JsonUtil.strToJson("select * from BMSZ;");
        mProductRepository.loadAllCbsz(json)
                .subscribe(new SimpleObserver<List<CbszInfo>>() {
                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        tipMsg(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<CbszInfo> data) {
                        super.onNext(data);
                        showProgress(false);
                        // A null result only hides the progress dialog, and observers get no
                        // event.
                        if (data != null) {
                            allCbszListLiveData.setValue(data);
                        }
                    }
                });
    }

}
