package com.renrevo.haipa.model;

/**
 * 系统和动态消息列表的实体类
 */

public class SystemDynamicMessageBean {
}
