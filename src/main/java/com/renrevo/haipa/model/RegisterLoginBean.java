package com.renrevo.haipa.model;

/**
 * 注册登录实体
 */

public class RegisterLoginBean {
}
