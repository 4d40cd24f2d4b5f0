/*
 * Public fields are filled straight from JSON. packageX carries the key package, which is a Java
 * keyword.
 */
package com.renrevo.haipa.mine.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay request parameters handed over by the web page.
 */
public class WXAPIBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageX;
    public String noncestr;
    public String timestamp;
    public String sign;
}
