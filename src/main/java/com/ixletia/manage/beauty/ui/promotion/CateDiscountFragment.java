/*
 * Lists category discounts and routes into the editor. CateDiscountViewModel supplies the list,
 * search results and deletions, while the activity-scoped CateDiscountEditViewModel reports saved
 * records back. The fragment keeps its own copy in cateDiscountList, which the adapter shows; each
 * observer changes that copy and then calls displayData to switch between the empty image and the
 * list. Tapping a row opens CateDiscountEditFragment for its bm, the right title opens it empty
 * for a new record, and the delete icon goes through a confirm dialog first. Every change to the
 * search text is passed to the view model.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.CateDiscountInfo;
import com.ixletia.manage.beauty.dialog.ConfirmDialog;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.widget.EditText_Clear;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CateDiscountFragment extends BaseFragment {

    private static final String TAG = "CateDiscountFragment";
    private EditText_Clear etSearch;
    private ImageView ivNoData;
    private RecyclerView rvList;
    public static CateDiscountFragment newInstance() {
        return new CateDiscountFragment();
    }

    private CateDiscountViewModel mCateDiscountViewModel;
    private ConfirmDialog mConfirmDialog;
    private CateDiscountEditViewModel mCateDiscountEditViewModel;
    /**
     * The adapter holds this same list instance, so it must be changed in place with clear and
     * addAll, never replaced.
     */
    private ArrayList<CateDiscountInfo> cateDiscountList = new ArrayList<>();
    private CommonAdapter<CateDiscountInfo> mCateDiscountAdapter;
    /**
     * The row chosen for deletion: the delete icon sets it before the dialog opens, and onSure
     * reads it.
     */
    private CateDiscountInfo mCateDiscountInfo;
    private SearchTextWatcher searchTextWatcher = new SearchTextWatcher();

    @Override
    protected void initArgument() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_cate_discount;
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
        etSearch = findViewById(R.id.etSearch);
        rvList = findViewById(R.id.rvList);
        ivNoData = findViewById(R.id.ivNoData);
    }

    @Override
    protected void initDialog() {
        mConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mConfirmDialog, false);
            }

            @Override
            public void onSure() {
                ActivityUtils.displayDialog(mConfirmDialog, false);
                // Deletes the row whose icon was tapped last; removal from the shown list waits
                // until delCateDiscountLiveData fires.
                mCateDiscountViewModel.delete(mCateDiscountInfo);
            }
        });
    }

    @Override
    protected void initAdapter() {
        mCateDiscountAdapter = new CommonAdapter<CateDiscountInfo>(getContext(),
                R.layout.item_cate_discount, cateDiscountList) {

            @Override
            protected void convert(ViewHolder holder, CateDiscountInfo info, int position) {
                holder.setText(R.id.tvContent, info.getMc());
                holder.setOnClickListener(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the row's bm, which makes the editor load that record instead of
                        // starting a new one.
                        addFragment(R.id.contentFrame, CateDiscountEditFragment.newInstance(
                                info.getBm()),true);
                    }
                });
                holder.setOnClickListener(R.id.ivDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCateDiscountInfo = info;
                        mConfirmDialog.show("确定删除该类别折扣？");
                    }
                });
            }
        };
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvList.setAdapter(mCateDiscountAdapter);
    }

    @Override
    protected void initViewModel() {
        // Both view models come from the activity's ViewModelProvider, so fragments of the same
        // activity share these instances; this is how a save in the editor reaches the observer
        // here.
        mCateDiscountViewModel = new ViewModelProvider(requireActivity()).get(CateDiscountViewModel.class);
        mCateDiscountEditViewModel = new ViewModelProvider(requireActivity()).get(CateDiscountEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mCateDiscountViewModel.init();
    }

    @Override
    protected void initObserve() {
        mCateDiscountViewModel.tvTitle.observe(getViewLifecycleOwner(), info ->
                setTitleInfo(tvTitle, info));
        mCateDiscountViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info ->
                setTitleInfo(tvLeftTitle, info));
        mCateDiscountViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info ->
                setTitleInfo(tvRightTitle, info));
        mCateDiscountViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(),msg -> tipMsg(msg));
        mCateDiscountViewModel.isShowProgress.observe(getViewLifecycleOwner(), show ->
                ActivityUtils.displayDialog(waitDialog, show)
        );
        // Copies the new list into cateDiscountList rather than swapping the reference, which
        // keeps the adapter bound to the list it was built with.
        mCateDiscountViewModel.cateDiscountListLiveData.observe(getViewLifecycleOwner(), new Observer<List<CateDiscountInfo>>() {
            @Override
            public void onChanged(List<CateDiscountInfo> cateDiscountInfoList) {
                cateDiscountList.clear();
                cateDiscountList.addAll(cateDiscountInfoList);
                displayData(cateDiscountList);
            }
        });
        mCateDiscountViewModel.delCateDiscountLiveData.observe(getViewLifecycleOwner(), new Observer<CateDiscountInfo>() {
            @Override
            public void onChanged(CateDiscountInfo cateDiscountInfo) {
                // Removal uses CateDiscountInfo.equals, so the published object must match an
                // entry by that rule or nothing is removed.
                cateDiscountList.remove(cateDiscountInfo);
                displayData(cateDiscountList);
            }
        });
        // Matches the saved record by bm: a match is replaced in place, and no match, meaning a
        // new record, is appended. The list view model is then told through addOrUpdate. Example:
        // saving bm "A" when the rows are [A, B] replaces index 0, while saving "C" makes it the
        // third row.
        mCateDiscountEditViewModel.updateCateDiscountInfoLiveData.observe(getViewLifecycleOwner(), cateDiscountInfo -> {
            int index = -1;
            for (int i = 0; i < cateDiscountList.size(); i++) {
                CateDiscountInfo info = cateDiscountList.get(i);
                if (cateDiscountInfo.getBm().equals(info.getBm())) {
                    index = i;
                    break;
                }
            }
            if(index < 0){
                cateDiscountList.add(cateDiscountInfo);
            }else{
                cateDiscountList.set(index, cateDiscountInfo);
            }
            mCateDiscountViewModel.addOrUpdate(cateDiscountInfo);
            displayData(cateDiscountList);
        });
    }

    @Override
    protected void initListener() {
        // DoubleClickHelper wraps the click runnables; removeListener later clears them with
        // setOnClickListener(null).
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        etSearch.addTextChangedListener(searchTextWatcher);
    }

    /**
     * Pairs with initListener so the watcher and click handlers stop firing once the view is torn
     * down.
     */
    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        etSearch.removeTextChangedListener(searchTextWatcher);
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Chooses the action by view id: left goes back, and right opens the editor with no
            // bm, so it starts a new record.
            switch (view.getId()) {
                case R.id.left_title:
                    popBack();
                    break;
                case R.id.right_title:
                    addFragment(R.id.contentFrame,
                            CateDiscountEditFragment.newInstance(),true);
                    break;
            }
        }
    }

    /**
     * A null or empty list shows the no-data image. notifyDataSetChanged is called only in the
     * other branch, so the adapter refreshes whenever the list becomes visible.
     */
    private void displayData(List<CateDiscountInfo> cateDiscountList) {
        if (ListUtil.isNull(cateDiscountList)) {
            ivNoData.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        } else {
            ivNoData.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
            mCateDiscountAdapter.notifyDataSetChanged();
        }
    }

    private void displayBySearch(String text) {
        mCateDiscountViewModel.search(text);
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after every edit, including clearing the box, so an empty string is also sent to
         * search.
         */
        @Override
        public void afterTextChanged(Editable s) {
            displayBySearch(s.toString());
        }
    }
}
