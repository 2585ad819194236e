/*
 * Singleton front for the login flow. Only getUserInfoList wraps JSON under the key data.
 * settingConfig and sendMobileCode take a complete URL, and checkVersion uses the fixed
 * APP_UPDATE_URL, so those three skip HttpOptions entirely.
 */
package com.ixletia.manage.beauty.data.repository;

import android.app.Application;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.data.bean.ServerTime;
import com.ixletia.manage.beauty.data.bean.UserInfo;
import com.ixletia.manage.beauty.network.main.HttpOptions;
import com.ixletia.manage.beauty.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * 登录数据仓库
 */
public class LoginRepository {
    // For Singleton instantiation
    private static volatile LoginRepository sInstance = null;
    private final Application application;

    public static LoginRepository getInstance(Application application) {
        if (null == sInstance) {
            synchronized (LoginRepository.class) {
                if (null == sInstance) {
                    sInstance = new LoginRepository(application);
                }
            }
        }
        return sInstance;
    }

    public LoginRepository(Application application) {
        this.application = application;
    }

    /**
     * 用完整的 url 测试服务器设置（尚未保存的地址）
     */
    public Observable<List<ServerTime>> settingConfig(String url) {
        // Takes a URL built from settings that have not been saved, which lets a server be tested
        // before SpDataManager stores its address.
        return RetrofitManager.getInstance().settingConfig(url);
    }

    /**
     * 加载用户信息
     */
    public Observable<List<UserInfo>> getUserInfoList(String json) {
        HttpOptions httpOptions = new HttpOptions();
        httpOptions.addParams("data", json);
        return RetrofitManager.getInstance().getUserInfoList(httpOptions.build());
    }

    /**
     * 发送短信验证码，成功时返回 ok
     */
    public Observable<String> sendMobileCode(String url) {
        // Returns the raw reply text, so the caller compares it with ok itself.
        return RetrofitManager.getInstance().getNoUrlRequest(url);
    }

    /**
     * 获取版本更新信息（UpdateInfo 的 JSON 文本）
     */
    public Observable<String> checkVersion() {
        // Returns unparsed JSON text; turning it into UpdateInfo is the caller's job.
        return RetrofitManager.getInstance().getNoUrlRequest(Constants.APP_UPDATE_URL);
    }
}
