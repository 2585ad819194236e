/*
 * Edits one category discount: its name, the categories with their discount ratio, and the stores
 * it applies to, shown on two tabs. The rows live in the activity-scoped
 * CateDiscountEditViewModel. This fragment copies them into local lists for the adapters and
 * tracks insert, update and delete maps on mCateDiscountInfo, so save sends only the changed rows.
 * Edited category rows return through DiscountCateEditViewModel's updateLbLiveData into selectLb.
 * The list, refresh and store-row helpers come from BuyGiftsEditFragment.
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
import com.ixletia.manage.beauty.data.bean.AllCateDiscountInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftXzmdInfo;
import com.ixletia.manage.beauty.data.bean.CateDiscountInfo;
import com.ixletia.manage.beauty.data.bean.CateDiscountLbInfo;
import com.ixletia.manage.beauty.ui.common.depart.DepartmentFragment;
import com.ixletia.manage.beauty.ui.common.procate.ProCateFragment;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类别折扣编辑：名称，类别列表（经类别选择进入 DiscountCateEditFragment 填写折扣比例）与适用门店。
 */
public class CateDiscountEditFragment extends BaseFragment {

    private static final String TAG = "CateDiscountEditFragment";

    private CateDiscountEditViewModel mCateDiscountEditViewModel;
    private DiscountCateEditViewModel mDiscountCateEditViewModel;

    private EditText etName;
    private RadioGroup rgTab;
    private View llLblb, llMdsz;
    private TextView tvAddLb, tvAddMd;
    private RecyclerView rvLblb, rvMdsz;

    private final List<CateDiscountLbInfo> lbList = new ArrayList<>();
    private final List<BuyGiftXzmdInfo> mdList = new ArrayList<>();
    private CommonAdapter<CateDiscountLbInfo> mLbAdapter;
    private CommonAdapter<BuyGiftXzmdInfo> mMdAdapter;

    /**
     * The record key. It is replaced by tableKeyLiveData or by the loaded record, and save refuses
     * to run while it is empty.
     */
    private String bm;
    /**
     * Set once from the argument. It decides between add and update at save, even after bm is
     * filled in later.
     */
    private boolean isAdd;
    /**
     * A fresh object for a new record. showDetail replaces it with the loaded one, so the change
     * maps are rebuilt there.
     */
    private CateDiscountInfo mCateDiscountInfo = new CateDiscountInfo();

    public static CateDiscountEditFragment newInstance() {
        return newInstance("");
    }

    public static CateDiscountEditFragment newInstance(String bm) {
        Bundle args = new Bundle();
        args.putString("id", bm);
        CateDiscountEditFragment fragment = new CateDiscountEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_cate_discount_edit;
    }

    @Override
    protected void initArgument() {
        // Missing arguments count as an empty key, which means add mode.
        bm = getArguments() == null ? "" : getArguments().getString("id", "");
        isAdd = StringUtil.isNull(bm);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        etName = findViewById(R.id.etName);
        rgTab = findViewById(R.id.rgTab);
        llLblb = findViewById(R.id.llLblb);
        llMdsz = findViewById(R.id.llMdsz);
        tvAddLb = findViewById(R.id.tvAddLb);
        tvAddMd = findViewById(R.id.tvAddMd);
        rvLblb = findViewById(R.id.rvLblb);
        rvMdsz = findViewById(R.id.rvMdsz);
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvAddLb, new MyClick(tvAddLb));
        DoubleClickHelper.click(tvAddMd, new MyClick(tvAddMd));
        // Any checked id other than rbMdsz selects the category tab.
        rgTab.setOnCheckedChangeListener((group, checkedId) -> mCateDiscountEditViewModel.setTab(checkedId == R.id.rbMdsz
                ? Constants.CATE_DISCOUNT_DETAIL_TAB_TYPE_MDSZ : Constants.CATE_DISCOUNT_DETAIL_TAB_TYPE_LBLB));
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
        mLbAdapter = new CommonAdapter<CateDiscountLbInfo>(getContext(), R.layout.item_promotion_row, lbList) {
            @Override
            protected void convert(ViewHolder holder, CateDiscountLbInfo info, int position) {
                holder.setText(R.id.tvName, StringUtil.returnNotNull(info.getLbmc()));
                holder.setText(R.id.tvInfo, "折扣比例：" + StringUtil.returnNotNull(info.getZkbl()) + "%");
                // Tapping a row opens the ratio editor with the row as JSON. The edited row comes
                // back through updateLbLiveData and replaces the listed row with the same lbbm.
                holder.setOnClickListener(R.id.root, v -> addFragment(R.id.contentFrame,
                        DiscountCateEditFragment.newInstance(new Gson().toJson(info), false), true));
                holder.setOnClickListener(R.id.ivDelete, v -> mCateDiscountEditViewModel.setDelLb(info));
            }
        };
        // Deleting a store goes through the view model, whose delDymdLiveData observer updates the
        // maps.
        mMdAdapter = BuyGiftsEditFragment.xzmdAdapter(getContext(), mdList, info -> mCateDiscountEditViewModel.setDelDymd(info));
        BuyGiftsEditFragment.setList(rvLblb, mLbAdapter);
        BuyGiftsEditFragment.setList(rvMdsz, mMdAdapter);
    }

    @Override
    protected void initViewModel() {
        mCateDiscountEditViewModel = new ViewModelProvider(requireActivity()).get(CateDiscountEditViewModel.class);
        // A second activity-scoped view model; the ratio editor posts its result here.
        mDiscountCateEditViewModel = new ViewModelProvider(requireActivity()).get(DiscountCateEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // The maps must exist before any observer writes to them. For an existing record,
        // showDetail builds them again on the loaded object.
        initChangeMaps();
        mCateDiscountEditViewModel.init(bm);
        mCateDiscountEditViewModel.setXmbh(bm);
        // The screen always opens on the category tab.
        mCateDiscountEditViewModel.setTab(Constants.CATE_DISCOUNT_DETAIL_TAB_TYPE_LBLB);
    }

    @Override
    protected void initObserve() {
        mCateDiscountEditViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mCateDiscountEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mCateDiscountEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mCateDiscountEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mCateDiscountEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShow -> ActivityUtils.displayDialog(waitDialog, isShow));

        mCateDiscountEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), key -> {
            // Stored as text; for a new record this supplies the key that save requires.
            bm = String.valueOf(key);
            mCateDiscountEditViewModel.setXmbh(bm);
        });
        mCateDiscountEditViewModel.cateDiscountInfoLiveData.observe(getViewLifecycleOwner(), this::showDetail);
        mCateDiscountEditViewModel.tabIndexLiveData.observe(getViewLifecycleOwner(), tabIndex -> {
            boolean isMdsz = tabIndex == Constants.CATE_DISCOUNT_DETAIL_TAB_TYPE_MDSZ;
            llLblb.setVisibility(isMdsz ? View.GONE : View.VISIBLE);
            llMdsz.setVisibility(isMdsz ? View.VISIBLE : View.GONE);
            // Keeps the radio buttons in step with the tab state, including when the tab is set by
            // the view model.
            rgTab.check(isMdsz ? R.id.rbMdsz : R.id.rbLblb);
        });

        mCateDiscountEditViewModel.lblbListLiveData.observe(getViewLifecycleOwner(),
                list -> BuyGiftsEditFragment.refresh(lbList, list, mLbAdapter));
        mCateDiscountEditViewModel.dymdListLiveData.observe(getViewLifecycleOwner(),
                list -> BuyGiftsEditFragment.refresh(mdList, list, mMdAdapter));

        // 类别折扣明细新增或修改后带回
        mDiscountCateEditViewModel.updateLbLiveData.observe(getViewLifecycleOwner(), mCateDiscountEditViewModel::selectLb);
        mCateDiscountEditViewModel.selectLbLiveData.observe(getViewLifecycleOwner(), info -> {
            // Every row that arrives is given the current key before it is stored.
            info.setBm(bm);
            List<CateDiscountLbInfo> list = mCateDiscountEditViewModel.getLblbList();
            for (int i = 0; i < list.size(); i++) {
                // Matching is by lbbm. An existing category is replaced in place and counted as an
                // update, unless it is still a pending insert; then the insert entry is
                // overwritten, so the row is still sent only as an insert.
                if (list.get(i).getLbbm().equals(info.getLbbm())) {
                    list.set(i, info);
                    mCateDiscountEditViewModel.setLblbData(list);
                    if (mCateDiscountInfo.getInsertLbList().containsKey(info.getLbbm())) {
                        mCateDiscountInfo.getInsertLbList().put(info.getLbbm(), info);
                    } else {
                        mCateDiscountInfo.getUpdateLbList().put(info.getLbbm(), info);
                    }
                    return;
                }
            }
            mCateDiscountEditViewModel.addLb(info);
            // 删除后又添加回来的类别，改为更新折扣比例
            if (mCateDiscountInfo.getDeleteLbList().remove(info.getLbbm()) == null) {
                // Example: loaded category C1 is deleted, so deleteLbList holds C1. When C1 is
                // picked again, deleteLbList becomes empty and updateLbList holds C1.
                mCateDiscountInfo.getInsertLbList().put(info.getLbbm(), info);
            } else {
                mCateDiscountInfo.getUpdateLbList().put(info.getLbbm(), info);
            }
        });
        mCateDiscountEditViewModel.delLbLiveData.observe(getViewLifecycleOwner(), info -> {
            mCateDiscountEditViewModel.delLb(info);
            // A pending update is dropped first, so a deleted row is never also sent as an update.
            mCateDiscountInfo.getUpdateLbList().remove(info.getLbbm());
            // A row added in this session just cancels its insert; a loaded row is marked for
            // deletion.
            if (mCateDiscountInfo.getInsertLbList().remove(info.getLbbm()) == null) {
                mCateDiscountInfo.getDeleteLbList().put(info.getLbbm(), info);
            }
        });

        mCateDiscountEditViewModel.selectDymdLiveData.observe(getViewLifecycleOwner(), info -> {
            // A store whose bmbh is already listed is ignored without a message.
            for (BuyGiftXzmdInfo mdInfo : mCateDiscountEditViewModel.getDymdList()) {
                if (mdInfo.getBmbh().equals(info.getBmbh())) {
                    return;
                }
            }
            mCateDiscountEditViewModel.addDymd(info);
            // Re-adding a store that was deleted in this session cancels its delete instead of
            // inserting it again.
            if (mCateDiscountInfo.getDeleteMdList().remove(info.getBmbh()) == null) {
                mCateDiscountInfo.getInsertMdList().put(info.getBmbh(), info);
            }
        });
        mCateDiscountEditViewModel.delDymdLiveData.observe(getViewLifecycleOwner(), info -> {
            mCateDiscountEditViewModel.delDymd(info);
            if (mCateDiscountInfo.getInsertMdList().remove(info.getBmbh()) == null) {
                mCateDiscountInfo.getDeleteMdList().put(info.getBmbh(), info);
            }
        });

        mCateDiscountEditViewModel.finishLiveData.observe(getViewLifecycleOwner(), finish -> popBack());
    }

    /** CateDiscountInfo 的变更表初始为 null，编辑前先建好 */
    private void initChangeMaps() {
        mCateDiscountInfo.setInsertLbList(new HashMap<>());
        mCateDiscountInfo.setUpdateLbList(new HashMap<>());
        mCateDiscountInfo.setDeleteLbList(new HashMap<>());
        mCateDiscountInfo.setInsertMdList(new HashMap<>());
        mCateDiscountInfo.setDeleteMdList(new HashMap<>());
    }

    private void showDetail(AllCateDiscountInfo allCateDiscountInfo) {
        // Only the first header row is used. data2 holds the categories and data3 the stores, and
        // null lists become empty.
        mCateDiscountInfo = allCateDiscountInfo.getData1().get(0);
        // The loaded object replaces the old one, so its change maps are set up again before any
        // edits.
        initChangeMaps();
        bm = mCateDiscountInfo.getBm();
        mCateDiscountEditViewModel.setXmbh(bm);
        etName.setText(StringUtil.returnNotNull(mCateDiscountInfo.getMc()));
        mCateDiscountEditViewModel.setLblbData(allCateDiscountInfo.getData2() == null ? new ArrayList<>() : allCateDiscountInfo.getData2());
        mCateDiscountEditViewModel.setDymdList(allCateDiscountInfo.getData3() == null ? new ArrayList<>() : allCateDiscountInfo.getData3());
    }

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
            } else if (vId == R.id.tvAddLb) {
                addFragment(R.id.contentFrame, ProCateFragment.newInstance(Constants.CATE_FOR_DISCOUNT_ADD, false), true);
            } else if (vId == R.id.tvAddMd) {
                addFragment(R.id.contentFrame, DepartmentFragment.newInstance(Constants.DEPART_FOR_CATE_DISCOUNT), true);
            }
        }
    }

    private void save() {
        // The key is checked before the name is read, so nothing on the header changes when save
        // is refused.
        if (StringUtil.isNull(bm)) {
            tipMsg("无效的序号，请返回重试");
            return;
        }
        String mc = etName.getText().toString().trim();
        mCateDiscountInfo.setBm(bm);
        mCateDiscountInfo.setMc(mc);
        // The modifier is the current user's name, or empty when there is no user info.
        mCateDiscountInfo.setXgr(UserConstants.USER_INFO == null ? "" : StringUtil.returnNotNull(UserConstants.USER_INFO.getYhmc()));
        mCateDiscountInfo.setXgsj(DateUtils.getCurrentDateFormat());
        // Pending inserts are stamped again, since the key may have been empty when they were
        // selected for a new discount. Updated rows got the key in selectLb.
        for (CateDiscountLbInfo info : mCateDiscountInfo.getInsertLbList().values()) {
            info.setBm(bm);
        }
        for (BuyGiftXzmdInfo info : mCateDiscountInfo.getInsertMdList().values()) {
            info.setBm(bm);
        }
        // isAdd, not the current bm, decides between add and update.
        mCateDiscountEditViewModel.save(mCateDiscountInfo, isAdd);
    }
}
