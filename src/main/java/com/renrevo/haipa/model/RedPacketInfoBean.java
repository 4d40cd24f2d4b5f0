/*
 * Maps the reply after sending a red packet, returning the new packet's id, its reward amount and
 * an attached message.
 */
package com.renrevo.haipa.model;

/**
 * A sent red packet: {code, msg, data:{id, reward_hd_number, reward_message}}.
 */
public class RedPacketInfoBean {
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
         * id is an int and stays 0 when the reply carries no id.
         */
        private int id;
        /**
         * reward_hd_number is an integer count, so fractional amounts cannot be represented here.
         */
        private int reward_hd_number;
        /**
         * reward_message is free text from the reply, null when absent.
         */
        private String reward_message;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getReward_hd_number() {
            return reward_hd_number;
        }

        public void setReward_hd_number(int reward_hd_number) {
            this.reward_hd_number = reward_hd_number;
        }

        public String getReward_message() {
            return reward_message;
        }

        public void setReward_message(String reward_message) {
            this.reward_message = reward_message;
        }
    }
}
