/*
 * Holds a page of user entries. The outer object carries code, msg, an int count and a list of
 * DataBean records, and each DataBean carries profile fields, an attention flag and its own list
 * of DynamicBean items. The nesting is three levels deep, and every level is plain fields behind
 * getters and setters, so the lists come back as the stored references and an unset list is null.
 * Nothing here computes or checks a value.
 */
package com.renrevo.haipa.model;

import java.util.List;

/**
 * Recommended users: {code, msg, count, data:[DataBean]}.
 */
public class recommendListInfoBean {
    private int code;
    private String msg;
    /**
     * count sits beside data and is set on its own; nothing here keeps it equal to data.size().
     */
    private int count;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The explicit no-argument constructor keeps default construction available; fields start at
     * 0, false or null.
     */
    public static class DataBean {
        private int id;
        /**
         * id and user_id are two separate ints, and this class sets no rule between them.
         */
        private int user_id;
        private String nickname;
        private String head_img;
        private String sex;
        private int age;
        private String user_signature;
        /**
         * video_auth_status is held as a String, so any text is stored as given and is not checked
         * against a fixed set of states.
         */
        private String video_auth_status;
        private String video_auth_uri;
        private int price;
        private int user_popularity_click_rate;
        /**
         * is_attention reads false until set. Its getter is isIs_attention, which by bean naming
         * still maps to the property is_attention.
         */
        private boolean is_attention;
        /**
         * dynamic is an inner list for each user, returned as the stored reference; it is null,
         * not empty, when it was never set.
         */
        private List<DynamicBean> dynamic;

        public DataBean() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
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

        public String getVideo_auth_status() {
            return video_auth_status;
        }

        public void setVideo_auth_status(String video_auth_status) {
            this.video_auth_status = video_auth_status;
        }

        public String getVideo_auth_uri() {
            return video_auth_uri;
        }

        public void setVideo_auth_uri(String video_auth_uri) {
            this.video_auth_uri = video_auth_uri;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getUser_popularity_click_rate() {
            return user_popularity_click_rate;
        }

        public void setUser_popularity_click_rate(int user_popularity_click_rate) {
            this.user_popularity_click_rate = user_popularity_click_rate;
        }

        public boolean isIs_attention() {
            return is_attention;
        }

        public void setIs_attention(boolean is_attention) {
            this.is_attention = is_attention;
        }

        public List<DynamicBean> getDynamic() {
            return dynamic;
        }

        public void setDynamic(List<DynamicBean> dynamic) {
            this.dynamic = dynamic;
        }

        /**
         * One item of a user's dynamic list: an int id and a String dynamic_sampling_uri, neither
         * of them checked.
         */
        public static class DynamicBean {
            private int id;
            private String dynamic_sampling_uri;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getDynamic_sampling_uri() {
                return dynamic_sampling_uri;
            }

            public void setDynamic_sampling_uri(String dynamic_sampling_uri) {
                this.dynamic_sampling_uri = dynamic_sampling_uri;
            }
        }
    }
}
