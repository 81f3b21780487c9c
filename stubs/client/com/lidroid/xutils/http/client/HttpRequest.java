/**
 * Stand-in for xUtils' HttpRequest, written for this project: only holds the HttpMethod enum
 * HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET and POST here; xUtils' enum also has PUT, DELETE, HEAD and others.
         */
        GET, POST
    }
}
