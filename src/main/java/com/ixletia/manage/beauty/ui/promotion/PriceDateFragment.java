/*
 * Shows the list of price-period records, lets the user narrow it by typing in the search box, and
 * opens PriceDateEditFragment for a tapped row or, with permission, for a new record. Both view
 * models are taken from the activity, so edits published by PriceDateEditViewModel reach this
 * screen and are merged into the list. PriceDateViewModel keeps the full list used for searching,
 * while priceDateList holds only the rows the adapter shows. Every change to the shown rows goes
 * through displayUi, which switches between the list and the empty image and refreshes the
 * adapter.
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
import com.ixletia.manage.beauty.data.bean.PriceDateInfo;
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

/**
 * 时间段价格设置 首页
 */
public class PriceDateFragment extends BaseFragment {

    private static final String TAG = "PriceDateFragment";
    private PriceDateViewModel mPriceDateViewModel;
    private PriceDateEditViewModel mPriceDateEditViewModel;
    //view
    private RecyclerView rvList;
    private ImageView ivNoData;
    private EditText_Clear etSearch;
    //adapter
    private CommonAdapter<PriceDateInfo> mPriceDateAdapter;
    //data
    private List<PriceDateInfo> priceDateList = new ArrayList<>();
    //listener
    private SearchTextWatcher searchTextWatcher = new SearchTextWatcher();

    /**
     * Takes no arguments, so initArgument has nothing to read.
     */
    public static PriceDateFragment newInstance() {
        return new PriceDateFragment();
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_price_date;
    }

    @Override
    protected void initView() {
        // tvTitle, tvLeftTitle and tvRightTitle are inherited from BaseFragment; they are assigned
        // here and later used by the title observers and the click handlers.
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        etSearch = (EditText_Clear) findViewById(R.id.etSearch);
        rvList = findViewById(R.id.rvList);
        ivNoData = findViewById(R.id.ivNoData);
    }


    /**
     * The adapter holds a reference to priceDateList, so that list must be changed in place (clear,
     * add, set) and never reassigned, or notifyDataSetChanged would not show the change.
     */
    @Override
    protected void initAdapter() {
        //适配器
        mPriceDateAdapter = new CommonAdapter<PriceDateInfo>(getContext(), R.layout.item_price_date, priceDateList) {
            @Override
            protected void convert(ViewHolder holder, PriceDateInfo item, int i) {
                holder.setText(R.id.tvZjf, item.getCxdh());
                holder.setText(R.id.tvZymdValue, item.getBmmc());
                // When StringUtil.isNull reports no time type, the period column falls back to the
                // weekly label.
                holder.setText(R.id.tvZqlxValue, StringUtil.isNull(item.getTime_type()) ? "每周" : item.getTime_type());

                //点击事件
                holder.setOnClickListener(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's getCxdh value is passed so the edit screen opens that record
                        // inside contentFrame.
                        addFragment(R.id.contentFrame, PriceDateEditFragment.newInstance(item.getCxdh()), true);
                    }
                });
            }
        };

        rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvList.setAdapter(mPriceDateAdapter);


    }

    @Override
    protected void initViewModel() {
        // Scoping both view models to the activity means every fragment of this activity that asks
        // for the same class gets the same instance, which is how the edit screen's updates arrive
        // here.
        mPriceDateViewModel = new ViewModelProvider(requireActivity()).get(PriceDateViewModel.class);
        mPriceDateEditViewModel = new ViewModelProvider(requireActivity()).get(PriceDateEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Sets the three title texts and starts the list request; the results come back through
        // priceDateListLiveData, which is observed below.
        mPriceDateViewModel.init();
    }

    @Override
    protected void initObserve() {
        //title
        mPriceDateViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvTitle, titleInfo));
        mPriceDateViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));
        mPriceDateViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvRightTitle, titleInfo));

        //other
        mPriceDateViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), msg -> tipMsg(msg));
        // Shows or hides the shared wait dialog while a request is running.
        mPriceDateViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShow -> ActivityUtils.displayDialog(waitDialog, isShow));

        //pricelist
        mPriceDateViewModel.priceDateListLiveData.observe(getViewLifecycleOwner(), new Observer<List<PriceDateInfo>>() {
            @Override
            public void onChanged(List<PriceDateInfo> priceDateInfos) {
                // Copy into the fragment's own list instead of keeping the ViewModel's list. If
                // both were the same object, clearing priceDateList would empty the source too.
                priceDateList.clear();
                priceDateList.addAll(priceDateInfos);

                displayUi(priceDateList);
            }
        });

        //update price date
        mPriceDateEditViewModel.updatePriceDateInfoLiveData.observe(getViewLifecycleOwner(), priceDateInfo -> {
            // Rows are matched by getCxdh. For example, with shown rows [A, B], an update carrying
            // B's code replaces index 1, while one with a new code C is appended, giving [A, B,
            // C].
            int oldIndex = -1;
            for (int i = 0; i < priceDateList.size(); i++) {
                PriceDateInfo oldPriceDateInfo = priceDateList.get(i);
                if (priceDateInfo.getCxdh().equals(oldPriceDateInfo.getCxdh())) {
                    oldIndex = i;
                    break;
                }
            }

            if (oldIndex < 0) {
                priceDateList.add(priceDateInfo);
            } else {
                priceDateList.set(oldIndex, priceDateInfo);
            }

            // Mirroring the change into the view model's full list keeps it visible after the next
            // search, since search rebuilds the shown rows from that list.
            mPriceDateViewModel.addOrUpdate(priceDateInfo);

            displayUi(priceDateList);
        });
    }

    //根据数据刷新界面内容
    private void displayUi(List<PriceDateInfo> priceDateList) {
        // A null or empty list hides the RecyclerView and shows the no-data image; the adapter is
        // notified only when there is something to show.
        if (!ListUtil.isNull(priceDateList)) {
            rvList.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);

            mPriceDateAdapter.notifyDataSetChanged();
        } else {
            rvList.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {
        // The left title goes back and the right title adds a record; both run through MyClick,
        // which chooses by the view's id.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));

        // The watcher is kept in a field so removeListener can detach this same instance.
        etSearch.addTextChangedListener(searchTextWatcher);
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);

        etSearch.removeTextChangedListener(searchTextWatcher);

    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View v) {
            view = v;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title:
                    popBack();
                    break;
                case R.id.right_title:
                    // Adding a record needs the sale price-period audit right in the current user
                    // info; without it only a message is shown.
                    if (!UserAuthorityHelper.hasSalePriceDateAudit(UserConstants.USER_INFO)) {
                        tipMsg("你没有操作的权限");
                        return;
                    }
                    // No code is passed, so the edit screen starts a new record.
                    addFragment(R.id.contentFrame, PriceDateEditFragment.newInstance(), true);
                    break;
            }
        }
    }

    /**
     * Filtering runs on the view model's full list, not on the rows currently shown, so deleting
     * characters widens the result again.
     */
    private void search(String text) {
        //search priceDateList
        priceDateList.clear();
        // search always returns a new list, so clearing priceDateList first does not lose the
        // results.
        priceDateList.addAll(mPriceDateViewModel.search(text));

        displayUi(priceDateList);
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
            // Runs on every change, including clearing the box; empty text makes search return all
            // records.
            search(s.toString());
        }
    }

}
