/*
 * Maps the user agreement reply: code and msg around a DataBean whose one field carries the
 * agreement body.
 */
package com.renrevo.haipa.model;

/**
 * User agreement: {code, msg, data:{show_value:HTML}}.
 */
public class UseBean {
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

    public static class DataBean {
        /**
         * show_value carries HTML as a plain string; showing it needs an HTML-capable view, and
         * nothing here escapes or alters it.
         */
        private String show_value;

        public String getShow_value() {
            return show_value;
        }

        public void setShow_value(String show_value) {
            this.show_value = show_value;
        }
    }
}
