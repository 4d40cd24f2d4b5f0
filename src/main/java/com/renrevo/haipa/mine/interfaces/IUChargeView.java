/*
 * Receives a charge request's raw response text or a bare failure signal.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IUChargeView {
    void onChargeSuccess(String response);

    void onChargeError();
}
