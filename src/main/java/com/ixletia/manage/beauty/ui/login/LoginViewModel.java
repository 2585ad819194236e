/*
 * Drives the login screen: it restores saved preferences into live data, loads or probes the
 * server settings, checks for an app update, and logs a user in either by phone plus SMS check
 * code or by account plus password. Both logins send a formatted SQL query through
 * LoginRepository, and a non-empty result persists the user number, name, phone, account and login
 * type through SpDataManager, sets UserConstants and fires isLoginSuccessLiveData. The phone flow
 * is a chain of callbacks: isMobileExist looks the number up, sendMobileCode texts a random code,
 * and an "ok" reply makes updateMobileCode store that code and a five-minute deadline in the
 * user's row, which mobileLogin later checks.
 */
package com.ixletia.manage.beauty.ui.login;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixletia.manage.beauty.BuildConfig;
import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.ServerSettingInfo;
import com.ixletia.manage.beauty.data.bean.ServerTime;
import com.ixletia.manage.beauty.data.bean.UpdateInfo;
import com.ixletia.manage.beauty.data.bean.UserInfo;
import com.ixletia.manage.beauty.data.database.SpDataManager;
import com.ixletia.manage.beauty.data.repository.LoginRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.main.RetrofitManager;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import update.UpdateAppUtils;

public class LoginViewModel extends BaseViewModel {

    private static final String TAG = "LoginViewModel";

    public final SingleLiveEvent<Boolean> isLoginSuccessLiveData = new SingleLiveEvent<>();//是否登录成功

    public final SingleLiveEvent<Boolean> isSendCodeSuccessLiveData = new SingleLiveEvent<>();//是否发送成功

    /**
     * Stays null until reset runs; getMobileLoginType reads a null value as phone login.
     */
    public final SingleLiveEvent<Boolean> isMobileLoginTypeLiveData = new SingleLiveEvent<>();//是手机还是账号登陆

    public final SingleLiveEvent<Boolean> isShowSettingConfigDialogLiveData = new SingleLiveEvent<>();//是否展现配置弹窗界面

    public final SingleLiveEvent<ServerSettingInfo> serverSettingInfoLiveData = new SingleLiveEvent<>();//获取到的配置信息

    public final SingleLiveEvent<Boolean> isCheckPrivacyLiveData = new SingleLiveEvent<>();//获取到的是否勾选隐私信息

    public final SingleLiveEvent<String> mobileLiveData = new SingleLiveEvent<>();//获取到的手机号码

    public final SingleLiveEvent<String> accountLiveData = new SingleLiveEvent<>();//获取到的账号信息

    private final LoginRepository loginRepository;

    private final SpDataManager spDataManager;

    /**
     * Set by mobileLogin and sendMobileCode and persisted by both success handlers, so after an
     * account login it holds whatever phone was last used in this view model, if any.
     */
    private String mobile;//手机号码
    private String account;//账号

    /**
     * Code from the latest sendMobileCode call; onSendCodeSuccess reads it back to store it, so a
     * second send before the first reply replaces it.
     */
    private int randomCheckCode;
    /**
     * Null until saved settings load, fromOtherApp accepts values or setConfig starts a probe;
     * onSettingConfigSuccess persists whatever it holds at that moment.
     */
    private ServerSettingInfo serverSettingInfo;

    public LoginViewModel(@NonNull Application application) {
        super(application);
        loginRepository = LoginRepository.getInstance(application);
        spDataManager = SpDataManager.getInstance();
    }

    public void init() {
        // Saved values are restored first, then the server settings, then the version check
        // starts.
        reset();
        getSettingInfo();
        checkVersion();
    }

    private void reset() {
        // Copies the persisted privacy flag, phone, account and login type into live data so the
        // screen shows what was last used.
        isCheckPrivacyLiveData.setValue(spDataManager.getPrivacy());
        mobileLiveData.setValue(spDataManager.getMobile());
        accountLiveData.setValue(spDataManager.getAccount());
        isMobileLoginTypeLiveData.setValue(spDataManager.getIsMobileLoginType());
    }

    private void getSettingInfo() {
        // Settings count as present only when a non-empty address is saved; otherwise
        // serverSettingInfo stays null, which leaves room for fromOtherApp.
        if (!TextUtils.isEmpty(spDataManager.getServerAddress())) {
            serverSettingInfo = new ServerSettingInfo(spDataManager.getServerAddress(),spDataManager.getServerPort(),spDataManager.getCompanySno());
            serverSettingInfoLiveData.setValue(serverSettingInfo);
        }
    }

    public void fromOtherApp(String serverAddress,String serverPort,String companySno) {
        // Values handed over from another app are taken only when no settings were loaded or
        // configured yet and the address is non-null; unlike setConfig they are saved without a
        // connectivity probe.
        if (serverSettingInfo == null && StringUtil.isNotNull(serverAddress)) {
            spDataManager.saveServerAddress(serverAddress);
            spDataManager.saveServerPort(serverPort);
            spDataManager.saveCompanySno(companySno);
            serverSettingInfo = new ServerSettingInfo(serverAddress,serverPort,companySno);
            serverSettingInfoLiveData.setValue(serverSettingInfo);
        }
    }

    public void saveMobileLoginType(Boolean mobileLoginType) {
        isMobileLoginTypeLiveData.setValue(mobileLoginType);
    }

    public Boolean getMobileLoginType() {
        // Falls back to phone login (true) when no type was set.
        if (isMobileLoginTypeLiveData.getValue() == null) {
            return true;
        }
        return isMobileLoginTypeLiveData.getValue();
    }

    public void saveIsShowSettingConfigDialog(Boolean flag) {
        isShowSettingConfigDialogLiveData.setValue(flag);
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void mobileLogin(String mobile, String checkCode) {
        AppLog.debug(TAG, "mobileLogin");

        if (TextUtils.isEmpty(mobile)) {
            tipMsg(Helper.getStringRes(getApplication(),R.string.mobile_can_not_be_empty));
            return;
        }

        if (TextUtils.isEmpty(checkCode)) {
            tipMsg(Helper.getStringRes(getApplication(),R.string.code_can_not_be_empty));
            return;
        }
        // Matches DLBH and the stored code in BY298. BY299 holds the deadline as epoch seconds
        // shifted back by 8 * 3600, so adding that back inside DATEADD from 1970 restores the
        // moment written by updateMobileCode, and the server's own getdate() returns as nowDT for
        // the expiry comparison.
        String sql = "Select YHBH,SFTY,DLBH,YHMC,by4,by5,by6,by7,by8,by9,by10,by22,by35,by36,by49,by80,by82,by85,by89,by99,by102,by103,by108,by109,by130,by131,by146,by187,by190,by191,by214,by233,by234," +
                "getdate() as nowDT,DATEADD(S,Cast(BY299 as int) + 8 * 3600,'1970-01-01 00:00:00') as lastDT from CZRYJBQK where DLBH ='%s' and BY298 = '%s' ";
        sql = String.format(sql, escapeSql(mobile), escapeSql(checkCode));
        sql = JsonUtil.strToJson(sql);
        // Kept so onMobileLoginSuccess can persist and publish the phone that logged in.
        this.mobile = mobile;
        showProgress(true);
        loginRepository.getUserInfoList(sql)
                .subscribe(new SimpleObserver<List<UserInfo>>() {

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(@NonNull List<UserInfo> userInfos) {
                        super.onNext(userInfos);
                        onMobileLoginSuccess(userInfos);
                    }
                });
    }

    public void accountLogin(String account, String password) {
        AppLog.debug(TAG, "accountLogin");

        if (TextUtils.isEmpty(account)) {
            tipMsg(Helper.getStringRes(getApplication(),R.string.account_can_not_be_empty));
            return;
        }

        String localServerAddress = SpDataManager.getInstance().getServerAddress();
        if (StringUtil.isNull(localServerAddress) && account.equals("992") && password.equals("123")) {
            SpDataManager.getInstance().saveCompanySno("zctest");
        }
        // Joins the operator row with sysparamset. A null dlmm is compared as '' and a null SFTY
        // as '0', so only rows whose SFTY is null or '0' are returned.
        String sql = "select a.yhbh,a.yhmc,a.dlbh,a.dlmm,a.by4,a.by5,a.by6,a.by7,a.by8,a.by9,a.by10,a.by22,a.by35,a.by36,a.by49,a.by80,a.by82,a.by85,a.by89,a.by99,a.by102,a.by103,a.by108,a.by109,a.by130,a.by131,a.by146,a.by187,a.by190,a.by191,a.by214,a.by233,a.by234," +
                "b.* from CZRYJBQK a,sysparamset b where a.DLBH='%s' and isnull(a.dlmm,'')='%s' and isnull(a.SFTY,'0')='0'  ";
        sql = String.format(sql, escapeSql(account), escapeSql(password));
        sql = JsonUtil.strToJson(sql);
        // Kept so onAccountLoginSuccess can persist and publish the account that logged in.
        this.account = account;
        showProgress(true);
        loginRepository.getUserInfoList(sql)
                .subscribe(new SimpleObserver<List<UserInfo>>() {

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(@NonNull List<UserInfo> userInfos) {
                        super.onNext(userInfos);
                        onAccountLoginSuccess(userInfos);
                    }
                });
    }

    /**
     * First step of the phone flow. Only users whose SFTY is null or '0' count; a hit leads to
     * sendMobileCode with the DLBH from the database, and an empty list only shows a tip. No
     * progress dialog is shown for this lookup.
     */
    public void isMobileExist(String mobile) {
        AppLog.debug(TAG, "isMobileExist");
        if (TextUtils.isEmpty(mobile)) {
            tipMsg(Helper.getStringRes(getApplication(),R.string.mobile_can_not_be_empty));
            return;
        }
        String sql = "select yhbh,dlbh,by285 from CZRYJBQK where DLBH ='%s' and isnull(SFTY,'0')='0';";
        sql = String.format(sql, escapeSql(mobile));
        sql = JsonUtil.strToJson(sql);

        loginRepository.getUserInfoList(sql)
            .subscribe(new SimpleObserver<List<UserInfo>>() {

                @Override
                protected void onError(ApiException e) {
                    super.onError(e);
                    tipMsg(e.getDisplayMessage());
                }

                @Override
                public void onNext(@NonNull List<UserInfo> respBeans) {
                    super.onNext(respBeans);
                    onIsMobileExistSuccess(respBeans);
                }
            });
    }

    /**
     * Generates a fresh code and sends it with the phone number to the SMS service. It stores the
     * code in randomCheckCode and the phone in mobile, and onSendCodeSuccess reads both once the
     * service replies.
     */
    private void sendMobileCode(String dlbh) {
        AppLog.debug(TAG, "sendMobileCode");
        if (TextUtils.isEmpty(dlbh)) {
            tipMsg(Helper.getStringRes(getApplication(),R.string.mobile_can_not_be_empty));
            return;
        }
        mobile = dlbh;
        String url = "http://sms.example/php/api/code.php?mobile=%s&code=SMS_171354449&code1=%s&username=test";
        randomCheckCode = Helper.getRandomCheckCode();
        url = String.format(url,dlbh,randomCheckCode);
        AppLog.debug(TAG,"url = " + url);
        loginRepository.sendMobileCode(url)
            .subscribe(new SimpleObserver<String>() {

                @Override
                protected void onError(ApiException e) {
                    super.onError(e);
                    tipMsg(e.getDisplayMessage());
                }

                @Override
                public void onNext(@NonNull String respString) {
                    super.onNext(respString);
                    onSendCodeSuccess(respString);
                }
            });
    }

    private void updateMobileCode(String dlbh,int randomCheckCode) {
        AppLog.debug(TAG, "updateMobileCode");
        // BY298 gets the code and BY299 the deadline: seconds from 1970 to getdate() plus 5
        // minutes, minus 8 * 3600. For example, if that moment is 28800 seconds past 1970, BY299
        // becomes 0, and mobileLogin's DATEADD(S, 0 + 28800, '1970-01-01') gives the same moment
        // back as lastDT.
        String sql = "update CZRYJBQK Set BY298 = '%s',BY299 = DATEDIFF(S,'1970-01-01 00:00:00',DATEADD(MI,5,getdate()))- 8*3600 where DLBH = '%s'";
        sql = String.format(sql, randomCheckCode, dlbh);
        sql = JsonUtil.strToJson(sql);
        mCommonRepository.execute(sql)
            .subscribe(new SimpleObserver<Result>() {

                @Override
                protected void onError(ApiException e) {
                    super.onError(e);
                    tipMsg(e.getDisplayMessage());
                }

                @Override
                public void onNext(@NonNull Result result) {
                    super.onNext(result);
                    onUpdateCodeSuccess(result);
                }
            });
    }


    /**
     * Validates the address and fills in defaults. It then probes the server with a "select
     * getdate()" request built from the given address, port and company number. Only a successful
     * reply lets onSettingConfigSuccess persist the settings and switch the base URL.
     */
    public void setConfig(String serverAddress,String serverPort,String companySno) {
        if (TextUtils.isEmpty(serverAddress)) {
            tipMsg(Helper.getStringRes(getApplication(),R.string.server_address_tip));
            return;
        }

        if (TextUtils.isEmpty(serverPort)) {
            // An empty port or company number falls back to the Constants defaults instead of
            // being rejected.
            serverPort = Constants.DEFAULT_PORT_VALUE;
        }

        if (TextUtils.isEmpty(companySno)) {
            companySno = Constants.DEFAULT_COMPANY_SNO_VALUE;
        }

        String sql = "select getdate() as dateTime";
        sql = JsonUtil.strToJson(sql);
        String url = "http://%s:%s/RestDB/opensql?data=%s&db_name=%s&version=2";
        url = String.format(url, serverAddress, serverPort, sql, companySno);
        AppLog.debug(TAG,"url = " + url);
        showProgress(true);
        // Assigned before the probe so the success handler can read it; after a failed probe it
        // still holds the untested values.
        serverSettingInfo = new ServerSettingInfo(serverAddress,serverPort, companySno);
        loginRepository.settingConfig(url)
            .subscribe(new SimpleObserver<List<ServerTime>>() {

                @Override
                protected void onError(ApiException e) {
                    super.onError(e);
                    tipMsg(e.getDisplayMessage());
                }

                @Override
                public void onNext(@NonNull List<ServerTime> serverTimes) {
                    super.onNext(serverTimes);
                    onSettingConfigSuccess();
                }
            });
    }

    /**
     * Fetches update info as a JSON string, and onGetConfigSuccess decides whether to offer an
     * update.
     */
    private void checkVersion() {
        loginRepository.checkVersion()
            .subscribe(new SimpleObserver<String>() {

                @Override
                protected void onError(ApiException e) {
                    super.onError(e);
                    tipMsg(e.getDisplayMessage());
                }

                @Override
                public void onNext(@NonNull String data) {
                    super.onNext(data);
                    onGetConfigSuccess(data);
                }
            });
    }

    private void onIsMobileExistSuccess(List<UserInfo> userInfoList) {
        AppLog.debug(TAG, "onIsMobileExistSuccess ");
        if (userInfoList.isEmpty()) {
            tipMsg(Helper.getStringRes(getApplication(),R.string.mobile_no_exist));
        } else {
            // Only the DLBH of the first matching row receives the code.
            sendMobileCode(userInfoList.get(0).getDlbh());
        }
    }

    /**
     * An empty list means no row matched both phone and code. Otherwise nowDT and lastDT both come
     * from the server clock, so the device clock plays no part in expiry.
     */
    private void onMobileLoginSuccess(List<UserInfo> userInfoList) {
        AppLog.debug(TAG, "onLoginSuccess = " + userInfoList);
        showProgress(false);
        if (ListUtil.hasValue(userInfoList)) {
            UserInfo userInfo = userInfoList.get(0);
            if (!StringUtil.hasValue(userInfo.getNowDT()) || !StringUtil.hasValue(userInfo.getLastDT())) {
                tipMsg(Helper.getStringRes(getApplication(),R.string.verification_failed_please_try_to_resend));
                return;
            }
            Date nowDate = DateUtils.utcToDate(userInfo.getNowDT());
            Date lastDate = DateUtils.utcToDate(userInfo.getLastDT());
            // A server time equal to the deadline is still accepted; only a time strictly after it
            // rejects the code.
            if(nowDate.compareTo(lastDate) > 0) {//现在时间大于截止时间
                tipMsg(Helper.getStringRes(getApplication(),R.string.verification_code_has_expired));
            } else {
                String userNo = userInfo.getYhbh();
                String userName = userInfo.getYhmc();
                SpDataManager.getInstance().saveUserNo(userNo);
                SpDataManager.getInstance().saveUserName(userName);
                SpDataManager.getInstance().saveMobile(StringUtil.returnNotNull(mobile));
                SpDataManager.getInstance().saveAccount(StringUtil.returnNotNull(account));
                // Saves the login type from live data, defaulting to phone, so reset restores it
                // on the next visit.
                SpDataManager.getInstance().saveIsMobileLoginType(getMobileLoginType());
                SpDataManager.getInstance().savePrivacy(true);
                UserConstants.USER_INFO = userInfo;
                // dlbh holds the phone on this path and the account on the account path.
                UserConstants.dlbh = mobile;
                isLoginSuccessLiveData.setValue(true);
            }
        } else {
            tipMsg(Helper.getStringRes(getApplication(),R.string.mobile_or_code_not_right));
        }
    }

    /**
     * Mirrors the phone path without an expiry check: any returned row means the account and
     * password matched.
     */
    private void onAccountLoginSuccess(List<UserInfo> userInfoList) {
        AppLog.debug(TAG, "onLoginSuccess = " + userInfoList);
        showProgress(false);
        if (ListUtil.hasValue(userInfoList)) {
            UserInfo userInfo = userInfoList.get(0);
            String userNo = userInfo.getYhbh();
            String userName = userInfo.getYhmc();
            SpDataManager.getInstance().saveUserNo(userNo);
            SpDataManager.getInstance().saveUserName(userName);
            SpDataManager.getInstance().saveMobile(StringUtil.returnNotNull(mobile));
            SpDataManager.getInstance().saveAccount(StringUtil.returnNotNull(account));
            SpDataManager.getInstance().saveIsMobileLoginType(getMobileLoginType());
            SpDataManager.getInstance().savePrivacy(true);
            UserConstants.USER_INFO = userInfo;
            UserConstants.dlbh = account;
            isLoginSuccessLiveData.setValue(true);
        } else {
            tipMsg("请确认账号密码是否正确");
        }
    }

    private void onSendCodeSuccess(String respString) {
        AppLog.debug(TAG,"onSendCodeSuccess " + respString);
        // Only a reply equal to "ok", ignoring case, counts as sent; the code is then written to
        // the user's row and the screen is notified. Any other reply text is shown as the tip and
        // nothing is stored.
        if ("ok".equalsIgnoreCase(respString)) {
            tipMsg(Helper.getStringRes(getApplication(),R.string.send_success));
            updateMobileCode(mobile,randomCheckCode);
            isSendCodeSuccessLiveData.setValue(true);
        } else {
            tipMsg(respString);
        }
    }

    private void onUpdateCodeSuccess(Result result) {
        AppLog.debug(TAG, "onUpdateCodeSuccess " + result);
        // Only logs the result; the screen is not told whether the row update took effect.
        if (result.getRows_affected() > 0) {
            AppLog.debug(TAG, "插入语句成功");
        } else {
            AppLog.debug(TAG, "sendCheckCode :" + result);
        }
    }

    private void onSettingConfigSuccess() {
        AppLog.debug(TAG,"onSettingConfigSuccess");
        // Persists the probed settings, publishes them and closes the setting dialog.
        spDataManager.saveServerAddress(serverSettingInfo.getServerAddress());
        spDataManager.saveServerPort(serverSettingInfo.getServerPort());
        spDataManager.saveCompanySno(serverSettingInfo.getCompanySno());
        serverSettingInfoLiveData.setValue(serverSettingInfo);
        saveIsShowSettingConfigDialog(false);
        showProgress(false);
        tipMsg(Helper.getStringRes(getApplication(),R.string.setting_success));
        //通知更改接口配置
        String baseUrl = "http://" + serverSettingInfo.getServerAddress() + ":" + serverSettingInfo.getServerPort() + "/";
        RetrofitManager.getInstance().changeBaseUrl(baseUrl);
        SpDataManager.getInstance().saveBaseUrl(baseUrl);
    }

    private void onGetConfigSuccess(String data) {
        AppLog.debug(TAG,"onGetConfigSuccess = " + data);
        Gson gson = new Gson();
        UpdateInfo updateInfo = gson.fromJson(data,UpdateInfo.class);
        // The server's versionCode arrives as a string and is parsed to an int. Only a number
        // strictly greater than this build's VERSION_CODE offers the update; for example, "12"
        // against build 11 prompts and "11" does not.
        int versionCode = Integer.parseInt(updateInfo.getVersionCode());
        if (versionCode > BuildConfig.VERSION_CODE) {
            UpdateConfig updateConfig = new UpdateConfig();
            updateConfig.setCheckWifi(true);
            updateConfig.setNeedCheckMd5(true);
            updateConfig.setNotifyImgRes(R.drawable.ic_update_logo);
            // Whether the update is forced comes from the server's UpdateInfo.
            updateConfig.setForce(updateInfo.isForceUpdate());

            UiConfig uiConfig = new UiConfig();
            uiConfig.setUiType("PLENTIFUL");

            UpdateAppUtils
                    .getInstance()
                    .apkUrl(updateInfo.getUrl())
                    .updateTitle("发现新版本")
                    .updateContent(updateInfo.getMsg())
                    .uiConfig(uiConfig)
                    .updateConfig(updateConfig)
                    .setMd5CheckResultListener(isMd5Passed -> {
                        // Only a failed check shows a tip; a passed check stays silent.
                        if (!isMd5Passed) {
                            tipMsg("md5校验失败，取消更新");
                        }
                    })
                    .setUpdateDownloadListener(new UpdateDownloadListener() {
                        @Override
                        public void onStart() {
                            AppLog.debug(TAG,"download onStart");
                        }

                        @Override
                        public void onDownload(int progress) {

                        }

                        @Override
                        public void onFinish() {
                            AppLog.debug(TAG,"download onFinish");
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppLog.debug(TAG,"download onError");
                        }
                    })
                    .update();
        }else {
            AppLog.debug(TAG,"请求的版本比当前版本低");
        }
    }


}
