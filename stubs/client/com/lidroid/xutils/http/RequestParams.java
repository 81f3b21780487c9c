/**
 * Stand-in for xUtils' RequestParams, written for this project: the body parameters HttpUtils
 * sends form-urlencoded (UTF-8) with a POST.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {

    private final StringBuilder body = new StringBuilder();

    /**
     * Only text parameters here; xUtils also takes files and streams as body parameters.
     */
    public void addBodyParameter(String name, String value) {
        if (body.length() > 0) body.append('&');
        body.append(encode(name)).append('=').append(encode(value));
    }

    /** The body as application/x-www-form-urlencoded text (read by HttpUtils). */
    public String getFormBody() {
        return body.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
