// Stand-in for RongCloud CallLib (io.rong.calllib): IRongReceivedCallListener hears an incoming call (and a permission check request).
package io.rong.calllib;

public interface IRongReceivedCallListener {
    void onReceivedCall(RongCallSession callSession);

    void onCheckPermission(RongCallSession callSession);
}
