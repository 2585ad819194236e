/*
 * Wraps one private SharedPreferences file behind a lazily created singleton, and turns empty
 * stored strings into defaults for the port, the company number and the base URL. Writes use
 * apply(): the in-memory value changes at once, so a getter right after a save already sees it,
 * while the disk write happens in the background. sp is assigned only in init, so any getter or
 * save called before init throws a NullPointerException.
 */
package com.ixletia.manage.beauty.data.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.NetConstants;
import com.ixletia.manage.beauty.SpConstants;

/**
 * Stored settings and login details, one SharedPreferences file under the SpConstants keys.
 * init(Context) must run once (MyApplication.onCreate) before any getter.
 */
public class SpDataManager {
    private static final String SP_NAME = "beauty_manage_sp";

    /**
     * volatile so that the double-checked lock in getInstance cannot publish a partly built
     * instance to another thread.
     */
    private static volatile SpDataManager sInstance = null;
    private SharedPreferences sp;

    public static SpDataManager getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each creating an instance.
        if (null == sInstance) {
            synchronized (SpDataManager.class) {
                if (null == sInstance) {
                    sInstance = new SpDataManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // Uses the application context, so holding sp does not keep a passed Activity alive.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    private void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * http://address:port/ from the stored server address; else the saved url; else
     * NetConstants.BASE_URL. Never empty.
     */
    public String getBaseUrl() {
        String address = getServerAddress();
        if (!TextUtils.isEmpty(address)) {
            return "http://" + address + ":" + getServerPort() + "/";
        }
        String url = getString(SpConstants.KEY_BASE_URL, "");
        // A saved URL is returned exactly as stored, with no scheme or trailing slash added.
        return TextUtils.isEmpty(url) ? NetConstants.BASE_URL : url;
    }

    public void saveBaseUrl(String baseUrl) {
        putString(SpConstants.KEY_BASE_URL, baseUrl);
    }

    public String getServerAddress() {
        return getString(SpConstants.SERVER_ADDRESS, "");
    }

    public void saveServerAddress(String serverAddress) {
        putString(SpConstants.SERVER_ADDRESS, serverAddress);
    }

    public String getServerPort() {
        String port = getString(SpConstants.SERVER_PORT, "");
        // An empty port, including one saved as an empty string, reads as DEFAULT_PORT_VALUE, so
        // getBaseUrl never builds a URL with an empty port.
        return TextUtils.isEmpty(port) ? Constants.DEFAULT_PORT_VALUE : port;
    }

    public void saveServerPort(String serverPort) {
        putString(SpConstants.SERVER_PORT, serverPort);
    }

    public String getCompanySno() {
        String sno = getString(SpConstants.COMPANY_SNO, "");
        return TextUtils.isEmpty(sno) ? Constants.DEFAULT_COMPANY_SNO_VALUE : sno;
    }

    public void saveCompanySno(String companySno) {
        putString(SpConstants.COMPANY_SNO, companySno);
    }

    public boolean getPrivacy() {
        return sp.getBoolean(SpConstants.PRIVACY, false);
    }

    public void savePrivacy(boolean privacy) {
        sp.edit().putBoolean(SpConstants.PRIVACY, privacy).apply();
    }

    public boolean getIsMobileLoginType() {
        // Until a choice is saved, the default comes from Constants.IS_MOBILE_LOGIN_TYPE.
        return sp.getBoolean(SpConstants.LOGIN_TYPE, Constants.IS_MOBILE_LOGIN_TYPE);
    }

    public void saveIsMobileLoginType(boolean isMobileLoginType) {
        sp.edit().putBoolean(SpConstants.LOGIN_TYPE, isMobileLoginType).apply();
    }

    public String getAccount() {
        return getString(SpConstants.ACCOUNT, "");
    }

    public void saveAccount(String account) {
        putString(SpConstants.ACCOUNT, account);
    }

    public String getMobile() {
        return getString(SpConstants.MOBILE, "");
    }

    public void saveMobile(String mobile) {
        putString(SpConstants.MOBILE, mobile);
    }

    public void saveUserNo(String userNo) {
        putString(SpConstants.USER_NO, userNo);
    }

    public void saveUserName(String userName) {
        putString(SpConstants.USER_NAME, userName);
    }
}
