// Stand-in for RongCloud CallLib (io.rong.calllib.message): CallSTerminateMessage, the summary a finished call leaves in the chat (reason, media, duration, direction).
package io.rong.calllib.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.calllib.RongCallCommon;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.push.common.ParcelUtils;

@MessageTag(value = "RC:VCSummary", flag = MessageTag.ISPERSISTED)
public class CallSTerminateMessage extends MessageContent {
    private RongCallCommon.CallDisconnectedReason reason;
    private RongCallCommon.CallMediaType mediaType;
    private String extra;
    private String direction;

    public CallSTerminateMessage() {
    }

    public CallSTerminateMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            reason = json.has("reason") ? RongCallCommon.CallDisconnectedReason.valueOf(json.optInt("reason")) : null;
            mediaType = json.has("mediaType") ? RongCallCommon.CallMediaType.valueOf(json.optInt("mediaType")) : null;
            extra = json.optString("extra", null);
            direction = json.optString("direction", null);
        } catch (JSONException e) {
            reason = null;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (reason != null) {
                json.put("reason", reason.getValue());
            }
            if (mediaType != null) {
                json.put("mediaType", mediaType.getValue());
            }
            if (extra != null) {
                json.put("extra", extra);
            }
            if (direction != null) {
                json.put("direction", direction);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public RongCallCommon.CallDisconnectedReason getReason() {
        return reason;
    }

    public void setReason(RongCallCommon.CallDisconnectedReason reason) {
        this.reason = reason;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(RongCallCommon.CallMediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** The call's duration text, e.g. "01:05". */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** "MO" for a call this user made, "MT" for one it received. */
    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, reason == null ? null : reason.name());
        ParcelUtils.writeToParcel(dest, mediaType == null ? null : mediaType.name());
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, direction);
    }

    protected CallSTerminateMessage(Parcel in) {
        String r = ParcelUtils.readFromParcel(in);
        String m = ParcelUtils.readFromParcel(in);
        reason = r == null ? null : RongCallCommon.CallDisconnectedReason.valueOf(r);
        mediaType = m == null ? null : RongCallCommon.CallMediaType.valueOf(m);
        extra = ParcelUtils.readFromParcel(in);
        direction = ParcelUtils.readFromParcel(in);
    }

    public static final Parcelable.Creator<CallSTerminateMessage> CREATOR = new Parcelable.Creator<CallSTerminateMessage>() {
        @Override
        public CallSTerminateMessage createFromParcel(Parcel in) {
            return new CallSTerminateMessage(in);
        }

        @Override
        public CallSTerminateMessage[] newArray(int size) {
            return new CallSTerminateMessage[size];
        }
    };
}
