/*
 * Unchecked exception holding a server status code and message; the message also goes to the
 * superclass, so getMsg and getMessage return the same text.
 */
package com.ixletia.manage.beauty.network.exception;

/**
 * A reply whose status is not 1: the server's status and message.
 */
public class ServerException extends RuntimeException {
    private final int code;
    private final String msg;

    public ServerException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
