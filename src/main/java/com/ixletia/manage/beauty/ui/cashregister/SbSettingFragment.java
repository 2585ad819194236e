/*
 * Shows the SBSZ rows as a list that the user can reorder by long-press drag while the custom-sort
 * toggle is checked, and opens SbSettingEditFragment to add or edit a row. Rows arrive from
 * SbSettingViewModel.sbListLiveData into sbSettingInfoList, which also backs the adapter. Edits
 * come back through SbSettingEditViewModel.updateSbInfoLiveData and are merged into that same
 * list. During a drag, onMove swaps both the list positions and the pxh values so that pxh stays
 * in list order; only when the finger lifts does the touch listener send the whole list to
 * saveSbData. initAdapter needs the views from initView, and initObserve needs the ViewModels from
 * initViewModel.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.ixletia.manage.beauty.data.bean.SbSettingInfo;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;
import com.ixletia.manage.beauty.widget.NoLastDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SbSettingFragment extends BaseFragment {
    private static final String TAG = "SbSettingFragment";
    /**
     * Single list instance handed to the adapter; it is only cleared and refilled or changed in
     * place, so the adapter always sees the current rows.
     */
    private List<SbSettingInfo> sbSettingInfoList = new ArrayList<>();
    private SbSettingViewModel mSbSettingViewModel;
    private SbSettingEditViewModel mSbSettingEditViewModel;
    private RecyclerView list;
    private CommonAdapter<SbSettingInfo> mSbListAdapter;
    private Group groupContent;
    private ImageView ivNoData;
    private ToggleButton toggleCustomSort;
    /**
     * Set by onMove when a drag has reordered rows and cleared on the next ACTION_UP, so the order
     * is saved once per drag rather than once per step.
     */
    private boolean isDraySwapPosition;

    public static SbSettingFragment newInstance() {
        return new SbSettingFragment();
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        groupContent  = findViewById(R.id.groupContent);
        toggleCustomSort = findViewById(R.id.toggleCustomSort);
        list = findViewById(R.id.list);
        ivNoData  = findViewById(R.id.ivNoData);
    }

    @Override
    protected void initAdapter() {
        mSbListAdapter = new CommonAdapter<SbSettingInfo>(getContext(), R.layout.item_sb_setting, sbSettingInfoList) {
            @Override
            protected void convert(ViewHolder holder, SbSettingInfo sbSettingInfo, int position) {
                holder.setText(R.id.tvName, sbSettingInfo.getMc());
                // Start and end times are shown as hours and minutes, or left blank when
                // StringUtil.isNull reports no value.
                holder.setText(R.id.tvStartTime, StringUtil.isNull(sbSettingInfo.getKssj()) ? "" : DateUtils.utcToString(sbSettingInfo.getKssj(), DateUtils.HHMM));
                holder.setText(R.id.tvEndTime, !StringUtil.isNull(sbSettingInfo.getJssj()) ? DateUtils.utcToString(sbSettingInfo.getJssj(), DateUtils.HHMM) : "");

                // The toggle is read on every bind, which is why its change listener refreshes the
                // whole list to show or hide the drag icon.
                if (toggleCustomSort.isChecked()){
                    holder.setVisible(R.id.ivSort, true);
                }else{
                    holder.setVisible(R.id.ivSort, false);
                }

                holder.setOnClickListener(R.id.root, new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Passing the row's xh opens the editor for that existing row, while the
                        // right-title action opens it with no argument.
                        addFragment(R.id.contentFrame, SbSettingEditFragment.newInstance(sbSettingInfo.getXh()), true);
                    }
                });

            }

        };
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        NoLastDecoration noLastDecoration = new NoLastDecoration(getContext(), DividerItemDecoration.VERTICAL);
        noLastDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.item_divider));
        list.addItemDecoration(noLastDecoration);
        list.setAdapter(mSbListAdapter);
        // Saves once the finger lifts after a drag; returning false leaves the event to the
        // RecyclerView and ItemTouchHelper.
        list.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && isDraySwapPosition) {
                AppLog.debug(TAG, "on up touch");
                isDraySwapPosition = false;
                saveSbData();
            }
            return false;
        });
        helper.attachToRecyclerView(list);
    }

    private void saveSbData() {
        mSbSettingViewModel.saveSbData(sbSettingInfoList);
    }

    private ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Swipe directions are declared, but isItemViewSwipeEnabled returns false, so only
            // vertical drags ever start.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Swaps the rows, then swap exchanges their pxh values at the same positions so pxh
            // stays ascending along the list. With A(pxh 1) and B(pxh 2) moved from 0 to 1, the
            // list becomes B, A and swap gives B pxh 1 and A pxh 2. The adapter positions are read
            // before notifyItemMoved, so all three calls use the pre-move indexes.
            Collections.swap(sbSettingInfoList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            mSbListAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            isDraySwapPosition = true;
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Checked at each long press, so dragging is possible only while the custom-sort
            // toggle is on.
            return toggleCustomSort.isChecked();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }
    });

    @Override
    protected void initViewModel() {
        // Both ViewModels are scoped to the activity, so an editor fragment added in the same
        // activity can get the same SbSettingEditViewModel and report changes through it.
        mSbSettingViewModel = new ViewModelProvider(requireActivity()).get(SbSettingViewModel.class);
        mSbSettingEditViewModel = new ViewModelProvider(requireActivity()).get(SbSettingEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mSbSettingViewModel.init();
    }

    @Override
    protected void initObserve() {
        mSbSettingViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mSbSettingViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mSbSettingViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mSbSettingViewModel.isShowProgress.observe(getViewLifecycleOwner(), show -> ActivityUtils.displayDialog(waitDialog, show));
        mSbSettingViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), msg -> tipMsg(msg));
        mSbSettingViewModel.sbListLiveData.observe(getViewLifecycleOwner(), list -> setSbListData(list));

        // Merges a row coming back from the editor: a row with a matching xh is replaced in place,
        // and an unknown xh is appended. The list is then re-sorted ascending by pxh so the new or
        // changed row lands in its sort slot.
        mSbSettingEditViewModel.updateSbInfoLiveData.observe(getViewLifecycleOwner(), sbSettingInfo -> {
            int updatePosition = -1;
            for(int i = 0; i < sbSettingInfoList.size(); i++){
                SbSettingInfo sb1 = sbSettingInfoList.get(i);
                if (sbSettingInfo.getXh().equals(sb1.getXh())){
                    updatePosition = i;
                    break;
                }
            }
            if (updatePosition < 0){
                sbSettingInfoList.add(sbSettingInfo);
            }else{
                sbSettingInfoList.set(updatePosition, sbSettingInfo);
            }

            Collections.sort(sbSettingInfoList, (sbSettingInfo1, t1) -> sbSettingInfo1.getPxh() - t1.getPxh());
            mSbListAdapter.notifyDataSetChanged();

            // The empty-state check runs on the merged list, so adding the first row hides the
            // no-data image.
            displayUi(sbSettingInfoList);
        });

    }

    private void setSbListData(List<SbSettingInfo> list) {
        AppLog.debug(TAG, "setSbListData");
        // Cleared and refilled rather than replaced, because the adapter holds this same list
        // object.
        sbSettingInfoList.clear();
        sbSettingInfoList.addAll(list);
        mSbListAdapter.notifyDataSetChanged();

        displayUi(list);
    }

    private void displayUi(List<SbSettingInfo> list){
        // When ListUtil.isNull reports rows, the content group is shown and the no-data image
        // hidden; otherwise the reverse.
        if (!ListUtil.isNull(list)){
            groupContent.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
        }else{
            groupContent.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void initListener() {
        // Clicks go through DoubleClickHelper, which runs the matching MyClick.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(toggleCustomSort, new MyClick(toggleCustomSort));

        toggleCustomSort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //刷新列表，显示或隐藏排序图标
                mSbListAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        toggleCustomSort.setOnCheckedChangeListener(null);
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

    /**
     * Dispatches a title click by the id of the view it was built with.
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
                    // Adding a row needs the sale-price date audit authority of the user in
                    // UserConstants.USER_INFO; without it a tip is shown and nothing opens.
                    if (!UserAuthorityHelper.hasSalePriceDateAudit(UserConstants.USER_INFO)) {
                        tipMsg("你没有操作的权限");
                        return;
                    }

                    addFragment(R.id.contentFrame, SbSettingEditFragment.newInstance(), true);
                    break;
            }
        }
    }

    /**
     * Exchanges pxh between two positions without moving the rows; onMove calls it after the list
     * swap so the sort numbers follow the positions.
     */
    private void swap(int fromPosition, int toPosition) {
        int temp = sbSettingInfoList.get(fromPosition).getPxh();
        sbSettingInfoList.get(fromPosition).setPxh(sbSettingInfoList.get(toPosition).getPxh());
        sbSettingInfoList.get(toPosition).setPxh(temp);
    }
}
