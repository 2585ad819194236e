/*
 * Edits one time-period price document: the header fields on top, plus two tabs listing its stores
 * and its product rows. Both lists live in the activity-scoped PriceDateEditViewModel and come
 * back through its LiveData. Adding or deleting a store or product row only posts an event. The
 * matching observer then changes the list and records the change in the insert/update/delete maps
 * of mPriceDateInfo, keyed by bmbh for stores and xh for rows. Row edits open
 * PriceDateProEditFragment, and its result comes back through the shared PriceDateProEditViewModel
 * into selectPro. initChangeMaps must run before any observer touches the maps. save then writes
 * the header onto mPriceDateInfo and sends it with its maps.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.AllPriceDateInfo;
import com.ixletia.manage.beauty.data.bean.PriceDateBmInfo;
import com.ixletia.manage.beauty.data.bean.PriceDateInfo;
import com.ixletia.manage.beauty.data.bean.PriceDateProInfo;
import com.ixletia.manage.beauty.interfaces.impl.PickListenImpl;
import com.ixletia.manage.beauty.ui.common.depart.DepartmentFragment;
import com.ixletia.manage.beauty.ui.common.product.ProSelectFragment;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.PickViewUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 时段价格（时价单）编辑：单号、助记符、周期类型、金额取整方式，作用门店与单品明细两个页签。
 * 单品明细按首个作用门店的价格选择单品，进入 PriceDateProEditFragment 填写时段与价格。
 */
public class PriceDateEditFragment extends BaseFragment {

    private static final String TAG = "PriceDateEditFragment";

    /**
     * Package-private so PriceDateProEditFragment offers the same choices. The picker's
     * pagerPosition indexes straight into this array, so the order here is the order shown.
     */
    static final String[] ZQXZ_TEXTS = {Constants.EVERY_DAY, Constants.EVERY_WEEK, Constants.EVERY_MOUTH};
    /**
     * The order matters because onStateSure maps pagerPosition 0..3 to these entries by index.
     */
    private static final String[] JEQZFS_TEXTS = {Constants.SSWRDJ, Constants.SSWRDY, Constants.SQSW, Constants.YSJWLJJY};

    private PriceDateEditViewModel mPriceDateEditViewModel;
    private PriceDateProEditViewModel mPriceDateProEditViewModel;

    private TextView tvCxdhValue, tvZqxzValue, tvJeqzfsValue, tvAddMd, tvAddPro;
    private EditText etZjf;
    private RadioGroup rgTab;
    private View llMd, llPro;
    private RecyclerView rvMd, rvPro;

    private final List<PriceDateBmInfo> mdList = new ArrayList<>();
    private final List<PriceDateProInfo> proList = new ArrayList<>();
    private CommonAdapter<PriceDateBmInfo> mMdAdapter;
    private CommonAdapter<PriceDateProInfo> mProAdapter;

    /**
     * An empty value means a new document. It is replaced later by the key from tableKeyLiveData
     * or by the cxdh of the loaded record.
     */
    private String cxdh;
    /**
     * Fixed once in initArgument and never reassigned. A new document keeps saving as an add even
     * after its key arrives.
     */
    private boolean isAdd;
    /**
     * Holds the header fields plus the five change maps. The maps are null until initChangeMaps
     * runs, and showDetail swaps in a new instance.
     */
    private PriceDateInfo mPriceDateInfo = new PriceDateInfo();

    public static PriceDateEditFragment newInstance() {
        // The empty id makes initArgument set isAdd to true.
        return newInstance("");
    }

    public static PriceDateEditFragment newInstance(String cxdh) {
        Bundle args = new Bundle();
        args.putString("id", cxdh);
        PriceDateEditFragment fragment = new PriceDateEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_price_date_edit;
    }

    @Override
    protected void initArgument() {
        // With no arguments, or no "id" key, cxdh becomes "" and the fragment opens in add mode.
        cxdh = getArguments() == null ? "" : getArguments().getString("id", "");
        isAdd = StringUtil.isNull(cxdh);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        tvCxdhValue = findViewById(R.id.tvCxdhValue);
        etZjf = findViewById(R.id.etZjf);
        tvZqxzValue = findViewById(R.id.tvZqxzValue);
        tvJeqzfsValue = findViewById(R.id.tvJeqzfsValue);
        rgTab = findViewById(R.id.rgTab);
        llMd = findViewById(R.id.llMd);
        llPro = findViewById(R.id.llPro);
        tvAddMd = findViewById(R.id.tvAddMd);
        tvAddPro = findViewById(R.id.tvAddPro);
        rvMd = findViewById(R.id.rvMd);
        rvPro = findViewById(R.id.rvPro);
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        // 修改时的 SQL 不写周期类型与金额取整方式，只在新增时可选
        if (isAdd) {
            DoubleClickHelper.click(tvZqxzValue, new MyClick(tvZqxzValue));
            DoubleClickHelper.click(tvJeqzfsValue, new MyClick(tvJeqzfsValue));
        }
        DoubleClickHelper.click(tvAddMd, new MyClick(tvAddMd));
        DoubleClickHelper.click(tvAddPro, new MyClick(tvAddPro));
        // Any checked id other than rbPro selects the store tab. The view model echoes the choice
        // back through tabIndexLiveData, which sets visibility and the checked button.
        rgTab.setOnCheckedChangeListener((group, checkedId) -> mPriceDateEditViewModel.setTab(checkedId == R.id.rbPro
                ? Constants.PRICE_DATE_DETAIL_TAB_TYPE_CP : Constants.PRICE_DATE_DETAIL_TAB_TYPE_MD));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        rgTab.setOnCheckedChangeListener(null);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initAdapter() {
        // The delete icon does not touch mdList. It posts through setDelDymd, so the
        // delDymdLiveData observer can both drop the store and record the deletion.
        mMdAdapter = new CommonAdapter<PriceDateBmInfo>(getContext(), R.layout.item_pay_way_store, mdList) {
            @Override
            protected void convert(ViewHolder holder, PriceDateBmInfo info, int position) {
                holder.setText(R.id.tvStoreName, StringUtil.returnNotNull(info.getBmmc()));
                holder.setText(R.id.tvDepartNoValue, StringUtil.returnNotNull(info.getBmbh()));
                holder.setOnClickListener(R.id.ivDelete, v -> mPriceDateEditViewModel.setDelDymd(info));
            }
        };
        mProAdapter = new CommonAdapter<PriceDateProInfo>(getContext(), R.layout.item_promotion_row, proList) {
            @Override
            protected void convert(ViewHolder holder, PriceDateProInfo info, int position) {
                holder.setText(R.id.tvName, StringUtil.returnNotNull(info.getXmmc()));
                // Shows start and end time as HHMM, followed by the row's time_type.
                holder.setText(R.id.tvInfo, DateUtils.utcToString(info.getKssj(), DateUtils.HHMM) + " - "
                        + DateUtils.utcToString(info.getJssj(), DateUtils.HHMM) + "    "
                        + StringUtil.returnNotNull(info.getTime_type()));
                // Passes a JSON copy, so edits don't touch this row until the result returns. The
                // last argument (isStored) is true unless the row's xh is in the insert map. Rows
                // that are already saved therefore open with the period type locked.
                holder.setOnClickListener(R.id.root, v -> addFragment(R.id.contentFrame,
                        PriceDateProEditFragment.newInstance(new Gson().toJson(info), false,
                                !mPriceDateInfo.getInsertProList().containsKey(info.getXh())), true));
                holder.setOnClickListener(R.id.ivDelete, v -> mPriceDateEditViewModel.setDelPro(info));
            }
        };
        // Both lists share the RecyclerView setup and refresh helpers from BuyGiftsEditFragment.
        BuyGiftsEditFragment.setList(rvMd, mMdAdapter);
        BuyGiftsEditFragment.setList(rvPro, mProAdapter);
    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity so the store picker, product picker and row editor fragments
        // reach the same instances and their results arrive here.
        mPriceDateEditViewModel = new ViewModelProvider(requireActivity()).get(PriceDateEditViewModel.class);
        mPriceDateProEditViewModel = new ViewModelProvider(requireActivity()).get(PriceDateProEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Creates empty maps before any selection or deletion observer writes into them.
        initChangeMaps();
        mPriceDateEditViewModel.init(cxdh);
        mPriceDateEditViewModel.setXmbh(cxdh);
        // 新增时的默认值：每周、四舍五入到角
        setZqxz(Constants.EVERY_WEEK);
        setJeqzfs(Constants.SSWRDJ);
        tvCxdhValue.setText(cxdh);
        mPriceDateEditViewModel.setTab(Constants.PRICE_DATE_DETAIL_TAB_TYPE_MD);
    }

    @Override
    protected void initObserve() {
        mPriceDateEditViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mPriceDateEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mPriceDateEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mPriceDateEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mPriceDateEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShow -> ActivityUtils.displayDialog(waitDialog, isShow));

        // A new key received here becomes cxdh and is pushed to the view model and the header.
        // isAdd is left unchanged.
        mPriceDateEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), key -> {
            cxdh = String.valueOf(key);
            mPriceDateEditViewModel.setXmbh(cxdh);
            tvCxdhValue.setText(cxdh);
        });
        mPriceDateEditViewModel.allPriceDateLiveData.observe(getViewLifecycleOwner(), this::showDetail);
        mPriceDateEditViewModel.tabIndexLiveData.observe(getViewLifecycleOwner(), tabIndex -> {
            boolean isPro = tabIndex == Constants.PRICE_DATE_DETAIL_TAB_TYPE_CP;
            llMd.setVisibility(isPro ? View.GONE : View.VISIBLE);
            llPro.setVisibility(isPro ? View.VISIBLE : View.GONE);
            rgTab.check(isPro ? R.id.rbPro : R.id.rbMd);
        });

        mPriceDateEditViewModel.dymdListLiveData.observe(getViewLifecycleOwner(), list -> {
            // After mdList is copied, the first store's number becomes bmbh. With no stores bmbh
            // is "", and that value is later passed to ProSelectFragment.
            BuyGiftsEditFragment.refresh(mdList, list, mMdAdapter);
            // 选择单品时按首个作用门店取价格
            mPriceDateEditViewModel.setBmbh(mdList.isEmpty() ? "" : mdList.get(0).getBmbh());
        });
        mPriceDateEditViewModel.proListLiveData.observe(getViewLifecycleOwner(),
                list -> BuyGiftsEditFragment.refresh(proList, list, mProAdapter));

        // A store whose bmbh is already listed is ignored, so picking the same store twice adds
        // nothing.
        mPriceDateEditViewModel.selectDymdLiveData.observe(getViewLifecycleOwner(), info -> {
            for (PriceDateBmInfo bmInfo : mPriceDateEditViewModel.getDymdList()) {
                if (bmInfo.getBmbh().equals(info.getBmbh())) {
                    return;
                }
            }
            mPriceDateEditViewModel.addDymd(info);
            // Re-adding a store deleted in this session cancels the deletion instead of inserting
            // it. Example: saved store A is deleted, so deleteMd holds {A}. When A is added again
            // it is removed from deleteMd, and insertMd stays empty.
            if (mPriceDateInfo.getDeleteMdList().remove(info.getBmbh()) == null) {
                mPriceDateInfo.getInsertMdList().put(info.getBmbh(), info);
            }
        });
        mPriceDateEditViewModel.delDymdLiveData.observe(getViewLifecycleOwner(), info -> {
            mPriceDateEditViewModel.delDymd(info);
            // Deleting a store added in this session just drops it from the insert map. Only a
            // store that is already stored goes into the delete map.
            if (mPriceDateInfo.getInsertMdList().remove(info.getBmbh()) == null) {
                mPriceDateInfo.getDeleteMdList().put(info.getBmbh(), info);
            }
        });

        // 单品明细新增或修改后带回：序号已存在为修改，否则为新增
        mPriceDateProEditViewModel.updatePriceDateProLiveData.observe(getViewLifecycleOwner(), mPriceDateEditViewModel::selectPro);
        // Every returned row is stamped with the current cxdh and matched by xh. On a match the
        // row is replaced in place and the list is republished. An unsaved row keeps its place in
        // the insert map with the new content, while a saved row goes to the update map. With no
        // match, the row is appended and counted as an insert.
        mPriceDateEditViewModel.selectProLiveData.observe(getViewLifecycleOwner(), info -> {
            info.setCxdh(cxdh);
            List<PriceDateProInfo> list = mPriceDateEditViewModel.getProList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getXh().equals(info.getXh())) {
                    list.set(i, info);
                    mPriceDateEditViewModel.setProData(list);
                    if (mPriceDateInfo.getInsertProList().containsKey(info.getXh())) {
                        mPriceDateInfo.getInsertProList().put(info.getXh(), info);
                    } else {
                        mPriceDateInfo.getUpdateProList().put(info.getXh(), info);
                    }
                    return;
                }
            }
            mPriceDateEditViewModel.addPro(info);
            mPriceDateInfo.getInsertProList().put(info.getXh(), info);
        });
        // Any pending update for the row is discarded first. A row added in this session is simply
        // dropped from the insert map. A stored row is recorded in the delete map. Example: stored
        // row xh 3 is edited and then deleted, which leaves update {} and delete {3}.
        mPriceDateEditViewModel.delProLiveData.observe(getViewLifecycleOwner(), info -> {
            mPriceDateEditViewModel.delPro(info);
            mPriceDateInfo.getUpdateProList().remove(info.getXh());
            if (mPriceDateInfo.getInsertProList().remove(info.getXh()) == null) {
                mPriceDateInfo.getDeleteProList().put(info.getXh(), info);
            }
        });

        mPriceDateEditViewModel.finishLiveData.observe(getViewLifecycleOwner(), finish -> popBack());
    }

    /** PriceDateInfo 的变更表初始为 null，编辑前先建好 */
    private void initChangeMaps() {
        // Fresh empty maps discard any change recorded so far. showDetail calls this after
        // loading, so the load starts with a clean change set.
        mPriceDateInfo.setInsertProList(new HashMap<>());
        mPriceDateInfo.setUpdateProList(new HashMap<>());
        mPriceDateInfo.setDeleteProList(new HashMap<>());
        mPriceDateInfo.setInsertMdList(new HashMap<>());
        mPriceDateInfo.setDeleteMdList(new HashMap<>());
    }

    private void showDetail(AllPriceDateInfo allPriceDateInfo) {
        // Only the first record of data1 is used as the header. data2 holds the stores and data3
        // the product rows, and a null list in either is treated as empty.
        mPriceDateInfo = allPriceDateInfo.getData1().get(0);
        initChangeMaps();
        // The loaded cxdh replaces the one from the arguments, and is pushed to the view model and
        // the header.
        cxdh = mPriceDateInfo.getCxdh();
        mPriceDateEditViewModel.setXmbh(cxdh);
        tvCxdhValue.setText(cxdh);
        etZjf.setText(StringUtil.returnNotNull(mPriceDateInfo.getDjzjm()));
        // A blank time_type falls back to EVERY_WEEK. A blank sswr is shown as empty rather than
        // defaulted.
        setZqxz(StringUtil.isNull(mPriceDateInfo.getTime_type()) ? Constants.EVERY_WEEK : mPriceDateInfo.getTime_type());
        setJeqzfs(StringUtil.returnNotNull(mPriceDateInfo.getSswr()));
        mPriceDateEditViewModel.setDymdList(allPriceDateInfo.getData2() == null ? new ArrayList<>() : allPriceDateInfo.getData2());
        mPriceDateEditViewModel.setProData(allPriceDateInfo.getData3() == null ? new ArrayList<>() : allPriceDateInfo.getData3());
    }

    /**
     * Keeps the view model and the label in step. save reads the value back from the view model,
     * not from the label.
     */
    private void setZqxz(String zqxz) {
        mPriceDateEditViewModel.setZqxz(zqxz);
        tvZqxzValue.setText(zqxz);
    }

    private void setJeqzfs(String jeqzfs) {
        mPriceDateEditViewModel.setJeqzfs(jeqzfs);
        tvJeqzfsValue.setText(jeqzfs);
    }

    /**
     * Click actions are dispatched by view id. DoubleClickHelper runs them, and initListener only
     * registers the two pickers when isAdd is true.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            int vId = view.getId();
            if (vId == R.id.left_title) {
                popBack();
            } else if (vId == R.id.right_title) {
                save();
            } else if (vId == R.id.tvZqxzValue) {
                PickViewUtil.showStatePicker(tvZqxzValue, new ArrayList<>(Arrays.asList(ZQXZ_TEXTS)), new PickListenImpl() {
                    @Override
                    public void onStateSure(int pagerPosition, int option1Position, int option2Position) {
                        // pagerPosition indexes ZQXZ_TEXTS directly, matching the list passed to
                        // the picker.
                        setZqxz(ZQXZ_TEXTS[pagerPosition]);
                    }
                });
            } else if (vId == R.id.tvJeqzfsValue) {
                PickViewUtil.showStatePicker(tvJeqzfsValue, new ArrayList<>(Arrays.asList(JEQZFS_TEXTS)), new PickListenImpl() {
                    @Override
                    public void onStateSure(int pagerPosition, int option1Position, int option2Position) {
                        setJeqzfs(JEQZFS_TEXTS[pagerPosition]);
                    }
                });
            } else if (vId == R.id.tvAddMd) {
                // Opens the store picker in DEPART_FOR_PRICE_DATE mode, stacked over contentFrame.
                addFragment(R.id.contentFrame, DepartmentFragment.newInstance(Constants.DEPART_FOR_PRICE_DATE), true);
            } else if (vId == R.id.tvAddPro) {
                // bmbh is the first listed store's number as set in the dymdList observer. It is
                // "" when no store has been chosen.
                addFragment(R.id.contentFrame, ProSelectFragment.newInstance(Constants.PRO_CALLBACK_FOR_PRICE_DATE, mPriceDateEditViewModel.getBmbh()), true);
            }
        }
    }

    private void save() {
        // No save without a document number. In add mode this blocks saving until tableKeyLiveData
        // has delivered a key.
        if (StringUtil.isNull(cxdh)) {
            tipMsg("无效的序号，请返回重试");
            return;
        }
        List<PriceDateBmInfo> dymdList = mPriceDateEditViewModel.getDymdList();
        StringBuilder bmbh = new StringBuilder();
        StringBuilder bmmc = new StringBuilder();
        for (PriceDateBmInfo info : dymdList) {
            // Store numbers and names are joined with commas, in list order. Example: stores 001
            // "A" and 002 with no name give bmbh "001,002" and bmmc "A,". The empty name keeps the
            // positions aligned.
            bmbh.append(bmbh.length() == 0 ? "" : ",").append(info.getBmbh());
            bmmc.append(bmmc.length() == 0 ? "" : ",").append(StringUtil.returnNotNull(info.getBmmc()));
        }
        // The mnemonic is routed through the view model and read back when it is put on the
        // record.
        mPriceDateEditViewModel.setZjf(etZjf.getText().toString().trim());
        String now = DateUtils.getCurrentDateFormat();
        mPriceDateInfo.setCxdh(cxdh);
        mPriceDateInfo.setBmbh(bmbh.toString());
        mPriceDateInfo.setBmmc(bmmc.toString());
        mPriceDateInfo.setXgsj(now);
        // xgsj is stamped on every save, while cjsj is stamped only when saving a new document.
        if (isAdd) {
            mPriceDateInfo.setCjsj(now);
        }
        mPriceDateInfo.setDjzjm(mPriceDateEditViewModel.getZjf());
        // jsr is "" when no user is logged in or the user has no name.
        mPriceDateInfo.setJsr(UserConstants.USER_INFO == null ? "" : StringUtil.returnNotNull(UserConstants.USER_INFO.getYhmc()));
        mPriceDateInfo.setSswr(mPriceDateEditViewModel.getJeqzfs());
        mPriceDateInfo.setTime_type(mPriceDateEditViewModel.getZqxz());
        // Rows added before a new key arrived carry the old cxdh, so every pending insert is
        // stamped with the current one here.
        for (PriceDateBmInfo info : mPriceDateInfo.getInsertMdList().values()) {
            info.setCxdh(cxdh);
        }
        for (PriceDateProInfo info : mPriceDateInfo.getInsertProList().values()) {
            info.setCxdh(cxdh);
        }
        // Sends the header together with its change maps. isAdd picks the add or modify path.
        mPriceDateEditViewModel.save(mPriceDateInfo, isAdd);
    }
}
