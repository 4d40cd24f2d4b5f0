/*
 * Maps a follows-or-fans list reply: the outer fields carry the status and a total, and each
 * DataBean is one user row with an id, nickname, avatar and signature.
 */
package com.renrevo.haipa.model;

import java.util.List;

/**
 * Follows or fans: {code, msg, count, data:[{user_id, nickname, head_img, user_signature}]}.
 */
public class FollowAndFansListBean {
    private int code;
    private String msg;
    /**
     * count is read as its own field and is never derived from data, so the two can differ.
     */
    private int count;
    /**
     * Stays null unless the parser or setData fills it, so check it before iterating.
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

    public static class DataBean {
        /**
         * user_id is an int, so a record that never had it set reads as 0.
         */
        private int user_id;
        private String nickname;
        /**
         * head_img holds the avatar reference exactly as sent; nothing here checks or resolves it.
         */
        private String head_img;
        private String user_signature;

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

        public String getUser_signature() {
            return user_signature;
        }

        public void setUser_signature(String user_signature) {
            this.user_signature = user_signature;
        }
    }
}
