/*
 * Holds a response with a numeric code, a message and a nested DataBean that carries one int, each
 * as a private field behind a getter and setter pair. Nothing is validated, and unset fields keep
 * Java defaults, so code reads 0 and data stays null until it is set.
 */
package com.renrevo.haipa.model;

/**
 * A user's fee setting: {code, msg, data:{video_chat_fee_config_id}}.
 */
public class UserWealthConfigBean {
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
        private int video_chat_fee_config_id;

        public int getVideo_chat_fee_config_id() {
            return video_chat_fee_config_id;
        }

        public void setVideo_chat_fee_config_id(int video_chat_fee_config_id) {
            this.video_chat_fee_config_id = video_chat_fee_config_id;
        }
    }
}
