/*
 * Immutable bundle of the three server settings, passed around together; the port stays a string,
 * and because there are no setters, changing any value means building a new instance.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：服务器设置（地址、端口、企业编号）
 */
public class ServerSettingInfo {

    private String serverAddress;
    private String serverPort;
    private String companySno;

    public ServerSettingInfo(String serverAddress, String serverPort, String companySno) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
        this.companySno = companySno;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getCompanySno() {
        return companySno;
    }
}
