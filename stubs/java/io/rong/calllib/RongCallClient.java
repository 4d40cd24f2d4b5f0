// Stand-in for RongCloud CallLib (io.rong.calllib): RongCallClient keeps the one current call session and reports its states to the call listener; no media.
// The remote side exists only through these stand-in calls, for runs and tests:
//   RongCallClient.getInstance().simulateIncomingCall(callerUserId, mediaType): a call comes in; the
//     IRongReceivedCallListener gets onReceivedCall(session). Returns the session (null when busy).
//   simulateRemoteRinging(): onRemoteUserRinging(target).
//   simulateRemoteJoined(): the callee of an outgoing call accepts: onCallConnected, then onRemoteUserJoined.
//   simulateRemoteHangUp(): the other side ends the call: onRemoteUserLeft (if connected), then
//     onCallDisconnected with REMOTE_HANGUP (connected), REMOTE_REJECT (our outgoing call) or REMOTE_CANCEL
//     (an incoming call not yet accepted).
//   RongCallClient.reset(): drops the session and listeners (for tests).
// Local video views are new SurfaceViews on the listener's context (or the app's) for video calls, null for audio.
package io.rong.calllib;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongCallClient {
    private static final RongCallClient INSTANCE = new RongCallClient();
    private static IRongReceivedCallListener receivedCallListener;

    private IRongCallListener callListener;
    private RongCallSession session;
    private IVideoFrameListener videoFrameListener;
    private RongCallCommon.CallVideoProfile videoProfile = RongCallCommon.CallVideoProfile.VIDEO_PROFILE_480P;
    private boolean enableBeauty;
    private boolean enableSpeakerphone;
    private boolean audioRecording;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    public static void reset() {
        INSTANCE.session = null;
        INSTANCE.callListener = null;
        INSTANCE.videoFrameListener = null;
        receivedCallListener = null;
    }

    public static void setReceivedCallListener(IRongReceivedCallListener listener) {
        receivedCallListener = listener;
    }

    public static IRongReceivedCallListener getReceivedCallListener() {
        return receivedCallListener;
    }

    /** The listener of the current call (the call screen). */
    public void setVoIPCallListener(IRongCallListener listener) {
        callListener = listener;
    }

    public IRongCallListener getVoIPCallListener() {
        return callListener;
    }

    /** The current call, or null when idle. */
    public RongCallSession getCallSession() {
        return session;
    }

    private String selfUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    private SurfaceView newSurface(RongCallSession s) {
        if (s.getMediaType() != RongCallCommon.CallMediaType.VIDEO) {
            return null;
        }
        Context context = callListener instanceof Context ? (Context) callListener : RongIMClient.getInstance().getContext();
        return context == null ? null : new SurfaceView(context);
    }

    /** Starts an outgoing call; the listener gets onCallOutgoing. Returns the call id, or null when a call exists. */
    public String startCall(Conversation.ConversationType conversationType, String targetId, List<String> userIds,
                            List<String> observerUserIds, RongCallCommon.CallMediaType mediaType, String extra) {
        if (session != null) {
            if (callListener != null) {
                callListener.onError(RongCallCommon.CallErrorCode.ONE_CALL_EXISTED);
            }
            return null;
        }
        if (targetId == null || mediaType == null) {
            if (callListener != null) {
                callListener.onError(RongCallCommon.CallErrorCode.PARAMETER_ERROR);
            }
            return null;
        }
        RongCallSession s = new RongCallSession();
        s.setCallId(UUID.randomUUID().toString());
        s.setConversationType(conversationType == null ? Conversation.ConversationType.PRIVATE : conversationType);
        s.setTargetId(targetId);
        s.setSelfUserId(selfUserId());
        s.setCallerUserId(selfUserId());
        s.setInviterUserId(selfUserId());
        s.setMediaType(mediaType);
        s.setExtra(extra);
        s.setParticipants(userIds == null ? new ArrayList<String>() : new ArrayList<>(userIds));
        s.setStartTime(System.currentTimeMillis());
        s.setCallStatus(RongCallCommon.CallStatus.OUTGOING);
        session = s;
        if (callListener != null) {
            callListener.onCallOutgoing(s, newSurface(s));
        }
        return s.getCallId();
    }

    /** Accepts the incoming call: onCallConnected, then onRemoteUserJoined(caller). */
    public void acceptCall(String callId) {
        RongCallSession s = session;
        if (s == null || !s.getCallId().equals(callId) || s.getCallStatus() != RongCallCommon.CallStatus.INCOMING) {
            return;
        }
        connect(s, s.getCallerUserId());
    }

    private void connect(RongCallSession s, String remoteUserId) {
        s.setCallStatus(RongCallCommon.CallStatus.CONNECTED);
        s.setActiveTime(System.currentTimeMillis());
        if (callListener != null) {
            callListener.onCallConnected(s, newSurface(s));
            callListener.onRemoteUserJoined(remoteUserId, s.getMediaType(), 1, newSurface(s));
        }
    }

    /** Ends the current call from this side. */
    public void hangUpCall(String callId) {
        RongCallSession s = session;
        if (s == null || (callId != null && !s.getCallId().equals(callId))) {
            return;
        }
        RongCallCommon.CallDisconnectedReason reason;
        if (s.getCallStatus() == RongCallCommon.CallStatus.CONNECTED) {
            reason = RongCallCommon.CallDisconnectedReason.HANGUP;
        } else if (s.getCallStatus() == RongCallCommon.CallStatus.INCOMING) {
            reason = RongCallCommon.CallDisconnectedReason.REJECT;
        } else {
            reason = RongCallCommon.CallDisconnectedReason.CANCEL;
        }
        end(s, reason);
    }

    public void hangUpCall() {
        RongCallSession s = session;
        if (s != null) {
            hangUpCall(s.getCallId());
        }
    }

    private void end(RongCallSession s, RongCallCommon.CallDisconnectedReason reason) {
        s.setCallStatus(RongCallCommon.CallStatus.IDLE);
        s.setEndTime(System.currentTimeMillis());
        session = null;
        audioRecording = false;
        if (callListener != null) {
            callListener.onCallDisconnected(s, reason);
        }
    }

    /** After onCheckPermission: the call goes on. */
    public void onPermissionGranted() {
    }

    /** After onCheckPermission: the call is refused. */
    public void onPermissionDenied() {
        RongCallSession s = session;
        if (s != null) {
            end(s, s.getCallStatus() == RongCallCommon.CallStatus.INCOMING
                    ? RongCallCommon.CallDisconnectedReason.REJECT : RongCallCommon.CallDisconnectedReason.CANCEL);
        }
    }

    public void registerVideoFrameListener(IVideoFrameListener listener) {
        videoFrameListener = listener;
    }

    public void unregisterVideoFrameObserver() {
        videoFrameListener = null;
    }

    public IVideoFrameListener getVideoFrameListener() {
        return videoFrameListener;
    }

    public void setEnableBeauty(boolean enable) {
        enableBeauty = enable;
    }

    public boolean isEnableBeauty() {
        return enableBeauty;
    }

    /**
     * The flag is only stored, and no audio route changes, unlike the real client, which switches
     * the call audio to the loudspeaker.
     */
    public void setEnableSpeakerphone(boolean enable) {
        enableSpeakerphone = enable;
    }

    public boolean isEnableSpeakerphone() {
        return enableSpeakerphone;
    }

    public void setVideoProfile(RongCallCommon.CallVideoProfile profile) {
        videoProfile = profile;
    }

    public RongCallCommon.CallVideoProfile getVideoProfile() {
        return videoProfile;
    }

    /**
     * The path is ignored and no file is written, unlike the real client, which records the call
     * audio to that path; the flag turns on only while a session exists.
     */
    public void startAudioRecording(String path) {
        audioRecording = session != null;
    }

    public void stopAudioRecording() {
        audioRecording = false;
    }

    public boolean isAudioRecording() {
        return audioRecording;
    }

    // ---- stand-in calls (see the file header) ----

    public RongCallSession simulateIncomingCall(String callerUserId, RongCallCommon.CallMediaType mediaType) {
        if (session != null || callerUserId == null) {
            return null;
        }
        RongCallSession s = new RongCallSession();
        s.setCallId(UUID.randomUUID().toString());
        s.setConversationType(Conversation.ConversationType.PRIVATE);
        s.setTargetId(callerUserId);
        s.setCallerUserId(callerUserId);
        s.setInviterUserId(callerUserId);
        s.setSelfUserId(selfUserId());
        s.setMediaType(mediaType == null ? RongCallCommon.CallMediaType.VIDEO : mediaType);
        List<String> participants = new ArrayList<>();
        participants.add(callerUserId);
        s.setParticipants(participants);
        s.setStartTime(System.currentTimeMillis());
        s.setCallStatus(RongCallCommon.CallStatus.INCOMING);
        session = s;
        if (receivedCallListener != null) {
            receivedCallListener.onReceivedCall(s);
        }
        return s;
    }

    public void simulateRemoteRinging() {
        RongCallSession s = session;
        if (s != null && s.getCallStatus() == RongCallCommon.CallStatus.OUTGOING) {
            s.setCallStatus(RongCallCommon.CallStatus.RINGING);
            if (callListener != null) {
                callListener.onRemoteUserRinging(s.getTargetId());
            }
        }
    }

    public void simulateRemoteJoined() {
        RongCallSession s = session;
        if (s != null && (s.getCallStatus() == RongCallCommon.CallStatus.OUTGOING
                || s.getCallStatus() == RongCallCommon.CallStatus.RINGING)) {
            connect(s, s.getTargetId());
        }
    }

    public void simulateRemoteHangUp() {
        RongCallSession s = session;
        if (s == null) {
            return;
        }
        String remote = s.getCallStatus() == RongCallCommon.CallStatus.INCOMING ? s.getCallerUserId() : s.getTargetId();
        RongCallCommon.CallDisconnectedReason reason;
        if (s.getCallStatus() == RongCallCommon.CallStatus.CONNECTED) {
            reason = RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP;
            if (callListener != null) {
                callListener.onRemoteUserLeft(remote, reason);
            }
        } else if (s.getCallStatus() == RongCallCommon.CallStatus.INCOMING) {
            reason = RongCallCommon.CallDisconnectedReason.REMOTE_CANCEL;
        } else {
            reason = RongCallCommon.CallDisconnectedReason.REMOTE_REJECT;
        }
        end(s, reason);
    }
}
