/*
 * Accumulates the values entered across registration steps in one mutable object, covering phone
 * signup (cellphone, password, captcha) and third-party signup (openid, access_token, openType).
 * Nothing here validates or persists the fields; each stays null or false until its setter runs,
 * so later steps must check what earlier ones filled in.
 */
package com.renrevo.haipa.model;

import com.renrevo.haipa.apis.ApiPreSenter;

/**
 * Registration wizard state, kept in memory.
 */
public class UserRegisterDataBean {
    private String cellphone;
    private String password;
    private String captcha;
    private String nickname;
    private String head_img;
    private String sex;
    /**
     * age is a String, so any numeric check must parse it first.
     */
    private String age;
    private String promo_code;
    private String openid;
    private String access_token;
    /**
     * openType uses ApiPreSenter.OpenType, which ties this class to that enum's constants.
     */
    private ApiPreSenter.OpenType openType;
    /**
     * isthird and register are independent flags; setting one never changes the other.
     */
    private boolean isthird;
    private boolean register;

    public UserRegisterDataBean() {
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public ApiPreSenter.OpenType getOpenType() {
        return openType;
    }

    public void setOpenType(ApiPreSenter.OpenType openType) {
        this.openType = openType;
    }

    /**
     * Named isIsthird because bean naming prefixes boolean getters with is, leaving the property
     * name isthird.
     */
    public boolean isIsthird() {
        return isthird;
    }

    public void setIsthird(boolean isthird) {
        this.isthird = isthird;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    @Override
    public String toString() {
        // Lists every field except password, captcha and access_token, so printing this object
        // never includes those three values.
        return "UserRegisterDataBean{cellphone=" + cellphone + ", nickname=" + nickname + ", head_img=" + head_img
                + ", sex=" + sex + ", age=" + age + ", promo_code=" + promo_code + ", openid=" + openid
                + ", openType=" + openType + ", isthird=" + isthird + ", register=" + register + "}";
    }
}
