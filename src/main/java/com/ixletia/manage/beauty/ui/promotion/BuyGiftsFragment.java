/*
 * Lists buy-gift promotions, filters them by name as the user types, and opens the edit screen
 * either for a tapped row or, when the user has the right, from the header's right title. The list
 * held by the activity-scoped BuyGiftsViewModel is copied into buyGiftsList, which is the
 * adapter's own backing list. Every refresh therefore clears and refills that list in place and
 * then calls displayUi. Results from the edit view model are merged into both this list and the
 * view model's full list, so later searches still find them.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.PromotionInfo;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;
import com.ixletia.manage.beauty.widget.EditText_Clear;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BuyGiftsFragment extends BaseFragment {
    private static final String TAG = "BuyGiftsFragment";

    private BuyGiftsViewModel mBuyGiftsViewModel;
    private BuyGiftsEditViewModel mBuyGiftsEditViewModel;
    private EditText_Clear etSearch;
    private ImageView ivNoData;
    private RecyclerView rvList;

    /**
     * Built in initAdapter over buyGiftsList, so it must be created before any observer calls
     * displayUi.
     */
    private CommonAdapter<PromotionInfo> mBuyGiftsAdapter;

    /**
     * Shared by reference with the adapter; it is never reassigned, only cleared and refilled, or
     * the adapter would keep drawing a stale list.
     */
    private List<PromotionInfo> buyGiftsList = new ArrayList<>();

    public static BuyGiftsFragment newInstance() {
        return new BuyGiftsFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_buy_gifts;
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initView() {
        // These title views are inherited fields, filled here so that initObserve and initListener
        // can bind to them.
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);


        etSearch = findViewById(R.id.etSearch);

        rvList = findViewById(R.id.rvList);
        ivNoData = findViewById(R.id.ivNoData);
    }

    @Override
    protected void initAdapter() {
        mBuyGiftsAdapter = new CommonAdapter<PromotionInfo>(getContext(), R.layout.item_buy_gifts, buyGiftsList) {
            @Override
            protected void convert(ViewHolder holder, PromotionInfo info, int position) {

                holder.setText(R.id.tvName, info.getMc());
                //0 仅POS点餐，1 POS和线上点餐，2 仅线上点餐
                holder.setText(R.id.tvSupportBusinessValue, getSupportText(info.getSfwx()));

                holder.setOnClickListener(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the edit screen keyed by this row's bm value, in contrast to the
                        // header button, which opens it with no key.
                        addFragment(R.id.contentFrame, BuyGiftsEditFragment.newInstance(info.getBm()), true);

                    }
                });
            }
        };

        rvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvList.setAdapter(mBuyGiftsAdapter);

    }

    @Override
    protected void initViewModel() {
        // Both view models come from the activity's provider, so they outlive this fragment's view
        // and are shared with any other fragment in the same activity that asks for the same
        // class.
        mBuyGiftsViewModel = new ViewModelProvider(requireActivity()).get(BuyGiftsViewModel.class);
        mBuyGiftsEditViewModel = new ViewModelProvider(requireActivity()).get(BuyGiftsEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mBuyGiftsViewModel.init();
    }

    @Override
    protected void initObserve() {
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are added again when it is recreated.
        mBuyGiftsViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mBuyGiftsViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mBuyGiftsViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));

        mBuyGiftsViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), msg -> tipMsg(msg));

        mBuyGiftsViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShow -> {
            ActivityUtils.displayDialog(waitDialog, isShow);
        });

        mBuyGiftsViewModel.buyGiftsListLiveData.observe(getViewLifecycleOwner(), new Observer<List<PromotionInfo>>() {
            @Override
            public void onChanged(List<PromotionInfo> list) {
                // Copies into the adapter's list rather than replacing it, which keeps the adapter
                // and the view model's full list separate objects.
                buyGiftsList.clear();
                buyGiftsList.addAll(list);

                displayUi(buyGiftsList);
            }
        });


        // Finds the first row whose bm equals the edited item's bm; for example, a match at index
        // 2 replaces row 2, and no match appends the item to the end.
        mBuyGiftsEditViewModel.updateBuyGiftsInfoLiveData.observe(getViewLifecycleOwner(), info -> {
            int index = -1;
            for (int i = 0; i < buyGiftsList.size(); i++) {
                PromotionInfo promotionInfo = buyGiftsList.get(i);
                if (info.getBm().equals(promotionInfo.getBm())) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                buyGiftsList.add(info);
            } else {
                buyGiftsList.set(index, info);
            }

            // Also updates the view model's full list, because the next search rebuilds this list
            // from there and would otherwise drop the change.
            mBuyGiftsViewModel.addOrUpdate(info);

            displayUi(buyGiftsList);
        });


    }

    /**
     * A non-empty list shows the rows and refreshes the adapter; a null or empty list hides the
     * RecyclerView and shows the no-data image instead.
     */
    private void displayUi(List<PromotionInfo> list) {
        if (!ListUtil.isNull(list)) {
            rvList.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
            mBuyGiftsAdapter.notifyDataSetChanged();
        } else {
            rvList.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));

        etSearch.addTextChangedListener(searchTextWatcher);
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);

        etSearch.removeTextChangedListener(searchTextWatcher);
    }

    /**
     * Dispatches on the id of the view it was built with, so one class serves both title buttons.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title:
                    popBack();
                    break;
                case R.id.right_title:
                    // Without the buy-gifts audit right the user only gets a message, and the edit
                    // screen is not opened.
                    if (!UserAuthorityHelper.hasBuyGiftsAudit(UserConstants.USER_INFO)) {
                        tipMsg("你没有操作的权限");
                        return;
                    }
                    addFragment(R.id.contentFrame, BuyGiftsEditFragment.newInstance(), true);
                    break;
            }
        }
    }

    private SearchTextWatcher searchTextWatcher = new SearchTextWatcher();

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-runs the filter after every edit, so an empty box restores the full list.
            search(s.toString());
        }
    }

    private void search(String key) {
        // search returns a fresh list, so clearing this one leaves the view model's full list
        // intact.
        buyGiftsList.clear();
        buyGiftsList.addAll(mBuyGiftsViewModel.search(key));

        displayUi(buyGiftsList);
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * Any value other than "1" or "2" gets the POS-only label, including null, empty or unknown
     * codes such as "3".
     */
    private String getSupportText(String value) {
        if (StringUtil.isNull(value)) {
            return "仅POS点餐";
        }
        if (value.equals("0")) {
            return "仅POS点餐";
        } else if (value.equals("1")) {
            return "POS和线上点餐";
        } else if (value.equals("2")) {
            return "仅线上点餐";
        } else {
            return "仅POS点餐";
        }
    }
}
