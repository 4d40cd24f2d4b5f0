/*
 * Receives an updata request's raw response text or a bare failure signal.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IUUpdataView {
    void onUpdataSuccess(String response);

    void onUpdataError();
}
