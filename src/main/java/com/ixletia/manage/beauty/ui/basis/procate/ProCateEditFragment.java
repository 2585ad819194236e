/*
 * Edits one product category, creating it when no code argument is given and updating it
 * otherwise. The arguments set lbbm and the mode, and the activity-scoped view model is
 * initialised with that code. The view model then feeds the screen through live data: the loaded
 * details, a table key from which a new category's code is derived, a chosen parent and switch
 * states. The shared main view model supplies the picture path. The fragment holds the fields that
 * are not on screen (codes, parent name, picture path, xl) and joins them with the form on save,
 * which is validated first and then handed to the view model with the mode flag.
 */
package com.ixletia.manage.beauty.ui.basis.procate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.ui.common.procate.ProCateFragment;
import com.ixletia.manage.beauty.ui.main.MainViewModel;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.StringUtil;

/**
 * 编辑类别：新增（无 lbbm）或修改
 */
public class ProCateEditFragment extends BaseFragment {
    private static final String TAG = "ProCateEditFragment";

    private ImageView ivPicture;
    private EditText etName;
    private TextView tvParentValue;
    private EditText etPpmc;
    private ToggleButton toggleSfxs;
    private ToggleButton toggleSfty;
    private ToggleButton toggleLblx;
    private TextView tvSave;

    private ProCateEditViewModel mProCateEditViewModel;
    private MainViewModel mMainViewModel;

    /**
     * Category code: it comes from the arguments in edit mode and from the table key in add mode,
     * and saving is refused while it is blank.
     */
    private String lbbm;
    private boolean isAddMode;
    /**
     * The parent code and name start at Constants.RICH and no name, and change only through loaded
     * details or a chosen parent.
     */
    private String flbbm = Constants.RICH;
    private String flbmc = "";
    private String qnurl = "";
    /**
     * Taken from the loaded details and written back unchanged on save; in add mode it stays 0.
     */
    private int xl;

    public static ProCateEditFragment newInstance() {
        return new ProCateEditFragment();
    }

    public static ProCateEditFragment newInstance(String lbbm) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.ID, lbbm);
        ProCateEditFragment fragment = new ProCateEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            lbbm = getArguments().getString(Constants.ID, "");
        }
        // TextUtils.isEmpty treats null as empty, so the no-argument newInstance leaves lbbm null
        // and still selects add mode.
        isAddMode = TextUtils.isEmpty(lbbm);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_pro_cate_edit;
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

        ivPicture = findViewById(R.id.ivPicture);
        etName = findViewById(R.id.etName);
        tvParentValue = findViewById(R.id.tvParentValue);
        etPpmc = findViewById(R.id.etPpmc);
        toggleSfxs = findViewById(R.id.toggleSfxs);
        toggleSfty = findViewById(R.id.toggleSfty);
        toggleLblx = findViewById(R.id.toggleLblx);
        tvSave = findViewById(R.id.tvSave);
    }

    @Override
    protected void initViewModel() {
        // Both view models are obtained from the activity, so other screens of the same activity
        // that ask for these classes share their state with this one.
        mProCateEditViewModel = new ViewModelProvider(requireActivity()).get(ProCateEditViewModel.class);
        mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        if (isAddMode) {
            // A new category is shown in sale and enabled until the user says otherwise.
            toggleSfxs.setChecked(true);
        }
        // The view model receives the raw code, which is null when no arguments were passed and
        // the loaded category's code in edit mode.
        mProCateEditViewModel.init(lbbm);
    }

    @Override
    protected void initObserve() {
        mProCateEditViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mProCateEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mProCateEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mProCateEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), b -> ActivityUtils.displayDialog(waitDialog, b));
        mProCateEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mProCateEditViewModel.finishLiveData.observe(getViewLifecycleOwner(), b -> {
            if (b) popBack();
        });
        // In add mode the new category's code exists only once this key arrives; Helper.getTmId
        // derives it from the key with argument 2, and a save made before then stops in
        // checkParams.
        mProCateEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), key -> lbbm = Helper.getTmId(key, 2));
        mProCateEditViewModel.proCateInfoLiveData.observe(getViewLifecycleOwner(), this::setDetail);
        mProCateEditViewModel.isShowInSaleLiveData.observe(getViewLifecycleOwner(), b -> toggleSfxs.setChecked(b));
        mProCateEditViewModel.isDisableLiveData.observe(getViewLifecycleOwner(), b -> toggleSfty.setChecked(b));
        // The chosen parent replaces both the code and the name that the save will send, and its
        // name is shown in the parent field.
        mProCateEditViewModel.selectParentLiveData.observe(getViewLifecycleOwner(), info -> {
            flbbm = info.getLbbm();
            flbmc = info.getLbmc();
            tvParentValue.setText(flbmc);
        });

        // Any path the main view model posts becomes the category's picture: it is kept in qnurl
        // for the save and shown at once.
        mMainViewModel.picturePathLiveData.observe(getViewLifecycleOwner(), path -> {
            qnurl = path;
            Helper.showPicture(ivPicture, qnurl);
        });
    }

    /**
     * Copies the loaded record into the held fields first, so later saves send the stored code,
     * parent, picture path and xl. It then fills the form, turning the record's string flags into
     * switch states with Helper.stringToBoolean.
     */
    private void setDetail(ProCateInfo info) {
        lbbm = info.getLbbm();
        flbbm = info.getFlbbm();
        flbmc = info.getFlbmc();
        qnurl = StringUtil.returnNotNull(info.getQnurl());
        xl = info.getXl();
        etName.setText(info.getLbmc());
        tvParentValue.setText(flbmc);
        etPpmc.setText(info.getPpmc());
        toggleSfxs.setChecked(Helper.stringToBoolean(info.getSfxs()));
        toggleSfty.setChecked(Helper.stringToBoolean(info.getSfty()));
        toggleLblx.setChecked(Helper.stringToBoolean(info.getLblx()));
        Helper.showPicture(ivPicture, qnurl);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {
        // Each click target gets its own MyClick through DoubleClickHelper; removeListener clears
        // the same four views.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(ivPicture, new MyClick(ivPicture));
        DoubleClickHelper.click(tvParentValue, new MyClick(tvParentValue));
        DoubleClickHelper.click(tvSave, new MyClick(tvSave));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        ivPicture.setOnClickListener(null);
        tvParentValue.setOnClickListener(null);
        tvSave.setOnClickListener(null);
    }

    private class MyClick implements Runnable {
        View view;

        MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // The branch is chosen by view id, so a view added in initListener needs a matching id
            // here or its taps do nothing.
            int id = view.getId();
            if (id == R.id.left_title) {
                popBack();
            } else if (id == R.id.ivPicture) {
                mMainViewModel.showPictureDialog();
            } else if (id == R.id.tvParentValue) {
                // Opens the category list in contentFrame on top of this screen, using the
                // parent-selection mode constant.
                addFragment(R.id.contentFrame, ProCateFragment.newInstance(Constants.CATE_FOR_PRO_CATE_EDIT_SELECT_PARENT, false), true);
            } else if (id == R.id.tvSave) {
                saveData();
            }
        }
    }

    private void saveData() {
        if (!checkParams()) {
            return;
        }
        // A new record is built from the form and the held fields rather than by editing the
        // loaded one, so any field not set here is sent at its default.
        ProCateInfo info = new ProCateInfo();
        info.setLbbm(lbbm);
        info.setLbmc(etName.getText().toString().trim());
        info.setFlbbm(flbbm);
        info.setFlbmc(flbmc);
        info.setPpmc(etPpmc.getText().toString().trim());
        // Switch states are sent as strings through Helper.booleanToString, the reverse of what
        // setDetail reads.
        info.setSfxs(Helper.booleanToString(toggleSfxs.isChecked()));
        info.setSfty(Helper.booleanToString(toggleSfty.isChecked()));
        info.setLblx(Helper.booleanToString(toggleLblx.isChecked()));
        info.setQnurl(qnurl);
        info.setXl(xl);
        // The same record shape is sent in both modes; isAddMode tells the view model whether to
        // create or update.
        mProCateEditViewModel.saveProCateData(info, isAddMode);
    }

    private boolean checkParams() {
        // In add mode this blocks saving until the table key has produced a code, and in any mode
        // it blocks a blank code.
        if (StringUtil.isNull(lbbm)) {
            tipMsg("无效的类别编号，请返回重试");
            return false;
        }
        // Only plain spaces are removed for this test, so a name made of spaces alone is rejected,
        // while the saved name is trimmed instead.
        if (StringUtil.isNull(etName.getText().toString().replace(" ", ""))) {
            tipMsg("名称不能为空");
            etName.requestFocus();
            return false;
        }
        // Codes are compared, so choosing this category as its own parent is refused: with lbbm
        // C01 and a chosen parent C01, the save stops here.
        if (lbbm.equals(flbbm)) {
            tipMsg("上级类别不能是自己");
            return false;
        }
        return true;
    }
}
