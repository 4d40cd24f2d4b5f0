/*
 * Holds the detail response for one dynamic: status code, message and a data object with the post
 * and its comment list. UserDynamicBean has the same post fields as DynamicBean.DataBean but no
 * image size, layout values or isVideo, and it is not Serializable. Moving a post between the two
 * types therefore means copying the fields one by one. Comments are flat: each holds its author's
 * id, name, sex, avatar and the text, with no replies. Everything is plain getters and setters,
 * with null or 0 for anything not set.
 */
package com.renrevo.haipa.dynamic.bean;

import java.util.List;

/**
 * Detail of one dynamic: {code, msg, data:{user_dynamic, user_dynamic_comment:[...]}}.
 */
public class DynamicDeatilsBean {
    private int code;
    private String msg;
    /**
     * Null until set; check it before reading the post or the comments.
     */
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
         * Null until set, like the comment list below.
         */
        private UserDynamicBean user_dynamic;
        /**
         * Not defaulted to an empty list; a post with no comments may leave this null.
         */
        private List<UserDynamicCommentBean> user_dynamic_comment;

        public UserDynamicBean getUser_dynamic() {
            return user_dynamic;
        }

        public void setUser_dynamic(UserDynamicBean user_dynamic) {
            this.user_dynamic = user_dynamic;
        }

        public List<UserDynamicCommentBean> getUser_dynamic_comment() {
            return user_dynamic_comment;
        }

        public void setUser_dynamic_comment(List<UserDynamicCommentBean> user_dynamic_comment) {
            this.user_dynamic_comment = user_dynamic_comment;
        }

        /**
         * Has no isVideo; video checks exist only on DynamicBean.DataBean, so callers here must
         * test dynamic_type themselves.
         */
        public static class UserDynamicBean {
            private int id;
            private int user_id;
            private String nickname;
            private String head_img;
            private String sex;
            private String dynamic_type;
            private String dynamic_describe;
            private String dynamic_sampling_uri;
            private String dynamic_resource_uri;
            private int page_view;
            private int dynamic_gt_count;
            private int dynamic_cq_count;
            /**
             * Boolean getters keep the is_ prefix, which gives the "isIs_" names.
             */
            private boolean is_like;
            private boolean is_attention;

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

            public String getDynamic_type() {
                return dynamic_type;
            }

            public void setDynamic_type(String dynamic_type) {
                this.dynamic_type = dynamic_type;
            }

            public String getDynamic_describe() {
                return dynamic_describe;
            }

            public void setDynamic_describe(String dynamic_describe) {
                this.dynamic_describe = dynamic_describe;
            }

            public String getDynamic_sampling_uri() {
                return dynamic_sampling_uri;
            }

            public void setDynamic_sampling_uri(String dynamic_sampling_uri) {
                this.dynamic_sampling_uri = dynamic_sampling_uri;
            }

            public String getDynamic_resource_uri() {
                return dynamic_resource_uri;
            }

            public void setDynamic_resource_uri(String dynamic_resource_uri) {
                this.dynamic_resource_uri = dynamic_resource_uri;
            }

            public int getPage_view() {
                return page_view;
            }

            public void setPage_view(int page_view) {
                this.page_view = page_view;
            }

            public int getDynamic_gt_count() {
                return dynamic_gt_count;
            }

            public void setDynamic_gt_count(int dynamic_gt_count) {
                this.dynamic_gt_count = dynamic_gt_count;
            }

            public int getDynamic_cq_count() {
                return dynamic_cq_count;
            }

            public void setDynamic_cq_count(int dynamic_cq_count) {
                this.dynamic_cq_count = dynamic_cq_count;
            }

            public boolean isIs_like() {
                return is_like;
            }

            public void setIs_like(boolean is_like) {
                this.is_like = is_like;
            }

            public boolean isIs_attention() {
                return is_attention;
            }

            public void setIs_attention(boolean is_attention) {
                this.is_attention = is_attention;
            }
        }

        /**
         * Not Serializable, unlike DynamicBean.DataBean.
         */
        public static class UserDynamicCommentBean {
            private int id;
            private int user_id;
            private String nickname;
            private String sex;
            private String head_img;
            private String user_comment;

            /**
             * The only constructor. It leaves ids at 0 and strings null until the setters run.
             */
            public UserDynamicCommentBean() {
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

            public String getUser_comment() {
                return user_comment;
            }

            public void setUser_comment(String user_comment) {
                this.user_comment = user_comment;
            }
        }
    }
}
