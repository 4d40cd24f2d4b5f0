/*
 * Field names match the reply's keys, so a field must not be renamed without its key.
 */
package com.renrevo.haipa.mine.bean;

import java.util.List;

/**
 * Payout accounts: {code, msg, data:[{id, platform, account, account_nickname}]}.
 */
public class BindingBean {
    private int code;
    private String msg;
    /**
     * May be null or empty; SelectAccountActivity shows its empty text in both cases.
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

    /**
     * One account. Its id is sent to withdrawCash as text, and platform plus account_nickname form
     * the button label.
     */
    public static class DataBean {
        private int id;
        private String platform;
        /**
         * SelectAccountActivity does not read account; it labels buttons by platform and nickname.
         */
        private String account;
        private String account_nickname;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getAccount_nickname() {
            return account_nickname;
        }

        public void setAccount_nickname(String account_nickname) {
            this.account_nickname = account_nickname;
        }
    }
}
