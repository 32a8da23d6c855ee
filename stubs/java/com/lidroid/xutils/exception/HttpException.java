// Stand-in for xUtils' HttpException (small working replacement): an HTTP error or a failed connection.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
