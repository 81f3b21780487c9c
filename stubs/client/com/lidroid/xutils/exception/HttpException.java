/**
 * Stand-in for xUtils' HttpException, written for this project: a request of HttpUtils failed
 * (no response, or a status outside 2xx).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /**
     * No exception code here; xUtils' class also carries one, read with getExceptionCode().
     */
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
