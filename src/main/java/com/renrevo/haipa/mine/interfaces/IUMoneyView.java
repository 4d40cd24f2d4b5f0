/*
 * Receives a money request's raw response text or a bare failure signal.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IUMoneyView {
    void onMoneySuccess(String response);

    void onMoneyError();
}
