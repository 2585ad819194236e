/*
 * Shows one category tab of set meals as a vertical list. The activity-scoped SetMealViewModel
 * holds the full loaded list, and a per-tab SetMealListViewModel narrows it by this tab's name.
 * initObserve then pushes each result into SetMealAdapter, or swaps to the no-data image. The host
 * can call filter to re-filter by keyword, or refreshData to replace one row in place, matched by
 * its getXmbh value.
 */
package com.ixletia.manage.beauty.ui.basis.setmeal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.SetMealInfo;
import com.ixletia.manage.beauty.utils.AppLog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SetMealListFragment extends BaseFragment {
    private static final String TAG = "ProductListFragment";

    private RecyclerView list;
    private ImageView ivNoData;
    private SmartRefreshLayout srlOrderList;

    private SetMealAdapter setMealAdapter;
    private SetMealListViewModel mSetMealListViewModel;
    private SetMealViewModel mSetMealViewModel;
    private String tabName;

    /**
     * Stores the category name under SET_MEAL_CATE_NAME. initArgument reads it back with an
     * empty-string default, so tabName is non-null whenever arguments exist.
     */
    public static SetMealListFragment newInstance(String name) {
        Bundle args = new Bundle();
        args.putString(Constants.SET_MEAL_CATE_NAME, name);
        SetMealListFragment fragment = new SetMealListFragment();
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
            tabName = getArguments().getString(Constants.SET_MEAL_CATE_NAME, "");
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
        // Tapping a row opens SetMealEditFragment for that item's getXmbh in R.id.contentFrame.
        // The adapter starts with an empty list until the first observed result arrives.
        setMealAdapter = new SetMealAdapter(new ArrayList<>(), info -> {
            addFragment(R.id.contentFrame, SetMealEditFragment.newInstance(info.getXmbh()), true);
        });
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        list.setAdapter(setMealAdapter);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity, so every tab reads the same model that holds the loaded set-meal
        // list. The list model below is scoped to this fragment, so each tab has its own.
        mSetMealViewModel = new ViewModelProvider(requireActivity()).get(SetMealViewModel.class);

        mSetMealListViewModel = new ViewModelProvider(this).get(SetMealListViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        srlOrderList.setEnableRefresh(false);
        srlOrderList.setEnableLoadMore(false);
        // Needs tabName and both view models set first. The shared list is only filled once the
        // shared model's load has returned, so before that this publishes an empty result.
        mSetMealListViewModel.init(tabName, mSetMealViewModel.getAllSetMeal());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void removeListener() {

    }

    @Override
    protected void initObserve() {
        mSetMealListViewModel.setMealList.observe(getViewLifecycleOwner(), new Observer<List<SetMealInfo>>() {
            @Override
            public void onChanged(List<SetMealInfo> setMealInfoList) {
                // An empty result hides the list and shows ivNoData. The adapter keeps its
                // previous items, only hidden.
                if (setMealInfoList.size() > 0) {
                    // Copied into a new list so the adapter holds its own list instance, which
                    // refreshData later edits in place.
                    List<SetMealInfo> infoList = new ArrayList<>();
                    infoList.addAll(setMealInfoList);
                    setMealAdapter.setItems(infoList);
                    list.setVisibility(View.VISIBLE);
                    ivNoData.setVisibility(View.GONE);
                } else {
                    list.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void filter(String value) {
        mSetMealListViewModel.filterGoods(tabName, value, mSetMealViewModel.getAllSetMeal());
    }

    /**
     * Scans every row and keeps the last index whose getXmbh equals the given one. With no match,
     * position stays -1 and nothing changes.
     */
    public void refreshData(SetMealInfo setMealInfo) {
        int position = -1;
        for (int i = 0, len = setMealAdapter.getItemCount(); i < len; i++) {
            if (setMealAdapter.getItems().get(i).getXmbh().equals(setMealInfo.getXmbh())) {
                position = i;
            }
        }
        if (position >= 0) {
            setMealAdapter.getItems().set(position, setMealInfo);
            setMealAdapter.notifyDataSetChanged();
        }
    }
}
