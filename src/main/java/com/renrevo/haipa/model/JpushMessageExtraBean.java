/*
 * Models the extra payload of a push message: a message type string plus a nested body with
 * content, a uri, an official message kind, an app redirect target and user parameters. The
 * setters only store strings; they are turned into enums when read. getMessageType picks
 * customer-service or dynamic, getServiceMsgEnumType picks APP or HTML, and
 * getServiceMsgAppRedirectEnum picks user info or video recording. ParamJSONBean carries the user
 * id, sex and nickname inside the body.
 */
package com.renrevo.haipa.model;

import java.io.Serializable;

/**
 * 极光推送消息的bean
 */

public class JpushMessageExtraBean extends BaseBean{

    private MessagePushBodyIPOBean messagePushBodyIPO;
    private String messageTypeEnum;

    public MessagePushBodyIPOBean getMessagePushBodyIPO() {
        return messagePushBodyIPO;
    }

    public void setMessagePushBodyIPO(MessagePushBodyIPOBean messagePushBodyIPO) {
        this.messagePushBodyIPO = messagePushBodyIPO;
    }

    public String getMessageTypeEnum() {
        return messageTypeEnum;
    }

    /**
     * 默认的消息状态是内容消息
     */
    public MessageType getMessageType() {
        // When messageTypeEnum was never set, or holds any value other than
        // "官方客服", it maps to DYMNICMESSAGE.
        if ("官方客服".equals(messageTypeEnum)) {
            return MessageType.KEFUMESSAEG;
        }else {
            return MessageType.DYMNICMESSAGE;
        }
    }

    public void setMessageTypeEnum(String messageTypeEnum) {
        this.messageTypeEnum = messageTypeEnum;
    }

    /**
     * Serializable so the body can travel with its enclosing bean, which is Serializable through
     * BaseBean.
     */
    public static class MessagePushBodyIPOBean implements Serializable {

        private String officialServiceMsgEnum;//官方消息类型（APP，HTML）
        private String officialServiceMsgAppRedirectEnum;//APP跳转模块
        private String content;
        private String uri;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public ServiceMsgEnumType getServiceMsgEnumType(){
            // Only the exact string "APP" gives APP; any other value, "app" included, gives HTML.
            // equals is called on the field, so officialServiceMsgEnum must be set first or this
            // throws NullPointerException.
            if (officialServiceMsgEnum.equals("APP")) {
                return ServiceMsgEnumType.APP;
            }else {
                return ServiceMsgEnumType.HTML;
            }
        }
        public ServiceMsgAppRedirectEnum getServiceMsgAppRedirectEnum() {
            // When no redirect module was sent, the user-info page is the default.
            if (officialServiceMsgAppRedirectEnum==null) {
                return ServiceMsgAppRedirectEnum.USERINFO;
            }else {
                // Only "用户" maps to USERINFO; any other non-null value, such as an empty string,
                // maps to RECORDVIDEO.
                return (officialServiceMsgAppRedirectEnum.equals("用户")) ? ServiceMsgAppRedirectEnum.USERINFO:ServiceMsgAppRedirectEnum.RECORDVIDEO;
            }
        }

        //官方消息分页跳转挖类型
        public static enum ServiceMsgEnumType{
            APP,
            HTML
        };
        //APP跳转模块
        public static enum ServiceMsgAppRedirectEnum{
            RECORDVIDEO,//视频录制
            USERINFO//个人信息
        }
        public String getOfficialServiceMsgEnum() {
            return officialServiceMsgEnum;
        }

        public void setOfficialServiceMsgEnum(String officialServiceMsgEnum) {
            this.officialServiceMsgEnum = officialServiceMsgEnum;
        }

        public String getOfficialServiceMsgAppRedirectEnum() {
            return officialServiceMsgAppRedirectEnum;
        }

        public void setOfficialServiceMsgAppRedirectEnum(String officialServiceMsgAppRedirectEnum) {
            this.officialServiceMsgAppRedirectEnum = officialServiceMsgAppRedirectEnum;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ParamJSONBean getParamJSON() {
            return paramJSON;
        }

        public void setParamJSON(ParamJSONBean paramJSON) {
            this.paramJSON = paramJSON;
        }

        private ParamJSONBean paramJSON;

        /**
         * user_id is a primitive int, so it reads 0 when the payload never set it, while sex and
         * nickname read null.
         */
        public static class ParamJSONBean implements Serializable {

            private int user_id;
            private String sex;
            private String nickname;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
    /**
     * Values returned by getMessageType.
     */
    public static enum MessageType{
        KEFUMESSAEG,//客服消息
        DYMNICMESSAGE//系统消息和动态消息
    }
}
