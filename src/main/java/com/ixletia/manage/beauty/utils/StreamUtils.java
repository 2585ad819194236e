/*
 * Closes streams quietly for finally blocks, so a failed close never hides the error that came
 * before it.
 */
package com.ixletia.manage.beauty.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具类
 */
public class StreamUtils {

    /**
     * 关闭流：null 时不处理，关闭时的异常只记日志
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            AppLog.logExceptionMsg(e);
        }
    }
}
