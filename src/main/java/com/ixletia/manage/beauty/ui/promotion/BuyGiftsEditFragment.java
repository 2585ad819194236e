/*
 * Edits one buy-and-get promotion across four tabs: base info, the products that trigger the
 * offer, the gift products, and the stores it is limited to. The activity-scoped
 * BuyGiftsEditViewModel owns the row lists and the current tab. This fragment copies those lists
 * into local lists for the adapters and records each add or remove in the insert and delete maps
 * of mPromotionInfo. Save then sends the header together with only those changes. Picker fragments
 * opened from the add buttons return their choices through the view model's select LiveData. The
 * static helpers at the end bind, read and pick the shared base fields, and
 * CateDiscountEditFragment also reuses the list helpers.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.AllBuyGiftInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftHddpInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftXzmdInfo;
import com.ixletia.manage.beauty.data.bean.BuyGiftZsdpInfo;
import com.ixletia.manage.beauty.data.bean.PromotionInfo;
import com.ixletia.manage.beauty.interfaces.impl.PickListenImpl;
import com.ixletia.manage.beauty.ui.common.depart.DepartmentFragment;
import com.ixletia.manage.beauty.ui.common.product.ProSelectFragment;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.PickViewUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 买赠促销编辑：基础信息、活动单品、赠送单品、限制门店四个页签。
 * 新增的单品、门店记入 PromotionInfo 的插入表，删除的记入删除表，保存时一起提交。
 * 基础信息的显示、读取与选择器也供加价促销编辑（AddPriceEditFragment）共用。
 */
public class BuyGiftsEditFragment extends BaseFragment {

    private static final String TAG = "BuyGiftsEditFragment";

    /** 适用业务，下标即 sfwx 的值 */
    static final String[] SFWX_TEXTS = {"仅POS点餐", "POS和线上点餐", "仅线上点餐"};
    /** 活动方式，下标 + 1 即 zhfs 的值 */
    static final String[] ZHFS_TEXTS = {Constants.BY_PRODUCT, Constants.BY_PRICE};
    /**
     * Checkbox ids in the order z1 to z7. showWeek and readWeek both pair index i with field
     * z(i+1), so this order must match the setters in readBaseInfo.
     */
    private static final int[] WEEK_IDS = {R.id.cbZ1, R.id.cbZ2, R.id.cbZ3, R.id.cbZ4, R.id.cbZ5, R.id.cbZ6, R.id.cbZ7};

    private BuyGiftsEditViewModel mBuyGiftsEditViewModel;

    private RadioGroup rgTab;
    private View svBase, llHddp, llZsdp, llXzmd;
    private EditText etZssl;
    private CheckBox cbJhycz;
    private TextView tvAddHddp, tvAddZsdp, tvAddXzmd;
    private RecyclerView rvHddp, rvZsdp, rvXzmd;

    /**
     * These are the lists handed to the adapters. refresh replaces their contents in place, so
     * they must stay the same instances, which is why they are final.
     */
    private final List<BuyGiftHddpInfo> hddpList = new ArrayList<>();
    private final List<BuyGiftZsdpInfo> zsdpList = new ArrayList<>();
    private final List<BuyGiftXzmdInfo> xzmdList = new ArrayList<>();
    private CommonAdapter<BuyGiftHddpInfo> mHddpAdapter;
    private CommonAdapter<BuyGiftZsdpInfo> mZsdpAdapter;
    private CommonAdapter<BuyGiftXzmdInfo> mXzmdAdapter;

    /**
     * The record key. It starts from the argument and is later replaced by tableKeyLiveData or by
     * the loaded record. save refuses to run while it is empty.
     */
    private String bm;
    /**
     * Fixed when the argument is read. It is true when the screen opens without a key, and it is
     * passed to save to choose between add and update, even after bm is filled in later.
     */
    private boolean isAdd;
    /**
     * Starts as a fresh object so defaults can be shown for a new record. showDetail replaces it
     * with the loaded header, and the change maps of whichever object is current collect the
     * edits.
     */
    private PromotionInfo mPromotionInfo = new PromotionInfo();

    public static BuyGiftsEditFragment newInstance() {
        // An empty key means a new promotion (see initArgument).
        return newInstance("");
    }

    public static BuyGiftsEditFragment newInstance(String bm) {
        Bundle args = new Bundle();
        args.putString("id", bm);
        BuyGiftsEditFragment fragment = new BuyGiftsEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_buy_gifts_edit;
    }

    @Override
    protected void initArgument() {
        // Missing arguments are treated like an empty key, so the screen opens in add mode.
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
        llHddp = findViewById(R.id.llHddp);
        llZsdp = findViewById(R.id.llZsdp);
        llXzmd = findViewById(R.id.llXzmd);
        etZssl = findViewById(R.id.etZssl);
        cbJhycz = findViewById(R.id.cbJhycz);
        tvAddHddp = findViewById(R.id.tvAddHddp);
        tvAddZsdp = findViewById(R.id.tvAddZsdp);
        tvAddXzmd = findViewById(R.id.tvAddXzmd);
        rvHddp = findViewById(R.id.rvHddp);
        rvZsdp = findViewById(R.id.rvZsdp);
        rvXzmd = findViewById(R.id.rvXzmd);
    }

    @Override
    protected void initListener() {
        // The header and add buttons all use MyClick, which decides what to do from the clicked
        // view's id.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvAddHddp, new MyClick(tvAddHddp));
        DoubleClickHelper.click(tvAddZsdp, new MyClick(tvAddZsdp));
        DoubleClickHelper.click(tvAddXzmd, new MyClick(tvAddXzmd));
        // No zhfs callback is passed, so changing the activity mode only updates the picker field
        // on this screen.
        initBaseListener(svBase, null);
        // The tab choice goes through the view model rather than changing views directly; showTab
        // then runs from tabIndexLiveData. Any id that does not match falls back to the base tab.
        rgTab.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbHddp) {
                mBuyGiftsEditViewModel.setTab(Constants.BUY_GIFTS_DETAIL_TAB_TYPE_HDDP);
            } else if (checkedId == R.id.rbZsdp) {
                mBuyGiftsEditViewModel.setTab(Constants.BUY_GIFTS_DETAIL_TAB_TYPE_ZSDP);
            } else if (checkedId == R.id.rbXzmd) {
                mBuyGiftsEditViewModel.setTab(Constants.BUY_GIFTS_DETAIL_TAB_TYPE_XZMD);
            } else {
                mBuyGiftsEditViewModel.setTab(Constants.BUY_GIFTS_DETAIL_TAB_TYPE_BASE);
            }
        });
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
        mHddpAdapter = new CommonAdapter<BuyGiftHddpInfo>(getContext(), R.layout.item_promotion_row, hddpList) {
            @Override
            protected void convert(ViewHolder holder, BuyGiftHddpInfo info, int position) {
                holder.setText(R.id.tvName, StringUtil.returnNotNull(info.getXmmc()));
                holder.setText(R.id.tvInfo, proInfoText(info.getLbmc(), info.getDw()));
                // Deleting goes through the view model; the delHddpLiveData observer then updates
                // both the list and the change maps.
                holder.setOnClickListener(R.id.ivDelete, v -> mBuyGiftsEditViewModel.setDelHddp(info));
            }
        };
        mZsdpAdapter = new CommonAdapter<BuyGiftZsdpInfo>(getContext(), R.layout.item_promotion_row, zsdpList) {
            @Override
            protected void convert(ViewHolder holder, BuyGiftZsdpInfo info, int position) {
                holder.setText(R.id.tvName, StringUtil.returnNotNull(info.getXmmc()));
                holder.setText(R.id.tvInfo, proInfoText(info.getLbmc(), info.getDw()));
                holder.setOnClickListener(R.id.ivDelete, v -> mBuyGiftsEditViewModel.setDelZsdp(info));
            }
        };
        // Store rows use the shared adapter, which the category discount screen also uses.
        mXzmdAdapter = xzmdAdapter(getContext(), xzmdList, info -> mBuyGiftsEditViewModel.setDelDymd(info));
        setList(rvHddp, mHddpAdapter);
        setList(rvZsdp, mZsdpAdapter);
        setList(rvXzmd, mXzmdAdapter);
    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity, so fragments added to the same activity get this same instance
        // and can post their selections back.
        mBuyGiftsEditViewModel = new ViewModelProvider(requireActivity()).get(BuyGiftsEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // 新增时先显示默认值：按单品、仅POS点餐
        mPromotionInfo.setZhfs(Constants.ONE);
        mPromotionInfo.setSfwx(Constants.ZERO);
        // showBaseInfo also sets the picker tags that readBaseInfo reads later. For an existing
        // record, these defaults stay on screen until showDetail overwrites them.
        showBaseInfo(svBase, mPromotionInfo);
        mBuyGiftsEditViewModel.init(bm);
        mBuyGiftsEditViewModel.setXmbh(bm);
        // The screen always opens on the base tab.
        mBuyGiftsEditViewModel.setTab(Constants.BUY_GIFTS_DETAIL_TAB_TYPE_BASE);
    }

    @Override
    protected void initObserve() {
        mBuyGiftsEditViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mBuyGiftsEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mBuyGiftsEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mBuyGiftsEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mBuyGiftsEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShow -> ActivityUtils.displayDialog(waitDialog, isShow));

        mBuyGiftsEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), key -> {
            // The key is stored as text via String.valueOf. It becomes the bm that save requires
            // for a new record.
            bm = String.valueOf(key);
            mBuyGiftsEditViewModel.setXmbh(bm);
        });
        mBuyGiftsEditViewModel.buyGiftsInfoLiveData.observe(getViewLifecycleOwner(), this::showDetail);
        mBuyGiftsEditViewModel.tabIndexLiveData.observe(getViewLifecycleOwner(), this::showTab);

        mBuyGiftsEditViewModel.hddpListLiveData.observe(getViewLifecycleOwner(), list -> refresh(hddpList, list, mHddpAdapter));
        mBuyGiftsEditViewModel.zsdpListLiveData.observe(getViewLifecycleOwner(), list -> refresh(zsdpList, list, mZsdpAdapter));
        mBuyGiftsEditViewModel.dymdListLiveData.observe(getViewLifecycleOwner(), list -> refresh(xzmdList, list, mXzmdAdapter));

        // A product whose xmbh is already listed is ignored without a message. A new one is added
        // to the list and to the insert map, keyed by xh.
        mBuyGiftsEditViewModel.selectHddpLiveData.observe(getViewLifecycleOwner(), info -> {
            if (findHddp(info.getXmbh()) != null) {
                return;
            }
            mBuyGiftsEditViewModel.addHddp(info);
            mPromotionInfo.getInsertHddpMap().put(info.getXh(), info);
        });
        mBuyGiftsEditViewModel.delHddpLiveData.observe(getViewLifecycleOwner(), info -> {
            mBuyGiftsEditViewModel.delHddp(info);
            // A row added in this session is simply dropped from the insert map; only rows loaded
            // with the record go into the delete map. Example: picking A and then deleting A
            // leaves both maps unchanged, while deleting a loaded row B puts B in deleteHddpMap.
            if (mPromotionInfo.getInsertHddpMap().remove(info.getXh()) == null) {
                mPromotionInfo.getDeleteHddpMap().put(info.getXh(), info);
            }
        });

        // Unlike the active-product case, a duplicate gift product (same xmbh) shows a message
        // before it is ignored.
        mBuyGiftsEditViewModel.selectZsdpLiveData.observe(getViewLifecycleOwner(), info -> {
            for (BuyGiftZsdpInfo zsdpInfo : mBuyGiftsEditViewModel.getZsdpList()) {
                if (zsdpInfo.getXmbh().equals(info.getXmbh())) {
                    tipMsg("该单品已经存在");
                    return;
                }
            }
            mBuyGiftsEditViewModel.addZsdp(info);
            mPromotionInfo.getInsertZsdpMap().put(info.getXh(), info);
        });
        mBuyGiftsEditViewModel.delZsdpLiveData.observe(getViewLifecycleOwner(), info -> {
            mBuyGiftsEditViewModel.delZsdp(info);
            if (mPromotionInfo.getInsertZsdpMap().remove(info.getXh()) == null) {
                mPromotionInfo.getDeleteZsdpMap().put(info.getXh(), info);
            }
        });

        // A store whose bmbh is already listed is ignored without a message.
        mBuyGiftsEditViewModel.selectDymdLiveData.observe(getViewLifecycleOwner(), info -> {
            for (BuyGiftXzmdInfo xzmdInfo : mBuyGiftsEditViewModel.getDymdList()) {
                if (xzmdInfo.getBmbh().equals(info.getBmbh())) {
                    return;
                }
            }
            mBuyGiftsEditViewModel.addDymd(info);
            // If a store was deleted earlier and is now picked again, its delete entry is removed
            // instead of adding an insert. Store maps are keyed by bmbh, while product maps are
            // keyed by xh.
            if (mPromotionInfo.getDeleteXzmdMap().remove(info.getBmbh()) == null) {
                mPromotionInfo.getInsertXzmdMap().put(info.getBmbh(), info);
            }
        });
        mBuyGiftsEditViewModel.delDymdLiveData.observe(getViewLifecycleOwner(), info -> {
            mBuyGiftsEditViewModel.delDymd(info);
            if (mPromotionInfo.getInsertXzmdMap().remove(info.getBmbh()) == null) {
                mPromotionInfo.getDeleteXzmdMap().put(info.getBmbh(), info);
            }
        });

        // The view model decides when to close; this fragment only pops itself.
        mBuyGiftsEditViewModel.finishLiveData.observe(getViewLifecycleOwner(), finish -> popBack());
    }

    private void showDetail(AllBuyGiftInfo allBuyGiftInfo) {
        // Only the first header row is used. data2, data3 and data4 hold the active products, gift
        // products and stores, and a null list is treated as empty.
        mPromotionInfo = allBuyGiftInfo.getData1().get(0);
        // The key now comes from the loaded record, replacing the one from the argument.
        bm = mPromotionInfo.getBm();
        mBuyGiftsEditViewModel.setXmbh(bm);
        showBaseInfo(svBase, mPromotionInfo);
        etZssl.setText(StringUtil.returnNotNull(mPromotionInfo.getZssl()));
        cbJhycz.setChecked(Helper.stringToBoolean(mPromotionInfo.getJhycz()));
        mBuyGiftsEditViewModel.setHddpList(allBuyGiftInfo.getData2() == null ? new ArrayList<>() : allBuyGiftInfo.getData2());
        mBuyGiftsEditViewModel.setZsdpList(allBuyGiftInfo.getData3() == null ? new ArrayList<>() : allBuyGiftInfo.getData3());
        mBuyGiftsEditViewModel.setDymdList(allBuyGiftInfo.getData4() == null ? new ArrayList<>() : allBuyGiftInfo.getData4());
    }

    private void showTab(int tabIndex) {
        svBase.setVisibility(tabIndex == Constants.BUY_GIFTS_DETAIL_TAB_TYPE_BASE ? View.VISIBLE : View.GONE);
        llHddp.setVisibility(tabIndex == Constants.BUY_GIFTS_DETAIL_TAB_TYPE_HDDP ? View.VISIBLE : View.GONE);
        llZsdp.setVisibility(tabIndex == Constants.BUY_GIFTS_DETAIL_TAB_TYPE_ZSDP ? View.VISIBLE : View.GONE);
        llXzmd.setVisibility(tabIndex == Constants.BUY_GIFTS_DETAIL_TAB_TYPE_XZMD ? View.VISIBLE : View.GONE);
        int[] tabIds = {R.id.rbBase, R.id.rbHddp, R.id.rbZsdp, R.id.rbXzmd};
        // tabIndex must be 1 to 4, in the order base, active, gift, store. For example, the store
        // tab maps to tabIds[3].
        rgTab.check(tabIds[tabIndex - 1]);
    }

    /**
     * Scans the view model's list in order and returns the first row with a matching xmbh, or null
     * if none matches. Rows must have a non-null xmbh, because equals is called on them.
     */
    private BuyGiftHddpInfo findHddp(String xmbh) {
        for (BuyGiftHddpInfo info : mBuyGiftsEditViewModel.getHddpList()) {
            if (info.getXmbh().equals(xmbh)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Run through DoubleClickHelper; one instance per button, each choosing its action by view id.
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
            } else if (vId == R.id.tvAddHddp) {
                // 已选单品以 @xmbh@ 相连传入；单品选择保存时新增、取消的单品经 selectHddp、setDelHddp 交回
                StringBuilder select = new StringBuilder();
                for (BuyGiftHddpInfo info : mBuyGiftsEditViewModel.getHddpList()) {
                    select.append("@").append(info.getXmbh()).append("@");
                }
                addFragment(R.id.contentFrame, ProSelectFragment.newInstance(Constants.PRO_CALLBACK_FOR_BUY_GIFTS_HDDP, true, select.toString()), true);
            } else if (vId == R.id.tvAddZsdp) {
                // Uses the same encoding as the active list: gift products with xmbh "A1" and "B2"
                // give "@A1@@B2@".
                StringBuilder select = new StringBuilder();
                for (BuyGiftZsdpInfo info : mBuyGiftsEditViewModel.getZsdpList()) {
                    select.append("@").append(info.getXmbh()).append("@");
                }
                addFragment(R.id.contentFrame, ProSelectFragment.newInstance(Constants.PRO_CALLBACK_FOR_BUY_GIFTS_ZSDP, true, select.toString()), true);
            } else if (vId == R.id.tvAddXzmd) {
                // No current selection is passed to the store picker; duplicates are filtered out
                // when selectDymdLiveData delivers them.
                addFragment(R.id.contentFrame, DepartmentFragment.newInstance(Constants.DEPART_FOR_BUY_GIFTS), true);
            }
        }
    }

    private void save() {
        // The form is read before the key check, so the typed values are kept in the header even
        // when save is refused.
        readBaseInfo(svBase, mPromotionInfo);
        if (StringUtil.isNull(bm)) {
            tipMsg("无效的序号，请返回重试");
            return;
        }
        // bm is stamped on the header and on every pending insert. For a new promotion, the key
        // may only arrive via tableKeyLiveData after the rows were picked.
        mPromotionInfo.setBm(bm);
        mPromotionInfo.setJbby1(Constants.ONE);
        // The gift quantity is sent as trimmed text with no numeric check here.
        mPromotionInfo.setZssl(etZssl.getText().toString().trim());
        mPromotionInfo.setJhycz(Helper.booleanToString(cbJhycz.isChecked()));
        // The modification time is taken at save.
        mPromotionInfo.setXgsj(DateUtils.getCurrentDateFormat());
        for (BuyGiftHddpInfo info : mPromotionInfo.getInsertHddpMap().values()) {
            info.setBm(bm);
        }
        for (BuyGiftZsdpInfo info : mPromotionInfo.getInsertZsdpMap().values()) {
            info.setBm(bm);
        }
        for (BuyGiftXzmdInfo info : mPromotionInfo.getInsertXzmdMap().values()) {
            info.setBm(bm);
        }
        // isAdd, not the current bm, decides between add and update.
        mBuyGiftsEditViewModel.save(mPromotionInfo, isAdd);
    }

    /* ---------- 促销各编辑页共用 ---------- */

    static void setList(RecyclerView rv, RecyclerView.Adapter<?> adapter) {
        // Uses a vertical linear layout built with the RecyclerView's own context.
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), RecyclerView.VERTICAL, false));
        rv.setAdapter(adapter);
    }

    /** 限制门店列表：门店名称与编号，点删除交给 onDelete */
    static CommonAdapter<BuyGiftXzmdInfo> xzmdAdapter(Context context, List<BuyGiftXzmdInfo> list, Consumer<BuyGiftXzmdInfo> onDelete) {
        return new CommonAdapter<BuyGiftXzmdInfo>(context, R.layout.item_pay_way_store, list) {
            @Override
            protected void convert(ViewHolder holder, BuyGiftXzmdInfo info, int position) {
                holder.setText(R.id.tvStoreName, StringUtil.returnNotNull(info.getBmmc()));
                holder.setText(R.id.tvDepartNoValue, StringUtil.returnNotNull(info.getBmbh()));
                // onDelete receives the row's info, and the caller decides how to record the
                // removal.
                holder.setOnClickListener(R.id.ivDelete, v -> onDelete.accept(info));
            }
        };
    }

    /**
     * Replaces the contents of the list the adapter holds, rather than swapping lists, so the
     * adapter sees the new rows. A null list clears it. Every row is then redrawn.
     */
    static <T> void refresh(List<T> shown, List<T> list, RecyclerView.Adapter<?> adapter) {
        shown.clear();
        if (list != null) {
            shown.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    static String proInfoText(String lbmc, String dw) {
        // Example: lbmc "A" and dw "B" give "类别：A    单位：B".
        return "类别：" + StringUtil.returnNotNull(lbmc) + "    单位：" + StringUtil.returnNotNull(dw);
    }

    /**
     * 基础信息的选择器：日期、时间、活动方式、适用业务。onZhfsChanged 在活动方式改变后执行，可为 null
     */
    static void initBaseListener(View root, Runnable onZhfsChanged) {
        initDateTimeListener(root);
        TextView tvZhfs = root.findViewById(R.id.tvZhfsValue);
        // The tag holds the code and the text holds only the label. zhfs counts from 1, so picking
        // index 1 shows ZHFS_TEXTS[1] and sets the tag to "2".
        DoubleClickHelper.click(tvZhfs, () -> PickViewUtil.showStatePicker(tvZhfs,
                new ArrayList<>(Arrays.asList(ZHFS_TEXTS)), new PickListenImpl() {
                    @Override
                    public void onStateSure(int pagerPosition, int option1Position, int option2Position) {
                        setTextTag(tvZhfs, ZHFS_TEXTS[pagerPosition], String.valueOf(pagerPosition + 1));
                        if (onZhfsChanged != null) {
                            onZhfsChanged.run();
                        }
                    }
                }));
        TextView tvSfwx = root.findViewById(R.id.tvSfwxValue);
        DoubleClickHelper.click(tvSfwx, () -> PickViewUtil.showStatePicker(tvSfwx,
                new ArrayList<>(Arrays.asList(SFWX_TEXTS)), new PickListenImpl() {
                    @Override
                    public void onStateSure(int pagerPosition, int option1Position, int option2Position) {
                        // sfwx counts from 0: picking "POS和线上点餐" (index 1) sets the tag to "1".
                        setTextTag(tvSfwx, SFWX_TEXTS[pagerPosition], String.valueOf(pagerPosition));
                    }
                }));
    }

    /** 开始/结束日期用日期选择，开始/结束时间用时间选择 */
    static void initDateTimeListener(View root) {
        // Start and end dates share the same date picker call.
        for (int id : new int[]{R.id.tvKsrqValue, R.id.tvJsrqValue}) {
            TextView tv = root.findViewById(id);
            DoubleClickHelper.click(tv, () -> PickViewUtil.showDatePicker(tv, new PickListenImpl()));
        }
        for (int id : new int[]{R.id.tvKssjValue, R.id.tvJssjValue}) {
            TextView tv = root.findViewById(id);
            // The time picker opens at the time currently shown, parsed as HH:mm. Its title
            // depends on whether the start or end field was tapped.
            DoubleClickHelper.click(tv, () -> PickViewUtil.showTimePicker(tv, new PickListenImpl(),
                    id == R.id.tvKssjValue ? "选择开始时间" : "选择结束时间",
                    DateUtils.stringToDate(tv.getText().toString(), DateUtils.HHMM)));
        }
    }

    static void showBaseInfo(View root, PromotionInfo info) {
        ((EditText) root.findViewById(R.id.etName)).setText(StringUtil.returnNotNull(info.getMc()));
        ((EditText) root.findViewById(R.id.etJbby3)).setText(StringUtil.returnNotNull(info.getJbby3()));
        showDateTime(root, info.getKsrq(), info.getJsrq(), info.getKssj(), info.getJssj());
        showWeek(root, info.getZ1(), info.getZ2(), info.getZ3(), info.getZ4(), info.getZ5(), info.getZ6(), info.getZ7());
        // The stored zhfs code becomes the tag as is, so an untouched field is saved with its
        // original code.
        setTextTag(root.findViewById(R.id.tvZhfsValue), Helper.getAddPriceHdfsText(info.getZhfs()), info.getZhfs());
        // Any value other than "1" or "2", including null, shows as index 0. Example: "2" shows
        // SFWX_TEXTS[2] and sets the tag to "2".
        int sfwx = "1".equals(info.getSfwx()) ? 1 : "2".equals(info.getSfwx()) ? 2 : 0;
        setTextTag(root.findViewById(R.id.tvSfwxValue), SFWX_TEXTS[sfwx], String.valueOf(sfwx));
    }

    /**
     * Reverses showBaseInfo. Name and remark are trimmed, dates and times are read as the
     * displayed text, and zhfs and sfwx come from the view tags rather than the labels.
     */
    static void readBaseInfo(View root, PromotionInfo info) {
        info.setMc(((EditText) root.findViewById(R.id.etName)).getText().toString().trim());
        info.setJbby3(((EditText) root.findViewById(R.id.etJbby3)).getText().toString().trim());
        info.setKsrq(textOf(root, R.id.tvKsrqValue));
        info.setJsrq(textOf(root, R.id.tvJsrqValue));
        info.setKssj(textOf(root, R.id.tvKssjValue));
        info.setJssj(textOf(root, R.id.tvJssjValue));
        String[] z = readWeek(root);
        info.setZ1(z[0]);
        info.setZ2(z[1]);
        info.setZ3(z[2]);
        info.setZ4(z[3]);
        info.setZ5(z[4]);
        info.setZ6(z[5]);
        info.setZ7(z[6]);
        info.setZhfs(tagOf(root, R.id.tvZhfsValue));
        info.setSfwx(tagOf(root, R.id.tvSfwxValue));
    }

    /** 开始/结束日期（yyyy-MM-dd）与开始/结束时间（HH:mm） */
    static void showDateTime(View root, String ksrq, String jsrq, String kssj, String jssj) {
        ((TextView) root.findViewById(R.id.tvKsrqValue)).setText(DateUtils.utcToString(ksrq, DateUtils.YYYYMMDD));
        ((TextView) root.findViewById(R.id.tvJsrqValue)).setText(DateUtils.utcToString(jsrq, DateUtils.YYYYMMDD));
        ((TextView) root.findViewById(R.id.tvKssjValue)).setText(DateUtils.utcToString(kssj, DateUtils.HHMM));
        ((TextView) root.findViewById(R.id.tvJssjValue)).setText(DateUtils.utcToString(jssj, DateUtils.HHMM));
    }

    /** 周一至周日，"1" 为适用 */
    static void showWeek(View root, String... z) {
        // z needs at least seven values; z[0] goes to the first checkbox.
        for (int i = 0; i < WEEK_IDS.length; i++) {
            ((CheckBox) root.findViewById(WEEK_IDS[i])).setChecked(Helper.stringToBoolean(z[i]));
        }
    }

    static String[] readWeek(View root) {
        String[] z = new String[WEEK_IDS.length];
        for (int i = 0; i < WEEK_IDS.length; i++) {
            // Each checkbox state is turned into a string by Helper, mirroring the conversion in
            // showWeek.
            z[i] = Helper.booleanToString(((CheckBox) root.findViewById(WEEK_IDS[i])).isChecked());
        }
        return z;
    }

    static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String tagOf(View root, int id) {
        // Returns the code set by setTextTag; getTag gives null if no tag was ever set.
        return (String) root.findViewById(id).getTag();
    }

    /**
     * Keeps the label and its code on one view, so readBaseInfo can read the code back.
     */
    static void setTextTag(TextView tv, String text, String tag) {
        tv.setText(text);
        tv.setTag(tag);
    }
}
