// Stand-in for RongCloud CallLib (io.rong.calllib): RongCallSession, a Parcelable call: id, conversation, caller/inviter/self ids, media type, status and times.
package io.rong.calllib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

public class RongCallSession implements Parcelable {
    private String callId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String callerUserId;
    private String inviterUserId;
    private String selfUserId;
    private RongCallCommon.CallMediaType mediaType;
    private RongCallCommon.CallStatus callStatus = RongCallCommon.CallStatus.IDLE;
    private List<String> participants = new ArrayList<>();
    private String extra;
    private long startTime;
    private long activeTime;
    private long endTime;

    public RongCallSession() {
    }

    public String getCallId() {
        return callId;
    }

    void setCallId(String callId) {
        this.callId = callId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getCallerUserId() {
        return callerUserId;
    }

    void setCallerUserId(String callerUserId) {
        this.callerUserId = callerUserId;
    }

    public String getInviterUserId() {
        return inviterUserId;
    }

    void setInviterUserId(String inviterUserId) {
        this.inviterUserId = inviterUserId;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    void setMediaType(RongCallCommon.CallMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public RongCallCommon.CallStatus getCallStatus() {
        return callStatus;
    }

    void setCallStatus(RongCallCommon.CallStatus callStatus) {
        this.callStatus = callStatus;
    }

    /** The other users of the call. */
    public List<String> getParticipants() {
        return participants;
    }

    void setParticipants(List<String> participants) {
        this.participants = participants;
    }

    public String getExtra() {
        return extra;
    }

    void setExtra(String extra) {
        this.extra = extra;
    }

    public long getStartTime() {
        return startTime;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** When the call connected (ms), 0 while not connected. */
    public long getActiveTime() {
        return activeTime;
    }

    void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public long getEndTime() {
        return endTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "RongCallSession{" + callId + ", " + mediaType + ", caller=" + callerUserId + ", self=" + selfUserId
                + ", target=" + targetId + ", status=" + callStatus + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeString(conversationType == null ? null : conversationType.name());
        dest.writeString(targetId);
        dest.writeString(callerUserId);
        dest.writeString(inviterUserId);
        dest.writeString(selfUserId);
        dest.writeString(mediaType == null ? null : mediaType.name());
        dest.writeString(callStatus == null ? null : callStatus.name());
        dest.writeStringList(participants);
        dest.writeString(extra);
        dest.writeLong(startTime);
        dest.writeLong(activeTime);
        dest.writeLong(endTime);
    }

    protected RongCallSession(Parcel in) {
        callId = in.readString();
        String type = in.readString();
        conversationType = type == null ? null : Conversation.ConversationType.valueOf(type);
        targetId = in.readString();
        callerUserId = in.readString();
        inviterUserId = in.readString();
        selfUserId = in.readString();
        String media = in.readString();
        mediaType = media == null ? null : RongCallCommon.CallMediaType.valueOf(media);
        String status = in.readString();
        callStatus = status == null ? null : RongCallCommon.CallStatus.valueOf(status);
        participants = new ArrayList<>();
        in.readStringList(participants);
        extra = in.readString();
        startTime = in.readLong();
        activeTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Creator<RongCallSession> CREATOR = new Creator<RongCallSession>() {
        @Override
        public RongCallSession createFromParcel(Parcel in) {
            return new RongCallSession(in);
        }

        @Override
        public RongCallSession[] newArray(int size) {
            return new RongCallSession[size];
        }
    };
}
