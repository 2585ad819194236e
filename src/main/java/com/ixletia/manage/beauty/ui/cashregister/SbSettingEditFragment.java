/*
 * Runs the add/edit form for one SBSZ record: a name, start and end times shown as HH:mm text, and
 * two on/off flags. With an id argument, it asks the activity-scoped SbSettingEditViewModel to
 * load that row and fills the form when sbszInfoLiveData fires. Without an id, it waits for
 * tableKeyLiveData and turns the key into id. Save validates the widgets, builds a fresh
 * SbSettingInfo from them and hands it to the view model with the add/edit flag, and a finish
 * event pops the screen. Back compares the form with mOldSbSettingInfo and asks for confirmation
 * when they differ.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.SbSettingInfo;
import com.ixletia.manage.beauty.dialog.ConfirmDialog;
import com.ixletia.manage.beauty.interfaces.impl.PickListenImpl;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.PickViewUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;

import java.util.Date;

public class SbSettingEditFragment extends BaseFragment {
    private static final String TAG = "SbSettingEditFragment";
    private EditText etName;
    private TextView tvStartTimeValue;
    private TextView tvEndTimeValue;
    private ToggleButton toggleKssjcr;
    private ToggleButton toggleJssjcr;
    private TextView tvSave;


    private SbSettingEditViewModel mSbSettingEditViewModel;

    /**
     * Row key, taken from the arguments in edit mode or set later from tableKeyLiveData in add
     * mode; checkParams refuses to save while it is still empty.
     */
    private String id;
    /**
     * Fixed once in initArgument; giving id a value later from the table key does not change it,
     * so a new record still goes through insert.
     */
    private boolean isAddMode;

    private ConfirmDialog mExitConfirmDialog;
    /**
     * Baseline for the unsaved-changes check on back: an empty SbSettingInfo in add mode, or the
     * loaded record once setDetail runs in edit mode.
     */
    private SbSettingInfo mOldSbSettingInfo;
    /**
     * Record loaded from the server; it stays null in add mode, which makes getPxh derive the sort
     * number from id.
     */
    private SbSettingInfo mSbSettingInfo;

    public static SbSettingEditFragment newInstance() {

        return new SbSettingEditFragment();
    }

    /**
     * Edit entry point; an empty id behaves like newInstance() because initArgument treats it as
     * add mode.
     */
    public static SbSettingEditFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        SbSettingEditFragment fragment = new SbSettingEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_sb_setting_edit;
    }


    @Override
    protected void initArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An absent key yields the empty string.
            id = bundle.getString("id", "");
        }
        // Both a null id (no arguments) and an empty id mean add mode.
        isAddMode = TextUtils.isEmpty(id);
        if (isAddMode) {
            mOldSbSettingInfo = new SbSettingInfo();
        }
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

        etName = findViewById(R.id.etName);
        tvStartTimeValue = findViewById(R.id.tvStartTimeValue);
        tvEndTimeValue = findViewById(R.id.tvEndTimeValue);
        toggleKssjcr = findViewById(R.id.toggleKssjcr);
        toggleJssjcr = findViewById(R.id.toggleJssjcr);
        tvSave = findViewById(R.id.tvSave);
    }


    @Override
    protected void initViewModel() {
        // Scoped to the activity, so the view model and its pending events outlive this fragment's
        // view and are shared with any fragment of the same activity that asks for this class.
        mSbSettingEditViewModel = new ViewModelProvider(requireActivity()).get(SbSettingEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {

        // Starts either the detail load or the table-key request; the results arrive later through
        // the LiveData observed in initObserve.
        mSbSettingEditViewModel.init(id);


    }

    @Override
    protected void initObserve() {
        mSbSettingEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), b -> ActivityUtils.displayDialog(waitDialog, b));

        mSbSettingEditViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mSbSettingEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mSbSettingEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mSbSettingEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), message -> tipMsg(message));
        mSbSettingEditViewModel.finishLiveData.observe(getViewLifecycleOwner(), b -> goBack(b));
        mSbSettingEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer key) {
                // Only the add path posts a key; it becomes the XH written on insert and the base
                // for getPxh.
                id = Helper.getTmId(key, 3);
            }
        });
        mSbSettingEditViewModel.sbszInfoLiveData.observe(getViewLifecycleOwner(), new Observer<SbSettingInfo>() {
            @Override
            public void onChanged(SbSettingInfo sbSettingInfo) {
                setDetail(sbSettingInfo);

            }
        });

        // Confirming leaves without saving; cancelling only hides the dialog and keeps the edits.
        mExitConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mExitConfirmDialog,false);
            }

            @Override
            public void onSure() {
                ActivityUtils.displayDialog(mExitConfirmDialog,false);
                popBack();
            }
        });


    }

    /**
     * The loaded record becomes both the current record and the baseline, as the same instance. A
     * null time shows as empty, so the picker later opens at the current time.
     */
    private void setDetail(SbSettingInfo sbSettingInfo) {

        mSbSettingInfo = sbSettingInfo;
        mOldSbSettingInfo = mSbSettingInfo;
        etName.setText(sbSettingInfo.getMc());
        tvStartTimeValue.setText(StringUtil.isNull(sbSettingInfo.getKssj()) ? "" : DateUtils.utcToString(sbSettingInfo.getKssj(), DateUtils.HHMM));
        tvEndTimeValue.setText(StringUtil.isNull(sbSettingInfo.getJssj()) ? "" : DateUtils.utcToString(sbSettingInfo.getJssj(), DateUtils.HHMM));

        // Helper.stringToBoolean maps the stored flag strings onto the toggles, and
        // getSbSettingInfo maps them back with booleanToString; the end-time toggle is bound to
        // the cr field.
        toggleKssjcr.setChecked(Helper.stringToBoolean(sbSettingInfo.getKssjcr()));
        toggleJssjcr.setChecked(Helper.stringToBoolean(sbSettingInfo.getCr()));

    }

    private void goBack(Boolean b) {
        if (b) {
            this.popBack();
        }
    }


    @Override
    protected void initAdapter() {


    }

    @Override
    protected void initDialog() {


    }

    @Override
    protected void initListener() {
        // Each click goes through DoubleClickHelper, and removeListener clears the same four
        // views.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvStartTimeValue, new MyClick(tvStartTimeValue));
        DoubleClickHelper.click(tvEndTimeValue, new MyClick(tvEndTimeValue));
        DoubleClickHelper.click(tvSave, new MyClick(tvSave));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvSave.setOnClickListener(null);
        tvStartTimeValue.setOnClickListener(null);
        tvEndTimeValue.setOnClickListener(null);

    }

    /**
     * One Runnable per clickable view; run dispatches on the view's id.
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
                    // getSbSettingInfo builds a new object from the widgets, so this check depends
                    // on SbSettingInfo.equals comparing field values; any difference shows the
                    // confirm dialog instead of leaving.
                    if (mOldSbSettingInfo.equals(getSbSettingInfo())) {
                        //没有修改数据
                        popBack();
                    } else {
                        mExitConfirmDialog.show("还存在尚未保存的操作，确定退出吗？");
                    }

                    break;
                case R.id.tvEndTimeValue: {
                    // The picker is given the target TextView and is seeded with its current HH:mm
                    // text, or with the current time when the text is empty.
                    PickViewUtil.showTimePicker(tvEndTimeValue, new PickListenImpl(), "选择结束时间", StringUtil.isNull(tvEndTimeValue.getText().toString()) ? new Date() : DateUtils.stringToDate(tvEndTimeValue.getText().toString(), DateUtils.HHMM));

                    break;
                }
                case R.id.tvStartTimeValue: {
                    PickViewUtil.showTimePicker(tvStartTimeValue, new PickListenImpl(), "选择开始时间", StringUtil.isNull(tvStartTimeValue.getText().toString()) ? new Date() : DateUtils.stringToDate(tvStartTimeValue.getText().toString(), DateUtils.HHMM));

                    break;
                }
                case R.id.tvSave: {
                    saveData();
                    break;
                }


            }
        }
    }


    /**
     * A failed check shows its message and stops; otherwise the view model chooses insert or
     * update from isAddMode.
     */
    private void saveData() {
        if (!checkParams()) {
            return;
        }

        SbSettingInfo sbSettingInfo = getSbSettingInfo();
        mSbSettingEditViewModel.saveData(sbSettingInfo, isAddMode);


    }

    /**
     * Snapshot of the form. The times are kept as the displayed HH:mm text and are not converted
     * back to the loaded format.
     */
    private SbSettingInfo getSbSettingInfo() {
        SbSettingInfo sbSettingInfo = new SbSettingInfo();
        sbSettingInfo.setXh(id);
        sbSettingInfo.setMc(etName.getText().toString());
        sbSettingInfo.setKssj(tvStartTimeValue.getText().toString());
        sbSettingInfo.setKssjcr(Helper.booleanToString(toggleKssjcr.isChecked()));
        sbSettingInfo.setJssj(tvEndTimeValue.getText().toString());
        sbSettingInfo.setCr(Helper.booleanToString(toggleJssjcr.isChecked()));
        // pxh is kept from the loaded record when editing and derived from id when adding.
        sbSettingInfo.setPxh(getPxh(id));
        return sbSettingInfo;
    }

    /**
     * Checks run in this order and stop at the first failure: permission, id, name, start time,
     * end time, then time order.
     */
    private boolean checkParams() {
        //判断是否有权限
        if (!UserAuthorityHelper.hasSalePriceDateAudit(UserConstants.USER_INFO)) {
            tipMsg("你没有操作的权限");
            return false;
        }
        if (StringUtil.isNull(id)) {
            tipMsg("无效的项目编号，请返回重试");
            return false;
        }

        // Spaces are removed before the check, so a name of only blanks counts as empty.
        if (StringUtil.isNull(etName.getText().toString().replace(" ", ""))) {
            tipMsg("名称不能为空");
            etName.requestFocus();
            return false;
        }
        if (StringUtil.isNull(tvStartTimeValue.getText().toString())) {
            tipMsg("开始时间不能为空");
            return false;
        }
        if (StringUtil.isNull(tvEndTimeValue.getText().toString())) {
            tipMsg("结束时间不能为空");
            return false;
        }
        //开始时间不能晚于结束时间
        if (DateUtils.stringToDate(tvStartTimeValue.getText().toString(), DateUtils.HHMM).getTime() > DateUtils.stringToDate(tvEndTimeValue.getText().toString(), DateUtils.HHMM).getTime()) {
            // Both times are parsed as HH:mm, so 09:00 to 18:00 passes and 18:00 to 09:00 is
            // rejected; equal times pass because only a strictly later start fails.
            tipMsg("开始时间不能小于上市结束时间");
            return false;
        }
        return true;

    }

    /**
     * Edit mode returns the loaded pxh. Add mode returns id times 1000, so "7" gives 7000; a
     * non-numeric id makes parseInt throw, and the method returns 0.
     */
    private int getPxh(String id) {
        try {
            return mSbSettingInfo == null ? Integer.parseInt(id) * 1000 : mSbSettingInfo.getPxh();
        } catch (Exception e) {

        }
        return 0;
    }
}
