// Stand-in for RongCloud CallKit (io.rong.callkit): BaseCallActivity, the call screen base: registers as the call listener, counts the call time, rings (silently: no media).
// It also subscribes to the kit's events, so a public onEventMainThread(UserInfo) of a subclass gets each
// RongIM.refreshUserInfoCache.
package io.rong.callkit;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.widget.TextView;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongContext;

public class BaseCallActivity extends AppCompatActivity implements IRongCallListener {
    private static final long DELAY_MILLIS = 1000;

    protected Handler handler;
    protected boolean isFinishing;
    private long connectedAt;
    private long disconnectedAt;
    private boolean ringing;
    private UpdateTimeRunnable updateTimeRunnable;

    public BaseCallActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        isFinishing = false;
        RongCallClient.getInstance().setVoIPCallListener(this);
        RongContext.getInstance().registerEventSubscriber(this);
    }

    @Override
    protected void onDestroy() {
        RongContext.getInstance().unregisterEventSubscriber(this);
        if (RongCallClient.getInstance().getVoIPCallListener() == this) {
            RongCallClient.getInstance().setVoIPCallListener(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopRing();
        super.onDestroy();
    }

    /** Seconds the call has been connected (0 before; frozen at the disconnect). */
    public long getTime() {
        if (connectedAt == 0) {
            return 0;
        }
        long end = disconnectedAt != 0 ? disconnectedAt : SystemClock.elapsedRealtime();
        return (end - connectedAt) / 1000;
    }

    /** Shows the call time in the view, updated every second. */
    public void setupTime(TextView timeView) {
        if (updateTimeRunnable != null) {
            handler.removeCallbacks(updateTimeRunnable);
        }
        updateTimeRunnable = new UpdateTimeRunnable(timeView);
        handler.post(updateTimeRunnable);
    }

    private class UpdateTimeRunnable implements Runnable {
        private final TextView timeView;

        UpdateTimeRunnable(TextView timeView) {
            this.timeView = timeView;
        }

        @Override
        public void run() {
            long time = getTime();
            if (time >= 3600) {
                timeView.setText(String.format("%d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60));
            } else {
                timeView.setText(String.format("%02d:%02d", time % 3600 / 60, time % 60));
            }
            handler.postDelayed(this, DELAY_MILLIS);
        }
    }

    /** Runs the task after a second (e.g. finishing after a disconnect). */
    public void postRunnableDelay(Runnable runnable) {
        handler.postDelayed(runnable, DELAY_MILLIS);
    }

    /**
     * Only sets the flag that isRinging reads, unlike CallKit's BaseCallActivity, which starts
     * playing the ringtone here.
     */
    public void onIncomingCallRinging() {
        ringing = true;
    }

    public void onOutgoingCallRinging() {
        ringing = true;
    }

    /**
     * Only clears the flag, while CallKit's version also stops the ringtone player.
     */
    public void stopRing() {
        ringing = false;
    }

    /** True between a ringing call and stopRing (there is no sound here). */
    public boolean isRinging() {
        return ringing;
    }

    @Override
    public void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {
    }

    @Override
    public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {
        connectedAt = SystemClock.elapsedRealtime();
        disconnectedAt = 0;
    }

    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        if (connectedAt != 0) {
            disconnectedAt = SystemClock.elapsedRealtime();
        }
        if (updateTimeRunnable != null && handler != null) {
            handler.removeCallbacks(updateTimeRunnable);
        }
    }

    @Override
    public void onRemoteUserRinging(String userId) {
    }

    @Override
    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, int userType, SurfaceView remoteVideo) {
    }

    @Override
    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {
    }

    @Override
    public void onError(RongCallCommon.CallErrorCode errorCode) {
    }
}
