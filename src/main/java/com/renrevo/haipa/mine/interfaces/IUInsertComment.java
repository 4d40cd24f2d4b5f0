/*
 * Receives a comment-insert request's raw response text or a bare failure signal.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IUInsertComment {
    void onInsertCommentSuccess(String response);

    void onInsertCommentError();
}
