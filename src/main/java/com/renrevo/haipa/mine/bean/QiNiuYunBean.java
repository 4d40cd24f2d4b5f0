/*
 * Envelope for the upload token reply; the token sits one level down, in data.upToken.
 */
package com.renrevo.haipa.mine.bean;

/**
 * Qiniu upload token: {code, msg, data:{upToken}}.
 */
public class QiNiuYunBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * If the reply has no data object, getData() is null, so check it before calling getUpToken().
     */
    public static class DataBean {
        private String upToken;

        public String getUpToken() {
            return upToken;
        }

        public void setUpToken(String upToken) {
            this.upToken = upToken;
        }
    }
}
