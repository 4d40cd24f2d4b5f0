/*
 * Serializable record of one call chat line: the speaker's name, what was said, and whether it is
 * a red packet or a gift.
 */
package com.renrevo.haipa.model;

import java.io.Serializable;

public class LocalCallVideoInfoBean implements Serializable {
    private String name;//用户名字
    private String content;//说的话
    private MessageType type;//消息类型
    public static enum MessageType{
        REDBAG,//红包
        GIFT//礼物
    }
}
