/*
 * Drives the login screen by sending view clicks to a LoginViewModel and redrawing the screen from
 * the LiveData it publishes. One MyClick runnable per view routes clicks by view id to view-model
 * calls, covering both activity views and the server-settings dialog. The observers switch between
 * the account/password and mobile/code forms, fill fields, show or hide the wait and settings
 * dialogs, start the code countdown and open MainActivity. The settings observer writes into
 * EditTexts looked up in initDialog, so that lookup must happen before any settings value is
 * delivered.
 */
package com.ixletia.manage.beauty.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseActivity;
import com.ixletia.manage.beauty.data.database.SpDataManager;
import com.ixletia.manage.beauty.dialog.InquireWarningDialog;
import com.ixletia.manage.beauty.network.main.RetrofitManager;
import com.ixletia.manage.beauty.ui.main.MainActivity;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.CountDownTimerUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.StringUtil;

/**
 * 登录：账号密码登录与短信验证码登录，服务器设置弹窗，隐私政策勾选。
 * 其他应用可通过 Intent 的 Constants.SERVER_ADDRESS / SERVER_PORT / COMPANY_SNO 传入服务器配置。
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    /**
     * Scoped to this activity through ViewModelProvider(this). Login type, privacy flag, settings
     * values and dialog visibility all live here and come back to the screen only through its
     * LiveData.
     */
    private LoginViewModel mLoginViewModel;

    private TextView tvSetting, tvAccountLogin, tvMobileLogin, tvGetCode, tvPrivacy, tvLogin;
    private View llAccount, llMobile;
    private EditText etAccount, etPassword, etMobile, etCode;
    private CheckBox cbPrivacy;

    /**
     * Its three EditTexts and its two buttons are looked up inside the dialog's own layout, not
     * the activity layout.
     */
    private InquireWarningDialog mSettingDialog;
    private EditText etServerAddress, etServerPort, etCompanySno;
    /**
     * A new timer is made each time a code send succeeds. removeListener cancels whichever one is
     * current.
     */
    private CountDownTimerUtils mCountDownTimer;

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        tvSetting = findViewById(R.id.tvSetting);
        tvAccountLogin = findViewById(R.id.tvAccountLogin);
        tvMobileLogin = findViewById(R.id.tvMobileLogin);
        llAccount = findViewById(R.id.llAccount);
        llMobile = findViewById(R.id.llMobile);
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        etMobile = findViewById(R.id.etMobile);
        etCode = findViewById(R.id.etCode);
        tvGetCode = findViewById(R.id.tvGetCode);
        cbPrivacy = findViewById(R.id.cbPrivacy);
        tvPrivacy = findViewById(R.id.tvPrivacy);
        tvLogin = findViewById(R.id.tvLogin);
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvSetting, new MyClick(tvSetting));
        DoubleClickHelper.click(tvAccountLogin, new MyClick(tvAccountLogin));
        DoubleClickHelper.click(tvMobileLogin, new MyClick(tvMobileLogin));
        DoubleClickHelper.click(tvGetCode, new MyClick(tvGetCode));
        DoubleClickHelper.click(tvPrivacy, new MyClick(tvPrivacy));
        DoubleClickHelper.click(tvLogin, new MyClick(tvLogin));
    }

    @Override
    protected void initDialog() {
        // Back-press dismissal is turned off. The dialog therefore closes only when the view model
        // posts false on isShowSettingConfigDialogLiveData, which keeps the dialog and that state
        // in step.
        mSettingDialog = new InquireWarningDialog(this, R.style.DefaultDialog, R.layout.dialog_server_setting, Constants.DIALOG_CENTER);
        mSettingDialog.setCancelable(false);
        etServerAddress = mSettingDialog.findViewById(R.id.etServerAddress);
        etServerPort = mSettingDialog.findViewById(R.id.etServerPort);
        etCompanySno = mSettingDialog.findViewById(R.id.etCompanySno);
        TextView tvCancel = mSettingDialog.findViewById(R.id.tvCancel);
        TextView tvSure = mSettingDialog.findViewById(R.id.tvSure);
        DoubleClickHelper.click(tvCancel, new MyClick(tvCancel));
        DoubleClickHelper.click(tvSure, new MyClick(tvSure));
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initViewModel() {
        mLoginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
    }

    @Override
    protected void initObserve() {
        // waitDialog is shown or hidden to match each boolean the view model emits.
        mLoginViewModel.isShowProgress.observe(this, isShow -> ActivityUtils.displayDialog(waitDialog, isShow));

        mLoginViewModel.tipMsgLiveData.observe(this, this::tipMsg);

        mLoginViewModel.isMobileLoginTypeLiveData.observe(this, this::showLoginType);

        mLoginViewModel.isCheckPrivacyLiveData.observe(this, isCheck -> cbPrivacy.setChecked(isCheck));

        mLoginViewModel.mobileLiveData.observe(this, mobile -> etMobile.setText(mobile));

        mLoginViewModel.accountLiveData.observe(this, account -> etAccount.setText(account));

        mLoginViewModel.serverSettingInfoLiveData.observe(this, info -> {
            etServerAddress.setText(info.getServerAddress());
            etServerPort.setText(info.getServerPort());
            etCompanySno.setText(info.getCompanySno());
        });

        // The settings dialog is opened and closed only through this observer, never directly by
        // the click handlers.
        mLoginViewModel.isShowSettingConfigDialogLiveData.observe(this, isShow -> ActivityUtils.displayDialog(mSettingDialog, isShow));

        // The emitted value is ignored, so any emission restarts the countdown on tvGetCode. The
        // timer runs for 60 * 1000 = 60000 ms and ticks every 1000 ms.
        mLoginViewModel.isSendCodeSuccessLiveData.observe(this, isSuccess -> {
            mCountDownTimer = new CountDownTimerUtils(tvGetCode, 60 * 1000, 1000);
            mCountDownTimer.start();
        });

        // 登录页留在任务中 MainActivity 之下，退出登录时由 FLAG_ACTIVITY_CLEAR_TOP 清掉 MainActivity
        mLoginViewModel.isLoginSuccessLiveData.observe(this, isSuccess -> startActivity(new Intent(this, MainActivity.class)));
    }

    @Override
    protected void initViewCreateData() {
        // init runs before the intent extras are handed over, so fromOtherApp works against state
        // the view model has already set up.
        mLoginViewModel.init();
        // 其他应用传入的服务器配置，仅在本机尚未配置服务器时生效
        Intent intent = getIntent();
        String serverAddress = intent.getStringExtra(Constants.SERVER_ADDRESS);
        // All three extras are passed as they are, including null when the caller did not supply
        // them.
        mLoginViewModel.fromOtherApp(serverAddress, intent.getStringExtra(Constants.SERVER_PORT), intent.getStringExtra(Constants.COMPANY_SNO));
        // The new base URL is read back from SpDataManager rather than built from the extras. The
        // URL is reset only when a non-empty address was passed in.
        if (StringUtil.isNotNull(serverAddress)) {
            RetrofitManager.getInstance().changeBaseUrl(SpDataManager.getInstance().getBaseUrl());
        }
    }

    /**
     * When isMobile is true, the mobile panel is shown, the account panel is hidden, and the
     * mobile tab gets colorPrimary while the account tab gets text_hint. False gives the reverse.
     */
    private void showLoginType(Boolean isMobile) {
        llMobile.setVisibility(isMobile ? View.VISIBLE : View.GONE);
        llAccount.setVisibility(isMobile ? View.GONE : View.VISIBLE);
        tvMobileLogin.setTextColor(Helper.getColorRes(this, isMobile ? R.color.colorPrimary : R.color.text_hint));
        tvAccountLogin.setTextColor(Helper.getColorRes(this, isMobile ? R.color.text_hint : R.color.colorPrimary));
    }

    /**
     * The privacy box is checked first, so no request is made until it is ticked. The form is
     * chosen from the view model's stored login type, not from which panel happens to be visible.
     * The password is passed untrimmed, so leading and trailing spaces are kept, while the other
     * fields are trimmed.
     */
    private void login() {
        if (!cbPrivacy.isChecked()) {
            tipMsg(getString(R.string.please_agree_privacy));
            return;
        }
        if (mLoginViewModel.getMobileLoginType()) {
            mLoginViewModel.mobileLogin(etMobile.getText().toString().trim(), etCode.getText().toString().trim());
        } else {
            mLoginViewModel.accountLogin(etAccount.getText().toString().trim(), etPassword.getText().toString());
        }
    }

    /**
     * Cancelling the timer stops it from updating tvGetCode after the screen goes away. The
     * settings dialog is dismissed as well.
     */
    @Override
    protected void removeListener() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        ActivityUtils.displayDialog(mSettingDialog, false);
    }

    /**
     * One instance is made per clickable view. run() picks the action from the id of the view it
     * was built with.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.tvSetting:
                    mLoginViewModel.saveIsShowSettingConfigDialog(true);
                    break;
                case R.id.tvAccountLogin:
                    mLoginViewModel.saveMobileLoginType(false);
                    break;
                case R.id.tvMobileLogin:
                    mLoginViewModel.saveMobileLoginType(true);
                    break;
                case R.id.tvGetCode:
                    // Only asks the view model to check the trimmed number. The countdown starts
                    // later, and only if isSendCodeSuccessLiveData emits.
                    mLoginViewModel.isMobileExist(etMobile.getText().toString().trim());
                    break;
                case R.id.tvPrivacy:
                    startActivity(new Intent(LoginActivity.this, UserProtocolAndPrivacyActivity.class));
                    break;
                case R.id.tvLogin:
                    login();
                    break;
                case R.id.tvCancel:
                    mLoginViewModel.saveIsShowSettingConfigDialog(false);
                    break;
                case R.id.tvSure:
                    // Sends the trimmed dialog values. The dialog stays open until the view model
                    // posts false to hide it.
                    mLoginViewModel.setConfig(etServerAddress.getText().toString().trim(),
                            etServerPort.getText().toString().trim(), etCompanySno.getText().toString().trim());
                    break;
            }
        }
    }
}
