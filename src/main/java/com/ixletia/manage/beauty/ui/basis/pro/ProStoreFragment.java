/*
 * Edits one store's settings for a product and hands the result back to the product editor instead
 * of saving it directly. The store arrives as JSON in the fragment arguments and is parsed into
 * mProStoreInfo. setDetail copies it into the toggles, the twelve price fields and the department
 * label. The department picker and the save button both write back into that same object.
 * ProStoreViewModel is taken from the activity, so ProductEditFragment, which observes
 * updateProStoreLiveData on the same instance, shares it; after updateSuccessLiveData fires, the
 * screen returns to ProductEditFragment.
 */
package com.ixletia.manage.beauty.ui.basis.pro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.CbszInfo;
import com.ixletia.manage.beauty.data.bean.ProStoreInfo;
import com.ixletia.manage.beauty.dialog.CbszDialog;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.MoneyTextWatcher;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店仓库：单品在一个门店的厨房打印、价格体系、微信点餐设置。
 * 保存只交回单品编辑页，随单品一起写入 jyxmmx。厨打部门编码/名称以逗号分隔存 dybmbh/dybmmc
 */
public class ProStoreFragment extends BaseFragment {
    private static final String TAG = "ProStoreFragment";

    /**
     * Price field ids. Position here is the contract shared by etPrices, getPrices and the
     * index-based setters in saveProStore. For example, index 2 is etHyj: it is read from getHyj
     * and written back with setHyj. Inserting an id means changing all three in the same order, or
     * values shift into the wrong columns.
     */
    private static final int[] PRICE_IDS = {R.id.etYsjg, R.id.etXsjg, R.id.etHyj, R.id.etHyj2, R.id.etHyj3,
            R.id.etHyj4, R.id.etHyj5, R.id.etHyj6, R.id.etHyj7, R.id.etHyj8, R.id.etHyj9, R.id.etXcxwmj};

    private TextView tvStoreName;
    private TextView tvTabKitchen;
    private TextView tvTabPrice;
    private TextView tvTabWechat;
    private View layoutKitchen;
    private View layoutPrice;
    private View layoutWechat;
    private TextView tvCbszValue;
    private ToggleButton toggleSfcp;
    private ToggleButton toggleSfjf;
    /**
     * Sized from PRICE_IDS and filled in initView, so etPrices[i] is always the view for
     * PRICE_IDS[i].
     */
    private final EditText[] etPrices = new EditText[PRICE_IDS.length];
    private ToggleButton toggleSfwx;
    private ToggleButton toggleIsNei;
    private ToggleButton toggleIsWai;
    private ToggleButton toggleIsZt;
    private ToggleButton toggleIsRxc;
    private ToggleButton toggleIsTjc;

    /**
     * Department multi-select dialog, built once in initDialog and shown from the
     * allCbszListLiveData observer with the current selection.
     */
    private CbszDialog mCbszDialog;

    private ProStoreViewModel mProStoreViewModel;

    /**
     * Parsed in initArgument and changed in place by the dialog callback and saveProStore.
     * setDetail and those callbacks assume it is non-null, which holds only when the arguments
     * carry the JSON, as newInstance sets them.
     */
    private ProStoreInfo mProStoreInfo;

    /**
     * The caller passes the store already as JSON (ProductEditFragment uses Gson.toJson), so this
     * screen works on its own copy and the list row is only replaced through updateStore in the
     * product editor.
     */
    public static ProStoreFragment newInstance(String proStoreInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.PRO_STORE_INFO, proStoreInfo);
        ProStoreFragment fragment = new ProStoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            // An empty argument string makes Gson return null, so mProStoreInfo stays null in that
            // case.
            mProStoreInfo = new Gson().fromJson(getArguments().getString(Constants.PRO_STORE_INFO, ""), ProStoreInfo.class);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_pro_store;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        tvStoreName = findViewById(R.id.tvStoreName);
        tvTabKitchen = findViewById(R.id.tvTabKitchen);
        tvTabPrice = findViewById(R.id.tvTabPrice);
        tvTabWechat = findViewById(R.id.tvTabWechat);
        layoutKitchen = findViewById(R.id.layoutKitchen);
        layoutPrice = findViewById(R.id.layoutPrice);
        layoutWechat = findViewById(R.id.layoutWechat);
        tvCbszValue = findViewById(R.id.tvCbszValue);
        toggleSfcp = findViewById(R.id.toggleSfcp);
        toggleSfjf = findViewById(R.id.toggleSfjf);
        for (int i = 0; i < PRICE_IDS.length; i++) {
            etPrices[i] = findViewById(PRICE_IDS[i]);
        }
        toggleSfwx = findViewById(R.id.toggleSfwx);
        toggleIsNei = findViewById(R.id.toggleIsNei);
        toggleIsWai = findViewById(R.id.toggleIsWai);
        toggleIsZt = findViewById(R.id.toggleIsZt);
        toggleIsRxc = findViewById(R.id.toggleIsRxc);
        toggleIsTjc = findViewById(R.id.toggleIsTjc);
    }

    @Override
    protected void initDialog() {
        mCbszDialog = new CbszDialog(getContext(), new CbszDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mCbszDialog, false);
            }

            @Override
            public void onSure(List<CbszInfo> items) {
                ActivityUtils.displayDialog(mCbszDialog, false);
                List<String> bhs = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (CbszInfo info : items) {
                    bhs.add(info.getCbbh());
                    names.add(info.getCbmc());
                }
                // Codes and names are joined in the same order, so the n-th code pairs with the
                // n-th name; two picks give, for example, "01,02" and "A,B". With nothing checked,
                // both joins give empty strings and the departments are cleared.
                mProStoreInfo.setDybmbh(TextUtils.join(",", bhs));
                mProStoreInfo.setDybmmc(TextUtils.join(",", names));
                tvCbszValue.setText(mProStoreInfo.getDybmmc());
            }
        });
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initViewModel() {
        mProStoreViewModel = new ViewModelProvider(requireActivity()).get(ProStoreViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // init runs before setDetail so the view model's state is reset before the fields are
        // filled.
        mProStoreViewModel.init();
        setDetail();
    }

    private void setDetail() {
        tvStoreName.setText(mProStoreInfo.getBmmc());
        tvCbszValue.setText(mProStoreInfo.getDybmmc());
        toggleSfcp.setChecked(Helper.stringToBoolean(mProStoreInfo.getSfcp()));
        toggleSfjf.setChecked(Helper.stringToBoolean(mProStoreInfo.getSfjf()));
        // getPrices must return exactly etPrices.length entries in PRICE_IDS order; a shorter
        // array would throw here.
        String[] prices = getPrices();
        for (int i = 0; i < etPrices.length; i++) {
            etPrices[i].setText(prices[i]);
        }
        toggleSfwx.setChecked(Helper.stringToBoolean(mProStoreInfo.getSfwx()));
        toggleIsNei.setChecked(Helper.stringToBoolean(mProStoreInfo.getIs_nei()));
        toggleIsWai.setChecked(Helper.stringToBoolean(mProStoreInfo.getIs_wai()));
        toggleIsZt.setChecked(Helper.stringToBoolean(mProStoreInfo.getIs_zt()));
        toggleIsRxc.setChecked(Helper.stringToBoolean(mProStoreInfo.getIs_rxc()));
        toggleIsTjc.setChecked(Helper.stringToBoolean(mProStoreInfo.getIs_tjc()));
    }

    /**
     * In the order of PRICE_IDS.
     */
    private String[] getPrices() {
        ProStoreInfo p = mProStoreInfo;
        return new String[]{p.getYsjg(), p.getXsjg(), p.getHyj(), p.getHyj2(), p.getHyj3(), p.getHyj4(),
                p.getHyj5(), p.getHyj6(), p.getHyj7(), p.getHyj8(), p.getHyj9(), p.getXcxwmj()};
    }

    @Override
    protected void initObserve() {
        mProStoreViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mProStoreViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mProStoreViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        // Observers are bound to the view lifecycle owner, so they stop with the view and are
        // registered again when it is recreated.
        mProStoreViewModel.isShowProgress.observe(getViewLifecycleOwner(), b -> ActivityUtils.displayDialog(waitDialog, b));
        mProStoreViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mProStoreViewModel.tabIndexLiveData.observe(getViewLifecycleOwner(), this::showTab);
        mProStoreViewModel.allCbszListLiveData.observe(getViewLifecycleOwner(), list -> {
            List<CbszInfo> selected = new ArrayList<>();
            // The preselection is rebuilt from the stored names alone. Each comma-separated part
            // of dybmmc becomes a CbszInfo carrying only the name, so "A,B" gives two entries and
            // an empty dybmmc gives none. Any matching against the full list can only use names.
            if (!StringUtil.isNull(mProStoreInfo.getDybmmc())) {
                for (String name : mProStoreInfo.getDybmmc().split(",")) {
                    selected.add(new CbszInfo(name));
                }
            }
            mCbszDialog.show(list, selected);
        });
        // Back to the product editor, past the store picker if it was used.
        mProStoreViewModel.updateSuccessLiveData.observe(getViewLifecycleOwner(), b -> gotoFragment(ProductEditFragment.class.getSimpleName()));
    }

    /**
     * For a known index, exactly one tab label is selected and one layout is visible; any other
     * value deselects and hides all three.
     */
    private void showTab(int tabIndex) {
        tvTabKitchen.setSelected(tabIndex == Constants.PRO_STORE_EDIT_TAB_TYPE_KITCHEN);
        tvTabPrice.setSelected(tabIndex == Constants.PRO_STORE_EDIT_TAB_TYPE_PRICE_SISTEM);
        tvTabWechat.setSelected(tabIndex == Constants.PRO_STORE_EDIT_TAB_TYPE_WECHAT_ORDERING);
        layoutKitchen.setVisibility(tabIndex == Constants.PRO_STORE_EDIT_TAB_TYPE_KITCHEN ? View.VISIBLE : View.GONE);
        layoutPrice.setVisibility(tabIndex == Constants.PRO_STORE_EDIT_TAB_TYPE_PRICE_SISTEM ? View.VISIBLE : View.GONE);
        layoutWechat.setVisibility(tabIndex == Constants.PRO_STORE_EDIT_TAB_TYPE_WECHAT_ORDERING ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvTabKitchen, new MyClick(tvTabKitchen));
        DoubleClickHelper.click(tvTabPrice, new MyClick(tvTabPrice));
        DoubleClickHelper.click(tvTabWechat, new MyClick(tvTabWechat));
        DoubleClickHelper.click(tvCbszValue, new MyClick(tvCbszValue));
        // Each price field gets its own MoneyTextWatcher bound to that field with argument 2.
        // removeListener clears only the click listeners, not these watchers.
        for (EditText etPrice : etPrices) {
            etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice, 2));
        }
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvTabKitchen.setOnClickListener(null);
        tvTabPrice.setOnClickListener(null);
        tvTabWechat.setOnClickListener(null);
        tvCbszValue.setOnClickListener(null);
    }

    /**
     * Runnable handed to DoubleClickHelper for each clickable view. run dispatches on the view id,
     * so a view's click does nothing unless its id is tested here.
     */
    private class MyClick implements Runnable {
        View view;

        MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            int id = view.getId();
            if (id == R.id.left_title) {
                popBack();
            } else if (id == R.id.right_title) {
                saveProStore();
            } else if (id == R.id.tvTabKitchen) {
                mProStoreViewModel.setTab(Constants.PRO_STORE_EDIT_TAB_TYPE_KITCHEN);
            } else if (id == R.id.tvTabPrice) {
                mProStoreViewModel.setTab(Constants.PRO_STORE_EDIT_TAB_TYPE_PRICE_SISTEM);
            } else if (id == R.id.tvTabWechat) {
                mProStoreViewModel.setTab(Constants.PRO_STORE_EDIT_TAB_TYPE_WECHAT_ORDERING);
            } else if (id == R.id.tvCbszValue) {
                // The department list is fetched first; the dialog opens only when
                // allCbszListLiveData delivers it.
                mProStoreViewModel.getSscb();
            }
        }
    }

    /**
     * Writes all fields into mProStoreInfo itself rather than a copy, so the edits stay in this
     * object even if the save does not complete.
     */
    private void saveProStore() {
        String[] prices = new String[etPrices.length];
        for (int i = 0; i < etPrices.length; i++) {
            // Raw text as typed, possibly empty; input formatting is left to the MoneyTextWatcher
            // on each field.
            prices[i] = etPrices[i].getText().toString();
        }
        ProStoreInfo p = mProStoreInfo;
        p.setYsjg(prices[0]);
        p.setXsjg(prices[1]);
        p.setHyj(prices[2]);
        p.setHyj2(prices[3]);
        p.setHyj3(prices[4]);
        p.setHyj4(prices[5]);
        p.setHyj5(prices[6]);
        p.setHyj6(prices[7]);
        p.setHyj7(prices[8]);
        p.setHyj8(prices[9]);
        p.setHyj9(prices[10]);
        p.setXcxwmj(prices[11]);
        // Toggle states go back through Helper.booleanToString, the counterpart of the
        // stringToBoolean used in setDetail.
        p.setSfcp(Helper.booleanToString(toggleSfcp.isChecked()));
        p.setSfjf(Helper.booleanToString(toggleSfjf.isChecked()));
        p.setSfwx(Helper.booleanToString(toggleSfwx.isChecked()));
        p.setIs_nei(Helper.booleanToString(toggleIsNei.isChecked()));
        p.setIs_wai(Helper.booleanToString(toggleIsWai.isChecked()));
        p.setIs_zt(Helper.booleanToString(toggleIsZt.isChecked()));
        p.setIs_rxc(Helper.booleanToString(toggleIsRxc.isChecked()));
        p.setIs_tjc(Helper.booleanToString(toggleIsTjc.isChecked()));
        mProStoreViewModel.saveProStore(p);
    }
}
