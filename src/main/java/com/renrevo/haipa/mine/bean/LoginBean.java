/*
 * Pairs the login reply envelope with the stored user record. DataBean is both parsed from the
 * reply's data and saved as one row of userinfo through the ahibernate annotations. Each field's
 * Column name and SQL type define the table, so a new field needs its own Column to be stored.
 * SettingActivity reads id and sex from the stored row at logout and uses id 0 to hide the logout
 * button.
 */
package com.renrevo.haipa.mine.bean;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * Login answer {code, msg, data:user}.
 */
public class LoginBean {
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

    /** The logged-in user, one row of table userinfo; id 0 means nobody is logged in. */
    @Table(name = "userinfo")
    public static class DataBean {
        /**
         * t_id is the table's primary key and is separate from the server's user id. Parsing a
         * reply leaves it 0 unless the reply has a t_id key.
         */
        @Id
        @Column(name = "t_id", type = "INTEGER")
        private int t_id;
        /**
         * Server user id, passed to LoginUtils.outonline at logout.
         */
        @Column(name = "id", type = "INTEGER")
        private int id;
        @Column(name = "nickname", type = "TEXT")
        private String nickname;
        /**
         * Stored as TEXT and passed as-is to LoginUtils.outonline.
         */
        @Column(name = "sex", type = "TEXT")
        private String sex;
        @Column(name = "head_img", type = "TEXT")
        private String head_img;
        @Column(name = "birthday", type = "TEXT")
        private String birthday;
        @Column(name = "user_signature", type = "TEXT")
        private String user_signature;
        @Column(name = "ry_token", type = "TEXT")
        private String ry_token;
        /**
         * hd_number is an INTEGER column while income_balance stays TEXT. A missing key gives 0
         * and null respectively.
         */
        @Column(name = "hd_number", type = "INTEGER")
        private int hd_number;
        @Column(name = "income_balance", type = "TEXT")
        private String income_balance;
        @Column(name = "video_auth_status", type = "TEXT")
        private String video_auth_status;
        @Column(name = "glamour_grade", type = "INTEGER")
        private int glamour_grade;
        /**
         * Numeric columns read 0 when the reply omits them, just like an unset int field.
         */
        @Column(name = "video_chat_fee_price", type = "INTEGER")
        private int video_chat_fee_price;

        /**
         * Explicit no-argument constructor, so instances can be created empty before their fields
         * are filled.
         */
        public DataBean() {
        }

        public int getT_id() {
            return t_id;
        }

        public void setT_id(int t_id) {
            this.t_id = t_id;
        }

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

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getUser_signature() {
            return user_signature;
        }

        public void setUser_signature(String user_signature) {
            this.user_signature = user_signature;
        }

        public String getRy_token() {
            return ry_token;
        }

        public void setRy_token(String ry_token) {
            this.ry_token = ry_token;
        }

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

        public String getVideo_auth_status() {
            return video_auth_status;
        }

        public void setVideo_auth_status(String video_auth_status) {
            this.video_auth_status = video_auth_status;
        }

        public int getGlamour_grade() {
            return glamour_grade;
        }

        public void setGlamour_grade(int glamour_grade) {
            this.glamour_grade = glamour_grade;
        }

        public int getVideo_chat_fee_price() {
            return video_chat_fee_price;
        }

        public void setVideo_chat_fee_price(int video_chat_fee_price) {
            this.video_chat_fee_price = video_chat_fee_price;
        }
    }
}
