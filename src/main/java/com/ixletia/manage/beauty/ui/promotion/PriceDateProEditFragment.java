/*
 * Edits one product row of a price document on two tabs: a time tab (dates, times, week days,
 * period type, day range, note) and a price tab. The price tab has ten price levels, each with a
 * price, a discount rate and a discounted price. In add mode the row is built from a ProductInfo
 * JSON; in edit mode it is parsed from a PriceDateProInfo JSON. Price fields are read and written
 * by name through a Gson JsonObject, so each key plus suffix must match a field of
 * PriceDateProInfo. save builds a new row and hands it to PriceDateProEditViewModel.save, and
 * updateSuccessLiveData then pops back.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.PriceDateProInfo;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.interfaces.impl.PickListenImpl;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.MoneyTextWatcher;
import com.ixletia.manage.beauty.utils.MoneyUtils;
import com.ixletia.manage.beauty.utils.PickViewUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 时段价格单品明细编辑：时段（日期、时间、周期）与价格（销售价、会员价至会员价9，各含价格、折扣率、折后价）两个页签。
 * 新增时由单品选择（回调类型 9）带入单品与门店价格；保存结果由 updatePriceDateProLiveData 带回。
 */
public class PriceDateProEditFragment extends BaseFragment {

    private static final String TAG = "PriceDateProEditFragment";

    /**
     * Labels parallel to PRICE_KEYS. The two arrays must stay the same length and order.
     */
    private static final String[] PRICE_NAMES = {"销售价", "会员价", "会员价2", "会员价3", "会员价4", "会员价5",
            "会员价6", "会员价7", "会员价8", "会员价9"};
    /** 价格字段名；折扣率、折后价为其后加 zkl、zhj */
    private static final String[] PRICE_KEYS = {"xsjg", "hyj", "hyj2", "hyj3", "hyj4", "hyj5", "hyj6", "hyj7", "hyj8", "hyj9"};
    /**
     * The order matches the input ids in initView (price, discount rate, discounted price).
     * Example: etPrices[1][2] maps to "hyjzhj".
     */
    private static final String[] PRICE_SUFFIXES = {"", "zkl", "zhj"};

    private PriceDateProEditViewModel mPriceDateProEditViewModel;

    private TextView tvProductName, tvLbValue, tvUnitValue, tvTimeTypeValue;
    private RadioGroup rgTab;
    private View svSjd, svXsjg, llWeek, llEveryDay;
    private EditText etEveryDay1, etEveryDay2, etBz;
    private LinearLayout llPrices;
    /**
     * A 10x3 grid of inputs, filled with one inflated row per price level in initView.
     */
    private final EditText[][] etPrices = new EditText[PRICE_KEYS.length][PRICE_SUFFIXES.length];

    /** 编辑前的明细（新增时由单品生成），保存时在其上写入界面的值 */
    private PriceDateProInfo mPriceDateProInfo;
    /**
     * xh is empty in add mode until tableKeyLiveData delivers it, and save refuses to run while it
     * is empty.
     */
    private String xh, cxdh;
    /**
     * isStored only stops the period-type picker from being registered. The field is still written
     * on save, from the label.
     */
    private boolean isAddMode, isStored;

    /**
     * 编辑已有的明细；isStored 为已保存的明细，其周期类型不可改（修改的 SQL 不写 time_type）
     */
    public static PriceDateProEditFragment newInstance(String priceDateProInfo, boolean isAddMode, boolean isStored) {
        Bundle args = new Bundle();
        // The add-mode flag shares its key with the other factory, and initArgument reads that key
        // to choose which arguments to parse.
        args.putString("set_meal_child_item_info", priceDateProInfo);
        args.putBoolean("set_meal_child_item_is_add_model", isAddMode);
        args.putBoolean("is_stored", isStored);
        PriceDateProEditFragment fragment = new PriceDateProEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 新增单品，cxdh 为时价单号
     */
    public static PriceDateProEditFragment newInstance(String cxdh, String productInfo, boolean isAddMode) {
        Bundle args = new Bundle();
        args.putString("set_meal_id", cxdh);
        args.putString("product_info", productInfo);
        args.putBoolean("set_meal_child_item_is_add_model", isAddMode);
        PriceDateProEditFragment fragment = new PriceDateProEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_price_date_pro_edit;
    }

    @Override
    protected void initArgument() {
        if (getArguments() == null) {
            return;
        }
        // A missing flag defaults to add mode. The first factory must therefore pass false to
        // reach the edit branch.
        isAddMode = getArguments().getBoolean("set_meal_child_item_is_add_model", true);
        isStored = getArguments().getBoolean("is_stored", false);
        // Add mode copies the product's identity, category, unit, image and all ten price levels.
        // Discount fields stay unset and the period defaults to weekly.
        if (isAddMode) {
            cxdh = getArguments().getString("set_meal_id", "");
            ProductInfo product = new Gson().fromJson(getArguments().getString("product_info", ""), ProductInfo.class);
            mPriceDateProInfo = new PriceDateProInfo();
            mPriceDateProInfo.setXmbh(product.getXmbh());
            mPriceDateProInfo.setXmmc(product.getXmmc());
            mPriceDateProInfo.setDw(product.getDw());
            mPriceDateProInfo.setLbbm(product.getLbbm());
            mPriceDateProInfo.setLbmc(product.getLbmc());
            mPriceDateProInfo.setQnurl(product.getQnurl());
            mPriceDateProInfo.setXsjg(product.getXsjg());
            mPriceDateProInfo.setHyj(product.getHyj());
            mPriceDateProInfo.setHyj2(product.getHyj2());
            mPriceDateProInfo.setHyj3(product.getHyj3());
            mPriceDateProInfo.setHyj4(product.getHyj4());
            mPriceDateProInfo.setHyj5(product.getHyj5());
            mPriceDateProInfo.setHyj6(product.getHyj6());
            mPriceDateProInfo.setHyj7(product.getHyj7());
            mPriceDateProInfo.setHyj8(product.getHyj8());
            mPriceDateProInfo.setHyj9(product.getHyj9());
            mPriceDateProInfo.setTime_type(Constants.EVERY_WEEK);
        } else {
            mPriceDateProInfo = new Gson().fromJson(getArguments().getString("set_meal_child_item_info", ""), PriceDateProInfo.class);
            // In edit mode xh and cxdh come from the row itself, so save can run without waiting
            // for a key.
            xh = mPriceDateProInfo.getXh();
            cxdh = mPriceDateProInfo.getCxdh();
        }
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        tvProductName = findViewById(R.id.tvProductName);
        tvLbValue = findViewById(R.id.tvLbValue);
        tvUnitValue = findViewById(R.id.tvUnitValue);
        rgTab = findViewById(R.id.rgTab);
        svSjd = findViewById(R.id.svSjd);
        svXsjg = findViewById(R.id.svXsjg);
        tvTimeTypeValue = findViewById(R.id.tvTimeTypeValue);
        llWeek = findViewById(R.id.llWeek);
        llEveryDay = findViewById(R.id.llEveryDay);
        etEveryDay1 = findViewById(R.id.etEveryDay1);
        etEveryDay2 = findViewById(R.id.etEveryDay2);
        etBz = findViewById(R.id.etBz);
        llPrices = findViewById(R.id.llPrices);
        // 每档价格一行：价格、折扣率、折后价
        int[] ids = {R.id.etPrice, R.id.etZkl, R.id.etZhj};
        // Inflates one price row per key without attaching it (attachToRoot is false), then adds
        // it to llPrices in array order.
        for (int i = 0; i < PRICE_KEYS.length; i++) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_price_date_price, llPrices, false);
            ((TextView) row.findViewById(R.id.tvPriceName)).setText(PRICE_NAMES[i]);
            for (int j = 0; j < ids.length; j++) {
                etPrices[i][j] = row.findViewById(ids[j]);
            }
            llPrices.addView(row);
        }
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        // Rows that are already stored get no click handler, so their period type stays as loaded.
        if (!isStored) {
            DoubleClickHelper.click(tvTimeTypeValue, new MyClick(tvTimeTypeValue));
        }
        // The date, time and week controls inside svSjd are wired by the shared
        // BuyGiftsEditFragment helper.
        BuyGiftsEditFragment.initDateTimeListener(svSjd);
        rgTab.setOnCheckedChangeListener((group, checkedId) -> mPriceDateProEditViewModel.setTab(checkedId == R.id.rbXsjg
                ? Constants.PRICE_DATE_PRO_DETAIL_TAB_TYPE_XSJG : Constants.PRICE_DATE_PRO_DETAIL_TAB_TYPE_SJD));
        for (EditText[] row : etPrices) {
            for (EditText et : row) {
                // All 30 price inputs get a MoneyTextWatcher built with 2.
                et.addTextChangedListener(new MoneyTextWatcher(et, 2));
            }
        }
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

    }

    @Override
    protected void initViewModel() {
        mPriceDateProEditViewModel = new ViewModelProvider(requireActivity()).get(PriceDateProEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // 新增时取新序号，编辑时沿用原序号
        mPriceDateProEditViewModel.init(isAddMode ? null : mPriceDateProInfo);
        // Always opens on the time tab.
        mPriceDateProEditViewModel.setTab(Constants.PRICE_DATE_PRO_DETAIL_TAB_TYPE_SJD);
        showDetail();
    }

    private void showDetail() {
        PriceDateProInfo info = mPriceDateProInfo;
        tvProductName.setText(StringUtil.returnNotNull(info.getXmmc()));
        tvLbValue.setText(StringUtil.returnNotNull(info.getLbmc()));
        tvUnitValue.setText(StringUtil.returnNotNull(info.getDw()));
        BuyGiftsEditFragment.showDateTime(svSjd, info.getKsrq(), info.getJsrq(), info.getKssj(), info.getJssj());
        BuyGiftsEditFragment.showWeek(svSjd, info.getZ1(), info.getZ2(), info.getZ3(), info.getZ4(), info.getZ5(), info.getZ6(), info.getZ7());
        // A blank time_type shows as EVERY_WEEK, which also decides which of the week or day-range
        // blocks is visible.
        setTimeType(StringUtil.isNull(info.getTime_type()) ? Constants.EVERY_WEEK : info.getTime_type());
        etEveryDay1.setText(StringUtil.returnNotNull(info.getEvery_day1()));
        etEveryDay2.setText(StringUtil.returnNotNull(info.getEvery_day2()));
        etBz.setText(StringUtil.returnNotNull(info.getBz()));
        // The row is serialized so each price can be looked up by its JSON name. Example: i=0, j=1
        // reads "xsjgzkl". A missing or null value shows as empty; any other value is passed
        // through removeAmtLastZero.
        JsonObject json = new Gson().toJsonTree(info).getAsJsonObject();
        for (int i = 0; i < PRICE_KEYS.length; i++) {
            for (int j = 0; j < PRICE_SUFFIXES.length; j++) {
                JsonElement value = json.get(PRICE_KEYS[i] + PRICE_SUFFIXES[j]);
                etPrices[i][j].setText(value == null || value.isJsonNull() ? "" : MoneyUtils.removeAmtLastZero(value.getAsString()));
            }
        }
    }

    /** 每周时选择星期，每月时填写日期范围 */
    private void setTimeType(String timeType) {
        tvTimeTypeValue.setText(timeType);
        // EVERY_DAY shows neither block. Only weekly shows the week days and only monthly shows
        // the day range.
        llWeek.setVisibility(Constants.EVERY_WEEK.equals(timeType) ? View.VISIBLE : View.GONE);
        llEveryDay.setVisibility(Constants.EVERY_MOUTH.equals(timeType) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initObserve() {
        mPriceDateProEditViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mPriceDateProEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mPriceDateProEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mPriceDateProEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mPriceDateProEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShow -> ActivityUtils.displayDialog(waitDialog, isShow));
        // The new key becomes xh, which unblocks save in add mode.
        mPriceDateProEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), key -> xh = String.valueOf(key));
        mPriceDateProEditViewModel.tabIndexLiveData.observe(getViewLifecycleOwner(), tabIndex -> {
            boolean isXsjg = tabIndex == Constants.PRICE_DATE_PRO_DETAIL_TAB_TYPE_XSJG;
            svSjd.setVisibility(isXsjg ? View.GONE : View.VISIBLE);
            svXsjg.setVisibility(isXsjg ? View.VISIBLE : View.GONE);
            rgTab.check(isXsjg ? R.id.rbXsjg : R.id.rbSjd);
        });
        // Closes only after the view model reports a successful update.
        mPriceDateProEditViewModel.updateSuccessLiveData.observe(getViewLifecycleOwner(), success -> popBack());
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
            } else if (vId == R.id.tvTimeTypeValue) {
                // Reuses the document's period choices, so a row's period type takes the same
                // values as the header's.
                PickViewUtil.showStatePicker(tvTimeTypeValue, new ArrayList<>(Arrays.asList(PriceDateEditFragment.ZQXZ_TEXTS)),
                        new PickListenImpl() {
                            @Override
                            public void onStateSure(int pagerPosition, int option1Position, int option2Position) {
                                setTimeType(PriceDateEditFragment.ZQXZ_TEXTS[pagerPosition]);
                            }
                        });
            }
        }
    }

    private void save() {
        if (StringUtil.isNull(xh)) {
            tipMsg("无效的序号，请返回重试");
            return;
        }
        // 在原明细的副本上写入价格，其余字段随后逐项写入
        JsonObject json = new Gson().toJsonTree(mPriceDateProInfo).getAsJsonObject();
        // Every price input is written as a string with spaces removed. An empty box writes "", so
        // a cleared price overwrites the old value.
        for (int i = 0; i < PRICE_KEYS.length; i++) {
            for (int j = 0; j < PRICE_SUFFIXES.length; j++) {
                json.addProperty(PRICE_KEYS[i] + PRICE_SUFFIXES[j],
                        MoneyUtils.removeAmtLastZero(etPrices[i][j].getText().toString().replace(" ", "")));
            }
        }
        // Round-tripping through JSON carries over every field the screen does not edit, such as
        // xmbh, lbbm and qnurl.
        PriceDateProInfo info = new Gson().fromJson(json, PriceDateProInfo.class);
        // xh and cxdh are set explicitly, so in add mode the key received from the view model
        // wins.
        info.setXh(xh);
        info.setCxdh(cxdh);
        info.setKsrq(BuyGiftsEditFragment.textOf(svSjd, R.id.tvKsrqValue));
        info.setJsrq(BuyGiftsEditFragment.textOf(svSjd, R.id.tvJsrqValue));
        info.setKssj(BuyGiftsEditFragment.textOf(svSjd, R.id.tvKssjValue));
        info.setJssj(BuyGiftsEditFragment.textOf(svSjd, R.id.tvJssjValue));
        // readWeek's seven entries map in order to z1..z7.
        String[] z = BuyGiftsEditFragment.readWeek(svSjd);
        info.setZ1(z[0]);
        info.setZ2(z[1]);
        info.setZ3(z[2]);
        info.setZ4(z[3]);
        info.setZ5(z[4]);
        info.setZ6(z[5]);
        info.setZ7(z[6]);
        // time_type is taken from the label, which for stored rows still holds the loaded value.
        info.setTime_type(tvTimeTypeValue.getText().toString());
        info.setEvery_day1(etEveryDay1.getText().toString().trim());
        info.setEvery_day2(etEveryDay2.getText().toString().trim());
        info.setBz(etBz.getText().toString().trim());
        // The result reaches PriceDateEditFragment through updatePriceDateProLiveData, where xh
        // decides insert or update.
        mPriceDateProEditViewModel.save(info);
    }
}
