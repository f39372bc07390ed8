/*
 * Plain holder of location and platform strings for pages, with every field defaulting to empty.
 */
package com.syronix.web;

/**
 * 交给页面的客户端信息（位置与平台）
 */
public class ClientInfo {
    public String lat = "";
    public String lon = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String osType = "";
    public String platformType = "";
}
