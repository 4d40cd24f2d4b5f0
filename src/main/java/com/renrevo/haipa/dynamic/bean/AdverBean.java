/*
 * Holds the response for one ad position: a status code, a message and a list of ad entries, each
 * with an id, image and link. Plain getters and setters only; nothing is checked or defaulted.
 */
package com.renrevo.haipa.dynamic.bean;

import java.util.List;

/**
 * Ads of one position: {code, msg, data:[{id, ad_img, ad_uri}]}.
 */
public class AdverBean {
    private int code;
    private String msg;
    /**
     * Null until set; nothing here substitutes an empty list.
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Field names keep the keys' underscores, such as ad_img and ad_uri, and the getters carry
     * them too.
     */
    public static class DataBean {
        private int id;
        private String ad_img;
        private String ad_uri;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAd_img() {
            return ad_img;
        }

        public void setAd_img(String ad_img) {
            this.ad_img = ad_img;
        }

        public String getAd_uri() {
            return ad_uri;
        }

        public void setAd_uri(String ad_uri) {
            this.ad_uri = ad_uri;
        }
    }
}
