/*
 * Maps a recharge tier reply: a status wrapper around one DataBean describing the tier's id,
 * hd_number, presented_hd_number and price.
 */
package com.renrevo.haipa.model;

/**
 * A recharge tier chosen on the web page; DataBean is read with fastjson.
 */
public class RecharInfoBean {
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
        private int id;
        private int hd_number;
        /**
         * presented_hd_number is a separate field from hd_number; nothing here adds the two
         * together.
         */
        private int presented_hd_number;
        /**
         * price is a String while both counts are ints, so any arithmetic on the price needs
         * explicit parsing first.
         */
        private String price;

        /**
         * The public no-argument constructor, together with the class being static, lets fastjson
         * instantiate it reflectively.
         */
        public DataBean() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getHd_number() {
            return hd_number;
        }

        public void setHd_number(int hd_number) {
            this.hd_number = hd_number;
        }

        public int getPresented_hd_number() {
            return presented_hd_number;
        }

        public void setPresented_hd_number(int presented_hd_number) {
            this.presented_hd_number = presented_hd_number;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
