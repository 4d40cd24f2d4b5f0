/*
 * Holds an int code and a String data payload, with a public no-argument constructor and plain
 * accessors; data is kept as raw text and is never parsed here.
 */
package com.renrevo.haipa.model;

/**
 * Message from the web page's JS bridge (fastjson): {code, data:JSON string}.
 */
public class WebViewInterFaceInfoBean {
    private int code;
    private String data;

    public WebViewInterFaceInfoBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
