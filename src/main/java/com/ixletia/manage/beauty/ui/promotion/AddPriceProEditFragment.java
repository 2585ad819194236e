/*
 * Edits one product line of an add-price promotion. In add mode the line is built from ProductInfo
 * JSON together with a promotion code, and in edit mode from an existing BuyGiftZsdpInfo JSON.
 * initArgument parses the arguments, and initViewCreateData then passes the parsed item (null in
 * add mode) to the view model and fills the fields. In add mode xh arrives later through
 * tableKeyLiveData; in edit mode it is copied from the stored item. Saving builds a fresh
 * BuyGiftZsdpInfo from the shown values and the typed quantity and price, and hands it to
 * AddPriceProEditViewModel.save, which publishes it and triggers popBack.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.BuyGiftZsdpInfo;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.MoneyTextWatcher;
import com.ixletia.manage.beauty.utils.MoneyUtils;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.google.gson.Gson;

public class AddPriceProEditFragment extends BaseFragment {

  private static final String TAG = "AddPriceProEditFragment";

  private TextView tvProductName;
  private TextView tvLbValue;
  private TextView tvUnitValue;
  private EditText etNum;
  private EditText etPrice;

  private BuyGiftZsdpInfo mBuyGiftZsdpInfo;
  private ProductInfo mProductInfo;
  private String productInfoGson;
  private AddPriceProEditViewModel mAddPriceProEditViewModel;

  private String xh, xmbh, qnurl;
  private boolean isAddMode;

  /**
   * Edit-mode factory. The item JSON is parsed only when isAddMode is false. When it is true,
   * initArgument reads the add-mode keys instead.
   */
  public static AddPriceProEditFragment newInstance(String addPriceProEdit, boolean isAddMode) {
    Bundle args = new Bundle();
    args.putString("set_meal_child_item_info", addPriceProEdit);
    args.putBoolean("set_meal_child_item_is_add_model", isAddMode);
    AddPriceProEditFragment fragment = new AddPriceProEditFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Adds a product. promotionBm is kept as xmbh and is written to bm on save.
   */
  public static AddPriceProEditFragment newInstance(String promotionBm, String productInfo,
      boolean isAddMode) {
    Bundle args = new Bundle();
    args.putString("set_meal_id", promotionBm);
    args.putString("product_info", productInfo);
    args.putBoolean("set_meal_child_item_is_add_model", isAddMode);
    AddPriceProEditFragment fragment = new AddPriceProEditFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected String setTag() {
    return TAG;
  }

  @Override
  protected int setLayout() {
    return R.layout.fragment_add_price_pro_edit;
  }

  @Override
  protected void initArgument() {
    if (getArguments() != null) {
      // If the flag is missing, the fragment falls back to add mode.
      isAddMode = getArguments().getBoolean("set_meal_child_item_is_add_model", true);
      // 有可能是添加后的，有可能是已经存在的
      if (isAddMode) {
        xmbh = getArguments().getString("set_meal_id", "");
        productInfoGson = getArguments().getString("product_info", "");
        // product_info must be present in add mode. Gson returns null for an empty string, and
        // showItemDetail reads mProductInfo without a null check.
        mProductInfo = new Gson().fromJson(productInfoGson, ProductInfo.class);
      } else {
        // A missing key gives an empty string here. The parsed mBuyGiftZsdpInfo is later passed to
        // the view model's init.
        String addPriceProEditGson = getArguments()
            .getString("set_meal_child_item_info", "");
        mBuyGiftZsdpInfo = new Gson()
            .fromJson(addPriceProEditGson, BuyGiftZsdpInfo.class);
      }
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
    etNum = findViewById(R.id.etNum);
    etPrice = findViewById(R.id.etPrice);
  }

  @Override
  protected void initAdapter() {

  }

  @Override
  protected void initViewModel() {
    mAddPriceProEditViewModel = new ViewModelProvider(requireActivity())
        .get(AddPriceProEditViewModel.class);
  }

  @Override
  protected void initViewCreateData() {
    // In add mode mBuyGiftZsdpInfo is null, which makes the view model fetch a new key. In edit
    // mode no fetch happens, and xh comes from the stored item in showItemDetail.
    mAddPriceProEditViewModel.init(mBuyGiftZsdpInfo);
    //赋值
    showItemDetail();
  }

  /**
   * Add mode fills only the name, category and unit, and leaves quantity and price empty for
   * input. Edit mode also prefills both inputs and copies xh, getBm() into xmbh, and qnurl, which
   * saveItem reuses. StringUtil.returnNotNull guards the text fields.
   */
  private void showItemDetail() {
    if (isAddMode) {
      tvProductName.setText(mProductInfo.getXmmc());
      qnurl = mProductInfo.getQnurl();
      tvLbValue.setText(StringUtil.returnNotNull(mProductInfo.getLbmc()));
      tvUnitValue.setText(StringUtil.returnNotNull(mProductInfo.getDw()));
    } else {
      xh = mBuyGiftZsdpInfo.getXh();
      xmbh = mBuyGiftZsdpInfo.getBm();
      qnurl = mBuyGiftZsdpInfo.getQnurl();
      tvProductName.setText(mBuyGiftZsdpInfo.getXmmc());
      etNum.setText(StringUtil.returnNotNull(mBuyGiftZsdpInfo.getSl()));
      etPrice.setText(StringUtil.returnNotNull(mBuyGiftZsdpInfo.getXsjg()));
      tvLbValue.setText(StringUtil.returnNotNull(mBuyGiftZsdpInfo.getLbmc()));
      tvUnitValue.setText(StringUtil.returnNotNull(mBuyGiftZsdpInfo.getDw()));
    }
  }

  @Override
  protected void initObserve() {
    mAddPriceProEditViewModel.tvTitle
        .observe(getViewLifecycleOwner(),
            (titleInfo -> setTitleInfo(tvTitle, titleInfo)));

    mAddPriceProEditViewModel.tvLeftTitle
        .observe(getViewLifecycleOwner(),
            titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));

    mAddPriceProEditViewModel.tvRightTitle
        .observe(getViewLifecycleOwner(),
            titleInfo -> setTitleInfo(tvRightTitle, titleInfo));

    mAddPriceProEditViewModel.tipMsgLiveData
        .observe(getViewLifecycleOwner(),
            this::tipMsg);

    mAddPriceProEditViewModel.isShowProgress
        .observe(getViewLifecycleOwner(),
            isShow -> ActivityUtils.displayDialog(waitDialog, isShow));

    // Stores the fetched key as text, so 15 becomes "15". Until this fires in add mode, xh stays
    // null and checkParams rejects saving.
    mAddPriceProEditViewModel.tableKeyLiveData
        .observe(getViewLifecycleOwner(), tableKey -> xh = String.valueOf(tableKey));

    // The view model signals success as soon as save is called, so the screen closes right after
    // the item is published.
    mAddPriceProEditViewModel.updateSuccessLiveData
        .observe(getViewLifecycleOwner(), success -> popBack());
  }

  @Override
  protected void initDialog() {

  }

  @Override
  protected void initListener() {
    DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));

    DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));

    etNum.addTextChangedListener(new MoneyTextWatcher(etNum, 2));

    etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice, 2));
  }

  @Override
  protected void removeListener() {
    tvLeftTitle.setOnClickListener(null);
    tvRightTitle.setOnClickListener(null);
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
        saveItem();
      }
    }
  }

  /**
   * Builds the item only after checkParams passes. Fields not typed by the user come from
   * mProductInfo in add mode and from mBuyGiftZsdpInfo in edit mode, so the source object must
   * exist for the current mode.
   */
  private void saveItem() {
    if (!checkParams()) {
      return;
    }

    BuyGiftZsdpInfo newBuyGiftZsdpInfo = new BuyGiftZsdpInfo();
    newBuyGiftZsdpInfo.setXh(xh);
    // In add mode bm is the set_meal_id argument. In edit mode it is the stored item's bm.
    newBuyGiftZsdpInfo.setBm(xmbh);
    newBuyGiftZsdpInfo.setXmbh(isAddMode ? mProductInfo.getXmbh() : mBuyGiftZsdpInfo.getXmbh());
    newBuyGiftZsdpInfo.setXmmc(isAddMode ? mProductInfo.getXmmc() : mBuyGiftZsdpInfo.getXmmc());
    newBuyGiftZsdpInfo.setDw(isAddMode ? mProductInfo.getDw() : mBuyGiftZsdpInfo.getDw());
    // MoneyUtils.removeAmtLastZero normalises the typed quantity and price before they are stored
    // as strings.
    newBuyGiftZsdpInfo
        .setSl(MoneyUtils.removeAmtLastZero(etNum.getText().toString()));
    newBuyGiftZsdpInfo.setXsjg(
        MoneyUtils.removeAmtLastZero(etPrice.getText().toString()));
    newBuyGiftZsdpInfo.setLbbm(isAddMode ? mProductInfo.getLbbm() : mBuyGiftZsdpInfo.getLbbm());
    newBuyGiftZsdpInfo.setLbmc(isAddMode ? mProductInfo.getLbmc() : mBuyGiftZsdpInfo.getLbmc());
    newBuyGiftZsdpInfo.setTm(isAddMode ? mProductInfo.getTm() : mBuyGiftZsdpInfo.getTm());
    newBuyGiftZsdpInfo.setQnurl(qnurl);

    mAddPriceProEditViewModel.save(newBuyGiftZsdpInfo);
  }

  /**
   * Checks xh first, then quantity, then price, and stops at the first failure with a tip. The
   * quantity and price fields also get focus when they fail. Spaces are removed before the empty
   * check, so input of only spaces counts as empty.
   */
  private boolean checkParams() {
    if (StringUtil.isNull(xh)) {
      tipMsg("无效的序号，请返回重试");
      return false;
    }
    if (StringUtil.isNull(etNum.getText().toString().replace(" ", ""))) {
      tipMsg("数量不能为空");
      etNum.requestFocus();
      return false;
    }
    if (StringUtil.isNull(etPrice.getText().toString().replace(" ", ""))) {
      tipMsg("价格不能为空");
      etPrice.requestFocus();
      return false;
    }
    return true;
  }
}
