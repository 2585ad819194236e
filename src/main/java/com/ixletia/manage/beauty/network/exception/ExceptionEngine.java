/*
 * Turns any Throwable from a network call into an ApiException that carries a code and a message
 * fit to show the user. The code is either an ErrorType value or the server's own. The checks run
 * in a fixed order: HTTP status errors, server-reported errors, parse failures, connection
 * failures, then everything else. A throwable that matches none of them falls through to UNKNOWN.
 */
package com.ixletia.manage.beauty.network.exception;

import com.ixletia.manage.beauty.utils.AppLog;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionEngine {
    //对应HTTP的状态码
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            ex = new ApiException(e, ErrorType.HTTP_ERROR);
            // Every listed status, and any other, falls through to default, so all HTTP failures
            // read the same. For example, a 404 gives code HTTP_ERROR (1003) with the
            // network-error message.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.setDisplayMessage("网络错误");  //均视为网络错误
                    break;
            }
            return ex;

        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            // Uses the server's own code rather than an ErrorType value, so codes from this branch
            // need not fall in the 1000–1004 range.
            ex = new ApiException(resultException, resultException.getCode());
            ex.setDisplayMessage(resultException.getMsg());
            return ex;

        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ApiException(e, ErrorType.PARSE_ERROR);
            ex.setDisplayMessage("解析错误");            //均视为解析错误
            return ex;

        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException
                || e instanceof SocketTimeoutException) {
            // Only this branch logs: it writes the exception's class and message first, then the
            // ApiException it builds.
            AppLog.debug("exception class =", e.getClass().getSimpleName());
            AppLog.debug("exception message =", e.getMessage());
            ex = new ApiException(e, ErrorType.NETWORD_ERROR);
            ex.setDisplayMessage("网络连接异常，请检查网络设置");
            AppLog.logExceptionMsg(ex);
            return ex;//均视为网络错误
        } else {
            // Any other throwable, for example an IllegalStateException raised in app code, ends
            // up here with UNKNOWN (1000).
            ex = new ApiException(e, ErrorType.UNKNOWN);
            ex.setDisplayMessage("未知错误");          //未知错误
            return ex;
        }
    }
}
