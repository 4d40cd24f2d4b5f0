/*
 * Receives an earnings request's raw response text or a bare failure signal.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IUEarningsView {

    void onEarningsSuccess(String response);

    void onEarningsError();
}
