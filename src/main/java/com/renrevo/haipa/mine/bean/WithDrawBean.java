/*
 * Envelope for the cash tier list that SelectAccountActivity searches by id.
 */
package com.renrevo.haipa.mine.bean;

import java.util.List;

/**
 * Cash-out tiers: {code, msg, data:[{id, money_sum, pay_hd_number}]}.
 */
public class WithDrawBean {
    private int code;
    private String msg;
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
     * One tier: id is matched against the withdrawConfigId extra, money_sum is the amount
     * withdrawn, and pay_hd_number is the cost shown beside it.
     */
    public static class DataBean {
        private int id;
        /**
         * A String that goes to withdrawCash as sent, so its format is whatever the server used.
         */
        private String money_sum;
        private int pay_hd_number;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMoney_sum() {
            return money_sum;
        }

        public void setMoney_sum(String money_sum) {
            this.money_sum = money_sum;
        }

        public int getPay_hd_number() {
            return pay_hd_number;
        }

        public void setPay_hd_number(int pay_hd_number) {
            this.pay_hd_number = pay_hd_number;
        }
    }
}
