/**
 * Stand-in for xUtils' ResponseInfo, written for this project: result is the response body as a
 * String for HttpUtils.send, or the written File for HttpUtils.download.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /**
     * Only the result here; xUtils' class also holds the status code, reason phrase and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
