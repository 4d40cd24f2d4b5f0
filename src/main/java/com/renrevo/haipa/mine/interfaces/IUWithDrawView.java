/*
 * Receives a withdraw request's raw response text or a bare failure signal.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IUWithDrawView {
    void onWithDrawSuccess(String response);

    void onWithDrawError();
}
