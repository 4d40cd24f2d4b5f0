/*
 * Two-level comment list for one page. Each DataBean is a top-level comment with its author, and
 * its dynamic_response list holds the replies under it. count comes from the reply and is
 * independent of data's size. Each reply carries two names, user_nickname and response_nickname,
 * plus its own ids.
 */
package com.renrevo.haipa.model;

import java.util.List;

/**
 * Paged comments of a dynamic: {code, msg, count, data:[DataBean]}.
 */
public class DynamicCommentListBean {
    private int code;
    private String msg;
    /**
     * Total from the server; a missing key leaves 0.
     */
    private int count;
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
        private int id;
        private int user_id;
        private String nickname;
        private String head_img;
        private String sex;
        private String user_comment;
        /**
         * Null when the key is absent, so check before iterating.
         */
        private List<DynamicResponseBean> dynamic_response;

        /**
         * Explicit no-argument constructor, so instances can be created empty before their fields
         * are filled.
         */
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

        public String getUser_comment() {
            return user_comment;
        }

        public void setUser_comment(String user_comment) {
            this.user_comment = user_comment;
        }

        public List<DynamicResponseBean> getDynamic_response() {
            return dynamic_response;
        }

        public void setDynamic_response(List<DynamicResponseBean> dynamic_response) {
            this.dynamic_response = dynamic_response;
        }

        /**
         * One reply under a comment. The class is static, so it is created without an enclosing
         * DataBean.
         */
        public static class DynamicResponseBean {
            /**
             * comment_id and user_id are ints and read 0 when missing.
             */
            private int comment_id;
            private int user_id;
            /**
             * Two names per reply, user_nickname and response_nickname, both kept as sent.
             */
            private String user_nickname;
            private String response_nickname;
            /**
             * Holds the reply text as sent; null when the key is missing.
             */
            private String evaluation_response;

            public int getComment_id() {
                return comment_id;
            }

            public void setComment_id(int comment_id) {
                this.comment_id = comment_id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public void setUser_nickname(String user_nickname) {
                this.user_nickname = user_nickname;
            }

            public String getResponse_nickname() {
                return response_nickname;
            }

            public void setResponse_nickname(String response_nickname) {
                this.response_nickname = response_nickname;
            }

            public String getEvaluation_response() {
                return evaluation_response;
            }

            public void setEvaluation_response(String evaluation_response) {
                this.evaluation_response = evaluation_response;
            }
        }
    }
}
