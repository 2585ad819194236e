/*
 * One tab page of the product picker: it narrows the shared product list to its category, shows
 * it, and turns a tap into an action chosen by the callback type stored in the activity-scoped
 * ProSelectViewModel. The view models of several edit screens come from the activity scope, so a
 * tap can open a child editor, toggle selection, or hand a value back and close the picker. The
 * setup hooks depend on order: initViewModel and initAdapter must have run before
 * initViewCreateData and initObserve, which read those view models and the adapter.
 */
package com.ixletia.manage.beauty.ui.common.product;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.BuyGiftZsdpInfo;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.ui.basis.payway.PayWayEditViewModel;
import com.ixletia.manage.beauty.ui.basis.payway.PayWaySyfwViewModel;
import com.ixletia.manage.beauty.ui.basis.setmeal.SetMealChildItemFragment;
import com.ixletia.manage.beauty.ui.basis.setmeal.SetMealEditViewModel;
import com.ixletia.manage.beauty.ui.cashregister.TasteEditViewModel;
import com.ixletia.manage.beauty.ui.promotion.AddPriceEditViewModel;
import com.ixletia.manage.beauty.ui.promotion.AddPriceProEditFragment;
import com.ixletia.manage.beauty.ui.promotion.BuyGiftsEditViewModel;
import com.ixletia.manage.beauty.ui.promotion.PriceDateEditViewModel;
import com.ixletia.manage.beauty.ui.promotion.PriceDateProEditFragment;
import com.ixletia.manage.beauty.utils.AppLog;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class ProSelectListFragment extends BaseFragment {

    private static final String TAG = "ProSelectListFragment";

    private boolean isMore = false;

    private RecyclerView list;
    private ImageView ivNoData;
    private SmartRefreshLayout srlOrderList;
    private ProSelectListAdapter mProSelectAdapter;
    private ProSelectListViewModel mProSelectListViewModel;
    private static ProductInfo mProductInfo; // shared by the tab pages: the gift key may reach a page other than the tapped one
    private String tabCode, tabName;
    private ProSelectViewModel mProSelectViewModel;
    private SetMealEditViewModel mSetMealEditViewModel;
    private PayWaySyfwViewModel mPayWaySyfwViewModel;
    private PayWayEditViewModel mPayWayEditViewModel;
    private TasteEditViewModel mTasteEditViewModel;
    private BuyGiftsEditViewModel mBuyGiftsEditViewModel;
    private AddPriceEditViewModel mAddPriceEditViewModel;
    private PriceDateEditViewModel mPriceDateEditViewModel;

    /**
     * The tab id and name travel in the arguments Bundle so they survive fragment recreation.
     * initArgument reads them back.
     */
    public static ProSelectListFragment newInstance(String tabId, String tabName) {
        Bundle args = new Bundle();
        args.putString(Constants.PRO_CATE_ID, tabId);
        args.putString(Constants.PRO_CATE_NAME, tabName);
        ProSelectListFragment fragment = new ProSelectListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int setLayout() {
        return R.layout.item_recycleview;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            // Missing keys fall back to empty strings, and an empty code then matches only
            // products whose lbbm equals it.
            tabCode = getArguments().getString(Constants.PRO_CATE_ID, "");
            tabName = getArguments().getString(Constants.PRO_CATE_NAME, "");
        }
    }

    @Override
    protected void initView() {
        list = findViewById(R.id.list);
        ivNoData = findViewById(R.id.ivNoData);
        srlOrderList = findViewById(R.id.srlOrderList);
    }

    @Override
    protected void initAdapter() {
        AppLog.debug(TAG, "setAdapter");
        // The adapter starts on its own empty list. Later, setItems copies each filtered result
        // into it.
        mProSelectAdapter = new ProSelectListAdapter(new ArrayList<>(), info -> {
            clickItem(info);
        });

        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        list.setAdapter(mProSelectAdapter);

    }

    private void clickItem(ProductInfo info) {
        // The tapped product is stored before the switch because the gift-key observer reads it
        // later.
        mProductInfo = info;
        // A callback type that is not listed here ignores the tap.
        switch (mProSelectViewModel.getCallBackType()) {
            case Constants.PRO_CALLBACK_FOR_SET_MEAL_ADD_CHILD:
                // Opens the child-item editor on top, passing the set meal's xmbh and the product
                // serialized as JSON.
                addFragment(R.id.contentFrame, SetMealChildItemFragment.newInstance(mSetMealEditViewModel.getXmbh(), new Gson().toJson(info), true), true);
                break;
            case Constants.PRO_CALLBACK_FOR_PAY_WAY_SYFW:
            case Constants.PRO_CALLBACK_FOR_TASTE_DYDP:
            case Constants.PRO_CALLBACK_FOR_BUY_GIFTS_HDDP:
            case Constants.PRO_CALLBACK_FOR_BUY_GIFTS_ZSDP:
                // Multi-select callbacks only flip the flag on the shared ProductInfo.
                // refreshSelectData makes every page redraw, since the same object can appear in
                // both the all tab and its category tab.
                info.setSelect(!info.isSelect());
                mProSelectViewModel.refreshSelectData();
                break;
            case Constants.PRO_CALLBACK_FOR_TASTE_DYCP:
                // Single-pick callbacks close the picker first, then push the chosen value into
                // the waiting editor's view model.
                popBack();
                mTasteEditViewModel.setDycpValueData(String.format(Constants.TASTE_DYCP_VALUE_MODEL,info.getXmbh(),info.getXmmc()));
                break;
            case Constants.PRO_CALLBACK_FOR_ADD_PRICE_PRODUCT:
                popBack();
                mAddPriceEditViewModel.setDycpValueData(info);
                break;
            case Constants.PRO_CALLBACK_FOR_ADD_PRICE_CXDP:
                BuyGiftZsdpInfo findProInfo = null;
                // A linear search by xmbh over the products already added. A match blocks a second
                // entry and shows a tip instead of opening the editor.
                for (BuyGiftZsdpInfo zsdpInfo : mAddPriceEditViewModel.getZsdpList()) {
                    if (zsdpInfo.getXmbh().equals(info.getXmbh())) {
                        findProInfo = zsdpInfo;
                        break;
                    }
                }
                if (findProInfo == null) {
                    addFragment(R.id.contentFrame, AddPriceProEditFragment.newInstance(mAddPriceEditViewModel.getXmbh(), new Gson().toJson(info), true), true);
                } else {
                    tipMsg("该单品已经存在");
                }
                break;
            case Constants.PRO_CALLBACK_FOR_PRICE_DATE:
                addFragment(R.id.contentFrame, PriceDateProEditFragment.newInstance(mPriceDateEditViewModel.getXmbh(), new Gson().toJson(info), true), true);
                break;
        }
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initViewModel() {
        // The activity scope gives these the same instances that the calling editor screens and
        // the other tab pages use. Only the list view model below belongs to this page alone.
        mProSelectViewModel = new ViewModelProvider(requireActivity()).get(ProSelectViewModel.class);
        mSetMealEditViewModel = new ViewModelProvider(requireActivity()).get(SetMealEditViewModel.class);
        mPayWaySyfwViewModel = new ViewModelProvider(requireActivity()).get(PayWaySyfwViewModel.class);
        mPayWayEditViewModel = new ViewModelProvider(requireActivity()).get(PayWayEditViewModel.class);
        mTasteEditViewModel = new ViewModelProvider(requireActivity()).get(TasteEditViewModel.class);
        mBuyGiftsEditViewModel = new ViewModelProvider(requireActivity()).get(BuyGiftsEditViewModel.class);
        mAddPriceEditViewModel = new ViewModelProvider(requireActivity()).get(AddPriceEditViewModel.class);
        mPriceDateEditViewModel = new ViewModelProvider(requireActivity()).get(PriceDateEditViewModel.class);
        mProSelectListViewModel = new ViewModelProvider(this).get(ProSelectListViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Multi-select mode is set before the first list arrives, so the first bind already shows
        // or hides the checkboxes.
        isMore = mProSelectViewModel.isMore();
        mProSelectAdapter.setMore(isMore);

        // Pull-to-refresh and load-more are both off, because ProSelectViewModel loads the whole
        // list in one go.
        srlOrderList.setEnableRefresh(false);
        srlOrderList.setEnableLoadMore(false);

        // Filters the list that is already loaded. Nothing is fetched here.
        mProSelectListViewModel.init(tabCode, mProSelectViewModel.getAllGoods());
    }

    @Override
    protected void initObserve() {
        mProSelectListViewModel.productList.observe(getViewLifecycleOwner(), productInfoList -> {
            AppLog.debug(TAG, tabName + " productInfoList.size() " + productInfoList.size());
            // An empty result leaves the old adapter rows in place but hides the list behind the
            // no-data image.
            if (productInfoList.size() > 0) {
                mProSelectAdapter.setItems(productInfoList);
                list.setVisibility(View.VISIBLE);
                ivNoData.setVisibility(View.GONE);
            } else {
                list.setVisibility(View.GONE);
                ivNoData.setVisibility(View.VISIBLE);
            }
        });

        // Every page observing this event closes the picker and builds a gift entry from the last
        // tapped product. The key becomes xh and the gift screen's xmbh becomes bm.
        mBuyGiftsEditViewModel.zsdpTableKeyLiveData.observe(getViewLifecycleOwner(), key -> {
            popBack();
            BuyGiftZsdpInfo zsdpInfo = new BuyGiftZsdpInfo();
            zsdpInfo.setXh(String.valueOf(key));
            zsdpInfo.setBm(mBuyGiftsEditViewModel.getXmbh());
            zsdpInfo.setLbbm(mProductInfo.getLbbm());
            zsdpInfo.setLbmc(mProductInfo.getLbmc());
            zsdpInfo.setXmbh(mProductInfo.getXmbh());
            zsdpInfo.setXmmc(mProductInfo.getXmmc());
            zsdpInfo.setDw(mProductInfo.getDw());
            zsdpInfo.setTm(mProductInfo.getTm());
            zsdpInfo.setQnurl(mProductInfo.getQnurl());
            mBuyGiftsEditViewModel.selectZsdp(zsdpInfo);
        });

        // A false value is ignored. Because this is plain MutableLiveData, a page that starts
        // observing later receives the last true value and redraws once.
        mProSelectViewModel.selectRefreshListLiveData.observe(getViewLifecycleOwner(), isRefresh -> {
            if (isRefresh)
                mProSelectAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void removeListener() {

    }


    /**
     * The search text from outside replaces this page's rows through productList.
     */
    public void filter(String s) {
        mProSelectListViewModel.filterGoods(tabCode, s, mProSelectViewModel.getAllGoods());
    }
}
