/*
 * Shows one child line of a set meal for adding or editing, and turns the screen's inputs into a
 * SetMealChildItemInfo for saving. The two newInstance factories store either a product JSON plus
 * a set-meal id (add) or an existing line's JSON (edit), and initArgument parses whichever one the
 * add flag selects. In add mode the shared view model fetches a table key that becomes xh. Saving
 * validates the inputs, builds a new record and hands it to the view model, whose success event
 * closes the screen.
 */
package com.ixletia.manage.beauty.ui.basis.setmeal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.data.bean.SetMealChildItemInfo;
import com.ixletia.manage.beauty.interfaces.impl.PickListenImpl;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.MoneyTextWatcher;
import com.ixletia.manage.beauty.utils.MoneyUtils;
import com.ixletia.manage.beauty.utils.PickViewUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class SetMealChildItemFragment extends BaseFragment {

    private static final String TAG = "SetMealChildItemFragment";

    /**
     * Set only in add mode, from the PRODUCT_INFO argument; its name, unit and codes fill the new
     * line.
     */
    private ProductInfo mProductInfo;
    /**
     * Set only in edit mode and null when adding, which is how init in the view model and the save
     * code tell the two modes apart.
     */
    private SetMealChildItemInfo mSetMealChildItemInfo;

    /**
     * Choices for the tvLbqfValue picker: 27 entries, an empty string first so a selection can
     * clear the value, then A to Z.
     */
    private ArrayList<String> mStates = new ArrayList<>(
        Arrays.asList("", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));

    /**
     * Decides which arguments are read and which source the saved record copies its fields from.
     */
    private boolean mIsAdd;
    private String mJsonString;
    /**
     * Comes from the existing line in edit mode or from the table key in add mode; checkParams
     * refuses to save while it is empty.
     */
    private String xh;
    private String xmbh;
    /**
     * Carried unchanged from the product or the existing line into the saved record; nothing on
     * this screen edits it.
     */
    private String qnurl;

    private EditText etNum;
    private EditText etPrice;

    private SetMealChildItemViewModel mSetMealChildItemViewModel;

    private TextView tvProductName;
    private TextView tvLbqfValue;

    private ToggleButton toggleTczx;
    private ToggleButton toggleGdxz;

    /**
     * 查看/编辑已有明细
     */
    public static SetMealChildItemFragment newInstance(String jsonString, boolean isAdd) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.SET_MEAL_CHILD_ITEM_INFO, jsonString);
        bundle.putBoolean(Constants.SET_MEAL_CHILD_ITEM_IS_ADD_MODEL, isAdd);
        SetMealChildItemFragment fragment = new SetMealChildItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 添加明细
     */
    public static SetMealChildItemFragment newInstance(String xmbh, String jsonString,
        boolean isAdd) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.SET_MEAL_ID, xmbh);
        bundle.putString(Constants.PRODUCT_INFO, jsonString);
        bundle.putBoolean(Constants.SET_MEAL_CHILD_ITEM_IS_ADD_MODEL, isAdd);
        SetMealChildItemFragment fragment = new SetMealChildItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_set_meal_child_item;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {

        if (getArguments() != null) {
            // A missing flag means add mode, so any bundle without it must carry the product keys.
            mIsAdd = getArguments()
                .getBoolean(Constants.SET_MEAL_CHILD_ITEM_IS_ADD_MODEL, true);
            if (mIsAdd) {
                xmbh = getArguments().getString(Constants.SET_MEAL_ID, "");
                mJsonString = getArguments()
                    .getString(Constants.PRODUCT_INFO, "");
                mProductInfo = new Gson()
                    .fromJson(mJsonString, ProductInfo.class);
            } else {
                mSetMealChildItemInfo = new Gson()
                    .fromJson(getArguments()
                            .getString(Constants.SET_MEAL_CHILD_ITEM_INFO, ""),
                        SetMealChildItemInfo.class);
            }
        }
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        tvProductName = findViewById(R.id.tvProductName);
        tvLbqfValue = findViewById(R.id.tvLbqfValue);

        etNum = findViewById(R.id.etNum);
        etPrice = findViewById(R.id.etPrice);
        toggleTczx = findViewById(R.id.toggleTczx);
        toggleGdxz = findViewById(R.id.toggleGdxz);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {

        // Clicks go through DoubleClickHelper with a MyClick that wraps the view; removeListener
        // clears these same three views.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));

        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));

        DoubleClickHelper.click(tvLbqfValue, new MyClick(tvLbqfValue));

        // Both number fields get a MoneyTextWatcher with argument 2, and the saved values are read
        // back from these same fields.
        etNum.addTextChangedListener(new MoneyTextWatcher(etNum, 2));

        etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice, 2));
    }

    @Override
    protected void removeListener() {

        tvLeftTitle.setOnClickListener(null);

        tvRightTitle.setOnClickListener(null);

        tvLbqfValue.setOnClickListener(null);

    }

    /**
     * Click action that dispatches on the wrapped view's id, so every view registered with it
     * needs one of the three ids handled below.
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
                    // This only starts the save; the screen is closed later by the
                    // updateSuccessLiveData observer.
                    saveSetMealChildItem();
                    break;
                case R.id.tvLbqfValue:
                    PickViewUtil.showStatePicker(tvLbqfValue, mStates, new PickListenImpl() {
                        @Override
                        public void onStateSure(int pagerPosition, int option1Position, int option2Position) {
                            super.onStateSure(pagerPosition, option1Position, option2Position);
                            // pagerPosition is the selected index of the first wheel; it maps straight
                            // into mStates, so index 0 gives "".
                            tvLbqfValue.setText(mStates.get(pagerPosition));
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void initViewModel() {
        // Scoped to the host activity, so the instance and its events outlive this fragment's view
        // and are shared with anything in that activity asking for this class.
        mSetMealChildItemViewModel = new ViewModelProvider(requireActivity())
            .get(SetMealChildItemViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // The value is null in add mode, which makes the view model fetch the table key that later
        // sets xh.
        mSetMealChildItemViewModel.init(mSetMealChildItemInfo);
        setSetMealChildItemDetail();
        // Without the set-meal audit right, save and every input are disabled, which leaves the
        // screen read-only.
        setViewEnable(
            UserAuthorityHelper.hasSetMealAudit(UserConstants.USER_INFO));
    }

    private void setSetMealChildItemDetail() {
        if (mIsAdd) {

            // The unit is added in brackets only when present: name X with unit Y shows "X(Y)",
            // and with no unit just "X".
            String dw = !StringUtil.isNull(mProductInfo.getDw()) ? "(" + mProductInfo.getDw() + ")":"";

            tvProductName.setText(mProductInfo.getXmmc() + dw);

            qnurl = mProductInfo.getQnurl();
        } else {
            // Edit mode keeps the line's own xh and xmbh, so the rebuilt record carries the same
            // identifiers.
            xh = mSetMealChildItemInfo.getXh();
            xmbh = mSetMealChildItemInfo.getXmbh();

            qnurl = mSetMealChildItemInfo.getQnurl();

            String dw = !StringUtil.isNull(mSetMealChildItemInfo.getDw1()) ? "(" + mSetMealChildItemInfo.getDw1() + ")":"";


            tvProductName.setText(mSetMealChildItemInfo.getXmmc1()+dw);

            etNum.setText(StringUtil.returnNotNull(mSetMealChildItemInfo.getSl()));
            etPrice.setText(StringUtil.returnNotNull(mSetMealChildItemInfo.getDj()));
            tvLbqfValue.setText(StringUtil.returnNotNull(mSetMealChildItemInfo.getTm()));

            // Toggles are read with Helper.stringToBoolean here and written back with
            // Helper.booleanToString on save, so both directions go through the same helper pair.
            toggleTczx.setChecked(Helper.stringToBoolean(mSetMealChildItemInfo.getBz()));

            toggleGdxz.setChecked(Helper.stringToBoolean(mSetMealChildItemInfo.getSfxz()));
        }
    }

    @Override
    protected void initObserve() {

        mSetMealChildItemViewModel.tvTitle.observe(getViewLifecycleOwner(),
            titleInfo -> setTitleInfo(tvTitle, titleInfo));

        mSetMealChildItemViewModel.tvLeftTitle.observe(getViewLifecycleOwner(),
            titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));

        mSetMealChildItemViewModel.tvRightTitle.observe(getViewLifecycleOwner(),
            titleInfo -> setTitleInfo(tvRightTitle, titleInfo));

        mSetMealChildItemViewModel.tipMsgLiveData
            .observe(getViewLifecycleOwner(), s -> tipMsg(s));

        mSetMealChildItemViewModel.isShowProgress
            .observe(getViewLifecycleOwner(), aBoolean -> {
                ActivityUtils.displayDialog(waitDialog, aBoolean);
            });

        mSetMealChildItemViewModel.tableKeyLiveData
            .observe(getViewLifecycleOwner(), key -> {
                // The key plus one is added after the prefix: key 7 gives
                // SET_MEAL_CHILD_ITEM_XH_PRE followed by "8". This is the only place xh is set in
                // add mode.
                xh = Constants.SET_MEAL_CHILD_ITEM_XH_PRE + (key + 1);
            });

        mSetMealChildItemViewModel.updateSuccessLiveData
            .observe(getViewLifecycleOwner(), aBoolean -> {

                // Fires as soon as the view model's saveSetMealChildItem is called, which closes
                // this screen.
                popBack();
            });
    }

    /**
     * Builds a fresh record instead of changing the parsed one. Typed values come from the inputs,
     * and the rest comes from the product (add) or the original line (edit).
     */
    private void saveSetMealChildItem() {

        if (!checkParams()) {
            return;
        }

        SetMealChildItemInfo info = new SetMealChildItemInfo();

        info.setXh(xh);
        info.setXmbh(xmbh);

        // xmbh1 is the product's own xmbh, which differs from xmbh; in add mode xmbh is the
        // SET_MEAL_ID argument.
        info.setXmbh1(mIsAdd ? mProductInfo.getXmbh() : mSetMealChildItemInfo.getXmbh1());
        info.setXmmc1(mIsAdd ? mProductInfo.getXmmc() : mSetMealChildItemInfo.getXmmc1());
        info.setDw1(mIsAdd ? mProductInfo.getDw() : mSetMealChildItemInfo.getDw1());


        info.setSl(MoneyUtils.removeAmtLastZero(etNum.getText().toString()));

        info.setDj(MoneyUtils.removeAmtLastZero(etPrice.getText().toString()));

        info.setBz(Helper.booleanToString(toggleTczx.isChecked()));

        info.setSfxz(Helper.booleanToString(toggleGdxz.isChecked()));

        // Empty when the first picker entry was chosen.
        info.setTm(tvLbqfValue.getText().toString());

        info.setQnurl(qnurl);

        // Edit mode only: fields this screen does not show are copied from the original line, with
        // nulls replaced through returnNotNull. In add mode they stay unset.
        if (mSetMealChildItemInfo != null) {
            info.setLbbm(StringUtil.returnNotNull(mSetMealChildItemInfo.getLbbm()));
            info.setNbbm(StringUtil.returnNotNull(mSetMealChildItemInfo.getNbbm()));
            info.setMxby1(StringUtil.returnNotNull(mSetMealChildItemInfo.getMxby1()));
            info.setMxby2(StringUtil.returnNotNull(mSetMealChildItemInfo.getMxby2()));
            info.setMxby3(StringUtil.returnNotNull(mSetMealChildItemInfo.getMxby3()));
            info.setMxby4(StringUtil.returnNotNull(mSetMealChildItemInfo.getMxby4()));
        }

        // The time field is stamped at save time from DateUtils.getCurrentDateFormat.
        info.setXgsj(DateUtils.getCurrentDateFormat());

        mSetMealChildItemViewModel
            .saveSetMealChildItem(info);
    }

    private boolean checkParams() {

        // Spaces are removed first, so a quantity made only of spaces counts as empty. Price is
        // not checked and may be saved empty.
        if (StringUtil.isNull(etNum.getText().toString().replace(" ", ""))) {
            tipMsg("数量不能为空");
            etNum.requestFocus();
            return false;
        }

        // If the first toggle is on, the second must be on too; the other three combinations pass.
        if (toggleTczx.isChecked() && !toggleGdxz.isChecked()) {
            tipMsg("如果你确定此项未套餐主项，则固定选择一定要选");
            return false;
        }

        // This check comes last. In add mode xh stays empty until the table key arrives, so saving
        // too early or after a failed key fetch is refused.
        if (StringUtil.isNull(xh)) {
            tipMsg("无效的序号，请返回重试");
            return false;
        }

        return true;
    }

    /**
     * tvLeftTitle is left out, so the user can still go back when editing is disabled.
     */
    private void setViewEnable(boolean enable) {
        tvRightTitle.setEnabled(enable);

        etNum.setEnabled(enable);
        etPrice.setEnabled(enable);

        tvLbqfValue.setEnabled(enable);
        toggleTczx.setEnabled(enable);

        toggleGdxz.setEnabled(enable);
    }


}
