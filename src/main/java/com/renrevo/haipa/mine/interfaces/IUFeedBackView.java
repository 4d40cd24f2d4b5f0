/*
 * Receives a feedback submission's raw response text or a bare failure signal.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IUFeedBackView {
    void onFeedBackSuccess(String response);

    void onFeedBackError();
}
