/*
 * Holds a response two levels deep. The outer object wraps one DataBean, which pairs an int count
 * with a list of ListBean entries, each a gift name, an image and a number. Every level is plain
 * fields behind getters and setters, with no checks.
 */
package com.renrevo.haipa.model;

import java.util.List;

/**
 * Gifts a user received: {code, msg, data:{count, list:[{gift_name, gift_img, number}]}}.
 */
public class listGiftDetailBean {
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
         * count is stored apart from the list and is never compared with list.size(), so the two
         * may differ.
         */
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Returns the stored list itself, which is null until set, so check it before iterating.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String gift_name;
            private String gift_img;
            /**
             * number is an int for each entry, and nothing here adds these numbers up into count.
             */
            private int number;

            public String getGift_name() {
                return gift_name;
            }

            public void setGift_name(String gift_name) {
                this.gift_name = gift_name;
            }

            public String getGift_img() {
                return gift_img;
            }

            public void setGift_img(String gift_img) {
                this.gift_img = gift_img;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }
        }
    }
}
