/*
 * Maps a reply listing phone models, each DataBean holding one model name string.
 */
package com.renrevo.haipa.model;

import java.util.List;

/**
 * Phone models without beauty filter: {code, msg, data:[{phone_model}]}.
 */
public class PhoneModels {
    private int code;
    private String msg;
    /**
     * Stays null until the parser or setData fills it; an empty list means no models were
     * returned.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept exactly as sent; nothing here normalises case or spacing.
         */
        private String phone_model;

        public String getPhone_model() {
            return phone_model;
        }

        public void setPhone_model(String phone_model) {
            this.phone_model = phone_model;
        }
    }
}
