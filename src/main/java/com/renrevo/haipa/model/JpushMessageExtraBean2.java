/*
 * Models the extra payload of a broadcast dynamic message: a message type string plus a body
 * naming the acting user, the user acted on and the dynamic kind. The body's kind string is turned
 * into a MesageType on demand by getMesageType, which delegates to MesageType.of and so never
 * fails on odd input.
 */
package com.renrevo.haipa.model;

/**
 * Dynamic broadcast message (extra JSON of a RongCloud system message), read with fastjson.
 */
public class JpushMessageExtraBean2 extends BaseBean {
    private String messageTypeEnum;
    /**
     * Null when the payload has no body, so check it before calling getMesageType.
     */
    private MessagePushBodyIPOBean messagePushBodyIPO;

    public JpushMessageExtraBean2() {
    }

    public String getMessageTypeEnum() {
        return messageTypeEnum;
    }

    public void setMessageTypeEnum(String messageTypeEnum) {
        this.messageTypeEnum = messageTypeEnum;
    }

    public MessagePushBodyIPOBean getMessagePushBodyIPO() {
        return messagePushBodyIPO;
    }

    public void setMessagePushBodyIPO(MessagePushBodyIPOBean messagePushBodyIPO) {
        this.messagePushBodyIPO = messagePushBodyIPO;
    }

    public static class MessagePushBodyIPOBean {
        private Userinfo user_info;
        /**
         * user_info and be_user_info share the Userinfo shape, so both expose the same id, sex and
         * nickname.
         */
        private Userinfo be_user_info;
        private String dynamicMsgTypeEnum;

        public Userinfo getUser_info() {
            return user_info;
        }

        public void setUser_info(Userinfo user_info) {
            this.user_info = user_info;
        }

        public Userinfo getBe_user_info() {
            return be_user_info;
        }

        public void setBe_user_info(Userinfo be_user_info) {
            this.be_user_info = be_user_info;
        }

        public String getDynamicMsgTypeEnum() {
            return dynamicMsgTypeEnum;
        }

        public void setDynamicMsgTypeEnum(String dynamicMsgTypeEnum) {
            this.dynamicMsgTypeEnum = dynamicMsgTypeEnum;
        }

        /** Kind of the dynamic message, never null ("视频"/"VIDEO", "礼物"/"GIFT", ...). */
        public MesageType getMesageType() {
            return MesageType.of(dynamicMsgTypeEnum);
        }

        public static enum MesageType {
            VIDEO("视频"),
            GIFT("礼物"),
            REDBAG("红包"),
            REGISTER("注册"),
            RECHARG("充值"),
            OTHER("其他");

            /**
             * label is matched as a substring of the incoming value, separately from the
             * constant's name.
             */
            private final String label;

            MesageType(String label) {
                this.label = label;
            }

            public String getLabel() {
                return label;
            }

            /**
             * Scans the constants in declaration order and returns the first whose name equals
             * value ignoring case or whose label occurs in value. For example "gift" matches GIFT
             * by name, "GIFT_SEND" equals no name and contains no label so it gives OTHER, and
             * null skips the loop and gives OTHER. A value containing two labels resolves to the
             * constant declared first.
             */
            public static MesageType of(String value) {
                if (value != null) {
                    for (MesageType type : values()) {
                        if (type.name().equalsIgnoreCase(value) || value.contains(type.label)) {
                            return type;
                        }
                    }
                }
                return OTHER;
            }
        }

        public static class Userinfo {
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
}
