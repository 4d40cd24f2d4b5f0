/*
 * Wraps one user record inside a response. The outer object holds the int code, the message and a
 * single nested DataBean, and the DataBean holds the profile fields and the counters. Every member
 * is a private field with a plain getter and setter, so the object is filled and read one property
 * at a time, with no checks between fields.
 */
package com.renrevo.haipa.model;

/**
 * A user's profile with wealth and glamour: {code, msg, data:DataBean}.
 */
public class WealthInfoBean {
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

    /**
     * In this profile record the int fields read 0 when never set and the String fields read null,
     * so a missing number can't be told apart from a real zero through its getter.
     */
    public static class DataBean {
        private int id;
        private String nickname;
        private String head_img;
        /**
         * sex is kept as a String, not a number or an enum, so any text that is set is stored
         * unchanged.
         */
        private String sex;
        private int age;
        private String user_signature;
        /**
         * Each grade and its value are separate ints that are set independently; nothing here
         * derives one from the other or keeps them in step.
         */
        private int wealth_grade;
        private int wealth_value;
        private int glamour_grade;
        private int glamour_value;
        private int user_fans_quantity;
        /**
         * video_chat_fee_price is an int, so only whole numbers fit, and this class fixes no unit
         * for it.
         */
        private int video_chat_fee_price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getUser_signature() {
            return user_signature;
        }

        public void setUser_signature(String user_signature) {
            this.user_signature = user_signature;
        }

        public int getWealth_grade() {
            return wealth_grade;
        }

        public void setWealth_grade(int wealth_grade) {
            this.wealth_grade = wealth_grade;
        }

        public int getWealth_value() {
            return wealth_value;
        }

        public void setWealth_value(int wealth_value) {
            this.wealth_value = wealth_value;
        }

        public int getGlamour_grade() {
            return glamour_grade;
        }

        public void setGlamour_grade(int glamour_grade) {
            this.glamour_grade = glamour_grade;
        }

        public int getGlamour_value() {
            return glamour_value;
        }

        public void setGlamour_value(int glamour_value) {
            this.glamour_value = glamour_value;
        }

        public int getUser_fans_quantity() {
            return user_fans_quantity;
        }

        public void setUser_fans_quantity(int user_fans_quantity) {
            this.user_fans_quantity = user_fans_quantity;
        }

        public int getVideo_chat_fee_price() {
            return video_chat_fee_price;
        }

        public void setVideo_chat_fee_price(int video_chat_fee_price) {
            this.video_chat_fee_price = video_chat_fee_price;
        }
    }
}
