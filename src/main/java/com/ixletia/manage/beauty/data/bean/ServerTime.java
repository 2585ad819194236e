/*
 * One-row reply used when testing a server address; it has no accessors.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：服务器时间（select getdate() as dateTime，键名小写）
 */
public class ServerTime {

    private String datetime;
}
