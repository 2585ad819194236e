/*
 * Lets the user pick products from category tabs, each tab a ProSelectListFragment built from the
 * activity-scoped ProSelectViewModel that this fragment initializes and the pages read.
 * initViewCreateData picks a store-price mode when a bmbh argument exists. Otherwise it uses a
 * selection mode with a multi flag and the products already chosen. In multi mode, save compares
 * every product in getAllGoods with the rows the editor for callBackType holds. Unchecked rows are
 * removed at once. New rows are either built right away or held in newProducts until an editor's
 * key request answers on a LiveData observed here, which builds them and closes the picker.
 */
package com.ixletia.manage.beauty.ui.common.product;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.BuyGiftHddpInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftZsdpInfo;
import com.ixletia.manage.beauty.data.bean.PayWaySyfwInfo;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.data.bean.TabInfo;
import com.ixletia.manage.beauty.data.bean.TasteDydpInfo;
import com.ixletia.manage.beauty.ui.basis.payway.PayWayEditViewModel;
import com.ixletia.manage.beauty.ui.basis.payway.PayWaySyfwViewModel;
import com.ixletia.manage.beauty.ui.basis.pro.TabAdapter;
import com.ixletia.manage.beauty.ui.cashregister.TasteEditViewModel;
import com.ixletia.manage.beauty.ui.promotion.BuyGiftsEditViewModel;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.widget.EditText_Clear;
import com.ixletia.manage.beauty.widget.NoTouchViewPager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品选择：按类别分页显示 ProSelectListFragment。
 * 单选时点单品由 ProSelectListFragment 按回调类型处理；多选（2 付款方式包含菜品、4 口味对应单品、
 * 5 买赠活动单品、6 买赠赠送单品）时保存把勾选变化交给对应的编辑页
 */
public class ProSelectFragment extends BaseFragment {
    private static final String TAG = "ProSelectFragment";

    private SlidingTabLayout tab;
    private NoTouchViewPager vpContent;
    private EditText_Clear etSearch;
    private ImageView ivNoData;

    private ProSelectViewModel mProSelectViewModel;
    private PayWayEditViewModel mPayWayEditViewModel;
    private PayWaySyfwViewModel mPayWaySyfwViewModel;
    private TasteEditViewModel mTasteEditViewModel;
    private BuyGiftsEditViewModel mBuyGiftsEditViewModel;

    private int callBackType;
    private boolean isMore;
    private String selectProducts;
    private String bmbh;

    /**
     * Mirrors the pages of the last TabInfo so the search watcher can reach the page under the
     * current tab.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    // checked products that the editor does not have yet, waiting for their keys
    private final List<ProductInfo> newProducts = new ArrayList<>();

    private final SearchTextWatcher searchTextWatcher = new SearchTextWatcher();

    /**
     * selectProducts: 已选单品，格式 @xmbh@@xmbh@
     */
    public static ProSelectFragment newInstance(int callBackType, boolean isMore, String selectProducts) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.PRO_SELECT_CALLBACK_TYPE, callBackType);
        bundle.putBoolean(Constants.PRO_SELECT_MODE, isMore);
        // The selected products and the bmbh use plain string keys, and each factory sets only one
        // of them.
        bundle.putString("pro_select_products", selectProducts);
        ProSelectFragment fragment = new ProSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * bmbh: 取该门店价格的单品（时段价格）
     */
    public static ProSelectFragment newInstance(int callBackType, String bmbh) {
        // No mode is stored, so isMore reads as false and save does nothing in this mode.
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.PRO_SELECT_CALLBACK_TYPE, callBackType);
        bundle.putString("pro_select_bmbh", bmbh);
        ProSelectFragment fragment = new ProSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            callBackType = getArguments().getInt(Constants.PRO_SELECT_CALLBACK_TYPE);
            isMore = getArguments().getBoolean(Constants.PRO_SELECT_MODE, false);
            selectProducts = getArguments().getString("pro_select_products", "");
            // Stays null when the key is absent, because Bundle.getString without a default
            // returns null. initViewCreateData picks the mode from this.
            bmbh = getArguments().getString("pro_select_bmbh");
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_set_meal;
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

        tab = findViewById(R.id.tab);
        vpContent = findViewById(R.id.vpContent);
        etSearch = findViewById(R.id.etSearch);
        ivNoData = findViewById(R.id.ivNoData);
    }

    @Override
    protected void initViewModel() {
        // Activity-scoped: the tab pages read the mode and the products from the same instance.
        mProSelectViewModel = new ViewModelProvider(requireActivity()).get(ProSelectViewModel.class);
        mPayWayEditViewModel = new ViewModelProvider(requireActivity()).get(PayWayEditViewModel.class);
        mPayWaySyfwViewModel = new ViewModelProvider(requireActivity()).get(PayWaySyfwViewModel.class);
        mTasteEditViewModel = new ViewModelProvider(requireActivity()).get(TasteEditViewModel.class);
        mBuyGiftsEditViewModel = new ViewModelProvider(requireActivity()).get(BuyGiftsEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Any non-null bmbh, even an empty one, selects the store-price init.
        if (bmbh != null) {
            mProSelectViewModel.init(callBackType, bmbh);
        } else {
            mProSelectViewModel.init(callBackType, isMore, selectProducts);
        }
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initObserve() {
        mProSelectViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvTitle, titleInfo));
        mProSelectViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));
        mProSelectViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvRightTitle, titleInfo));
        mProSelectViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mProSelectViewModel.isShowProgress.observe(getViewLifecycleOwner(), aBoolean -> ActivityUtils.displayDialog(waitDialog, aBoolean));

        mProSelectViewModel.tabList.observe(getViewLifecycleOwner(), this::setTabList);

        mPayWaySyfwViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), key -> {
            // The key LiveData belongs to an activity-scoped editor, so the callback type is
            // checked before any rows are built.
            if (callBackType != Constants.PRO_CALLBACK_FOR_PAY_WAY_SYFW) return;
            // One key is used per new product, counting up from the returned start. Key 40 with
            // three products gives xh SYFW_XH_PRE+40, +41 and +42, matching the count doSave
            // passed to getTableKey.
            int tableKey = key;
            for (ProductInfo product : newProducts) {
                PayWaySyfwInfo info = new PayWaySyfwInfo();
                info.setXh(Constants.SYFW_XH_PRE + tableKey);
                tableKey++;
                info.setBm(mPayWayEditViewModel.getXmbh());
                info.setXmbh(product.getXmbh());
                info.setNr(product.getXmmc());
                info.setBz(Constants.ZERO);
                info.setDw(product.getDw());
                info.setLbmc(product.getLbmc());
                info.setQnurl(product.getQnurl());
                mPayWayEditViewModel.selectIncludeDishes(info);
            }
            // Cleared so a later key answer cannot add the same products again.
            newProducts.clear();
            popBack();
        });

        mBuyGiftsEditViewModel.hddpTableKeyLiveData.observe(getViewLifecycleOwner(), key -> {
            if (callBackType != Constants.PRO_CALLBACK_FOR_BUY_GIFTS_HDDP) return;
            int tableKey = key;
            for (ProductInfo product : newProducts) {
                BuyGiftHddpInfo info = new BuyGiftHddpInfo();
                // Here xh is the bare number, so three products from key 40 get "40", "41" and
                // "42".
                info.setXh(String.valueOf(tableKey));
                tableKey++;
                info.setBm(mBuyGiftsEditViewModel.getXmbh());
                info.setLbbm(product.getLbbm());
                info.setLbmc(product.getLbmc());
                info.setXmbh(product.getXmbh());
                info.setXmmc(product.getXmmc());
                info.setDw(product.getDw());
                info.setTm(product.getTm());
                info.setQnurl(product.getQnurl());
                mBuyGiftsEditViewModel.selectHddp(info);
            }
            newProducts.clear();
            popBack();
        });
    }

    /**
     * A null TabInfo hides the tab strip while keeping its space (INVISIBLE) and shows the
     * placeholder; fragments is not cleared then.
     */
    private void setTabList(TabInfo tabInfo) {
        if (tabInfo != null) {
            tab.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);

            fragments.clear();
            fragments.addAll(tabInfo.getFragments());

            // Each new TabInfo gets a fresh pager adapter on the child fragment manager, and the
            // strip is rebound to the pager with the same titles.
            vpContent.setAdapter(new TabAdapter(getChildFragmentManager(), tabInfo.getTitles(), tabInfo.getFragments()));
            tab.setViewPager(vpContent, tabInfo.getTitles());
            vpContent.setPagingEnabled(false);
        } else {
            tab.setVisibility(View.INVISIBLE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removals are handed on at once; additions that need keys are handed on when the keys arrive,
     * and the picker closes after that.
     */
    private void doSave() {
        if (!isMore) {
            return;
        }
        // Existing keys are read before delUnselectProducts changes the editor. A checked product
        // counts as new only if its xmbh is not among them, so rows the editor holds are not added
        // twice.
        List<String> existXmbhs = getExistXmbhList();
        newProducts.clear();
        for (ProductInfo info : mProSelectViewModel.getAllGoods()) {
            if (info.isSelect() && !existXmbhs.contains(info.getXmbh())) {
                newProducts.add(info);
            }
        }
        // Removals reach the editor right away, before any key request is made.
        delUnselectProducts();

        switch (callBackType) {
            case Constants.PRO_CALLBACK_FOR_PAY_WAY_SYFW:
                // With nothing new, no key is requested and the picker closes at once. Otherwise
                // closing waits for the observer registered in initObserve.
                if (newProducts.isEmpty()) {
                    popBack();
                } else {
                    mPayWaySyfwViewModel.getTableKey(newProducts.size());
                }
                break;
            case Constants.PRO_CALLBACK_FOR_BUY_GIFTS_HDDP:
                if (newProducts.isEmpty()) {
                    popBack();
                } else {
                    mBuyGiftsEditViewModel.getHddpTableKey(newProducts.size());
                }
                break;
            case Constants.PRO_CALLBACK_FOR_BUY_GIFTS_ZSDP:
                if (newProducts.isEmpty()) {
                    popBack();
                } else {
                    // The tab page observes this key; it closes the picker and hands on the product
                    // tapped last.
                    mBuyGiftsEditViewModel.getZsdpTableKey(1);
                }
                break;
            case Constants.PRO_CALLBACK_FOR_TASTE_DYDP:
                // Taste rows need no key, so they are built and handed on right away.
                for (ProductInfo product : newProducts) {
                    TasteDydpInfo info = new TasteDydpInfo();
                    info.setPzbm(mTasteEditViewModel.getXmbh());
                    info.setXmbh(product.getXmbh());
                    info.setXmmc(product.getXmmc());
                    info.setDw(product.getDw());
                    info.setQnurl(product.getQnurl());
                    info.setLbmc(product.getLbmc());
                    mTasteEditViewModel.selectDydp(info);
                }
                newProducts.clear();
                popBack();
                break;
            // Other callback types in multi mode only close; getExistXmbhList and
            // delUnselectProducts have no case for them either.
            default:
                popBack();
                break;
        }
    }

    /**
     * Collects the xmbh of every row held by the editor for callBackType; a type without a case
     * gives an empty list.
     */
    private List<String> getExistXmbhList() {
        List<String> xmbhs = new ArrayList<>();
        switch (callBackType) {
            case Constants.PRO_CALLBACK_FOR_PAY_WAY_SYFW:
                for (PayWaySyfwInfo info : mPayWayEditViewModel.getIncludeDishesList()) xmbhs.add(info.getXmbh());
                break;
            case Constants.PRO_CALLBACK_FOR_TASTE_DYDP:
                for (TasteDydpInfo info : mTasteEditViewModel.getDydpList()) xmbhs.add(info.getXmbh());
                break;
            case Constants.PRO_CALLBACK_FOR_BUY_GIFTS_HDDP:
                for (BuyGiftHddpInfo info : mBuyGiftsEditViewModel.getHddpList()) xmbhs.add(info.getXmbh());
                break;
            case Constants.PRO_CALLBACK_FOR_BUY_GIFTS_ZSDP:
                for (BuyGiftZsdpInfo info : mBuyGiftsEditViewModel.getZsdpList()) xmbhs.add(info.getXmbh());
                break;
        }
        return xmbhs;
    }

    /**
     * An editor row whose product is listed here but not checked any more is removed.
     */
    private void delUnselectProducts() {
        // Only products present in getAllGoods can count as unchecked, so editor rows for products
        // missing from it are kept.
        List<String> unselectXmbhs = new ArrayList<>();
        for (ProductInfo info : mProSelectViewModel.getAllGoods()) {
            if (!info.isSelect()) {
                unselectXmbhs.add(info.getXmbh());
            }
        }
        // Collected first: the editors remove the rows from the very lists walked here.
        switch (callBackType) {
            case Constants.PRO_CALLBACK_FOR_PAY_WAY_SYFW: {
                List<PayWaySyfwInfo> delList = new ArrayList<>();
                for (PayWaySyfwInfo info : mPayWayEditViewModel.getIncludeDishesList()) {
                    if (unselectXmbhs.contains(info.getXmbh())) delList.add(info);
                }
                for (PayWaySyfwInfo info : delList) mPayWayEditViewModel.setDelIncludeDishes(info);
                break;
            }
            case Constants.PRO_CALLBACK_FOR_TASTE_DYDP: {
                List<TasteDydpInfo> delList = new ArrayList<>();
                for (TasteDydpInfo info : mTasteEditViewModel.getDydpList()) {
                    if (unselectXmbhs.contains(info.getXmbh())) delList.add(info);
                }
                for (TasteDydpInfo info : delList) mTasteEditViewModel.setDelDydp(info);
                break;
            }
            case Constants.PRO_CALLBACK_FOR_BUY_GIFTS_HDDP: {
                List<BuyGiftHddpInfo> delList = new ArrayList<>();
                for (BuyGiftHddpInfo info : mBuyGiftsEditViewModel.getHddpList()) {
                    if (unselectXmbhs.contains(info.getXmbh())) delList.add(info);
                }
                for (BuyGiftHddpInfo info : delList) mBuyGiftsEditViewModel.setDelHddp(info);
                break;
            }
            case Constants.PRO_CALLBACK_FOR_BUY_GIFTS_ZSDP: {
                List<BuyGiftZsdpInfo> delList = new ArrayList<>();
                for (BuyGiftZsdpInfo info : mBuyGiftsEditViewModel.getZsdpList()) {
                    if (unselectXmbhs.contains(info.getXmbh())) delList.add(info);
                }
                for (BuyGiftZsdpInfo info : delList) mBuyGiftsEditViewModel.setDelZsdp(info);
                break;
            }
        }
    }

    @Override
    protected void initListener() {
        // The left title closes without saving and the right title runs doSave, told apart by view
        // id in MyClick.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        etSearch.addTextChangedListener(searchTextWatcher);
    }

    @Override
    protected void removeListener() {
        // Undoes initListener so the detached views no longer call back into this fragment.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        etSearch.removeTextChangedListener(searchTextWatcher);
    }

    @Override
    protected void initDialog() {

    }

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
                doSave();
            }
        }
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // No pages exist before the first TabInfo arrives, so earlier typing is ignored.
            if (fragments.isEmpty()) return;
            // Only the page under the current tab is filtered. Its index picks from fragments,
            // which must hold ProSelectListFragment pages in tab order.
            AppLog.debug(TAG, "onSearch key =" + editable);
            ((ProSelectListFragment) fragments.get(tab.getCurrentTab())).filter(editable.toString());
        }
    }
}
