/*
 * Defines key strings for user and connection values, each equal to its field name in lowercase.
 * The server address, port and company number keys repeat the identical literals in Constants, so
 * both classes name the same entries.
 */
package com.ixletia.manage.beauty;

public class SpConstants {
    //用户名
    public static final String USER_NAME = "user_name";
    //服务地址
    public static final String KEY_BASE_URL = "key_base_url";
    //登录类型
    public static final String LOGIN_TYPE = "login_type";
    //是否同意隐私协议
    public static final String PRIVACY = "privacy";
    //账号
    public static final String ACCOUNT = "account";
    //用户编号
    public static final String USER_NO = "user_no";
    //手机号
    public static final String MOBILE = "mobile";

    /**
     * IP地址
     */
    public static final String SERVER_ADDRESS = "server_address";

    /**
     * 端口号
     */
    public static final String SERVER_PORT = "server_port";

    /**
     * 公司编号
     */
    public static final String COMPANY_SNO = "company_sno";

}
