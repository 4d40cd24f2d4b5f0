/*
 * Groups the three kinds of request failure into one checked exception, each with a fixed message
 * built by its constructor.
 */
package com.renrevo.haipa.utils.http;

import java.io.IOException;

/**
 * A failed request: a network error (IOException), a non-200 HTTP status, or a body that could
 * not be parsed ({@link #EXCEPTION_DATA}). The message is never null (it is logged as is).
 */
public class HttpException extends Exception {
    /** The body could not be parsed into the callback's type. */
    public static final int EXCEPTION_DATA = -100;

    public HttpException(IOException e) {
        // A null IOException still produces a message, and the cause is then null.
        super("网络连接失败: " + (e == null ? "" : e.getMessage()), e);
    }

    public HttpException(int code) {
        // EXCEPTION_DATA selects the parse-failure message; any other code, such as 500, is
        // appended to the server-error text.
        super(code == EXCEPTION_DATA ? "数据解析失败" : "服务器错误: " + code);
    }
}
