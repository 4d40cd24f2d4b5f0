/*
 * Profile reply envelope. When the reply omits a key, the int fields stay 0 and the String fields
 * stay null, so screens must handle both values.
 */
package com.renrevo.haipa.mine.bean;

/**
 * A member's profile with wealth and glamour: {code, msg, data:DataBean}.
 */
public class MoneyBean {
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
     * Field names follow the reply keys exactly, including member_wealthg, member_glamourg and
     * member_bermicelli; renaming one stops it being filled.
     */
    public static class DataBean {
        private String nickname;
        /**
         * Age is an int, so a missing age reads as 0, not as unknown.
         */
        private int member_age;
        private String member_autograph;
        private String member_headimg;
        /**
         * member_wealthg and wealth_value are kept as separate numbers, as are member_glamourg and
         * glamour_value.
         */
        private int member_wealthg;
        private int wealth_value;
        private int member_glamourg;
        private int glamour_value;
        /**
         * Kept under the reply's own key name.
         */
        private int member_bermicelli;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getMember_age() {
            return member_age;
        }

        public void setMember_age(int member_age) {
            this.member_age = member_age;
        }

        public String getMember_autograph() {
            return member_autograph;
        }

        public void setMember_autograph(String member_autograph) {
            this.member_autograph = member_autograph;
        }

        public String getMember_headimg() {
            return member_headimg;
        }

        public void setMember_headimg(String member_headimg) {
            this.member_headimg = member_headimg;
        }

        public int getMember_wealthg() {
            return member_wealthg;
        }

        public void setMember_wealthg(int member_wealthg) {
            this.member_wealthg = member_wealthg;
        }

        public int getWealth_value() {
            return wealth_value;
        }

        public void setWealth_value(int wealth_value) {
            this.wealth_value = wealth_value;
        }

        public int getMember_glamourg() {
            return member_glamourg;
        }

        public void setMember_glamourg(int member_glamourg) {
            this.member_glamourg = member_glamourg;
        }

        public int getGlamour_value() {
            return glamour_value;
        }

        public void setGlamour_value(int glamour_value) {
            this.glamour_value = glamour_value;
        }

        public int getMember_bermicelli() {
            return member_bermicelli;
        }

        public void setMember_bermicelli(int member_bermicelli) {
            this.member_bermicelli = member_bermicelli;
        }
    }
}
