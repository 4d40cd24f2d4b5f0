/*
 * Holds a response whose nested DataBean carries two balance fields of different types, with code
 * and msg beside it; all of them are plain fields behind getters and setters.
 */
package com.renrevo.haipa.model;

/**
 * Wealth balance: {code, msg, data:{hd_number, income_balance}}.
 */
public class hibBalanceBean {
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
        private int hd_number;
        /**
         * Unlike hd_number, income_balance is a String, so it is stored as given with no numeric
         * parsing or rounding, and it reads null until it is set.
         */
        private String income_balance;

        public int getHd_number() {
            return hd_number;
        }

        public void setHd_number(int hd_number) {
            this.hd_number = hd_number;
        }

        public String getIncome_balance() {
            return income_balance;
        }

        public void setIncome_balance(String income_balance) {
            this.income_balance = income_balance;
        }
    }
}
