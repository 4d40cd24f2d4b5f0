// Stand-in for RongCloud CallLib (io.rong.calllib): RongCallCommon holds the call enums (media type, disconnect reason, video profile, status, error).
package io.rong.calllib;

public class RongCallCommon {

    public enum CallMediaType {
        AUDIO(1), VIDEO(2);

        private final int value;

        CallMediaType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static CallMediaType valueOf(int value) {
            return value == 1 ? AUDIO : VIDEO;
        }
    }

    public enum CallDisconnectedReason {
        CANCEL(1), REJECT(2), HANGUP(3), BUSY_LINE(4), NO_RESPONSE(5), ENGINE_UNSUPPORTED(6), NETWORK_ERROR(7),
        REMOTE_CANCEL(11), REMOTE_REJECT(12), REMOTE_HANGUP(13), REMOTE_BUSY_LINE(14), REMOTE_NO_RESPONSE(15),
        REMOTE_ENGINE_UNSUPPORTED(16), REMOTE_NETWORK_ERROR(17), OTHER_DEVICE_HAD_ACCEPTED(18);

        private final int value;

        CallDisconnectedReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static CallDisconnectedReason valueOf(int value) {
            for (CallDisconnectedReason r : values()) {
                if (r.value == value) {
                    return r;
                }
            }
            return HANGUP;
        }
    }

    public enum CallVideoProfile {
        VIDEO_PROFILE_240P(240), VIDEO_PROFILE_360P(360), VIDEO_PROFILE_480P(480), VIDEO_PROFILE_720P(720);

        private final int value;

        CallVideoProfile(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The state of a call session. */
    public enum CallStatus {
        OUTGOING, INCOMING, RINGING, CONNECTED, IDLE
    }

    public enum CallErrorCode {
        ENGINE_NOT_FOUND(1), NETWORK_UNAVAILABLE(2), ONE_CALL_EXISTED(3), PARAMETER_ERROR(4), NOT_CONNECTED(5);

        private final int value;

        CallErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
