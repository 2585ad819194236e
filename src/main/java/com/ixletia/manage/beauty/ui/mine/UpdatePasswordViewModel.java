/*
 * Changes the password through two chained server calls. updatePassword first checks the inputs
 * locally. It then runs a select through LoginRepository to confirm that the stored user and the
 * old password match, and only if a row comes back does it run an update through
 * mCommonRepository. The username is read from SpDataManager in init(), so init() must run before
 * updatePassword. The old and new passwords are kept in fields between the two calls because
 * onAccountRight runs later, from the observer.
 */
package com.ixletia.manage.beauty.ui.mine;

import android.app.Application;
import android.text.TextUtils;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.UserInfo;
import com.ixletia.manage.beauty.data.database.SpDataManager;
import com.ixletia.manage.beauty.data.repository.LoginRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DeviceUtils;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.List;

public class UpdatePasswordViewModel extends BaseViewModel {

    private static final String TAG = "UpdatePasswordViewModel";

    private LoginRepository mLoginRepository;

    // 用户名
    public final SingleLiveEvent<String> userNameLiveData = new SingleLiveEvent<>();
    private String userName;
    // 修改成功
    public final SingleLiveEvent<Boolean> isUpdateSuccess = new SingleLiveEvent<>();
    private String newPassword;
    private String oldPassword;

    public UpdatePasswordViewModel(Application application) {
        super(application);
        mLoginRepository = LoginRepository.getInstance(application);
    }


    /**
     * 初始化
     */
    public void init() {
        // 设置顶部标题栏
        setTitleInfo(Helper.getStringRes(getApplication(), R.string.update_pwd));
        // 获取用户名编号
        getUserName();
    }

    /**
     * 获取用户名编号
     */
    private void getUserName() {
        // The stored login type decides whether the mobile number or the account name identifies
        // the user, and the same value feeds both SQL statements.
        if (SpDataManager.getInstance().getIsMobileLoginType()) {
            userName = SpDataManager.getInstance().getMobile();
        } else {
            userName = SpDataManager.getInstance().getAccount();
        }
        userNameLiveData.setValue(userName);
    }


    /**
     * 更新密码
     *
     * @param oldPassword      旧密码
     * @param newPassword      新密码
     * @param againNewPassword 重复新密码
     */
    public void updatePassword(String oldPassword, String newPassword, String againNewPassword) {
        AppLog.debug(TAG, "updatePassword");
        if (TextUtils.isEmpty(oldPassword)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.please_input_old_password));
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.please_input_new_password));
            return;
        }
        if (TextUtils.isEmpty(againNewPassword)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.please_again_input_new_password));
            return;
        }

        // The checks run in order and stop at the first failure, so only one message shows. For
        // example, a blank old password combined with mismatched new passwords reports only the
        // old-password prompt.
        if (!againNewPassword.equals(newPassword)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.passwords_are_inconsistent));
            return;
        }
        // 保存新旧密码，在后面会用到
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;

        String sql;

        // The query matches the login id and the old password, and excludes rows whose SFTY is
        // anything but '0', with null counted as '0'. Both values pass through escapeSql first.
        sql = JsonUtil.strToJson(String.format("select a.yhbh,a.yhmc,a.dlbh,a.dlmm,a.by4,a.by5,a.by6,a.by7,a.by8,a.by9,a.by10,a.by22,a.by35,a.by36,a.by49,a.by80,a.by82,a.by85,a.by89,a.by99,a.by102,a.by103,a.by108,a.by109,a.by130,a.by131,a.by146,a.by187,a.by190,a.by191,a.by214,a.by233,a.by234,b.* from CZRYJBQK a,sysparamset b where a.DLBH='%s' and isnull(a.dlmm,'')='%s' and isnull(a.SFTY,'0')='0'  ", escapeSql(userName), escapeSql(oldPassword)));

        showProgress(true);
        DeviceUtils.hideKeyboard(getApplication());
        mLoginRepository.getUserInfoList(sql).subscribe(new SimpleObserver<List<UserInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<UserInfo> userInfos) {
                super.onNext(userInfos);

                // An empty result means no row matched the name and old password, and this is
                // reported as a wrong old password.
                if (userInfos.isEmpty()) {
                    tipMsg("原密码不正确");
                } else {
                    // 更新密码
                    onAccountRight();
                }
            }
        });


    }

    /**
     * 验证成功,更新密码
     */
    private void onAccountRight() {
        AppLog.debug(TAG, "onAccountLoginSuccess");
        String sql;

        // The WHERE clause repeats the old password, so the update only touches the row that still
        // holds the value checked a moment earlier.
        sql = JsonUtil.strToJson(String.format("update CZRYJBQK set dlmm='%s' where dlbh='%s' and dlmm='%s' ", escapeSql(newPassword), escapeSql(userName), escapeSql(oldPassword)));
        mCommonRepository.execute(sql).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                onUpdatePasswordSuccess();
            }
        });

    }

    /**
     * 修改密码成功
     */
    private void onUpdatePasswordSuccess() {
        AppLog.debug(TAG, "onUpdatePasswordSuccess");
        showProgress(false);

        // 修改成功
        isUpdateSuccess.setValue(true);

        tipMsg(Helper.getStringRes(getApplication(), R.string.update_success));
    }

    /**
     * 转义单引号，避免拼接到 SQL 字符串中出错
     */
    private static String escapeSql(String value) {
        // Null passes through unchanged; otherwise each single quote is doubled, so a'b becomes
        // a''b and stays inside the quoted SQL literal.
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }


}
