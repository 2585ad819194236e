/*
 * Edits or adds one cashier-setting entry for the category named in the arguments, then saves it
 * through the activity-scoped CashierSettingEditViewModel. Empty incoming content means add mode.
 * On start, the fields are filled from the arguments and the view model is initialised with the
 * category and code. When it delivers a table key, the observer turns the key into a
 * category-specific code and refills the fields. Saving validates the content and, for most coded
 * categories, the code. It then builds the matching bean with the old content and passes it on
 * with the add flag. A true finish event pops the fragment.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.DwszInfo;
import com.ixletia.manage.beauty.data.bean.FjzyyInfo;
import com.ixletia.manage.beauty.data.bean.GklxInfo;
import com.ixletia.manage.beauty.data.bean.JzbzInfo;
import com.ixletia.manage.beauty.data.bean.TpyyInfo;
import com.ixletia.manage.beauty.data.bean.ZddzyyInfo;
import com.ixletia.manage.beauty.data.bean.ZpyyInfo;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.StringUtil;

/**
 * 功    能：收银设置-编辑项目界面
 */
public class CashierSettingEditFragment extends BaseFragment {
    private static final String TAG = "CashierSettingEditFragment";
    private EditText etNo;
    private EditText etContent;
    private TextView tvSave;
    private Group noGroup;
    private CashierSettingEditViewModel mCashierSettingEditViewModel;
    /**
     * This default is used only when no arguments are set. With arguments it is replaced, by an
     * empty string if the key is absent.
     */
    private String mCateName = Constants.CASHIER_CATE_GKLX;
    private String content;
    /**
     * True when the content argument is empty or missing. It is passed unchanged to every save
     * call.
     */
    private boolean isAddMode;
    /**
     * Entry code. It starts from the arguments and is replaced whenever tableKeyLiveData delivers
     * a key. Every coded category except TPYY saves this field rather than the etNo text.
     */
    private String no;

    public static CashierSettingEditFragment newInstance(String name, String content, String no) {
        Bundle args = new Bundle();
        args.putString(Constants.CASHIER_SETTING_CATE_NAME, name);
        args.putString(Constants.CASHIER_SETTING_CONTENT, content);
        args.putString(Constants.CASHIER_SETTING_NO, no);
        CashierSettingEditFragment fragment = new CashierSettingEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_cashier_setting_edit;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            mCateName = getArguments().getString(Constants.CASHIER_SETTING_CATE_NAME, "");
            content = getArguments().getString(Constants.CASHIER_SETTING_CONTENT, "");
            no = getArguments().getString(Constants.CASHIER_SETTING_NO, "");
        }
        isAddMode = TextUtils.isEmpty(content);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        etContent = findViewById(R.id.etContent);
        etNo = findViewById(R.id.etNo);
        tvSave = findViewById(R.id.tvSave);
        noGroup = findViewById(R.id.noGroup);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity, so this model and its progress, title and finish events are
        // shared with other fragments of the same activity.
        mCashierSettingEditViewModel = new ViewModelProvider(requireActivity()).get(CashierSettingEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Fields are filled from the arguments before init. A code that arrives later through
        // tableKeyLiveData overwrites etNo and also clears etContent.
        setCashierSettingDetail(no, content);
        mCashierSettingEditViewModel.init(mCateName, no);
    }

    @Override
    protected void initListener() {
        // Each click handler is wrapped by DoubleClickHelper. removeListener clears the listeners
        // on the same two views.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvSave, new MyClick(tvSave));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvSave.setOnClickListener(null);
    }

    @Override
    protected void initObserve() {
        mCashierSettingEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), aBoolean -> {
            ActivityUtils.displayDialog(waitDialog, aBoolean);
        });

        mCashierSettingEditViewModel.tvTitle.observe(getViewLifecycleOwner(), returnInfo -> setTitleInfo(tvTitle, returnInfo));

        mCashierSettingEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), returnInfo -> setTitleInfo(tvLeftTitle, returnInfo));

        mCashierSettingEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), returnInfo -> setTitleInfo(tvRightTitle, returnInfo));

        mCashierSettingEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), s -> tipMsg(s));

        mCashierSettingEditViewModel.finishLiveData.observe(getViewLifecycleOwner(), aBoolean -> goBack(aBoolean));

        // Turns the key into a code per category. TPYY uses getTmId(number, 2), and JZBZ puts "Z"
        // before getTmId(number, 3). ZPYY and ZDDZYY pass number + 1, so key 5 gives getTmId(6,
        // 2). DWSZ passes 4. Other categories leave no unchanged, but the detail is still reset
        // with empty content.
        mCashierSettingEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer number) {
                switch (mCateName) {
                    case Constants.CASHIER_CATE_TPYY:
                        no = Helper.getTmId(number, 2);
                        break;
                    case Constants.CASHIER_CATE_JZBZ:
                        no = "Z" + Helper.getTmId(number, 3);
                        break;
                    case Constants.CASHIER_CATE_ZPYY:
                        no = Helper.getTmId(number + 1, 2);
                        break;
                    case Constants.CASHIER_CATE_ZDDZYY:
                        no = Helper.getTmId(number + 1, 2);
                        break;
                    case Constants.CASHIER_CATE_DWSZ:
                        no = Helper.getTmId(number, 4);
                        break;
                }
                setCashierSettingDetail(no, "");
            }
        });
    }

    private void goBack(Boolean aBoolean) {
        if (aBoolean) {
            popBack();
        }
    }

    /**
     * Dispatches by the wrapped view's id. Both instances are built from views whose ids are
     * left_title and tvSave.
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
                case R.id.tvSave:
                    saveCashierSettingData();
            }
        }
    }

    /**
     * The code row is shown only for TPYY with a code that StringUtil.isNull does not reject.
     * Every other case hides it, though etNo is still filled.
     */
    private void setCashierSettingDetail(String no, String content) {
        if (!StringUtil.isNull(no)) {
            switch (mCateName) {
                case Constants.CASHIER_CATE_TPYY:
                    noGroup.setVisibility(View.VISIBLE);
                    break;
                default:
                    noGroup.setVisibility(View.GONE);
                    break;
            }
        } else {
            noGroup.setVisibility(View.GONE);
        }

        etNo.setText(no);
        etContent.setText(content);
    }

    private void saveCashierSettingData() {
        // Empty content stops every category. Spaces are removed only after this check, so content
        // made only of spaces passes and is saved as an empty string.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            tipMsg("内容不能为空");
            return;
        }
        switch (mCateName) {
            case Constants.CASHIER_CATE_GKLX:
                GklxInfo gklxInfo = new GklxInfo();
                // Categories without a code (GKLX, FJZYY) skip the code check. The old value is
                // the content the screen was opened with, which is empty in add mode.
                gklxInfo.setOldGklx(content);
                gklxInfo.setGklx(etContent.getText().toString().replace(" ", ""));
                mCashierSettingEditViewModel.saveGklxData(gklxInfo, isAddMode);
                break;
            case Constants.CASHIER_CATE_JZBZ:
                // Coded categories check the no field rather than etNo, because that field holds
                // the passed or generated code.
                if (StringUtil.isNull(no)) {
                    tipMsg("编码不能为空");
                    return;
                }
                JzbzInfo jzbzInfo = new JzbzInfo();
                jzbzInfo.setOldBz(content);
                jzbzInfo.setBm(no);
                jzbzInfo.setBz(etContent.getText().toString().replace(" ", ""));
                mCashierSettingEditViewModel.saveJzbzData(jzbzInfo, isAddMode);
                break;
            case Constants.CASHIER_CATE_ZPYY:
                if (StringUtil.isNull(no)) {
                    tipMsg("编码不能为空");
                    return;
                }
                ZpyyInfo zpyyInfo = new ZpyyInfo();
                zpyyInfo.setOldZpyy(content);
                zpyyInfo.setXh(no);
                zpyyInfo.setZpyy(etContent.getText().toString().replace(" ", ""));
                mCashierSettingEditViewModel.saveZpyyData(zpyyInfo, isAddMode);
                break;
            case Constants.CASHIER_CATE_ZDDZYY:
                if (StringUtil.isNull(no)) {
                    tipMsg("编码不能为空");
                    return;
                }
                ZddzyyInfo zddzyyInfo = new ZddzyyInfo();
                zddzyyInfo.setOldZddzyy(content);
                zddzyyInfo.setXh(no);
                zddzyyInfo.setZddzyy(etContent.getText().toString().replace(" ", ""));
                mCashierSettingEditViewModel.saveZddzyyData(zddzyyInfo, isAddMode);
                break;
            case Constants.CASHIER_CATE_TPYY:
                // TPYY alone reads its code from etNo, the only category whose code row is shown,
                // so the code as it stands in the field is what gets saved.
                if (StringUtil.isNull(etNo.getText().toString())) {
                    tipMsg("编码不能为空");
                    return;
                }
                TpyyInfo tpyyInfo = new TpyyInfo();
                tpyyInfo.setOldTpyy(content);
                tpyyInfo.setBy1(etNo.getText().toString());
                tpyyInfo.setTpyy(etContent.getText().toString().replace(" ", ""));
                mCashierSettingEditViewModel.saveTpyyData(tpyyInfo, isAddMode);
                break;
            case Constants.CASHIER_CATE_FJZYY:
                FjzyyInfo fjzyyInfo = new FjzyyInfo();
                fjzyyInfo.setOldFjzyy(content);
                fjzyyInfo.setFjzyy(etContent.getText().toString().replace(" ", ""));
                mCashierSettingEditViewModel.saveFjzyyData(fjzyyInfo, isAddMode);
                break;
            case Constants.CASHIER_CATE_DWSZ:
                if (StringUtil.isNull(no)) {
                    tipMsg("编码不能为空");
                    return;
                }
                // DWSZ sends only the code and the text, with no old value.
                DwszInfo dwszInfo = new DwszInfo();
                dwszInfo.setBm(no);
                dwszInfo.setNr(etContent.getText().toString().replace(" ", ""));
                mCashierSettingEditViewModel.saveDwszData(dwszInfo, isAddMode);
                break;
        }
    }
}
