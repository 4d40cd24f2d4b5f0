/*
 * Holds the fee tier list. The two boolean fields start false unless the reply carries them, and
 * screens set them on the beans themselves.
 */
package com.renrevo.haipa.mine.bean;

import java.util.List;

/**
 * Video chat fee tiers: {code, msg, data:[{id, price, glamour_grade}]}; isnable/isselect are UI flags.
 */
public class ChargeBean {
    private int code;
    private String msg;
    /**
     * Null when the reply has no data key.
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
        /**
         * price and glamour_grade are plain ints, so a missing key leaves 0.
         */
        private int price;
        private int glamour_grade;
        /**
         * These flags live on the bean, so a list reused elsewhere carries its current flags
         * along.
         */
        private boolean isnable;
        private boolean isselect;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getGlamour_grade() {
            return glamour_grade;
        }

        public void setGlamour_grade(int glamour_grade) {
            this.glamour_grade = glamour_grade;
        }

        /**
         * The getters add an is prefix to fields that already start with is, hence isIsnable and
         * isIsselect.
         */
        public boolean isIsnable() {
            return isnable;
        }

        public void setIsnable(boolean isnable) {
            this.isnable = isnable;
        }

        public boolean isIsselect() {
            return isselect;
        }

        public void setIsselect(boolean isselect) {
            this.isselect = isselect;
        }
    }
}
