/*
 * Edits one category's discount ratio in either add mode, built from a set-meal id plus
 * ProCateInfo JSON, or edit mode, built from CateDiscountLbInfo JSON. initArgument parses the
 * arguments, initView binds the views, and initViewCreateData fills in the category name and, in
 * edit mode, the existing ratio. The right title button validates the input and hands a new
 * CateDiscountLbInfo to DiscountCateEditViewModel, whose success event pops this fragment. The
 * ViewModel is scoped to the activity, so its events are shared with every fragment that obtains
 * it from that activity.
 */
package com.ixletia.manage.beauty.ui.promotion;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.CateDiscountLbInfo;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.MoneyTextWatcher;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.google.gson.Gson;

import java.math.BigDecimal;

/**
 * @description: 类别折扣编辑
 */
public class DiscountCateEditFragment extends BaseFragment {

    private static final String TAG = "DiscountCateEditFragment";

    private DiscountCateEditViewModel mDiscountCateEditViewModel;


    private TextView tvCateName;
    private EditText etZkbl;

    private boolean isAddMode;

    private CateDiscountLbInfo mCateDiscountLbInfo;

    private ProCateInfo mProCateInfo;

    /**
     * Becomes the saved record's bm; add mode reads it from the arguments, while edit mode
     * overwrites it from the parsed record in setItemDetail.
     */
    private String xmbh;

    private String cateInfoGson;

    public DiscountCateEditFragment() {
    }


    /**
     * Edit-mode factory: callers pass false, because initArgument reads the
     * set_meal_child_item_info JSON only when the flag is false.
     */
    public static DiscountCateEditFragment newInstance(String lbInfo, boolean isAddMode) {
        Bundle args = new Bundle();
        args.putString("set_meal_child_item_info", lbInfo);
        args.putBoolean("set_meal_child_item_is_add_model", isAddMode);
        DiscountCateEditFragment fragment = new DiscountCateEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 新增
     */
    public static DiscountCateEditFragment newInstance(String xmbh,String proCateInfo, boolean isAddMode) {
        // Add-mode factory: the id and the ProCateInfo JSON are read only when the flag is true.
        Bundle args = new Bundle();
        args.putString("set_meal_id", xmbh);
        args.putString("product_info", proCateInfo);
        args.putBoolean("set_meal_child_item_is_add_model", isAddMode);
        DiscountCateEditFragment fragment = new DiscountCateEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            // A missing flag defaults to add mode.
            isAddMode = getArguments().getBoolean("set_meal_child_item_is_add_model", true);
            if (isAddMode){
                xmbh = getArguments().getString("set_meal_id","");
                cateInfoGson = getArguments().getString("product_info","");
                mProCateInfo = new Gson().fromJson(cateInfoGson, ProCateInfo.class);
            }else{
                mCateDiscountLbInfo = new Gson().fromJson(getArguments().getString("set_meal_child_item_info", ""), CateDiscountLbInfo.class);
            }
        }
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        etZkbl.addTextChangedListener(new MoneyTextWatcher(etZkbl,2));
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
            // Dispatches by view id: the left title leaves the screen, and the right title starts
            // validation and saving.
            switch (view.getId()) {
                case R.id.left_title:
                    popBack();
                    break;
                case R.id.right_title:
                    save();
                    break;
                default:
                    break;
            }
        }
    }

    private void save() {
        if (!checkParams()) return;

        // A fresh record is built instead of changing the parsed one, taking the category code and
        // name from whichever source object the current mode parsed.
        CateDiscountLbInfo info = new CateDiscountLbInfo();
        info.setBm(xmbh);
        info.setLbbm(isAddMode ? mProCateInfo.getLbbm():mCateDiscountLbInfo.getLbbm());
        info.setLbmc(isAddMode ? mProCateInfo.getLbmc():mCateDiscountLbInfo.getLbmc());
        // Spaces are stripped exactly as checkParams strips them, so the saved text is the text
        // that passed validation.
        info.setZkbl(etZkbl.getText().toString().replace(" ", ""));

        mDiscountCateEditViewModel.save(info);
    }

    /**
     * @return 检测数据
     */
    private boolean checkParams() {

        // Checks run in order (id, empty ratio, range), and the first failure shows its message
        // and stops the save.
        if (StringUtil.isNull(xmbh)) {
            tipMsg("无效的序号，请返回重试");
            return false;
        }
        if (StringUtil.isNull(etZkbl.getText().toString().replace(" ", ""))) {
            tipMsg("折扣比例不能为空");
            etZkbl.requestFocus();
            return false;
        }
        // The range is inclusive: "0" and "100" pass, while "-1" and "100.5" fail and move focus
        // back to the ratio field.
        if (new BigDecimal(etZkbl.getText().toString().replace(" ", "")).floatValue()<0||new BigDecimal(etZkbl.getText().toString().replace(" ", "")).floatValue()>100){
            tipMsg("折扣比例只能在0至100之间");
            etZkbl.requestFocus();
            return false;
        }
        return true;
    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_discount_cate_edit;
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

        tvCateName = findViewById(R.id.tvCateName);

        etZkbl = findViewById(R.id.etZkbl);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initViewModel() {
        // Activity scope shares this instance, and its events, with other fragments hosted by the
        // same activity.
        mDiscountCateEditViewModel = new ViewModelProvider(requireActivity()).get(DiscountCateEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Setting the titles here publishes them to the title observers registered in initObserve.
        mDiscountCateEditViewModel.init();
        setItemDetail();
    }

    private void setItemDetail() {

        if (isAddMode) {
            tvCateName.setText(mProCateInfo.getLbmc());
        } else {
            // The id must be copied here in edit mode before any save, otherwise checkParams
            // rejects the empty xmbh.
            xmbh = mCateDiscountLbInfo.getBm();
            tvCateName.setText(mCateDiscountLbInfo.getLbmc());
            // Only edit mode pre-fills the ratio; add mode leaves the field blank for input.
            etZkbl.setText(StringUtil.returnNotNull(mCateDiscountLbInfo.getZkbl()));
        }
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initObserve() {
        mDiscountCateEditViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo ->
                setTitleInfo(tvTitle, titleInfo));
        mDiscountCateEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo ->
                setTitleInfo(tvLeftTitle, titleInfo));
        mDiscountCateEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo ->
                setTitleInfo(tvRightTitle, titleInfo));

        mDiscountCateEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), msg -> tipMsg(msg));
        mDiscountCateEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShow -> {
            ActivityUtils.displayDialog(waitDialog, isShow);
        });

        // Any emitted value, true or false, pops the fragment.
        mDiscountCateEditViewModel.updateSuccessLiveData.observe(getViewLifecycleOwner(), aBoolean -> popBack());
    }
}
