/*
 * Shows a pay way's scope in two tabs, categories and dishes, each list a copy of the matching
 * list in the activity-scoped PayWayEditViewModel. A separate PayWaySyfwViewModel drives the
 * titles, the progress dialog, the tips and the visible tab. The delete icon on a row only posts a
 * delete event to the edit view model, and tvAdd opens a category or product picker depending on
 * the tab. The lists here change only when the edit view model republishes them.
 */
package com.ixletia.manage.beauty.ui.basis.payway;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.PayWaySyfwInfo;
import com.ixletia.manage.beauty.ui.common.procate.ProCateFragment;
import com.ixletia.manage.beauty.ui.common.product.ProSelectFragment;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款方式的适用范围：适用类别、包含菜品。
 * 增删经 PayWayEditViewModel 交给下层的付款方式编辑页，保存时随付款方式一起写入
 */
public class PayWaySyfwFragment extends BaseFragment {
    private static final String TAG = "PayWaySyfwFragment";

    private TextView tvTabApplyCate;
    private TextView tvTabIncludeDishes;
    private RecyclerView rvApplyCate;
    private RecyclerView rvIncludeDishes;
    private TextView tvAdd;

    private CommonAdapter<PayWaySyfwInfo> mApplyCateAdapter;
    private CommonAdapter<PayWaySyfwInfo> mIncludeDishesAdapter;
    /**
     * Backing lists of the two adapters, refilled in place from the edit view model's LiveData.
     */
    private final List<PayWaySyfwInfo> applyCateList = new ArrayList<>();
    private final List<PayWaySyfwInfo> includeDishesList = new ArrayList<>();

    private PayWaySyfwViewModel mPayWaySyfwViewModel;
    private PayWayEditViewModel mPayWayEditViewModel;

    private int tabIndex;
    /**
     * Audit right read at view creation; it disables tvAdd and, at bind time, each row's delete
     * icon.
     */
    private boolean isEnable;

    public static PayWaySyfwFragment newInstance() {
        return new PayWaySyfwFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_pay_way_syfw;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        tvTabApplyCate = findViewById(R.id.tvTabApplyCate);
        tvTabIncludeDishes = findViewById(R.id.tvTabIncludeDishes);
        rvApplyCate = findViewById(R.id.rvApplyCate);
        rvIncludeDishes = findViewById(R.id.rvIncludeDishes);
        tvAdd = findViewById(R.id.tvAdd);
    }

    @Override
    protected void initAdapter() {
        // Categories reuse the store row layout: the name goes in the store name field and xmbh in
        // the department number field.
        mApplyCateAdapter = new CommonAdapter<PayWaySyfwInfo>(getContext(), R.layout.item_pay_way_store, applyCateList) {
            @Override
            protected void convert(ViewHolder holder, PayWaySyfwInfo info, int position) {
                holder.setText(R.id.tvStoreName, StringUtil.returnNotNull(info.getNr()));
                holder.setText(R.id.tvDepartNoValue, StringUtil.returnNotNull(info.getXmbh()));
                holder.getView(R.id.ivDelete).setEnabled(isEnable);
                // Posts the event instead of deleting, so the row disappears only after the edit
                // view model's list is republished.
                holder.setOnClickListener(R.id.ivDelete, v -> mPayWayEditViewModel.setDelApplyCate(info));
            }
        };
        rvApplyCate.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvApplyCate.setAdapter(mApplyCateAdapter);

        // Dishes use the product row layout, showing a cover image, the name, the category name
        // and the unit.
        mIncludeDishesAdapter = new CommonAdapter<PayWaySyfwInfo>(getContext(), R.layout.item_taste_product, includeDishesList) {
            @Override
            protected void convert(ViewHolder holder, PayWaySyfwInfo info, int position) {
                ImageView ivProductCover = holder.getView(R.id.ivProductCover);
                // The cover URL is IMG_PRE followed by qnurl; a failed load shows the default
                // image.
                Glide.with(ivProductCover.getContext()).load(Constants.IMG_PRE + info.getQnurl())
                        .error(R.drawable.ic_default_image).into(ivProductCover);
                holder.setText(R.id.tvProductName, StringUtil.returnNotNull(info.getNr()));
                holder.setText(R.id.tvCateValue, StringUtil.returnNotNull(info.getLbmc()));
                holder.setText(R.id.tvUnitValue, StringUtil.returnNotNull(info.getDw()));
                holder.getView(R.id.ivDelete).setEnabled(isEnable);
                // As with categories, the click only posts a dish delete event.
                holder.setOnClickListener(R.id.ivDelete, v -> mPayWayEditViewModel.setDelIncludeDishes(info));
            }
        };
        rvIncludeDishes.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvIncludeDishes.setAdapter(mIncludeDishesAdapter);
    }

    @Override
    protected void initViewModel() {
        // Both view models are activity-scoped; the edit one is the same instance the pay way edit
        // screen holds.
        mPayWaySyfwViewModel = new ViewModelProvider(requireActivity()).get(PayWaySyfwViewModel.class);
        mPayWayEditViewModel = new ViewModelProvider(requireActivity()).get(PayWayEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mPayWaySyfwViewModel.init();
        // Takes the id the edit view model holds at this moment; the edit screen's checkBm keeps
        // this screen from opening before that id exists.
        mPayWaySyfwViewModel.setXmbh(mPayWayEditViewModel.getXmbh());
        isEnable = UserAuthorityHelper.hasPayWayAudit(UserConstants.USER_INFO);
        tvAdd.setEnabled(isEnable);
    }

    @Override
    protected void initObserve() {
        mPayWaySyfwViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mPayWaySyfwViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mPayWaySyfwViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mPayWaySyfwViewModel.isShowProgress.observe(getViewLifecycleOwner(), b -> ActivityUtils.displayDialog(waitDialog, b));
        mPayWaySyfwViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mPayWaySyfwViewModel.tabIndexLiveData.observe(getViewLifecycleOwner(), this::showTab);

        mPayWayEditViewModel.applyCateListLiveData.observe(getViewLifecycleOwner(), list -> {
            applyCateList.clear();
            applyCateList.addAll(list);
            // notifyDataSetChanged redraws every row, since the republished list carries no diff.
            mApplyCateAdapter.notifyDataSetChanged();
        });
        mPayWayEditViewModel.includeDishesListLiveData.observe(getViewLifecycleOwner(), list -> {
            includeDishesList.clear();
            includeDishesList.addAll(list);
            mIncludeDishesAdapter.notifyDataSetChanged();
        });
    }

    private void showTab(int index) {
        // tabIndex remembers the shown tab so that tvAdd can choose its picker; any index other
        // than the category constant counts as the dishes tab.
        tabIndex = index;
        boolean isApplyCate = index == Constants.PAY_WAY_SYFW_TAB_TYPE_APPLY_CATE;
        // Exactly one tab header is selected and exactly one list is visible at a time.
        tvTabApplyCate.setSelected(isApplyCate);
        tvTabIncludeDishes.setSelected(!isApplyCate);
        rvApplyCate.setVisibility(isApplyCate ? View.VISIBLE : View.GONE);
        rvIncludeDishes.setVisibility(isApplyCate ? View.GONE : View.VISIBLE);
    }

    /**
     * 已包含的菜品，格式 @xmbh@@xmbh@
     */
    private String getSelectProducts() {
        // Worked example: dishes with xmbh A1 and B2 give @A1@@B2@; an empty list gives an empty
        // string.
        StringBuilder xmbhs = new StringBuilder();
        for (PayWaySyfwInfo info : mPayWayEditViewModel.getIncludeDishesList()) {
            // Each xmbh is wrapped in its own pair of @ signs, so a search for @A1@ cannot match
            // inside @A11@.
            xmbhs.append("@").append(info.getXmbh()).append("@");
        }
        return xmbhs.toString();
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvTabApplyCate, new MyClick(tvTabApplyCate));
        DoubleClickHelper.click(tvTabIncludeDishes, new MyClick(tvTabIncludeDishes));
        DoubleClickHelper.click(tvAdd, new MyClick(tvAdd));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvTabApplyCate.setOnClickListener(null);
        tvTabIncludeDishes.setOnClickListener(null);
        tvAdd.setOnClickListener(null);
    }

    private class MyClick implements Runnable {
        View view;

        MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // One handler per view, dispatching on the view's id.
            int id = view.getId();
            if (id == R.id.left_title || id == R.id.right_title) {
                // The changes already sit in the pay way editor; they are written with it.
                popBack();
            } else if (id == R.id.tvTabApplyCate) {
                // Tab clicks go through the scope view model, which echoes them back to showTab
                // through tabIndexLiveData.
                mPayWaySyfwViewModel.setTab(Constants.PAY_WAY_SYFW_TAB_TYPE_APPLY_CATE);
            } else if (id == R.id.tvTabIncludeDishes) {
                mPayWaySyfwViewModel.setTab(Constants.PAY_WAY_SYFW_TAB_TYPE_INCLUDE_DISHES);
            } else if (id == R.id.tvAdd) {
                // Categories open ProCateFragment with CATE_FOR_SYFW; dishes open
                // ProSelectFragment with PRO_CALLBACK_FOR_PAY_WAY_SYFW and the string of already
                // included xmbh values from getSelectProducts.
                if (tabIndex == Constants.PAY_WAY_SYFW_TAB_TYPE_APPLY_CATE) {
                    addFragment(R.id.contentFrame, ProCateFragment.newInstance(Constants.CATE_FOR_SYFW, true), true);
                } else {
                    addFragment(R.id.contentFrame, ProSelectFragment.newInstance(Constants.PRO_CALLBACK_FOR_PAY_WAY_SYFW, true, getSelectProducts()), true);
                }
            }
        }
    }
}
