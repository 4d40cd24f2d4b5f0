/*
 * Maps a follow-state reply whose data is one record carrying only an id.
 */
package com.renrevo.haipa.model;

/**
 * Follow state: data is the follow record when followed, an empty record (id 0, text "") otherwise.
 */
public class IsFollowBean {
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

    public static class DataBean {
        /**
         * id is the only field read from the record.
         */
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            // Builds "" + id for any nonzero id, so 27 gives "27" and -1 gives "-1"; only 0 maps
            // to the empty string.
            return id == 0 ? "" : "" + id;
        }
    }
}
