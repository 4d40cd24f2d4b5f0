/*
 * Serves two roles at once: the outer class maps a user reply with code, msg and data, and its
 * nested DataBean doubles as a row of an ahibernate-mapped table, so the same object read from a
 * reply can be stored directly. Each column annotation gives the column name and its SQL type, so
 * a field's Java type and its declared column type must stay in step.
 */
package com.renrevo.haipa.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * Old user answer {code, msg, data:user}.
 */
public class UserDataBean {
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

    /** Old user row of table userinfo (used by the deprecated UserInfoDao). */
    @Table(name = "userinfo")
    public static class DataBean {
        /**
         * t_id is the primary key column and is separate from the id column below; it is public
         * while the other fields are private.
         */
        @Id
        @Column(name = "t_id", type = "INTEGER")
        public int t_id;
        @Column(name = "id", type = "INTEGER")
        private int id;
        /**
         * userid is TEXT while id is INTEGER, so the two are stored and compared as different
         * types.
         */
        @Column(name = "userid", type = "TEXT")
        private String userid;
        @Column(name = "life_stages", type = "INTEGER")
        private int life_stages;
        @Column(name = "phone", type = "TEXT")
        private String phone;
        @Column(name = "email", type = "TEXT")
        private String email;
        /**
         * birthday and stature are kept as TEXT, so no date or number parsing happens on read or
         * write.
         */
        @Column(name = "birthday", type = "TEXT")
        private String birthday;
        @Column(name = "stature", type = "TEXT")
        private String stature;
        @Column(name = "marital_status", type = "TEXT")
        private String marital_status;

        /**
         * The public no-argument constructor lets the ORM and JSON parsers create rows
         * reflectively.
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

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public int getLife_stages() {
            return life_stages;
        }

        public void setLife_stages(int life_stages) {
            this.life_stages = life_stages;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getStature() {
            return stature;
        }

        public void setStature(String stature) {
            this.stature = stature;
        }

        public String getMarital_status() {
            return marital_status;
        }

        public void setMarital_status(String marital_status) {
            this.marital_status = marital_status;
        }
    }
}
