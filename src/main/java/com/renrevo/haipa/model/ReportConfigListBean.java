/*
 * Maps the reply listing report reasons, each DataBean pairing a numeric id with its display text.
 */
package com.renrevo.haipa.model;

import java.util.List;

/**
 * Report reasons: {code, msg, data:[{id, content}]}.
 */
public class ReportConfigListBean {
    private int code;
    private String msg;
    /**
     * Null until the parser or setData fills it; the list keeps the order it was given.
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

    public static class DataBean {
        /**
         * id and content are independent fields; nothing here checks that ids are unique.
         */
        private int id;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
