/*
 * Maps the reply to receiving a red packet: a status string plus a success flag inside DataBean.
 */
package com.renrevo.haipa.model;

/**
 * Red packet receipt: {code, msg, data:{redbagStatusEnum, isSuccess}}.
 */
public class RedBagReceiveBean {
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
         * redbagStatusEnum arrives as a raw string and is not converted to any enum here.
         */
        private String redbagStatusEnum;
        private boolean isSuccess;

        public String getRedbagStatusEnum() {
            return redbagStatusEnum;
        }

        public void setRedbagStatusEnum(String redbagStatusEnum) {
            this.redbagStatusEnum = redbagStatusEnum;
        }

        /**
         * Named isIsSuccess and setIsSuccess so the bean property is isSuccess, matching the
         * field; the false default means a record without the flag reads as not successful.
         */
        public boolean isIsSuccess() {
            return isSuccess;
        }

        public void setIsSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }
}
