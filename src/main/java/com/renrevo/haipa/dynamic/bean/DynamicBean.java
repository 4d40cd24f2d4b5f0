/*
 * Holds one page of dynamics: status code, message, a count and the posts of this page. Each
 * DataBean carries the post, its author and like or follow flags, plus width, height and alpha,
 * which the adapters fill in. A post can tell if it is a video from its type or, when the type is
 * missing, from its resource URI's extension. getImageinfo never returns null and falls back to
 * the layout size.
 */
package com.renrevo.haipa.dynamic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Paged list of dynamics: {code, msg, count, data:[DataBean]}.
 */
public class DynamicBean {
    private int code;
    private String msg;
    /**
     * Stored as received and never compared with data's length here.
     */
    private int count;
    /**
     * Null until set; callers must check before iterating.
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

    /** One dynamic (post) of a list; width/height/alpha are layout values the adapters set. */
    public static class DataBean implements Serializable {
        /**
         * The class is Serializable, and every field is a primitive, a String or the Serializable
         * ImageInfo. Any new field of another type must also be Serializable, or serializing a
         * post will fail.
         */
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
        private boolean is_like;
        private boolean is_attention;
        /**
         * May be null; read it through getImageinfo, which supplies a fallback.
         */
        private ImageInfo imageinfo;
        /**
         * Besides layout, width and height are the fallback size when imageinfo is missing.
         */
        private int width;
        private int height;
        private boolean alpha;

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

        /**
         * Boolean getters keep the is_ prefix of the field, which gives the doubled "isIs_" names.
         */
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

        /**
         * The getter for imageinfo is not a plain accessor; see getImageinfo below.
         */
        public void setImageinfo(ImageInfo imageinfo) {
            this.imageinfo = imageinfo;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public boolean isAlpha() {
            return alpha;
        }

        public void setAlpha(boolean alpha) {
            this.alpha = alpha;
        }

        /** A video post: dynamic_type "视频", or, when the type is missing, a video resource URI. */
        public boolean isVideo() {
            // A non-null type decides alone. A post typed as something else is not a video even if
            // its URI ends in .mp4, and an empty type also gives false.
            if (dynamic_type != null) {
                return dynamic_type.contains("视频");
            }
            if (dynamic_resource_uri == null) {
                return false;
            }
            // Lower-casing makes ".MP4" match. A URI with a query after the extension, such as
            // "a.mp4?x=1", does not match.
            String uri = dynamic_resource_uri.toLowerCase();
            return uri.endsWith(".mp4") || uri.endsWith(".m3u8") || uri.endsWith(".3gp") || uri.endsWith(".mov");
        }

        /** Never null: falls back to the layout size when the server sent no image info. */
        public ImageInfo getImageinfo() {
            // When imageinfo is null, each call builds a new object, so setters called on the
            // result are not kept. Example: no imageinfo and width and height still 0 gives a 0x0
            // size.
            return imageinfo != null ? imageinfo : new ImageInfo(width, height);
        }

        /** Size of the cover image. */
        public static class ImageInfo implements Serializable {
            private int width;
            private int height;

            /**
             * The empty constructor leaves the size at 0x0 until the setters fill it.
             */
            public ImageInfo() {
            }

            public ImageInfo(int width, int height) {
                this.width = width;
                this.height = height;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }
}
