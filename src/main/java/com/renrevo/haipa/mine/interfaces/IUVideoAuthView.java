/*
 * Receives a video-auth request's raw response text or a bare failure signal.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IUVideoAuthView {
    void onVideoAuthSuccess(String response);

    void onVideoAuthError();
}
