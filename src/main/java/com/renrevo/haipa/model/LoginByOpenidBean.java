/*
 * Maps a third-party login reply, wrapping the user record type from LoginBean inside
 * DataBean.userDTO.
 */
package com.renrevo.haipa.model;

import com.renrevo.haipa.mine.bean.LoginBean;

/**
 * Third-party login answer: {code, msg, data:{userDTO:user}}.
 */
public class LoginByOpenidBean {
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

    @Override
    public String toString() {
        // Builds a debug string from code, msg and data; data prints through DataBean.toString,
        // which in turn relies on LoginBean.DataBean's own toString.
        return "LoginByOpenidBean{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }

    public static class DataBean {
        /**
         * Reuses LoginBean.DataBean, so a change to that type changes what this reply can hold.
         */
        private LoginBean.DataBean userDTO;

        public LoginBean.DataBean getUserDTO() {
            return userDTO;
        }

        public void setUserDTO(LoginBean.DataBean userDTO) {
            this.userDTO = userDTO;
        }

        @Override
        public String toString() {
            return "DataBean{userDTO=" + userDTO + "}";
        }
    }
}
