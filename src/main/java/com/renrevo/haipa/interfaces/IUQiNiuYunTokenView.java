/*
 * Reports the upload in two stages, fetching the token and then uploading the file, each with its
 * own success and error callback.
 */
package com.renrevo.haipa.interfaces;

/**
 * View side of presenter.QiNiuYunTokenPresenter: the upload token reply and the upload result.
 */
public interface IUQiNiuYunTokenView {
    /**
     * Receives the reply text unparsed, so the implementer does any parsing.
     */
    void onQiNiuYunTokenSuccess(String response);

    void onQiNiuYunTokenError();

    void onQiNiuYunFileSuccess(String response);

    void onQiNiuYunFileError();
}
