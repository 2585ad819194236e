/*
 * Lists the pay ways from PayWayViewModel and opens the edit screen for a tapped row or, with the
 * audit right, for a new one. While the custom sort toggle is on, rows can be reordered by
 * long-press drag. Records saved on the edit screen come back through the shared
 * PayWayEditViewModel and are merged into the list by bm, then sorted by xl. A drag only marks the
 * order as changed; the whole list goes to savePayWayData when the finger lifts, so one save
 * covers any number of moves.
 */
package com.ixletia.manage.beauty.ui.basis.payway;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.PayWayInfo;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;
import com.ixletia.manage.beauty.widget.NoLastDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 付款方式列表，自定义排序时长按拖动
 */
public class PayWayListFragment extends BaseFragment {
    private static final String TAG = "PayWayListFragment";

    private Group groupContent;
    private ToggleButton toggleCustomSort;
    private RecyclerView list;
    private ImageView ivNoData;
    private PayWayListAdapter mPayWayListAdapter;

    private PayWayViewModel mPayWayViewModel;
    private PayWayEditViewModel mPayWayEditViewModel;

    /**
     * Set by onMove and cleared on ACTION_UP, so a drag without any actual move saves nothing.
     */
    private boolean isDraySwapPosition;

    public static PayWayListFragment newInstance() {
        return new PayWayListFragment();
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
    protected void initArgument() {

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
        // Items start empty; payWayListLiveData replaces them.
        mPayWayListAdapter = new PayWayListAdapter(new ArrayList<>(), new PayWayListAdapter.MenuItemClickListener() {
            @Override
            public void onItemClicked(PayWayInfo item) {
                // Passing the row's bm puts the edit screen in edit mode.
                addFragment(R.id.contentFrame, PayWayEditFragment.newInstance(item.getBm()), true);
            }

            @Override
            public void onItemLongClicked(PayWayInfo item) {

            }
        });
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        NoLastDecoration decoration = new NoLastDecoration(getContext(), LinearLayoutManager.VERTICAL);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.item_divider);
        decoration.setDrawable(drawable);
        list.addItemDecoration(decoration);
        list.setAdapter(mPayWayListAdapter);

        // Returning false leaves the touch to the RecyclerView and the ItemTouchHelper, so
        // watching ACTION_UP here does not interfere with dragging.
        list.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && isDraySwapPosition) {
                AppLog.debug(TAG, "on up touch");
                isDraySwapPosition = false;
                mPayWayViewModel.savePayWayData(mPayWayListAdapter.getItems());
            }
            return false;
        });
        // helper is created in its field initializer, so it already exists here; its callback
        // reads the adapter and the toggle only when touches arrive.
        helper.attachToRecyclerView(list);
    }

    @Override
    protected void initViewModel() {
        mPayWayViewModel = new ViewModelProvider(requireActivity()).get(PayWayViewModel.class);
        // Activity-scoped as in the edit screen, so updates posted there reach this list.
        mPayWayEditViewModel = new ViewModelProvider(requireActivity()).get(PayWayEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mPayWayViewModel.init();
    }

    @Override
    protected void initObserve() {
        mPayWayViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mPayWayViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mPayWayViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mPayWayViewModel.isShowProgress.observe(getViewLifecycleOwner(), b -> ActivityUtils.displayDialog(waitDialog, b));
        mPayWayViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mPayWayViewModel.payWayListLiveData.observe(getViewLifecycleOwner(), payWayInfos -> {
            mPayWayListAdapter.setItems(payWayInfos);
            displayUi(payWayInfos);
        });

        // Worked example: with items A (xl 1) and B (xl 2), saving B with xl 5 replaces index 1
        // and the sort gives A, B; saving a new C with xl 0 appends it, and the sort moves it
        // first.
        mPayWayEditViewModel.updatePayWayInfoLiveData.observe(getViewLifecycleOwner(), payWayInfo -> {
            int index = -1;
            for (int i = 0; i < mPayWayListAdapter.getItems().size(); i++) {
                // Matching is by bm; equals is called on the saved record's bm, so that value must
                // be non-null.
                if (payWayInfo.getBm().equals(mPayWayListAdapter.getItems().get(i).getBm())) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                mPayWayListAdapter.getItems().add(payWayInfo);
            } else {
                mPayWayListAdapter.getItems().set(index, payWayInfo);
            }
            // Sorts ascending by xl, so a record whose xl changed on the edit screen moves to its
            // new place.
            Collections.sort(mPayWayListAdapter.getItems(), (p1, p2) -> p1.getXl() - p2.getXl());
            mPayWayListAdapter.notifyDataSetChanged();
            displayUi(mPayWayListAdapter.getItems());
        });
    }

    /**
     * A null or empty list hides the content group and shows the no-data image.
     */
    private void displayUi(List<PayWayInfo> data) {
        if (!ListUtil.isNull(data)) {
            groupContent.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
        } else {
            groupContent.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        // The toggle only changes the sort icons; whether dragging is allowed is read from the
        // toggle again on each long press.
        toggleCustomSort.setOnCheckedChangeListener((buttonView, isChecked) -> mPayWayListAdapter.setSortIcon(isChecked));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        toggleCustomSort.setOnCheckedChangeListener(null);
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
                // Only adding is blocked here; tapping a row still opens the edit screen, which
                // disables its own controls when the user lacks the right.
                if (!UserAuthorityHelper.hasPayWayAudit(UserConstants.USER_INFO)) {
                    tipMsg("你没有操作的权限");
                    return;
                }
                addFragment(R.id.contentFrame, PayWayEditFragment.newInstance(), true);
            }
        }
    }

    private final ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Rows move up and down; the swipe flags never take effect because
            // isItemViewSwipeEnabled returns false.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            // onMove fires once for each neighbour passed during a drag; each call swaps the pair,
            // notifies the move and only marks the order as changed.
            Collections.swap(mPayWayListAdapter.getItems(), source.getAdapterPosition(), target.getAdapterPosition());
            mPayWayListAdapter.swap(source.getAdapterPosition(), target.getAdapterPosition());
            mPayWayListAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
            isDraySwapPosition = true;
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press drag works only while the custom sort toggle is checked.
            return toggleCustomSort.isChecked();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    });
}
