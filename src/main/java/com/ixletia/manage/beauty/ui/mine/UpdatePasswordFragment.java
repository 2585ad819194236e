/*
 * Provides a form screen for changing the signed-in user's password. It binds the views, and on
 * save it forwards the three typed passwords to UpdatePasswordViewModel. It reacts to that view
 * model's events by updating the title bar, the username label, the progress dialog and tip
 * messages. The view model comes from the activity's ViewModelProvider, so it outlives this
 * fragment and is shared with anything else in that activity that requests the same class.
 * initViewCreateData calls init() to fill the title and username, and any success event pops this
 * fragment.
 */
package com.ixletia.manage.beauty.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

/**
 * 更新密码
 */
public class UpdatePasswordFragment extends BaseFragment {

    private TextView tvUserNameValue;
    private TextView tvSave;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etAgainNewPassword;


    public UpdatePasswordFragment() {
        // Required empty public constructor
    }


    public static UpdatePasswordFragment newInstance() {
        return new UpdatePasswordFragment();
    }

    private UpdatePasswordViewModel mUpdatePasswordViewModel;
    private static final String TAG = "UpdatePasswordFragment";


    @Override
    protected void initView() {
        // tvTitle, tvLeftTitle and tvRightTitle are inherited fields. They must be assigned here
        // because the observers and listeners below dereference them.
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        tvUserNameValue = findViewById(R.id.tvUserNameValue);
        tvSave = findViewById(R.id.tvSave);
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etAgainNewPassword = findViewById(R.id.etAgainNewPassword);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initViewModel() {
        // The view model is scoped to requireActivity(), which throws if the fragment is not
        // attached, so this call needs an attached fragment.
        mUpdatePasswordViewModel = new ViewModelProvider(requireActivity())
                .get(UpdatePasswordViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // 初始化
        mUpdatePasswordViewModel.init();
    }

    @Override
    protected void initObserve() {
        // Observers use getViewLifecycleOwner(), so they stop with this fragment's view and are
        // not piled up when the view is recreated.
        mUpdatePasswordViewModel.isShowProgress.observe(getViewLifecycleOwner(), aBoolean -> {
            ActivityUtils.displayDialog(waitDialog, aBoolean);
        });

        // 设置标题栏
        mUpdatePasswordViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvTitle, titleInfo));
        mUpdatePasswordViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));
        mUpdatePasswordViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvRightTitle, titleInfo));
        mUpdatePasswordViewModel.userNameLiveData.observe(getViewLifecycleOwner(), s -> tvUserNameValue.setText(s));
        // The Boolean value is ignored: any emission closes the screen.
        mUpdatePasswordViewModel.isUpdateSuccess.observe(getViewLifecycleOwner(), aBoolean -> popBack());
        mUpdatePasswordViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), s -> tipMsg(s));
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected void initListener() {
        // 左侧标题点击事件
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        // 右侧标题点击事件
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        // 保存
        DoubleClickHelper.click(tvSave, new MyClick(tvSave));
    }

    @Override
    protected void removeListener() {
        // Clearing the listeners set in initListener leaves the views with no reference to the
        // MyClick instances, which hold this fragment.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvSave.setOnClickListener(null);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_update_password;
    }

    @Override
    protected String setTag() {
        return TAG;
    }


    // 所有的点击事件都在这里处理
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // One class serves all three clickable views by switching on the clicked view's id.
            switch (view.getId()) {
                case R.id.left_title:// 点击返回
                    popBack();
                    break;
                case R.id.right_title:// 点击取消按钮
                    popAll();
                    break;
                case R.id.tvSave:// 点击保存按钮
                    // The raw field text is passed unchanged; all validation, including empty and
                    // mismatch checks, happens in updatePassword.
                    mUpdatePasswordViewModel.updatePassword(etOldPassword.getText().toString(), etNewPassword.getText().toString(),
                            etAgainNewPassword.getText().toString());
                    break;
                default:
                    break;
            }
        }
    }


}
