/*
 * Shows the category list and lets the user reorder it by dragging while the custom-sort toggle is
 * on. It reads the list and titles from ProCateViewModel and merges saved categories from
 * ProCateEditViewModel into the adapter's list. Both view models come from the activity's
 * ViewModelStore, so any fragment of the same activity shares those instances. Drag moves swap
 * rows and their XL values through the ItemTouchHelper, and lifting the finger after a move sends
 * the whole list to ProCateViewModel.saveProCateData once.
 */
package com.ixletia.manage.beauty.ui.basis.procate;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.widget.NoLastDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProCateFragment extends BaseFragment {
    private static final String TAG = "ProCateFragment";

    private Group groupContent;
    private ToggleButton toggleCustomSort;
    private RecyclerView list;
    private ProCateListAdapter mProCateListAdapter;
    private ImageView ivNoData;

    private ProCateViewModel mProCateViewModel;
    private ProCateEditViewModel mProCateEditViewModel;

    /**
     * Set by onMove and cleared on the next ACTION_UP, so a drag of many steps is saved once
     * rather than once per swap.
     */
    private boolean isDraySwapPosition;

    public static ProCateFragment newInstance() {
        return new ProCateFragment();
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_pro_cate;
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
        groupContent = findViewById(R.id.groupContent);
        toggleCustomSort = findViewById(R.id.toggleCustomSort);
        list = findViewById(R.id.list);
        ivNoData = findViewById(R.id.ivNoData);
    }

    @Override
    protected void initAdapter() {
        mProCateListAdapter = new ProCateListAdapter(new ArrayList<>(), new ProCateListAdapter.MenuItemClickListener() {
            @Override
            public void onItemClicked(ProCateInfo proCateInfo) {
                // Opens the editor for this category's code; the new-category path in MyClick uses
                // the overload with no code.
                addFragment(R.id.contentFrame, ProCateEditFragment.newInstance(proCateInfo.getLbbm()), true);
            }

            @Override
            public void onItemLongClicked(ProCateInfo proCateInfo) {

            }
        });

        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        NoLastDecoration decoration = new NoLastDecoration(getContext(), LinearLayoutManager.VERTICAL);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.item_divider);
        decoration.setDrawable(drawable);
        list.addItemDecoration(decoration);

        list.setAdapter(mProCateListAdapter);

        // Returns false so the RecyclerView and ItemTouchHelper still receive every event; only an
        // up after at least one move triggers the save.
        list.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && isDraySwapPosition) {
                AppLog.debug(TAG, "on up touch");
                isDraySwapPosition = false;
                saveProCateData();
            }
            return false;
        });
        // helper is a field initialiser, so it already exists here and is attached after the
        // adapter and decoration are set.
        helper.attachToRecyclerView(list);
    }

    /**
     * Sends the adapter's live list, whose order and XL values the drag changed in place.
     */
    private void saveProCateData() {
        mProCateViewModel.saveProCateData(mProCateListAdapter.getItems());
    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity rather than this fragment, so values posted by another fragment
        // of the same activity reach these observers.
        mProCateViewModel = new ViewModelProvider(requireActivity()).get(ProCateViewModel.class);
        mProCateEditViewModel = new ViewModelProvider(requireActivity()).get(ProCateEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mProCateViewModel.init();
    }

    @Override
    protected void initObserve() {
        mProCateViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvTitle, titleInfo));
        mProCateViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));
        mProCateViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvRightTitle, titleInfo));
        mProCateViewModel.isShowProgress.observe(getViewLifecycleOwner(), aBoolean -> ActivityUtils.displayDialog(waitDialog, aBoolean));
        mProCateViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), msg -> tipMsg(msg));
        mProCateViewModel.proCateListLiveData.observe(getViewLifecycleOwner(), proCateInfos -> setProCateListData(proCateInfos));

        // Merges a saved category by code: it replaces the matching row or appends a new one, then
        // sorts by XL ascending so the row lands in place. For example, a new item with XL 1200
        // ends up between rows with 1100 and 1300.
        mProCateEditViewModel.updateProCateInfoLiveData.observe(getViewLifecycleOwner(),proCateInfo -> {
            int index = -1;
            for (int i = 0; i < mProCateListAdapter.getItems().size(); i++) {
                ProCateInfo queryProCateInfo = mProCateListAdapter.getItems().get(i);
                if (proCateInfo.getLbbm().equals(queryProCateInfo.getLbbm())) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                mProCateListAdapter.getItems().add(proCateInfo);
            } else {
                mProCateListAdapter.getItems().set(index, proCateInfo);
            }
            // The sort reorders the adapter's own list without reporting per-item changes, so the
            // full notifyDataSetChanged is needed.
            Collections.sort(mProCateListAdapter.getItems(), (p1, p2) -> p1.getXl() - p2.getXl());
            mProCateListAdapter.notifyDataSetChanged();
            displayUi(mProCateListAdapter.getItems());
        });
    }

    private void setProCateListData(List<ProCateInfo> data) {
        AppLog.debug(TAG, "setProCateListData");
        mProCateListAdapter.setItems(data);
        displayUi(data);
    }

    /**
     * Null or empty data hides the content group and shows the no-data image; otherwise the
     * reverse.
     */
    private void displayUi(List<ProCateInfo> data) {
        if (!ListUtil.isNull(data)) {
            groupContent.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
        } else {
            groupContent.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(toggleCustomSort, new MyClick(toggleCustomSort));

        // Only shows or hides the sort handles in the rows; isLongPressDragEnabled reads the
        // toggle directly, so dragging follows its state without extra bookkeeping here.
        toggleCustomSort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mProCateListAdapter.setSortIcon(isChecked);
            }
        });
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        toggleCustomSort.setOnCheckedChangeListener(null);
    }

    /**
     * Click handler given to DoubleClickHelper that dispatches on the view id: the left title pops
     * back and the right title opens a blank editor for a new category.
     */
    private class MyClick implements Runnable {

        View v;

        public MyClick(View v) {
            this.v = v;
        }

        @Override
        public void run() {
            int id = v.getId();
            if (id == R.id.left_title) {
                popBack();
            } else if (id == R.id.right_title) {
                //新增类别
                addFragment(R.id.contentFrame, ProCateEditFragment.newInstance(), true);
            }
        }
    }

    /**
     * Drag works vertically only; swipe flags are declared, but isItemViewSwipeEnabled returns
     * false, so user swipes never start and onSwiped stays empty.
     */
    private ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // The list entries are swapped first, then swap exchanges the XL values at the two
            // positions, so XL stays ascending by position: rows A(100), B(200) become B(100),
            // A(200).
            Collections.swap(mProCateListAdapter.getItems(), source.getAdapterPosition(), target.getAdapterPosition());
            mProCateListAdapter.swap(source.getAdapterPosition(), target.getAdapterPosition());
            mProCateListAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
            isDraySwapPosition = true;
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press drag is allowed only while the custom-sort toggle is checked.
            return toggleCustomSort.isChecked();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    });
}
