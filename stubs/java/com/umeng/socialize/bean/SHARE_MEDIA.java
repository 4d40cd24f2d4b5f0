// Stand-in for Umeng Share (com.umeng.socialize): the share/sign-in platforms; Moments and Qzone go through the WeChat and QQ apps.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    QQ("QQ"),
    QZONE("QQ空间");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The platform whose app does the work: WEIXIN for Moments, QQ for Qzone. */
    public SHARE_MEDIA getApp() {
        switch (this) {
            case WEIXIN_CIRCLE:
                return WEIXIN;
            case QZONE:
                return QQ;
            default:
                return this;
        }
    }

    public String getShowWord() {
        return showWord;
    }
}
