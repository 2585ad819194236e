/*
 * Shows the list of tastes and lets the user open one for editing, create a new one, or reorder
 * the list by dragging when the custom-sort toggle is on. TasteViewModel supplies the list, the
 * titles, the progress dialog and the tips through LiveData, and it receives the whole list again
 * when a drag ends. TasteEditViewModel is taken at activity scope, so the saved-item event raised
 * by the edit screen updates this list in place without a reload.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.TasteInfo;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;
import com.ixletia.manage.beauty.widget.NoLastDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TasteFragment extends BaseFragment {
    private static final String TAG = "TasteFragment";
    private TasteViewModel mTasteViewModel;
    private Group groupContent;
    private ToggleButton toggleCustomSort;
    private RecyclerView list;
    private ImageView ivNoData;
    private TasteListAdapter mTasteListAdapter;
    /**
     * onMove sets this during a drag, and ACTION_UP clears it after saving, so a drag saves once
     * instead of once per step.
     */
    private boolean isDraySwapPosition;
    private TasteEditViewModel mTasteEditViewModel;

    public static TasteFragment newInstance() {
        return new TasteFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_pro_cate;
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
        // Tapping a row opens the editor with that row's pzbm. Long press does nothing here; when
        // the toggle is on, ItemTouchHelper uses it to start a drag.
        mTasteListAdapter = new TasteListAdapter(new ArrayList<TasteInfo>(), new TasteListAdapter.MenuItemClickListener() {
            @Override
            public void onItemClicked(TasteInfo tasteInfo) {
                addFragment(R.id.contentFrame, TasteEditFragment.newInstance(tasteInfo.getPzbm()), true);
            }

            @Override
            public void onItemLongClicked(TasteInfo tasteInfo) {

            }
        });

        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        NoLastDecoration noLastDecoration = new NoLastDecoration(getContext(), DividerItemDecoration.VERTICAL);
        noLastDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.item_divider));
        list.addItemDecoration(noLastDecoration);

        list.setAdapter(mTasteListAdapter);
        // Returning false lets the RecyclerView keep handling the touch. Only an ACTION_UP that
        // follows a move triggers a save: dragging a row down two places runs onMove twice but
        // saves once.
        list.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isDraySwapPosition) {
                    AppLog.debug(TAG, "on up touch");
                    isDraySwapPosition = false;
                    saveTasteData();
                }
            }
            return false;
        });

        // helper is a field initialised when the fragment object is created, so it already exists
        // here.
        helper.attachToRecyclerView(list);
    }

    private void saveTasteData() {
        // Sends the whole adapter list in its current order; TasteViewModel decides how that order
        // is stored.
        mTasteViewModel.saveTasteData(mTasteListAdapter.getItems());
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initViewModel() {
        // Both view models come from the activity, so other fragments of the same activity that
        // ask for these classes share these instances.
        mTasteViewModel = new ViewModelProvider(requireActivity()).get(TasteViewModel.class);
        mTasteEditViewModel = new ViewModelProvider(requireActivity()).get(TasteEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mTasteViewModel.init();
    }

    @Override
    protected void initObserve() {
        mTasteViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvTitle, titleInfo));
        mTasteViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));
        mTasteViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvRightTitle, titleInfo));

        mTasteViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShow -> ActivityUtils.displayDialog(waitDialog, isShow));

        mTasteViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), s -> tipMsg(s));

        mTasteViewModel.tasteListLiveData.observe(getViewLifecycleOwner(), tasteInfos -> setTasteListData(tasteInfos));

        // Merges a saved taste: it replaces the row with the same pzbm, or appends it if none
        // matches, then sorts by pxh ascending. For example, rows A(pxh 1) and B(pxh 3) plus a new
        // C(pxh 2) become A, C, B. The saved item's pzbm must not be null.
        mTasteEditViewModel.updateTasteInfoLiveData.observe(getViewLifecycleOwner(), tasteInfo -> {
            int index = -1;
            for (int i = 0; i < mTasteListAdapter.getItems().size(); i++) {
                TasteInfo item = mTasteListAdapter.getItems().get(i);
                if (tasteInfo.getPzbm().equals(item.getPzbm())) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                mTasteListAdapter.getItems().add(tasteInfo);
            } else {
                mTasteListAdapter.getItems().set(index, tasteInfo);
            }
            // The comparator subtracts pxh values, so a smaller pxh comes first.
            Collections.sort(mTasteListAdapter.getItems(), (o1, o2) -> o1.getPxh() - o2.getPxh());
            mTasteListAdapter.notifyDataSetChanged();

            displayUi(mTasteListAdapter.getItems());
        });
    }

    private void setTasteListData(List<TasteInfo> list) {
        AppLog.debug(TAG, "setTasteListData");
        mTasteListAdapter.setItems(list);

        displayUi(list);
    }

    /**
     * A null or empty list hides the content group and shows the no-data image.
     */
    private void displayUi(List<TasteInfo> list) {
        if (!ListUtil.isNull(list)) {
            groupContent.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
        } else {
            groupContent.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // Clicks are routed through DoubleClickHelper, each to a MyClick runnable holding its own
        // view.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(toggleCustomSort, new MyClick(toggleCustomSort));

        // The toggle only switches the sort icon here; isLongPressDragEnabled reads its state
        // directly to decide whether a drag can start.
        toggleCustomSort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTasteListAdapter.setSortIcon(isChecked);
            }
        });
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void removeListener() {
        // Detaches the left title's click listener and the toggle's change listener.
        tvLeftTitle.setOnClickListener(null);
        toggleCustomSort.setOnCheckedChangeListener(null);
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Dispatches on the view id; ids without a case do nothing.
            switch (view.getId()) {
                case R.id.left_title:
                    popBack();
                    break;
                case R.id.right_title:
                    // Creating a taste needs the taste audit right of the current user; without it
                    // a tip is shown and no editor opens.
                    if (!UserAuthorityHelper.hasTasteAudit(UserConstants.USER_INFO)) {
                        tipMsg("你没有操作的权限");
                        return;
                    }
                    // Opens the editor without a pzbm, which marks a new taste.
                    addFragment(R.id.contentFrame, TasteEditFragment.newInstance(), true);
                    break;
            }
        }
    }

    private ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Only vertical drags move rows; the left and right swipe flags have no effect because
            // isItemViewSwipeEnabled returns false.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN; // 拖动方向：上下
            return makeMovementFlags(dragFlags, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Each call is one step between adjacent positions. The adapter's item list and its
            // own swap are both updated before notifyItemMoved redraws.
            Collections.swap(mTasteListAdapter.getItems(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
            mTasteListAdapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            mTasteListAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            isDraySwapPosition = true;
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press drag works only while the custom-sort toggle is checked, and the toggle
            // is read on every press.
            return toggleCustomSort.isChecked();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    });
}
