// Stand-in for xUtils' HttpException (small working replacement): an HTTP error or a failed connection.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    /** code is the HTTP status, or 0 when no answer came (refused connection, timeout...). */
    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        exceptionCode = code;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
