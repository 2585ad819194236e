/*
 * Adds or edits one pay way on a base tab and a store tab, sharing an activity-scoped
 * PayWayEditViewModel with the scope screen it opens. An empty or missing bm means add mode, where
 * the id arrives only later through tableKeyLiveData; a stored record arrives through
 * payWayInfoLiveData, and setDetail spreads it over the fields and the view model's lists.
 * Selections and deletions come back as view model events, which update those lists and the
 * pending insert and delete maps. savePayWay packs the fields and the maps into one PayWayInfo for
 * the view model.
 */
package com.ixletia.manage.beauty.ui.basis.payway;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.AllPayWayInfo;
import com.ixletia.manage.beauty.data.bean.PayWayInfo;
import com.ixletia.manage.beauty.data.bean.PayWayStoreInfo;
import com.ixletia.manage.beauty.data.bean.PayWaySyfwInfo;
import com.ixletia.manage.beauty.ui.common.depart.DepartmentFragment;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.MoneyTextWatcher;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑付款方式：基本信息（含适用范围）、适用门店
 */
public class PayWayEditFragment extends BaseFragment {
    private static final String TAG = "PayWayEditFragment";

    private TextView tvTabBase;
    private TextView tvTabStore;
    private View layoutBase;
    private View layoutStore;
    private EditText etName;
    private EditText etFkfs;
    private EditText etDyqmz;
    private EditText etDyjejf;
    private TextView tvSyfwValue;
    private RecyclerView rvStore;
    private TextView tvAddStore;
    private CommonAdapter<PayWayStoreInfo> mStoreAdapter;
    /**
     * Backing list of mStoreAdapter, kept as a copy of the view model's store list.
     */
    private final List<PayWayStoreInfo> storeList = new ArrayList<>();

    private PayWayEditViewModel mPayWayEditViewModel;

    private String bm;
    /**
     * True when no bm was passed; it stays fixed even after tableKeyLiveData supplies an id, and
     * savePayWay passes it on.
     */
    private boolean isAddMode;
    /**
     * Starts as an empty PayWayInfo so savePayWay can read its columns before any record is
     * loaded; setDetail replaces it.
     */
    private PayWayInfo mPayWayInfo = new PayWayInfo();
    /**
     * Whether the user holds the pay way audit right; it gates saving, adding stores and opening
     * the scope screen, and the per-row delete icons read it when they are bound.
     */
    private boolean isEnable;

    // changes to save, keyed by xh
    private final HashMap<String, PayWaySyfwInfo> insertSyfwMap = new HashMap<>();
    /**
     * Because put replaces an entry with the same xh, selecting the same row twice leaves one
     * pending insert holding the latest object.
     */
    private final HashMap<String, PayWaySyfwInfo> deleteSyfwMap = new HashMap<>();
    private final HashMap<String, PayWayStoreInfo> insertStoreMap = new HashMap<>();
    private final HashMap<String, PayWayStoreInfo> deleteStoreMap = new HashMap<>();

    public static PayWayEditFragment newInstance() {
        return new PayWayEditFragment();
    }

    public static PayWayEditFragment newInstance(String bm) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.PAY_WAY_ID, bm);
        PayWayEditFragment fragment = new PayWayEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            bm = getArguments().getString(Constants.PAY_WAY_ID, "");
        }
        // newInstance() passes no arguments and leaves bm null; both null and an empty string make
        // isAddMode true.
        isAddMode = TextUtils.isEmpty(bm);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_pay_way_edit;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initView() {
        // The title views are inherited fields, filled here and then driven by the view model's
        // title LiveData.
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        tvTabBase = findViewById(R.id.tvTabBase);
        tvTabStore = findViewById(R.id.tvTabStore);
        layoutBase = findViewById(R.id.layoutBase);
        layoutStore = findViewById(R.id.layoutStore);
        etName = findViewById(R.id.etName);
        etFkfs = findViewById(R.id.etFkfs);
        etDyqmz = findViewById(R.id.etDyqmz);
        etDyjejf = findViewById(R.id.etDyjejf);
        tvSyfwValue = findViewById(R.id.tvSyfwValue);
        rvStore = findViewById(R.id.rvStore);
        tvAddStore = findViewById(R.id.tvAddStore);
    }

    @Override
    protected void initAdapter() {
        mStoreAdapter = new CommonAdapter<PayWayStoreInfo>(getContext(), R.layout.item_pay_way_store, storeList) {
            @Override
            protected void convert(ViewHolder holder, PayWayStoreInfo info, int position) {
                holder.setText(R.id.tvStoreName, StringUtil.returnNotNull(info.getBmmc()));
                holder.setText(R.id.tvDepartNoValue, StringUtil.returnNotNull(info.getBmbh()));
                holder.getView(R.id.ivDelete).setEnabled(isEnable);
                // The click does not delete the row directly: it posts to the view model, and the
                // delStoreLiveData observer then removes the row and records the change.
                holder.setOnClickListener(R.id.ivDelete, v -> mPayWayEditViewModel.setDelStore(info));
            }
        };
        rvStore.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvStore.setAdapter(mStoreAdapter);
    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity, so the list and scope screens obtain this same instance and see
        // its events.
        mPayWayEditViewModel = new ViewModelProvider(requireActivity()).get(PayWayEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mPayWayEditViewModel.init(bm);
        mPayWayEditViewModel.setTab(Constants.PAY_WAY_DETAIL_TAB_TYPE_BASE);
        // Only edit mode has an id at this point; in add mode setXmbh waits for tableKeyLiveData.
        if (!isAddMode) {
            mPayWayEditViewModel.setXmbh(bm);
        }
        // Read once per view creation; disabling tvSyfwValue also blocks opening the scope screen.
        isEnable = UserAuthorityHelper.hasPayWayAudit(UserConstants.USER_INFO);
        tvRightTitle.setEnabled(isEnable);
        tvAddStore.setEnabled(isEnable);
        tvSyfwValue.setEnabled(isEnable);
    }

    @Override
    protected void initObserve() {
        mPayWayEditViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mPayWayEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mPayWayEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mPayWayEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), b -> ActivityUtils.displayDialog(waitDialog, b));
        mPayWayEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mPayWayEditViewModel.finishLiveData.observe(getViewLifecycleOwner(), b -> {
            if (b) popBack();
        });
        mPayWayEditViewModel.tabIndexLiveData.observe(getViewLifecycleOwner(), this::showTab);
        // Add mode receives its id only here: bm is derived from the key, the key itself becomes
        // the record's xl, and fklb starts at ZERO; savePayWay later reads xl and fklb from
        // mPayWayInfo.
        mPayWayEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), key -> {
            bm = Helper.getTmId(key, 2);
            mPayWayInfo.setXl(key);
            mPayWayInfo.setFklb(Constants.ZERO);
            mPayWayEditViewModel.setXmbh(bm);
        });
        mPayWayEditViewModel.payWayInfoLiveData.observe(getViewLifecycleOwner(), this::setDetail);

        // A change to either list refreshes the summary, since it shows both counts.
        mPayWayEditViewModel.applyCateListLiveData.observe(getViewLifecycleOwner(), list -> showSyfwValue());
        mPayWayEditViewModel.includeDishesListLiveData.observe(getViewLifecycleOwner(), list -> showSyfwValue());
        // storeList is the adapter's backing list, so it is refilled in place rather than
        // replaced.
        mPayWayEditViewModel.storeListLiveData.observe(getViewLifecycleOwner(), list -> {
            storeList.clear();
            storeList.addAll(list);
            mStoreAdapter.notifyDataSetChanged();
        });

        // Each select event adds the row to the view model's list and queues it in insertSyfwMap;
        // categories and dishes share that map.
        mPayWayEditViewModel.selectApplyCateLiveData.observe(getViewLifecycleOwner(), info -> {
            mPayWayEditViewModel.addApplyCate(info);
            insertSyfw(info);
        });
        mPayWayEditViewModel.delApplyCateLiveData.observe(getViewLifecycleOwner(), info -> {
            mPayWayEditViewModel.delApplyCate(info);
            deleteSyfw(info);
        });
        mPayWayEditViewModel.selectIncludeDishesLiveData.observe(getViewLifecycleOwner(), info -> {
            mPayWayEditViewModel.addIncludeDishes(info);
            insertSyfw(info);
        });
        mPayWayEditViewModel.delIncludeDishesLiveData.observe(getViewLifecycleOwner(), info -> {
            mPayWayEditViewModel.delIncludeDishes(info);
            deleteSyfw(info);
        });
        // Picked stores go to the view model's list and to insertStoreMap; the fields copied from
        // the pay way are filled in only at save time.
        mPayWayEditViewModel.selectStoreLiveData.observe(getViewLifecycleOwner(), info -> {
            mPayWayEditViewModel.addStore(info);
            insertStoreMap.put(info.getXh(), info);
        });
        mPayWayEditViewModel.delStoreLiveData.observe(getViewLifecycleOwner(), info -> {
            mPayWayEditViewModel.delStore(info);
            // Same netting as deleteSyfw: a store added and removed in this session leaves no
            // change, while a stored one is queued for deletion.
            if (insertStoreMap.remove(info.getXh()) == null) {
                deleteStoreMap.put(info.getXh(), info);
            }
        });
    }

    private void insertSyfw(PayWaySyfwInfo info) {
        insertSyfwMap.put(info.getXh(), info);
    }

    private void deleteSyfw(PayWaySyfwInfo info) {
        // A row added in this session is simply not inserted; a stored row is deleted.
        if (insertSyfwMap.remove(info.getXh()) == null) {
            deleteSyfwMap.put(info.getXh(), info);
        }
    }

    private void setDetail(AllPayWayInfo allPayWayInfo) {
        // Takes the first row of data1 as the pay way, so data1 must hold at least one row; an
        // empty list throws.
        mPayWayInfo = allPayWayInfo.getData1().get(0);
        etName.setText(mPayWayInfo.getNr());
        etFkfs.setText(mPayWayInfo.getFkfs());
        etDyqmz.setText(mPayWayInfo.getDyqmz());
        etDyjejf.setText(mPayWayInfo.getDyjejf());

        // bz "1" marks a category row; the rest are dishes.
        List<PayWaySyfwInfo> applyCateList = new ArrayList<>();
        List<PayWaySyfwInfo> includeDishesList = new ArrayList<>();
        // A null or empty data2 leaves both scope lists empty, and a null data3 becomes an empty
        // store list, so the view model never receives null.
        if (!ListUtil.isNull(allPayWayInfo.getData2())) {
            for (PayWaySyfwInfo info : allPayWayInfo.getData2()) {
                if (Constants.ONE.equals(info.getBz())) {
                    applyCateList.add(info);
                } else {
                    includeDishesList.add(info);
                }
            }
        }
        mPayWayEditViewModel.setApplyCateList(applyCateList);
        mPayWayEditViewModel.setIncludeDishesList(includeDishesList);
        mPayWayEditViewModel.setStoreList(allPayWayInfo.getData3() == null ? new ArrayList<>() : allPayWayInfo.getData3());
    }

    private void showSyfwValue() {
        // Shows both counts; with 2 categories and 3 dishes the text reads 类别2个，菜品3个.
        tvSyfwValue.setText(String.format("类别%s个，菜品%s个", mPayWayEditViewModel.getApplyCateList().size(),
                mPayWayEditViewModel.getIncludeDishesList().size()));
    }

    private void showTab(int tabIndex) {
        // Any index other than the base constant shows the store tab.
        boolean isBase = tabIndex == Constants.PAY_WAY_DETAIL_TAB_TYPE_BASE;
        tvTabBase.setSelected(isBase);
        tvTabStore.setSelected(!isBase);
        layoutBase.setVisibility(isBase ? View.VISIBLE : View.GONE);
        layoutStore.setVisibility(isBase ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvTabBase, new MyClick(tvTabBase));
        DoubleClickHelper.click(tvTabStore, new MyClick(tvTabStore));
        DoubleClickHelper.click(tvSyfwValue, new MyClick(tvSyfwValue));
        DoubleClickHelper.click(tvAddStore, new MyClick(tvAddStore));
        etDyqmz.addTextChangedListener(new MoneyTextWatcher(etDyqmz, 2));
        etDyjejf.addTextChangedListener(new MoneyTextWatcher(etDyjejf, 2));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvTabBase.setOnClickListener(null);
        tvTabStore.setOnClickListener(null);
        tvSyfwValue.setOnClickListener(null);
        tvAddStore.setOnClickListener(null);
    }

    /**
     * One Runnable per view, dispatching on the view's id, handed to DoubleClickHelper for every
     * clickable title and button.
     */
    private class MyClick implements Runnable {
        View view;

        MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            int id = view.getId();
            // Leaving without saving drops the pending maps, since they live only in this
            // fragment.
            if (id == R.id.left_title) {
                popBack();
            } else if (id == R.id.right_title) {
                savePayWay();
            } else if (id == R.id.tvTabBase) {
                mPayWayEditViewModel.setTab(Constants.PAY_WAY_DETAIL_TAB_TYPE_BASE);
            } else if (id == R.id.tvTabStore) {
                mPayWayEditViewModel.setTab(Constants.PAY_WAY_DETAIL_TAB_TYPE_FUNC_STORE);
            } else if (id == R.id.tvSyfwValue) {
                // Both child screens need a pay way id, which add mode lacks until
                // tableKeyLiveData fires.
                if (checkBm()) {
                    addFragment(R.id.contentFrame, PayWaySyfwFragment.newInstance(), true);
                }
            } else if (id == R.id.tvAddStore) {
                if (checkBm()) {
                    addFragment(R.id.contentFrame, DepartmentFragment.newInstance(Constants.DEPART_FOR_PAY_WAY), true);
                }
            }
        }
    }

    private boolean checkBm() {
        if (StringUtil.isNull(bm)) {
            tipMsg("无效的付款方式编号，请返回重试");
            return false;
        }
        return true;
    }

    private void savePayWay() {
        if (!checkBm()) {
            return;
        }
        // Spaces are removed only for this check, so a name made of blanks is rejected; the saved
        // name is trimmed at both ends instead.
        if (StringUtil.isNull(etName.getText().toString().replace(" ", ""))) {
            tipMsg("名称不能为空");
            etName.requestFocus();
            return;
        }
        // A fresh object is built rather than editing mPayWayInfo, so only the fields set here are
        // sent.
        PayWayInfo info = new PayWayInfo();
        info.setBm(bm);
        info.setNr(etName.getText().toString().trim());
        info.setFklb(StringUtil.returnNotNull(mPayWayInfo.getFklb()));
        info.setFkfs(etFkfs.getText().toString().trim());
        info.setDyqmz(etDyqmz.getText().toString());
        info.setDyjejf(etDyjejf.getText().toString());
        // Columns this screen does not edit keep their stored values.
        info.setBy2(StringUtil.returnNotNull(mPayWayInfo.getBy2()));
        info.setBy4(StringUtil.returnNotNull(mPayWayInfo.getBy4()));
        info.setBy5(StringUtil.returnNotNull(mPayWayInfo.getBy5()));
        info.setBy7(StringUtil.returnNotNull(mPayWayInfo.getBy7()));
        info.setBy9(StringUtil.returnNotNull(mPayWayInfo.getBy9()));
        info.setXl(mPayWayInfo.getXl());
        info.setXgsj(DateUtils.getCurrentDateFormat());

        // Pending scope and store changes travel in the info's own maps, keyed by xh as in the
        // fragment's maps.
        info.getInsertSyfwList().putAll(insertSyfwMap);
        info.getDeleteSyfwList().putAll(deleteSyfwMap);
        // A store row repeats the pay way's own fields.
        for (PayWayStoreInfo store : insertStoreMap.values()) {
            store.setBm(bm);
            store.setNr(info.getNr());
            store.setFklb(info.getFklb());
            store.setFkfs(info.getFkfs());
            store.setDyqmz(info.getDyqmz());
            // bz is only normalised from null, while the other copied fields overwrite whatever
            // the picked store carried; the objects in insertStoreMap are changed in place.
            store.setBz(StringUtil.returnNotNull(store.getBz()));
            info.getInsertStoreList().put(store.getXh(), store);
        }
        info.getDeleteStoreList().putAll(deleteStoreMap);

        // isAddMode is passed along so the view model knows whether the record is new.
        mPayWayEditViewModel.savePayWay(info, isAddMode);
    }
}
