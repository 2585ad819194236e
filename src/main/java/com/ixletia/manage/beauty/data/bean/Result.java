/*
 * Envelope for every server reply, with T chosen per call to match the shape of data; callers read
 * status first and rely on data or rows_affected only when it is 1.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：服务器返回的统一结构 {status, message, data, rows_affected}
 */
public class Result<T> {

    /**
     * 1 为成功，其他为失败（message 为错误信息）
     */
    private int status;
    private String message;
    /**
     * opensql：一个结果集为列表，多个结果集为 {data1, data2, …}；execsql 无 data
     */
    private T data;
    /**
     * execsql 影响的行数
     */
    private int rows_affected;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * There is no setter for data, so apart from deserialization it stays null, as it does for
     * execsql replies.
     */
    public T getData() {
        return data;
    }

    public int getRows_affected() {
        return rows_affected;
    }

    public void setRows_affected(int rows_affected) {
        this.rows_affected = rows_affected;
    }
}
