/*
 * Holds a response whose data is a list of gift entries, each with an id, a name, an image and an
 * int price, plus a boolean flag. The list and its entries are handed out through getters and
 * setters as they are, so a caller that flips the flag changes the shared entry objects in place.
 */
package com.renrevo.haipa.model;

import java.util.List;

/**
 * Gift list: {code, msg, data:[{id, gift_name, gift_img, gift_price}]}; isselect is a UI flag.
 */
public class listGiftConfigBean {
    private int code;
    private String msg;
    /**
     * getData returns this same list, not a copy, and it is null until set.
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
        private int id;
        private String gift_name;
        private String gift_img;
        private int gift_price;
        /**
         * isselect starts false for every entry and changes only through setIsselect. Its getter
         * is named isIsselect, so by bean naming the property is still isselect.
         */
        private boolean isselect;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public int getGift_price() {
            return gift_price;
        }

        public void setGift_price(int gift_price) {
            this.gift_price = gift_price;
        }

        public boolean isIsselect() {
            return isselect;
        }

        public void setIsselect(boolean isselect) {
            this.isselect = isselect;
        }
    }
}
