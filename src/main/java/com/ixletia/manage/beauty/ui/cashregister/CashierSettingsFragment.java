/*
 * Shows the cashier setting categories in a left list and the entries of the selected category in
 * a right list, filtered by the search box. Category and entry data come from
 * CashierSettingsViewModel. Picking a category, new entry data or a change to the search text each
 * make showContent rebuild contentList through search and redraw it. Editing and adding open
 * CashierSettingEditFragment, while deletion is confirmed here and sent to
 * CashierSettingEditViewModel. Any update or delete result from that view model calls init again,
 * and setCateList then keeps the category that was selected before.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.CashierCateInfo;
import com.ixletia.manage.beauty.data.bean.DwszInfo;
import com.ixletia.manage.beauty.data.bean.FjzyyInfo;
import com.ixletia.manage.beauty.data.bean.GklxInfo;
import com.ixletia.manage.beauty.data.bean.JzbzInfo;
import com.ixletia.manage.beauty.data.bean.TpyyInfo;
import com.ixletia.manage.beauty.data.bean.ZddzyyInfo;
import com.ixletia.manage.beauty.data.bean.ZpyyInfo;
import com.ixletia.manage.beauty.dialog.ConfirmDialog;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.widget.EditText_Clear;
import com.ixletia.manage.beauty.widget.NoLastDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 收银设置：左侧为有权限的类别，右侧为所选类别的内容（可搜索），点击编辑，右上角新增，删除需确认。
 */
public class CashierSettingsFragment extends BaseFragment {
    private static final String TAG = "CashierSettingsFragment";
    private CashierSettingsViewModel mCashierSettingsViewModel;
    private CashierSettingEditViewModel mCashierSettingEditViewModel;
    private RecyclerView rvFirstMenu;
    private RecyclerView list;
    private EditText_Clear etSearch;
    private ImageView ivNoData;
    private FirstMenuAdapter mFirstMenuAdapter;
    private CommonAdapter<Object> mContentAdapter;
    /**
     * Backing list of mContentAdapter, which was built on this same instance, so showContent
     * clears and refills it in place and never replaces it.
     */
    private final List<Object> contentList = new ArrayList<>();
    private ConfirmDialog mDeleteDialog;
    /**
     * Entry waiting for confirmation in mDeleteDialog; it is set just before the dialog is shown
     * and read by onSure, so tapping another delete icon replaces the pending one.
     */
    private Object mDeleteItem;
    /**
     * 当前选中的类别名称，尚未选中时为 null
     */
    private String mCateName;
    private final SearchTextWatcher searchTextWatcher = new SearchTextWatcher();

    public static CashierSettingsFragment newInstance() {
        return new CashierSettingsFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_cashier_settings;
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
        rvFirstMenu = findViewById(R.id.rvFirstMenu);
        list = findViewById(R.id.list);
        etSearch = findViewById(R.id.etSearch);
        ivNoData = findViewById(R.id.ivNoData);
    }

    @Override
    protected void initDialog() {
        // Both buttons close the dialog first, and only confirm passes the pending entry on to
        // delete.
        mDeleteDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mDeleteDialog, false);
            }

            @Override
            public void onSure() {
                ActivityUtils.displayDialog(mDeleteDialog, false);
                delete(mDeleteItem);
            }
        });
    }

    @Override
    protected void initAdapter() {
        // Tapping a category goes through selectCate, so the highlight, mCateName and the right
        // list change together.
        mFirstMenuAdapter = new FirstMenuAdapter(new ArrayList<>(), (item, position) -> selectCate(position));
        rvFirstMenu.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvFirstMenu.setAdapter(mFirstMenuAdapter);

        mContentAdapter = new CommonAdapter<Object>(getContext(), R.layout.item_cashier_setting, contentList) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                // row[0] is the code and row[1] the text; rowOf gives an empty code for the
                // categories that have none.
                String[] row = rowOf(item);
                holder.setText(R.id.tvNo, row[0]);
                holder.setText(R.id.tvContent, row[1]);
                // Opens the editor with the category, then the text, then the code, in that
                // argument order.
                holder.setOnClickListener(R.id.root, view -> addFragment(R.id.contentFrame,
                        CashierSettingEditFragment.newInstance(mCateName, row[1], row[0]), true));
                holder.setOnClickListener(R.id.ivDelete, view -> {
                    // The item is kept in a field because the dialog callback only reaches the
                    // fragment, not this row.
                    mDeleteItem = item;
                    mDeleteDialog.show("确定删除“" + row[1] + "”吗？");
                });
            }
        };
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        NoLastDecoration noLastDecoration = new NoLastDecoration(getContext(), DividerItemDecoration.VERTICAL);
        noLastDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.item_divider));
        list.addItemDecoration(noLastDecoration);
        list.setAdapter(mContentAdapter);
    }

    @Override
    protected void initViewModel() {
        // Both view models come from the activity's store rather than this fragment's, so they
        // outlive this view and can be shared with other fragments of the same activity.
        mCashierSettingsViewModel = new ViewModelProvider(requireActivity()).get(CashierSettingsViewModel.class);
        mCashierSettingEditViewModel = new ViewModelProvider(requireActivity()).get(CashierSettingEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Starts loading; results arrive through the LiveData observed in initObserve.
        mCashierSettingsViewModel.init();
    }

    @Override
    protected void initObserve() {
        mCashierSettingsViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mCashierSettingsViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mCashierSettingsViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mCashierSettingsViewModel.isShowProgress.observe(getViewLifecycleOwner(), show -> ActivityUtils.displayDialog(waitDialog, show));
        mCashierSettingsViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), msg -> tipMsg(msg));
        mCashierSettingsViewModel.firstCateListLiveData.observe(getViewLifecycleOwner(), this::setCateList);
        // The observed value is ignored: showContent re-runs search, which reads the data from the
        // view model itself.
        mCashierSettingsViewModel.cashierLiveData.observe(getViewLifecycleOwner(), info -> showContent());

        // 删除在本界面发起；SingleLiveEvent 只交给先注册的观察者（本界面），编辑界面的提示与进度也由本界面显示
        mCashierSettingEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), msg -> tipMsg(msg));
        mCashierSettingEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), show -> ActivityUtils.displayDialog(waitDialog, show));
        // 新增、修改或删除成功后重新加载
        for (LiveData<?> liveData : Arrays.asList(
                mCashierSettingEditViewModel.updateGklxInfoLiveData, mCashierSettingEditViewModel.deleteGklxInfoLiveData,
                mCashierSettingEditViewModel.updateTpyyInfoLiveData, mCashierSettingEditViewModel.deleteTpyyInfoLiveData,
                mCashierSettingEditViewModel.updateFjzyyInfoLiveData, mCashierSettingEditViewModel.deleteFjzyyInfoLiveData,
                mCashierSettingEditViewModel.updateJzbzInfoLiveData, mCashierSettingEditViewModel.deleteJzbzInfoLiveData,
                mCashierSettingEditViewModel.updateZpyyInfoLiveData, mCashierSettingEditViewModel.deleteZpyyInfoLiveData,
                mCashierSettingEditViewModel.updateZddzyyInfoLiveData, mCashierSettingEditViewModel.deleteZddzyyInfoLiveData,
                mCashierSettingEditViewModel.updateDwszInfoLiveData, mCashierSettingEditViewModel.deleteDwszInfoLiveData)) {
            // Every successful add, edit or delete in any of the seven categories reloads
            // everything through init; the value carried by the event is not used.
            liveData.observe(getViewLifecycleOwner(), info -> mCashierSettingsViewModel.init());
        }
    }

    /**
     * 类别列表到达后保持之前选中的类别，没有则选中第一个
     */
    private void setCateList(List<CashierCateInfo> cateList) {
        mFirstMenuAdapter.setItems(cateList);
        // Matching compares getLbmc with mCateName; on the first load mCateName is null, equals is
        // false for every entry and position stays 0. If several entries share the name, the last
        // one wins.
        int position = 0;
        for (int i = 0; i < cateList.size(); i++) {
            if (cateList.get(i).getLbmc().equals(mCateName)) {
                position = i;
            }
        }
        // With an empty list nothing is selected, so mCateName and the right list keep their
        // previous state.
        if (!cateList.isEmpty()) {
            selectCate(position);
        }
    }

    /**
     * Highlights the category first and only then reads its name back from the adapter, so
     * mCateName follows the adapter's selection.
     */
    private void selectCate(int position) {
        mFirstMenuAdapter.select(position);
        mCateName = mFirstMenuAdapter.getLbmc();
        showContent();
    }

    /**
     * Rebuilds the right list from the trimmed search text. With no category selected the list
     * stays empty, and an empty result hides the list and shows ivNoData instead.
     */
    private void showContent() {
        contentList.clear();
        if (mCateName != null) {
            contentList.addAll(search(etSearch.getText().toString().trim()));
        }
        mContentAdapter.notifyDataSetChanged();
        list.setVisibility(contentList.isEmpty() ? View.GONE : View.VISIBLE);
        ivNoData.setVisibility(contentList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Routes the query to the view model search for mCateName; any name not matched by the six
     * cases falls through to searchDwsz. mCateName must not be null here, since a switch on a null
     * String throws NullPointerException, which is why showContent checks it first.
     */
    private List<?> search(String query) {
        switch (mCateName) {
            case Constants.CASHIER_CATE_GKLX:
                return mCashierSettingsViewModel.searchGklx(query);
            case Constants.CASHIER_CATE_TPYY:
                return mCashierSettingsViewModel.searchTpyy(query);
            case Constants.CASHIER_CATE_FJZYY:
                return mCashierSettingsViewModel.searchFjzyy(query);
            case Constants.CASHIER_CATE_JZBZ:
                return mCashierSettingsViewModel.searchJzbz(query);
            case Constants.CASHIER_CATE_ZPYY:
                return mCashierSettingsViewModel.searchZpyy(query);
            case Constants.CASHIER_CATE_ZDDZYY:
                return mCashierSettingsViewModel.searchZddzyy(query);
            default:
                return mCashierSettingsViewModel.searchDwsz(query);
        }
    }

    /**
     * 一行的编码与内容：{no, content}，没有编码的类别编码为空
     */
    private String[] rowOf(Object item) {
        if (item instanceof GklxInfo) {
            return new String[]{"", ((GklxInfo) item).getGklx()};
        } else if (item instanceof TpyyInfo) {
            // The TpyyInfo code comes from by1 and is the only code here passed through
            // returnNotNull.
            return new String[]{StringUtil.returnNotNull(((TpyyInfo) item).getBy1()), ((TpyyInfo) item).getTpyy()};
        } else if (item instanceof FjzyyInfo) {
            return new String[]{"", ((FjzyyInfo) item).getFjzyy()};
        } else if (item instanceof JzbzInfo) {
            return new String[]{((JzbzInfo) item).getBm(), ((JzbzInfo) item).getBz()};
        } else if (item instanceof ZpyyInfo) {
            return new String[]{((ZpyyInfo) item).getXh(), ((ZpyyInfo) item).getZpyy()};
        } else if (item instanceof ZddzyyInfo) {
            return new String[]{((ZddzyyInfo) item).getXh(), ((ZddzyyInfo) item).getZddzyy()};
        }
        // Anything not matched above is cast to DwszInfo, mirroring the default branch of search.
        return new String[]{((DwszInfo) item).getBm(), ((DwszInfo) item).getNr()};
    }

    /**
     * Sends the entry to the matching delete call by its runtime type; null or any other type is
     * ignored. The list is refreshed later, when the delete LiveData observed in initObserve
     * fires.
     */
    private void delete(Object item) {
        if (item instanceof GklxInfo) {
            mCashierSettingEditViewModel.deleteGklx((GklxInfo) item);
        } else if (item instanceof TpyyInfo) {
            mCashierSettingEditViewModel.deleteTpyy((TpyyInfo) item);
        } else if (item instanceof FjzyyInfo) {
            mCashierSettingEditViewModel.deleteFjzyy((FjzyyInfo) item);
        } else if (item instanceof JzbzInfo) {
            mCashierSettingEditViewModel.deleteJzbz((JzbzInfo) item);
        } else if (item instanceof ZpyyInfo) {
            mCashierSettingEditViewModel.deleteZpyy((ZpyyInfo) item);
        } else if (item instanceof ZddzyyInfo) {
            mCashierSettingEditViewModel.deleteZddzyy((ZddzyyInfo) item);
        } else if (item instanceof DwszInfo) {
            mCashierSettingEditViewModel.deleteDwsz((DwszInfo) item);
        }
    }

    @Override
    protected void initListener() {
        // Both title buttons use MyClick, which switches on the view id.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        etSearch.addTextChangedListener(searchTextWatcher);
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        // Detaches the search watcher added in initListener, so text changes no longer call
        // showContent.
        etSearch.removeTextChangedListener(searchTextWatcher);
    }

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
                    // mCateName stays null until a category has been selected, so with no category
                    // to act on, adding is refused with a permission message.
                    if (mCateName == null) {
                        tipMsg("你没有操作的权限");
                        return;
                    }
                    // Empty text and code open the editor for a new entry in the current category.
                    addFragment(R.id.contentFrame, CashierSettingEditFragment.newInstance(mCateName, "", ""), true);
                    break;
            }
        }
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit re-filters at once, using the trimmed text read in showContent.
            showContent();
        }
    }
}
