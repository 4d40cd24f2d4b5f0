/*
 * Receives a video request's raw response text or a bare failure signal.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IUVideoView {
    void onVideoSuccess(String response);

    void onVideoError();
}
