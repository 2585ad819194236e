/*
 * Lets the user pick stores from a searchable tree and routes the choice by pageType, which
 * initArgument reads from the arguments. DepartViewModel is scoped to this fragment; it loads and
 * filters the tree and publishes it through departList, which setDepartList shows in the
 * TreeViewAdapter. In single mode a tapped leaf opens the next page at once. For a product store
 * this may first need a server read, whose answer comes back through proStoreDetailInfoLiveData.
 * In multi mode the tree opens with the stores the matching activity-scoped editor already holds
 * checked, and taps only flip checks. The right title's save compares the checked leaves with that
 * editor, pushes the additions and removals, then closes.
 */
package com.ixletia.manage.beauty.ui.common.depart;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.BuyGiftXzmdInfo;
import com.ixletia.manage.beauty.data.bean.DepartModel;
import com.ixletia.manage.beauty.data.bean.DepartTreeNode;
import com.ixletia.manage.beauty.data.bean.PayWayStoreInfo;
import com.ixletia.manage.beauty.data.bean.PriceDateBmInfo;
import com.ixletia.manage.beauty.data.bean.ProStoreInfo;
import com.ixletia.manage.beauty.data.bean.TasteDymdInfo;
import com.ixletia.manage.beauty.ui.basis.payway.PayWayEditViewModel;
import com.ixletia.manage.beauty.ui.basis.pro.ProStoreFragment;
import com.ixletia.manage.beauty.ui.basis.pro.ProductEditViewModel;
import com.ixletia.manage.beauty.ui.basis.setmeal.SetMealFragment;
import com.ixletia.manage.beauty.ui.cashregister.TasteEditViewModel;
import com.ixletia.manage.beauty.ui.promotion.AddPriceEditViewModel;
import com.ixletia.manage.beauty.ui.promotion.BuyGiftsEditViewModel;
import com.ixletia.manage.beauty.ui.promotion.CateDiscountEditViewModel;
import com.ixletia.manage.beauty.ui.promotion.PriceDateEditViewModel;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.widget.EditText_Clear;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

/**
 * 门店选择
 * pageType（Constants.DEPART_FOR_*）: 1.单品门店仓库 2.套餐 为单选，点叶子门店即进入下一页；
 * 3.付款方式 4.口味 5.买赠 6.加价 7.类别折扣 8.时段价格 为多选，保存时把勾选变化交给对应的编辑页
 */
public class DepartmentFragment extends BaseFragment {

    private static final String TAG = "DepartmentFragment";

    private RecyclerView list;
    private EditText_Clear etSearch;
    private ImageView ivNoData;
    private TreeViewAdapter treeViewAdapter;

    private DepartViewModel mDepartViewModel;
    private ProductEditViewModel mProductEditViewModel;
    private PayWayEditViewModel mPayWayEditViewModel;
    private TasteEditViewModel mTasteEditViewModel;
    private BuyGiftsEditViewModel mBuyGiftsEditViewModel;
    private AddPriceEditViewModel mAddPriceEditViewModel;
    private CateDiscountEditViewModel mCateDiscountEditViewModel;
    private PriceDateEditViewModel mPriceDateEditViewModel;

    private int pageType;
    private String xmbh;
    private boolean isMore;
    private DepartModel mDepartModel;

    /**
     * One instance is kept so that removeListener detaches the same watcher that initListener
     * attached.
     */
    private final SearchTextWatcher searchTextWatcher = new SearchTextWatcher();

    public static DepartmentFragment newInstance(int pageType) {
        // Delegates with an empty xmbh. That suits every pageType except the product store one,
        // where selectProStore stops with a tip on an empty xmbh unless the store is already in
        // the product's list.
        return newInstance(pageType, "");
    }

    /**
     * xmbh: 单品编号，仅 pageType 1（单品门店仓库）使用
     */
    public static DepartmentFragment newInstance(int pageType, String xmbh) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.DEPART_PAGE_TYPE, pageType);
        bundle.putString(Constants.PRO_STORE_XM_ID, xmbh);
        DepartmentFragment fragment = new DepartmentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            // A missing page type falls back to the set meal page, which is single-select.
            pageType = getArguments().getInt(Constants.DEPART_PAGE_TYPE, Constants.DEPART_FOR_SET_MEAL);
            xmbh = getArguments().getString(Constants.PRO_STORE_XM_ID, "");
        }
        // Only the product store and set meal pages are single-select. Every other value,
        // including one with no case anywhere, turns on checkboxes and the save comparison.
        isMore = pageType != Constants.DEPART_FOR_PRO_STORE && pageType != Constants.DEPART_FOR_SET_MEAL;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_department;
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
        list = findViewById(R.id.list);
        etSearch = findViewById(R.id.etSearch);
        ivNoData = findViewById(R.id.ivNoData);
    }

    @Override
    protected void initViewModel() {
        // The picker's own data is scoped to this fragment; the receivers are activity-scoped, so
        // what is handed to them is still there after popBack.
        mDepartViewModel = new ViewModelProvider(this).get(DepartViewModel.class);
        mProductEditViewModel = new ViewModelProvider(requireActivity()).get(ProductEditViewModel.class);
        mPayWayEditViewModel = new ViewModelProvider(requireActivity()).get(PayWayEditViewModel.class);
        mTasteEditViewModel = new ViewModelProvider(requireActivity()).get(TasteEditViewModel.class);
        mBuyGiftsEditViewModel = new ViewModelProvider(requireActivity()).get(BuyGiftsEditViewModel.class);
        mAddPriceEditViewModel = new ViewModelProvider(requireActivity()).get(AddPriceEditViewModel.class);
        mCateDiscountEditViewModel = new ViewModelProvider(requireActivity()).get(CateDiscountEditViewModel.class);
        mPriceDateEditViewModel = new ViewModelProvider(requireActivity()).get(PriceDateEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        if (isMore) {
            // Multi mode passes the editor's current stores so the tree opens with them already
            // checked; single mode has no selection to pass.
            mDepartViewModel.init(true, getSelectDepart());
        } else {
            mDepartViewModel.init();
        }
    }

    /**
     * 已选门店，格式 @bmbh@@bmbh@
     */
    private String getSelectDepart() {
        // Each bmbh is wrapped on both sides, so ["01", "02"] becomes "@01@@02@". An editor with
        // no rows gives an empty string.
        StringBuilder bmbhs = new StringBuilder();
        for (String bmbh : getSelectBmbhList()) {
            bmbhs.append("@").append(bmbh).append("@");
        }
        return bmbhs.toString();
    }

    /**
     * Collects the bmbh of every row held by the editor for this pageType. The two single-select
     * types have no case and give an empty list. Both the initial checks and the save comparison
     * come from this list, so it reflects the editor at the moment of the call.
     */
    private List<String> getSelectBmbhList() {
        List<String> bmbhs = new ArrayList<>();
        switch (pageType) {
            case Constants.DEPART_FOR_PAY_WAY:
                for (PayWayStoreInfo info : mPayWayEditViewModel.getStoreList()) bmbhs.add(info.getBmbh());
                break;
            case Constants.DEPART_FOR_TASTE:
                for (TasteDymdInfo info : mTasteEditViewModel.getDymdList()) bmbhs.add(info.getBmbh());
                break;
            case Constants.DEPART_FOR_BUY_GIFTS:
                for (BuyGiftXzmdInfo info : mBuyGiftsEditViewModel.getDymdList()) bmbhs.add(info.getBmbh());
                break;
            case Constants.DEPART_FOR_ADD_PRICE:
                for (BuyGiftXzmdInfo info : mAddPriceEditViewModel.getDymdList()) bmbhs.add(info.getBmbh());
                break;
            case Constants.DEPART_FOR_CATE_DISCOUNT:
                for (BuyGiftXzmdInfo info : mCateDiscountEditViewModel.getDymdList()) bmbhs.add(info.getBmbh());
                break;
            case Constants.DEPART_FOR_PRICE_DATE:
                for (PriceDateBmInfo info : mPriceDateEditViewModel.getDymdList()) bmbhs.add(info.getBmbh());
                break;
        }
        return bmbhs;
    }

    @Override
    protected void initAdapter() {
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter starts empty and is filled by setDepartList once departList emits. Its one
        // row binder, DepartAdapter, is built with the mode flag.
        treeViewAdapter = new TreeViewAdapter(new ArrayList<>(), Collections.singletonList(new DepartAdapter(isMore)));
        treeViewAdapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder viewHolder) {
                // Leaves act by pageType; inner nodes only turn their arrow here. The node has not
                // flipped yet, so the state it is about to take is the negation of its current
                // expand flag.
                if (node.isLeaf()) {
                    doByPageType((DepartTreeNode) node);
                } else {
                    onToggle(!node.isExpand(), viewHolder);
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder viewHolder) {
                // The ivSelect view doubles as the expand arrow. rotationBy is relative, so each
                // toggle adds or takes away a half turn: 0 to 180 and back to 0.
                ImageView ivArrow = ((DepartAdapter.ViewHolder) viewHolder).ivSelect;
                ivArrow.animate().rotationBy(isExpand ? 180 : -180).start();
            }
        });
        list.setAdapter(treeViewAdapter);
    }

    /**
     * The set meal page receives the tapped DepartModel serialized to JSON with Gson. The product
     * store page goes through selectProStore, which may ask the server first.
     */
    private void doByPageType(DepartTreeNode node) {
        AppLog.debug(TAG, "doByPageType :" + pageType);
        DepartModel departModel = node.getContent();
        switch (pageType) {
            case Constants.DEPART_FOR_PRO_STORE:
                selectProStore(departModel);
                break;
            case Constants.DEPART_FOR_SET_MEAL:
                addFragment(R.id.contentFrame, SetMealFragment.newInstance(new Gson().toJson(departModel)), true);
                break;
            default:
                // Multi mode only toggles the check; the editor gets the changes on save.
                node.setSelected(!node.isSelected());
                // The whole list is redrawn because the listener is given no position for the
                // tapped node.
                treeViewAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * A store already in the product's store list is edited as it is there; otherwise its row is
     * read from the server, and a store without a row starts empty.
     */
    private void selectProStore(DepartModel departModel) {
        // Matches by bmbh. A store found here opens with the editor's own row, and no request is
        // made.
        for (ProStoreInfo info : mProductEditViewModel.getProStoreList()) {
            if (departModel.getBmbh().equals(info.getBmbh())) {
                addFragment(R.id.contentFrame, ProStoreFragment.newInstance(new Gson().toJson(info)), true);
                return;
            }
        }
        // Without xmbh there is nothing to query by, so no request is sent and the picker stays
        // open.
        if (StringUtil.isNull(xmbh)) {
            tipMsg("无效的单品编号，请返回重试");
            return;
        }
        // The tapped store is kept because the answer arrives later in openProStore, which needs
        // its bmbh and bmmc.
        mDepartModel = departModel;
        mDepartViewModel.getProStoreDetail(xmbh, departModel.getBmbh());
    }

    /**
     * Receives the server's rows for xmbh and the kept store's bmbh. When ListUtil.isNull reports
     * no rows, a fresh row is built with is_nei, is_wai and is_zt set to ONE and is_rxc and is_tjc
     * set to ZERO. Otherwise only the first row is used.
     */
    private void openProStore(List<ProStoreInfo> proStoreInfos) {
        ProStoreInfo info;
        if (ListUtil.isNull(proStoreInfos)) {
            info = new ProStoreInfo();
            info.setXmbh(xmbh);
            info.setBmbh(mDepartModel.getBmbh());
            info.setIs_nei(Constants.ONE);
            info.setIs_wai(Constants.ONE);
            info.setIs_zt(Constants.ONE);
            info.setIs_rxc(Constants.ZERO);
            info.setIs_tjc(Constants.ZERO);
        } else {
            info = proStoreInfos.get(0);
        }
        // The name always comes from the tapped store and overwrites whatever the server row
        // carried.
        info.setBmmc(mDepartModel.getBmmc());
        addFragment(R.id.contentFrame, ProStoreFragment.newInstance(new Gson().toJson(info)), true);
    }

    @Override
    protected void initObserve() {
        // All observers follow the view lifecycle, so they stop when the view is destroyed and are
        // added again with the next view, which then receives the latest values.
        mDepartViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mDepartViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mDepartViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mDepartViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mDepartViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShow -> ActivityUtils.displayDialog(waitDialog, isShow));
        mDepartViewModel.departList.observe(getViewLifecycleOwner(), this::setDepartList);
        // Completes the product store path begun in selectProStore.
        mDepartViewModel.proStoreDetailInfoLiveData.observe(getViewLifecycleOwner(), this::openProStore);
    }

    /**
     * An empty list only swaps in the placeholder; the adapter keeps its previous nodes, hidden.
     */
    private void setDepartList(List<TreeNode> data) {
        if (data.size() > 0) {
            treeViewAdapter.refresh(data);
            list.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checked stores that the editor does not have yet are added, unchecked ones it has are
     * removed; then the picker closes.
     */
    private void doSave() {
        // Single mode acts on tap and has nothing to save.
        if (!isMore) {
            return;
        }
        List<String> selectBmbhs = getSelectBmbhList();
        Iterator<TreeNode> iterator = ListUtil.withDescendants(mDepartViewModel.departList.getValue()).iterator();
        List<DepartModel> addList = new ArrayList<>();
        List<String> delList = new ArrayList<>();
        while (iterator.hasNext()) {
            DepartTreeNode node = (DepartTreeNode) iterator.next();
            if (!node.isLeaf()) {
                continue;
            }
            DepartModel model = node.getContent();
            // Example: the editor holds A and B, and the checked leaves are A and C. C is added
            // and B is removed. A is left alone, so rows the editor already had keep their own
            // fields.
            boolean isExist = selectBmbhs.contains(model.getBmbh());
            if (node.isSelected() && !isExist) {
                addList.add(model);
            } else if (!node.isSelected() && isExist) {
                delList.add(model.getBmbh());
            }
        }
        // All additions run first, then all removals. Both lists were built from one snapshot of
        // the editor, so neither step depends on the other's changes.
        for (DepartModel model : addList) {
            selectDepart(model);
        }
        for (String bmbh : delList) {
            delDepart(bmbh);
        }
        // The picker closes even when both lists are empty.
        popBack();
    }

    /**
     * Builds a new row for the editor of this pageType from the store's bmbh and bmmc; the owner
     * key comes from that editor's getXmbh. For pay way and taste the xh is the owner key followed
     * by the bmbh, so "P01" and "S02" give "P01S02". The other rows get no xh here.
     */
    private void selectDepart(DepartModel model) {
        AppLog.debug(TAG, "新增门店   " + model.getBmmc());
        switch (pageType) {
            case Constants.DEPART_FOR_PAY_WAY: {
                PayWayStoreInfo info = new PayWayStoreInfo();
                info.setXh(mPayWayEditViewModel.getXmbh() + model.getBmbh());
                info.setBm(mPayWayEditViewModel.getXmbh());
                info.setBmbh(model.getBmbh());
                info.setBmmc(model.getBmmc());
                mPayWayEditViewModel.selectStore(info);
                break;
            }
            case Constants.DEPART_FOR_TASTE: {
                TasteDymdInfo info = new TasteDymdInfo();
                info.setXh(mTasteEditViewModel.getXmbh() + model.getBmbh());
                info.setPzbm(mTasteEditViewModel.getXmbh());
                info.setBmbh(model.getBmbh());
                info.setBmmc(model.getBmmc());
                info.setNr("");
                mTasteEditViewModel.selectDymd(info);
                break;
            }
            case Constants.DEPART_FOR_BUY_GIFTS:
                mBuyGiftsEditViewModel.selectDymd(newXzmd(mBuyGiftsEditViewModel.getXmbh(), model));
                break;
            case Constants.DEPART_FOR_ADD_PRICE:
                mAddPriceEditViewModel.selectDymd(newXzmd(mAddPriceEditViewModel.getXmbh(), model));
                break;
            case Constants.DEPART_FOR_CATE_DISCOUNT:
                mCateDiscountEditViewModel.selectDymd(newXzmd(mCateDiscountEditViewModel.getXmbh(), model));
                break;
            case Constants.DEPART_FOR_PRICE_DATE: {
                PriceDateBmInfo info = new PriceDateBmInfo();
                info.setCxdh(mPriceDateEditViewModel.getXmbh());
                info.setBmbh(model.getBmbh());
                info.setBmmc(model.getBmmc());
                mPriceDateEditViewModel.selectDymd(info);
                break;
            }
        }
    }

    /**
     * Shared by buy gifts, add price and category discount, which all keep BuyGiftXzmdInfo rows.
     * bm is the owning editor's getXmbh.
     */
    private BuyGiftXzmdInfo newXzmd(String bm, DepartModel model) {
        BuyGiftXzmdInfo info = new BuyGiftXzmdInfo();
        info.setBm(bm);
        info.setBmbh(model.getBmbh());
        info.setBmmc(model.getBmmc());
        return info;
    }

    /**
     * Hands the editor its row for this bmbh to delete. Only the first matching row is handed on,
     * and a bmbh the editor does not hold is ignored.
     */
    private void delDepart(String bmbh) {
        AppLog.debug(TAG, "删除门店   " + bmbh);
        switch (pageType) {
            case Constants.DEPART_FOR_PAY_WAY:
                for (PayWayStoreInfo info : mPayWayEditViewModel.getStoreList()) {
                    if (bmbh.equals(info.getBmbh())) {
                        mPayWayEditViewModel.setDelStore(info);
                        return;
                    }
                }
                break;
            case Constants.DEPART_FOR_TASTE:
                for (TasteDymdInfo info : mTasteEditViewModel.getDymdList()) {
                    if (bmbh.equals(info.getBmbh())) {
                        mTasteEditViewModel.setDelDymd(info);
                        return;
                    }
                }
                break;
            case Constants.DEPART_FOR_BUY_GIFTS:
                BuyGiftXzmdInfo buyGiftXzmd = findXzmd(mBuyGiftsEditViewModel.getDymdList(), bmbh);
                if (buyGiftXzmd != null) mBuyGiftsEditViewModel.setDelDymd(buyGiftXzmd);
                break;
            case Constants.DEPART_FOR_ADD_PRICE:
                BuyGiftXzmdInfo addPriceXzmd = findXzmd(mAddPriceEditViewModel.getDymdList(), bmbh);
                if (addPriceXzmd != null) mAddPriceEditViewModel.setDelDymd(addPriceXzmd);
                break;
            case Constants.DEPART_FOR_CATE_DISCOUNT:
                BuyGiftXzmdInfo cateDiscountXzmd = findXzmd(mCateDiscountEditViewModel.getDymdList(), bmbh);
                if (cateDiscountXzmd != null) mCateDiscountEditViewModel.setDelDymd(cateDiscountXzmd);
                break;
            case Constants.DEPART_FOR_PRICE_DATE:
                for (PriceDateBmInfo info : mPriceDateEditViewModel.getDymdList()) {
                    if (bmbh.equals(info.getBmbh())) {
                        mPriceDateEditViewModel.setDelDymd(info);
                        return;
                    }
                }
                break;
        }
    }

    /**
     * A linear search by bmbh that returns null when nothing matches; the callers check for null
     * before deleting.
     */
    private BuyGiftXzmdInfo findXzmd(List<BuyGiftXzmdInfo> xzmdList, String bmbh) {
        for (BuyGiftXzmdInfo info : xzmdList) {
            if (bmbh.equals(info.getBmbh())) {
                return info;
            }
        }
        return null;
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {
        // The left title closes without saving and the right title runs doSave. Both are wired
        // through DoubleClickHelper, and MyClick tells them apart by view id.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        etSearch.addTextChangedListener(searchTextWatcher);
    }

    @Override
    protected void removeListener() {
        // Undoes initListener: clears the title click handlers and detaches the same watcher.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        etSearch.removeTextChangedListener(searchTextWatcher);
    }

    /**
     * One class serves both title views and branches on the view id; any other id does nothing.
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
        public void afterTextChanged(Editable s) {
            // Runs on every edit with the whole current text. The filtered tree comes back through
            // departList to setDepartList.
            mDepartViewModel.filterDepartData(etSearch.getText().toString());
        }
    }
}
