/*
 * Plain data holder for one user's latest dynamic entry: a position pair, type code, description
 * text, owner id, view count, string id and a video sampling URI. Every field is set and read
 * through paired accessors, with no validation or derived values.
 */
package com.renrevo.haipa.dynamic.bean;

/**
 * The outer class holds no state of its own. It only namespaces the nested bean, which callers
 * refer to as DynamicDataBean.UserLatestDynamicBean.
 */
public class DynamicDataBean {


    /**
     * Being static, the nested bean needs no outer instance. Numeric fields that are never set
     * read as 0 or 0.0, and strings as null, so a latitude and longitude of 0.0 cannot be told
     * apart from an entry with no position.
     */
    public static class UserLatestDynamicBean {
        private double dynamic_fixed_position_lng;
        private double dynamic_fixed_position_lat;
        private int dynamic_type;
        private String dynamic_describe;
        private int user_id;
        private int page_view;
        private String id;
        private String video_sampling_uri;

        public double getDynamic_fixed_position_lng() {
            return dynamic_fixed_position_lng;
        }

        public void setDynamic_fixed_position_lng(double dynamic_fixed_position_lng) {
            this.dynamic_fixed_position_lng = dynamic_fixed_position_lng;
        }

        public int getDynamic_type() {
            return dynamic_type;
        }

        public void setDynamic_type(int dynamic_type) {
            this.dynamic_type = dynamic_type;
        }

        public String getDynamic_describe() {
            return dynamic_describe;
        }

        public void setDynamic_describe(String dynamic_describe) {
            this.dynamic_describe = dynamic_describe;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getPage_view() {
            return page_view;
        }

        public void setPage_view(int page_view) {
            this.page_view = page_view;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public double getDynamic_fixed_position_lat() {
            return dynamic_fixed_position_lat;
        }

        public void setDynamic_fixed_position_lat(double dynamic_fixed_position_lat) {
            this.dynamic_fixed_position_lat = dynamic_fixed_position_lat;
        }

        public String getVideo_sampling_uri() {
            return video_sampling_uri;
        }

        public void setVideo_sampling_uri(String video_sampling_uri) {
            this.video_sampling_uri = video_sampling_uri;
        }
    }
}
