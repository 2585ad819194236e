/*
 * Edits an add-price promotion across three tabs: base info in svBase, promotion products, and
 * restricted stores. State is kept in two activity-scoped view models, so other fragments in the
 * same activity reach the same instances. AddPriceEditViewModel holds the lists, tab and record
 * key, and AddPriceProEditViewModel carries results back from the product editor. Every list edit
 * is also written to insert, update and delete maps on mPromotionInfo, keyed by xh for products
 * and bmbh for stores, so the maps hold the net change against the loaded lists when save runs.
 * The base section is drawn and read through BuyGiftsEditFragment's static helpers.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.AllAddPriceInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftXzmdInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftZsdpInfo;
import com.ixletia.manage.beauty.data.bean.PromotionInfo;
import com.ixletia.manage.beauty.ui.common.depart.DepartmentFragment;
import com.ixletia.manage.beauty.ui.common.product.ProSelectFragment;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 加价促销编辑：基础信息（活动方式按单品时选择活动单品，按金额时填写满足金额）、促销单品、限制门店。
 * 促销单品经单品选择进入 AddPriceProEditFragment 填写数量与价格，保存结果由 updateZsdpLiveData 带回。
 */
public class AddPriceEditFragment extends BaseFragment {

    private static final String TAG = "AddPriceEditFragment";

    /**
     * Tab ids that map to the three radio buttons and panels. Any unknown value falls back to
     * TAB_BASE.
     */
    private static final int TAB_BASE = 1;
    private static final int TAB_CXDP = 2;
    private static final int TAB_XZMD = 3;

    private AddPriceEditViewModel mAddPriceEditViewModel;
    private AddPriceProEditViewModel mAddPriceProEditViewModel;

    private RadioGroup rgTab;
    private View svBase, llCxdp, llXzmd, llXmmc, llJbby3;
    private TextView tvXmmcValue, tvAddCxdp, tvAddXzmd;
    private RecyclerView rvCxdp, rvXzmd;

    /**
     * Backing lists owned by the adapters. BuyGiftsEditFragment.refresh copies the view model's
     * lists into them, and the view model's lists are the source of truth.
     */
    private final List<BuyGiftZsdpInfo> cxdpList = new ArrayList<>();
    private final List<BuyGiftXzmdInfo> xzmdList = new ArrayList<>();
    private CommonAdapter<BuyGiftZsdpInfo> mCxdpAdapter;
    private CommonAdapter<BuyGiftXzmdInfo> mXzmdAdapter;

    /**
     * Record key for the promotion. It is empty for a new record and can later be filled from
     * tableKeyLiveData or from loaded detail.
     */
    private String bm;
    /**
     * Fixed once from the argument. It stays true even after bm is filled in later, so save always
     * reports whether the screen was opened for a new record.
     */
    private boolean isAdd;
    /**
     * Replaced as a whole in showDetail, which also replaces its change maps with those of the
     * loaded object.
     */
    private PromotionInfo mPromotionInfo = new PromotionInfo();

    public static AddPriceEditFragment newInstance() {
        return newInstance("");
    }

    /**
     * The key is stored under "id". The no-arg factory passes "", which marks a new record.
     */
    public static AddPriceEditFragment newInstance(String bm) {
        Bundle args = new Bundle();
        args.putString("id", bm);
        AddPriceEditFragment fragment = new AddPriceEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_add_price_edit;
    }

    @Override
    protected void initArgument() {
        // Missing arguments are treated the same as an empty key.
        bm = getArguments() == null ? "" : getArguments().getString("id", "");
        isAdd = StringUtil.isNull(bm);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        rgTab = findViewById(R.id.rgTab);
        svBase = findViewById(R.id.svBase);
        llCxdp = findViewById(R.id.llCxdp);
        llXzmd = findViewById(R.id.llXzmd);
        llXmmc = findViewById(R.id.llXmmc);
        llJbby3 = findViewById(R.id.llJbby3);
        tvXmmcValue = findViewById(R.id.tvXmmcValue);
        tvAddCxdp = findViewById(R.id.tvAddCxdp);
        tvAddXzmd = findViewById(R.id.tvAddXzmd);
        rvCxdp = findViewById(R.id.rvCxdp);
        rvXzmd = findViewById(R.id.rvXzmd);
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvXmmcValue, new MyClick(tvXmmcValue));
        DoubleClickHelper.click(tvAddCxdp, new MyClick(tvAddCxdp));
        DoubleClickHelper.click(tvAddXzmd, new MyClick(tvAddXzmd));
        // The shared base-section listener is given showZhfs, so changes in the base section can
        // re-run the product/amount row toggle.
        BuyGiftsEditFragment.initBaseListener(svBase, this::showZhfs);
        // Maps the checked radio id to a tab. The observer then calls rgTab.check with the same
        // id, and RadioGroup ignores a check of the button already checked, so the two do not
        // loop.
        rgTab.setOnCheckedChangeListener((group, checkedId) -> mAddPriceEditViewModel.setTab(
                checkedId == R.id.rbCxdp ? TAB_CXDP : checkedId == R.id.rbXzmd ? TAB_XZMD : TAB_BASE));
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
        // Each row shows name, quantity and price. Tapping a row opens AddPriceProEditFragment
        // with a JSON copy of the item, and the edited result returns through updateZsdpLiveData.
        // The delete icon only posts the item, and the delZsdpLiveData observer does the actual
        // removal.
        mCxdpAdapter = new CommonAdapter<BuyGiftZsdpInfo>(getContext(), R.layout.item_promotion_row, cxdpList) {
            @Override
            protected void convert(ViewHolder holder, BuyGiftZsdpInfo info, int position) {
                holder.setText(R.id.tvName, StringUtil.returnNotNull(info.getXmmc()));
                holder.setText(R.id.tvInfo, "数量：" + StringUtil.returnNotNull(info.getSl())
                        + "    价格：" + StringUtil.returnNotNull(info.getXsjg()));
                holder.setOnClickListener(R.id.root, v -> addFragment(R.id.contentFrame,
                        AddPriceProEditFragment.newInstance(new Gson().toJson(info), false), true));
                holder.setOnClickListener(R.id.ivDelete, v -> mAddPriceEditViewModel.setDelZsdp(info));
            }
        };
        // Store deletions are posted through setDelDymd and handled by the delDymdLiveData
        // observer.
        mXzmdAdapter = BuyGiftsEditFragment.xzmdAdapter(getContext(), xzmdList, info -> mAddPriceEditViewModel.setDelDymd(info));
        BuyGiftsEditFragment.setList(rvCxdp, mCxdpAdapter);
        BuyGiftsEditFragment.setList(rvXzmd, mXzmdAdapter);
    }

    @Override
    protected void initViewModel() {
        mAddPriceEditViewModel = new ViewModelProvider(requireActivity()).get(AddPriceEditViewModel.class);
        mAddPriceProEditViewModel = new ViewModelProvider(requireActivity()).get(AddPriceProEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // 新增时的默认值：按单品、仅POS点餐
        mPromotionInfo.setZhfs(Constants.ONE);
        // showBase runs next so the form shows these defaults. A later showDetail overwrites them
        // when an existing record loads.
        mPromotionInfo.setSfwx(Constants.ZERO);
        showBase();
        mAddPriceEditViewModel.init(bm);
        mAddPriceEditViewModel.setXmbh(bm);
        // The screen always starts on the base tab. The tab observer sets panel visibility and the
        // radio button.
        mAddPriceEditViewModel.setTab(TAB_BASE);
    }

    @Override
    protected void initObserve() {
        mAddPriceEditViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mAddPriceEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mAddPriceEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mAddPriceEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mAddPriceEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShow -> ActivityUtils.displayDialog(waitDialog, isShow));

        mAddPriceEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), key -> {
            // String.valueOf turns a numeric key into text, e.g. 1025 becomes "1025". save needs
            // this value, so it must arrive before saving.
            bm = String.valueOf(key);
            mAddPriceEditViewModel.setXmbh(bm);
        });
        mAddPriceEditViewModel.addPriceInfoLiveData.observe(getViewLifecycleOwner(), this::showDetail);
        mAddPriceEditViewModel.tabIndexLiveData.observe(getViewLifecycleOwner(), tabIndex -> {
            svBase.setVisibility(tabIndex == TAB_BASE ? View.VISIBLE : View.GONE);
            llCxdp.setVisibility(tabIndex == TAB_CXDP ? View.VISIBLE : View.GONE);
            llXzmd.setVisibility(tabIndex == TAB_XZMD ? View.VISIBLE : View.GONE);
            rgTab.check(tabIndex == TAB_CXDP ? R.id.rbCxdp : tabIndex == TAB_XZMD ? R.id.rbXzmd : R.id.rbBase);
        });

        // 活动单品（单品选择，回调类型 7）
        mAddPriceEditViewModel.dycpValueData.observe(getViewLifecycleOwner(), product -> {
            // Copies the chosen product's code, name, unit and category into the promotion record.
            // Only the name is shown on screen.
            mPromotionInfo.setXmbh(product.getXmbh());
            mPromotionInfo.setXmmc(product.getXmmc());
            mPromotionInfo.setDw(product.getDw());
            mPromotionInfo.setLbbm(product.getLbbm());
            mPromotionInfo.setLbmc(product.getLbmc());
            tvXmmcValue.setText(StringUtil.returnNotNull(product.getXmmc()));
        });

        mAddPriceEditViewModel.zsdpListLiveData.observe(getViewLifecycleOwner(),
                list -> BuyGiftsEditFragment.refresh(cxdpList, list, mCxdpAdapter));
        mAddPriceEditViewModel.dymdListLiveData.observe(getViewLifecycleOwner(),
                list -> BuyGiftsEditFragment.refresh(xzmdList, list, mXzmdAdapter));

        // 促销单品新增或修改后带回：序号已存在为修改，否则为新增
        mAddPriceProEditViewModel.updateZsdpLiveData.observe(getViewLifecycleOwner(), info -> {
            // The current bm is stamped on the item so it matches the record, including keys
            // obtained after the screen was opened.
            info.setBm(bm);
            List<BuyGiftZsdpInfo> list = mAddPriceEditViewModel.getZsdpList();
            for (int i = 0; i < list.size(); i++) {
                // A matching xh means an edit. An item still in the insert map stays an insert
                // with its newer data; for example, editing a just-added item "5" updates
                // insertZsdpMap. A loaded item that is edited goes into updateZsdpMap.
                if (list.get(i).getXh().equals(info.getXh())) {
                    list.set(i, info);
                    mAddPriceEditViewModel.setZsdpList(list);
                    if (mPromotionInfo.getInsertZsdpMap().containsKey(info.getXh())) {
                        mPromotionInfo.getInsertZsdpMap().put(info.getXh(), info);
                    } else {
                        mPromotionInfo.getUpdateZsdpMap().put(info.getXh(), info);
                    }
                    return;
                }
            }
            // An unknown xh means a new item: it is appended to the list and recorded as an
            // insert.
            mAddPriceEditViewModel.addZsdp(info);
            mPromotionInfo.getInsertZsdpMap().put(info.getXh(), info);
        });
        // A pending update is always dropped. If the item was a pending insert, removing it
        // cancels it entirely; otherwise the item existed before and is recorded for deletion. For
        // example, deleting a just-added "5" leaves all three maps without "5".
        mAddPriceEditViewModel.delZsdpLiveData.observe(getViewLifecycleOwner(), info -> {
            mAddPriceEditViewModel.delZsdp(info);
            mPromotionInfo.getUpdateZsdpMap().remove(info.getXh());
            if (mPromotionInfo.getInsertZsdpMap().remove(info.getXh()) == null) {
                mPromotionInfo.getDeleteZsdpMap().put(info.getXh(), info);
            }
        });

        mAddPriceEditViewModel.selectDymdLiveData.observe(getViewLifecycleOwner(), info -> {
            // A store already in the list, by bmbh, is ignored, so picking it twice has no effect.
            for (BuyGiftXzmdInfo xzmdInfo : mAddPriceEditViewModel.getDymdList()) {
                if (xzmdInfo.getBmbh().equals(info.getBmbh())) {
                    return;
                }
            }
            mAddPriceEditViewModel.addDymd(info);
            // Re-adding a store removed earlier in this session cancels its pending delete instead
            // of recording an insert.
            if (mPromotionInfo.getDeleteXzmdMap().remove(info.getBmbh()) == null) {
                mPromotionInfo.getInsertXzmdMap().put(info.getBmbh(), info);
            }
        });
        mAddPriceEditViewModel.delDymdLiveData.observe(getViewLifecycleOwner(), info -> {
            mAddPriceEditViewModel.delDymd(info);
            // Removing a store added in this session cancels its insert. Otherwise the store is
            // recorded for deletion.
            if (mPromotionInfo.getInsertXzmdMap().remove(info.getBmbh()) == null) {
                mPromotionInfo.getDeleteXzmdMap().put(info.getBmbh(), info);
            }
        });

        mAddPriceEditViewModel.finishLiveData.observe(getViewLifecycleOwner(), finish -> popBack());
    }

    private void showDetail(AllAddPriceInfo allAddPriceInfo) {
        // The first element of data1 becomes the edited record, and its bm becomes the key.
        mPromotionInfo = allAddPriceInfo.getData1().get(0);
        bm = mPromotionInfo.getBm();
        mAddPriceEditViewModel.setXmbh(bm);
        showBase();
        // Missing product or store lists are shown as empty.
        mAddPriceEditViewModel.setZsdpList(allAddPriceInfo.getData2() == null ? new ArrayList<>() : allAddPriceInfo.getData2());
        mAddPriceEditViewModel.setDymdList(allAddPriceInfo.getData3() == null ? new ArrayList<>() : allAddPriceInfo.getData3());
    }

    private void showBase() {
        // Fills the base section and the activity-product name from mPromotionInfo, then applies
        // the product/amount toggle.
        BuyGiftsEditFragment.showBaseInfo(svBase, mPromotionInfo);
        tvXmmcValue.setText(StringUtil.returnNotNull(mPromotionInfo.getXmmc()));
        showZhfs();
    }

    /** 按单品时选择活动单品，按金额时填写满足金额 */
    private void showZhfs() {
        // Only the tag "2" on tvZhfsValue selects the amount mode, which hides the product row and
        // shows llJbby3. Every other tag, including a missing one, shows the product row.
        boolean byPrice = "2".equals(BuyGiftsEditFragment.tagOf(svBase, R.id.tvZhfsValue));
        llXmmc.setVisibility(byPrice ? View.GONE : View.VISIBLE);
        llJbby3.setVisibility(byPrice ? View.VISIBLE : View.GONE);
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
            } else if (vId == R.id.tvXmmcValue) {
                // Opens product selection for the activity product, whose choice comes back on
                // dycpValueData.
                addFragment(R.id.contentFrame, ProSelectFragment.newInstance(Constants.PRO_CALLBACK_FOR_ADD_PRICE_PRODUCT, false, ""), true);
            } else if (vId == R.id.tvAddCxdp) {
                // Opens product selection for adding promotion products, using a different
                // callback constant.
                addFragment(R.id.contentFrame, ProSelectFragment.newInstance(Constants.PRO_CALLBACK_FOR_ADD_PRICE_CXDP, false, ""), true);
            } else if (vId == R.id.tvAddXzmd) {
                // Opens store selection. Its choice is expected back on selectDymdLiveData.
                addFragment(R.id.contentFrame, DepartmentFragment.newInstance(Constants.DEPART_FOR_ADD_PRICE), true);
            }
        }
    }

    private void save() {
        // Form values are read into mPromotionInfo before the key check, so they are kept even
        // when the save is refused.
        BuyGiftsEditFragment.readBaseInfo(svBase, mPromotionInfo);
        // No key yet, whether none was passed in, none has come from tableKeyLiveData and none was
        // loaded, means the save stops here with a message.
        if (StringUtil.isNull(bm)) {
            tipMsg("无效的序号，请返回重试");
            return;
        }
        mPromotionInfo.setBm(bm);
        mPromotionInfo.setJbby1("2");
        mPromotionInfo.setXgsj(DateUtils.getCurrentDateFormat());
        // Pending inserts may have been stamped with an older, empty bm before the key arrived, so
        // the current key is set on them again.
        for (BuyGiftZsdpInfo info : mPromotionInfo.getInsertZsdpMap().values()) {
            info.setBm(bm);
        }
        for (BuyGiftXzmdInfo info : mPromotionInfo.getInsertXzmdMap().values()) {
            info.setBm(bm);
        }
        // isAdd comes from the original argument, not from whether bm is filled in now.
        mAddPriceEditViewModel.save(mPromotionInfo, isAdd);
    }
}
