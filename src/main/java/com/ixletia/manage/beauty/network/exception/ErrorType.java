package com.ixletia.manage.beauty.network.exception;

/**
 * 异常错误code
 */
public class ErrorType {
    /**
     * 未知异常
     */
    public static final int UNKNOWN = 1000;
    /**
     * 登录超时
     */
    public static final int LOGIN_TIME_OUT = 1001;
    /**
     * 网络错误
     */
    public static final int NETWORD_ERROR = 1002;
    /**
     * 协议出错
     */
    public static final int HTTP_ERROR = 1003;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1004;
}
